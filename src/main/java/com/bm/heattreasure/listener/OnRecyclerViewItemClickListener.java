/*
 * Callback contract for RecyclerView item clicks, with a coded variant for items holding several
 * clickable targets.
 */
package com.bm.heattreasure.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(View v, int position);

    /**
     * 当RecyclerView每个item有多个点击事件时使用这个
     * @param v
     * @param code
     * @param position
     */
    void onItemEvent(View v, int code, int position);
}
