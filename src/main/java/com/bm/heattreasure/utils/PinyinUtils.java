/*
 * A single call into Pinyin4j whose result is reduced to one string.
 */
package com.bm.heattreasure.utils;

import com.bm.heattreasure.view.city.Pinyin4j;

/**
 * Pinyin of Chinese text, for sorting picker rows.
 */
public class PinyinUtils {

    /**
     * The pinyin of text (first reading of each character), lower case, no tones or spaces:
     * "城南小区" gives "chengnanxiaoqu". Letters and digits stay, other characters are dropped.
     */
    public static String getPinyin(String text) {
        // Takes the first element of the collection Pinyin4j returns.
        return Pinyin4j.getPinyin(text).iterator().next();
    }
}
