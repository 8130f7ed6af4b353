/*
 * Holds one home carousel slide as Gson fills it. It has getters only, so a slide never changes
 * after parsing; type picks whether a tap uses goodsId or url.
 */
package com.bm.heattreasure.bean;

/**
 * One picture of the supermarket home carousel (indexCycleImg).
 */
public class CarouselImageBean extends BaseBean {

    /** Image URL. */
    private String img;
    /** Page opened on tap when type is not 1. */
    private String url;
    /** 1 opens the goods detail of goodsId. */
    private int type;
    /**
     * An int, so it reads 0 when the reply leaves the key out.
     */
    private int goodsId;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getGoodsId() {
        return goodsId;
    }
}
