/*
 * ListView that takes the full height of its rows and leaves all scrolling to the page around it.
 */
package com.bm.heattreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows and does not scroll itself: the goods of an order inside
 * an order card or the order detail page.
 */
public class UnScrollListView extends ListView {

    public UnScrollListView(Context context) {
        super(context);
    }

    public UnScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is kept; the height becomes AT_MOST with Integer.MAX_VALUE >> 2, the
        // largest size a spec's 30 size bits can carry without changing its mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
