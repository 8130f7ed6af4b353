/*
 * Dot indicator for a ViewPager. setViewPager makes one dot per adapter page, highlights the
 * current page and adds a listener that highlights again on every page change. select repaints
 * every dot each time rather than tracking the previous one.
 */
package com.bm.heattreasure.view.circleIndicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under the guide pager, one per page, the current page's dot highlighted. It adds
 * its own page listener, so the pager's other listeners keep working.
 */
public class CircleIndicator extends LinearLayout {

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Call after the pager has its adapter. */
    public void setViewPager(ViewPager pager) {
        removeAllViews();
        // A pager without an adapter gets no dots.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half-size margins on both sides leave one dot-width between dots, e.g. 8 dp dots sit
            // 8 dp apart.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // Highlights the page already showing, in case the pager does not start at 0.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Current page dot is opaque white, the others translucent white.
            circle.setColor(i == position ? 0xFFFFFFFF : 0x66FFFFFF);
            getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 8 dp at density 1.5 -> 12 + 0.5 -> 12.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
