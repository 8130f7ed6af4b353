/*
 * Index strip of the ui region and community lists: it adds nothing to view.city.SideBar, so its
 * strip is A-Z plus "#" with no "热" row; all three constructors are passed through.
 */
package com.bm.heattreasure.widget.city;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Index strip of the ui region and community lists, which have no hot section: the main
 * version's {@link com.bm.heattreasure.view.city.SideBar} (A-Z, "#").
 */
public class SideBar1 extends com.bm.heattreasure.view.city.SideBar {

    public SideBar1(Context context) {
        super(context);
    }

    public SideBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
