/*
 * Page holder that Gson fills; pageNumber and totalPage are read-only. With pageNumber 2 and
 * totalPage 3 one more page is due, while with 3 and 3 the last page has arrived.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * One page of a paged list as the server sends it in "data": {"list": [...], "pageNumber": n, "totalPage": m}.
 * The MVCHelper data sources load the next page while pageNumber < totalPage. Each paged bean
 * (GoodsListBean, OrderList, ...) only fixes the element type, so Gson knows what to build for "list".
 */
public class PageList<T> {

    /**
     * Null, not empty, when the reply has no list key, so check it before iterating.
     */
    private List<T> list;
    /** The page this reply holds, counted from 1. */
    private int pageNumber;
    /**
     * Reads 0 when absent, which stops further loading even at pageNumber 1, since 1 < 0 is false.
     */
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
