package com.bm.heattreasure.widget.city;

/**
 * Orders the ui pickers' rows by section letter: the main version's
 * {@link com.bm.heattreasure.view.city.PinyinComparator}.
 */
public class PinyinComparator extends com.bm.heattreasure.view.city.PinyinComparator {
}
