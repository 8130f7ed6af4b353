/*
 * Gives the strip a 28-entry list with "热" first; SideBar's drawing and touch mapping use it
 * through getLetters, so rows are 1/28 of the height. Touching the top row reports "热".
 */
package com.bm.heattreasure.view.city;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SideBar whose strip starts with "热", the section of the hot cities.
 */
public class SideBarHot extends SideBar {

    /**
     * "热" must equal the section letter of the hot-city rows so that the picked letter finds their
     * section.
     */
    private static final String[] LETTERS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public SideBarHot(Context context) {
        super(context);
    }

    public SideBarHot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarHot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String[] getLetters() {
        return LETTERS;
    }
}
