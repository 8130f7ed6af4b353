/*
 * Maps either spelling of the image key onto one field through Gson alternate names. If both keys
 * appear in one object, the one read last wins.
 */
package com.bm.heattreasure.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of the home carousel (getPictureList). The main screens read getImagePath(), the ui/
 * fragments getImagepath(); both keys fill the same field.
 */
public class ImagePathBean {

    /** Image URL. */
    @SerializedName(value = "imagePath", alternate = {"imagepath"})
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Returns the same field as getImagePath, so callers using either spelling get the same URL.
     */
    public String getImagepath() {
        return imagePath;
    }
}
