// Stand-in for com.lsjwzh.widget.recyclerviewpager (RecyclerViewPager), written for this project, called members only.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView that moves one page at a time and wraps around: with more than one
 * page the adapter is shown through a very long looped adapter, starting in its middle on page 0.
 * getAdapter() returns the caller's adapter; the positions the pages are bound with are looped
 * positions, which transformToActualPosition maps back to 0..count-1.
 */
public class LoopRecyclerViewPager extends RecyclerView {
    private Adapter actualAdapter;
    private LoopAdapter loopAdapter;
    /** The listener TabLayoutSupport keeps in step with the tabs; replaced on a new setup. */
    OnScrollListener tabScrollListener;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    /**
     * This stub reads none of the rvp_ attributes, such as the trigger offset or the fling factor,
     * unlike RecyclerViewPager.
     */
    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null && getLayoutManager() != null) {
            scrollToPosition(middlePosition());
        }
    }

    @Override
    public Adapter getAdapter() {
        return actualAdapter;
    }

    public int transformToActualPosition(int position) {
        int count = actualAdapter == null ? 0 : actualAdapter.getItemCount();
        if (count <= 0) {
            return 0;
        }
        return ((position % count) + count) % count;
    }

    private int middlePosition() {
        int count = actualAdapter.getItemCount();
        if (count <= 1) {
            return 0;
        }
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % count;
    }

    /** The looped position of the page that covers the middle of the pager, or NO_POSITION. */
    int getCurrentPosition() {
        View page = pageNearest(getWidth() / 2);
        return page == null ? NO_POSITION : getChildAdapterPosition(page);
    }

    private View pageNearest(int x) {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - x);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private View leftmostPage() {
        View left = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (left == null || child.getLeft() < left.getLeft()) {
                left = child;
            }
        }
        return left;
    }

    /** A fling moves to the next or previous page only. */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Here a fling always stops at the adjacent page, while the library's fling can pass
        // several pages, scaled by its fling factor, unless single-page fling is set.
        View left = leftmostPage();
        if (left == null || loopAdapter == null || velocityX == 0) {
            return super.fling(velocityX, velocityY);
        }
        int target = getChildAdapterPosition(left) + (velocityX > 0 ? 1 : 0);
        target = Math.max(0, Math.min(loopAdapter.getItemCount() - 1, target));
        smoothScrollToPosition(target);
        return true;
    }

    /** A drag left between two pages settles on the nearer one. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View page = pageNearest(getWidth() / 2);
            if (page != null && page.getLeft() != getPaddingLeft()) {
                smoothScrollBy(page.getLeft() - getPaddingLeft(), 0);
            }
        }
    }

    /** Shows the caller's adapter over a looped range and forwards every call to it. */
    private static class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> actual;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            actual = adapter;
            actual.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int actualPosition(int position) {
            return position % actual.getItemCount();
        }

        @Override
        public int getItemCount() {
            int count = actual.getItemCount();
            return count > 1 ? Integer.MAX_VALUE : count;
        }

        @Override
        public int getItemViewType(int position) {
            return actual.getItemViewType(actualPosition(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return actual.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            actual.onBindViewHolder(holder, actualPosition(position));
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            actual.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            actual.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            actual.onViewRecycled(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            actual.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            actual.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
