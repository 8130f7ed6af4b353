/*
 * Round user photo for the ui screens: it adds nothing to CircleImageView and passes all three
 * constructors through, so it works from code and from inflated layouts with or without a style.
 */
package com.bm.heattreasure.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bm.heattreasure.view.CircleImageView;

/**
 * The ui screens' round user photo: the main version's {@link CircleImageView}.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
