/*
 * Holds the home screen news as one unpaged list, which is null when the reply has no list key.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * The latest heat news of the home screen (getHeatNews).
 */
public class NewsData {

    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }
}
