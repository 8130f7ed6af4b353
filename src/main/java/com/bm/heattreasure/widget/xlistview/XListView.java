/*
 * Adds a text header for pull-to-refresh and a text footer for load-more to a ListView, with two
 * flags, refreshing and loading, tracking the request in progress. onTouchEvent records the raw Y
 * of ACTION_DOWN, shows header hints while the list is dragged down at its top, and on release
 * past the threshold sets refreshing and calls onRefresh. Scrolling to the footer row, or tapping
 * it, goes through startLoadMore, which sets loading and calls onLoadMore. A load never starts
 * during a refresh, and neither starts again until stop() clears both flags.
 */
package com.bm.heattreasure.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-to-refresh and load-more: pulling the top of the list down by more than 60dp and
 * letting go asks the listener to refresh; reaching the last row (or tapping the footer) asks it
 * to load more. stop() ends either when the data has arrived.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Compared in pixels after dp() scales it: at density 2.0 the finger must travel more than
     * 120px below where it went down.
     */
    private static final int PULL_DISTANCE_DP = 60;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * A value of -1 means no drag has started; it is set on ACTION_DOWN and reset on up or cancel,
     * so stray moves without a down never show the header.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(View.GONE);
        // The header takes adapter position 0, so getCount() and getFirstVisiblePosition() count
        // it along with the data rows.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is the last adapter position, which is why onScrollStateChanged compares the
        // last visible position with getCount() - 1.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Only the text is cleared; the footer stays visible, and startLoadMore checks
        // pullLoadEnable itself.
        footer.setText(enable ? "查看更多" : "");
    }

    /** Shows or hides the load-more footer. */
    public void footerDisplay(boolean show) {
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Ends the refresh or load in progress. */
    public void stop() {
        refreshing = false;
        loading = false;
        header.setVisibility(View.GONE);
        // The footer text follows pullLoadEnable, so a list with load-more disabled keeps an empty
        // footer after stop().
        footer.setText(pullLoadEnable ? "查看更多" : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The hint updates only while no refresh runs and the list is at its top, so
                // pulling mid-list scrolls normally without showing the header.
                if (pullRefreshEnable && !refreshing && atTop() && downY >= 0) {
                    boolean far = ev.getRawY() - downY > dp(PULL_DISTANCE_DP);
                    // Moving the finger back above the down point hides the header again.
                    header.setVisibility(ev.getRawY() > downY ? View.VISIBLE : View.GONE);
                    header.setText(far ? "松开刷新数据" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The distance is checked again on release, so a pull that went past the threshold
                // and came back short does not refresh.
                if (pullRefreshEnable && !refreshing && atTop() && downY >= 0
                        && ev.getRawY() - downY > dp(PULL_DISTANCE_DP)) {
                    refreshing = true;
                    header.setText("正在加载...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    // While a refresh runs the header stays visible with its loading text until
                    // stop() hides it.
                    header.setVisibility(View.GONE);
                }
                downY = -1;
                break;
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working during
        // a pull.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // The list is at its top when the header row is first and its top edge is not scrolled
        // above the list; an empty list also counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startLoadMore() {
        // The footer must be visible, so footerDisplay(false) also turns off loading by scrolling
        // to the end.
        if (pullLoadEnable && !loading && !refreshing && footer.getVisibility() == View.VISIBLE) {
            loading = true;
            footer.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the footer row when scrolling stops triggers the load; getCount() includes the
        // header and footer, so with 10 rows the footer is position 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 60dp at density 1.5 gives 90 + 0.5, which truncates to 90.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
