/*
 * Item decoration for RecyclerView that reserves room after each child in getItemOffsets and
 * paints the divider drawable into that room in onDraw. Both take their size from thickness, so
 * the space left and the line drawn always match; the constructor's orientation chooses below or
 * to the right.
 */
package com.bm.heattreasure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the rows of a RecyclerView list. orientation 0 (horizontal): a
 * horizontal line below each row of a vertical list; 1 (vertical): a vertical line right of each
 * item of a horizontal list. The line is as thick as the drawable's intrinsic size (1 px if it
 * has none).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    private int thickness() {
        int size = orientation == HORIZONTAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a plain color, report -1 and get 1 px.
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL) {
                // The line starts below the child's bottom margin and spans the parent's padded
                // width, e.g. bottom 300, margin 10 and thickness 2 give rows 310 to 312.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + thickness());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + thickness(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            // onDraw of an item decoration runs before the children draw, so the line lies under
            // them.
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL) {
            // Only bottom (or right) space is added, so the last item gets a divider after it too.
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }
}
