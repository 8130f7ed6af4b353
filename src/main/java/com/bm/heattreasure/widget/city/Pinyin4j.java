package com.bm.heattreasure.widget.city;

/**
 * Pinyin of names for the ui pickers: the main version's {@link com.bm.heattreasure.view.city.Pinyin4j}
 * (getPinyin, makeStringByStringSet).
 */
public class Pinyin4j extends com.bm.heattreasure.view.city.Pinyin4j {
}
