/*
 * Holds the URL of one picture attached to a repair order; read-only, one object per image.
 */
package com.bm.heattreasure.bean;

/**
 * One picture attached to a repair order.
 */
public class RepairImage extends BaseBean {

    /** Image URL. */
    private String img;

    public String getImg() {
        return img;
    }
}
