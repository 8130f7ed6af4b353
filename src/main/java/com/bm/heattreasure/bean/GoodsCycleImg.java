/*
 * Holds just the image URL of one detail carousel slide; it carries no tap target.
 */
package com.bm.heattreasure.bean;

/**
 * One picture of the goods detail carousel.
 */
public class GoodsCycleImg {

    /** Image URL. */
    private String img;

    public String getImg() {
        return img;
    }
}
