/*
 * ListView that always measures at the height of all its rows, letting the enclosing page scroll
 * it as one block.
 */
package com.bm.heattreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the search history that is as tall as all its rows, so the page scrolls as a whole.
 */
public class SerachListView extends ListView {

    public SerachListView(Context context) {
        super(context);
    }

    public SerachListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SerachListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is swapped; Integer.MAX_VALUE >> 2 is the largest size that fits a
        // spec's 30 size bits without disturbing the AT_MOST mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
