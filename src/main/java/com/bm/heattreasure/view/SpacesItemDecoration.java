/*
 * Item decoration giving right-hand space to every item except the last of the count fixed at
 * construction.
 */
package com.bm.heattreasure.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space pixels after each of the first itemCount - 1 items of a horizontal RecyclerView
 * (the tab pagers), so the last page has no gap after it.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int itemCount;

    public SpacesItemDecoration(int space, int itemCount) {
        this.space = space;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position reports -1 and gets no space; e.g. itemCount 3 gives
        // space after positions 0 and 1 but not 2.
        outRect.set(0, 0, position >= 0 && position < itemCount - 1 ? space : 0, 0);
    }
}
