/*
 * trim drops every character up to U+0020, so tabs and newlines also count as empty.
 */
package com.bm.heattreasure.utils;

/**
 * Helpers of the push-message receiver.
 */
public class ExampleUtil {

    /** True for null, "" and text made only of spaces. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
