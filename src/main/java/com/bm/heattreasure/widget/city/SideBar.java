/*
 * Index strip of the ui city list: it adds nothing to SideBarHot, so it draws "热", then A-Z, then
 * "#", and reports touches the same way; all three constructors are passed through.
 */
package com.bm.heattreasure.widget.city;

import android.content.Context;
import android.util.AttributeSet;

import com.bm.heattreasure.view.city.SideBarHot;

/**
 * Index strip of the ui city list, which puts the hot cities first under "热": the main version's
 * {@link SideBarHot} ("热", A-Z, "#").
 */
public class SideBar extends SideBarHot {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
