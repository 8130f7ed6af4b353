/*
 * The ui pickers' search box: it adds nothing to view.city.ClearEditText and only passes all three
 * constructors through, so it can be made in code or inflated from layouts with or without a
 * style.
 */
package com.bm.heattreasure.widget.city;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search box of the ui pickers: the main version's {@link com.bm.heattreasure.view.city.ClearEditText}.
 */
public class ClearEditText extends com.bm.heattreasure.view.city.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
