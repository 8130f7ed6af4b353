/*
 * Reads a lottery feed: the status code as text and the draws as a list of DataBean, handed out
 * through a generic getter.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * A lottery feed: {"code": ..., "data": [{"expect", "opentime", "opencode"}, ...]}.
 */
public class LotteryEntity {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    /**
     * The screens take the draws as List&lt;LotteryBean&gt;, List&lt;DataBean&gt; or a raw List, so the
     * element type is left to the caller; every element is a DataBean, which is a LotteryBean.
     */
    @SuppressWarnings("unchecked")
    public <T extends LotteryBean> List<T> getData() {
        // The cast only changes the compile-time type. Asking for a subtype other than DataBean
        // fails with ClassCastException when an element is read, not here.
        return (List<T>) data;
    }

    /** One draw of the feed. */
    public static class DataBean extends LotteryBean {
    }
}
