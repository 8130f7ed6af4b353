// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drives a list from an IAsyncDataSource: refresh() loads the first page into the adapter, and a
 * further page is asked for whenever the list shows its last item while the source has more.
 * The list is the RecyclerView given as content view (or the first one inside it); a
 * RecyclerView.Adapter passed to setAdapter is put on it.
 */
public class MVCHelper<DATA> {
    private static final String TAG = "MVCHelper";

    private final RecyclerView listView;
    private IAsyncDataSource<DATA> dataSource;
    private IDataAdapter<DATA> dataAdapter;
    private RequestHandle requestHandle;
    private Sender currentSender;
    private boolean hasMore;
    private boolean destroyed;

    protected MVCHelper(View contentView) {
        listView = findList(contentView);
        if (listView != null) {
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Also called with (0, 0) after a layout that changed the visible items, so a
                    // short first page that leaves the end in view asks for the next page too.
                    if (isLastItemVisible()) {
                        loadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setDataSource(IAsyncDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.dataAdapter = adapter;
        if (listView != null && adapter instanceof RecyclerView.Adapter) {
            listView.setAdapter((RecyclerView.Adapter<?>) adapter);
        }
    }

    /**
     * Starts loading the first page again; a request still running is cancelled first.
     */
    public void refresh() {
        if (destroyed || dataSource == null || dataAdapter == null) {
            onLoadEnd();
            return;
        }
        cancelRequest();
        Sender sender = new Sender(true);
        currentSender = sender;
        try {
            requestHandle = dataSource.refresh(sender);
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    private void loadMore() {
        if (destroyed || dataSource == null || dataAdapter == null || currentSender != null
                || !hasMore || dataAdapter.isEmpty()) {
            return;
        }
        Sender sender = new Sender(false);
        currentSender = sender;
        try {
            requestHandle = dataSource.loadMore(sender);
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    private boolean isLastItemVisible() {
        RecyclerView.Adapter<?> adapter = listView.getAdapter();
        int count = listView.getChildCount();
        if (adapter == null || count == 0) {
            return false;
        }
        int last = listView.getChildAdapterPosition(listView.getChildAt(count - 1));
        return last >= adapter.getItemCount() - 1;
    }

    /**
     * Stops any running request; results that arrive later are dropped.
     */
    public void destory() {
        destroyed = true;
        cancelRequest();
    }

    private void cancelRequest() {
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
        currentSender = null;
    }

    /**
     * Called when a refresh or load-more request has finished, whatever its result.
     */
    protected void onLoadEnd() {
    }

    private class Sender implements ResponseSender<DATA> {
        private final boolean isRefresh;

        Sender(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void sendData(DATA data) {
            if (destroyed || currentSender != this) {
                return;
            }
            currentSender = null;
            requestHandle = null;
            // This stub never shows loading, empty or no-more views, which MVCHelper switches
            // through its load view factory.
            dataAdapter.notifyDataChanged(data, isRefresh);
            hasMore = dataSource.hasMore();
            onLoadEnd();
        }

        @Override
        public void sendError(Exception exception) {
            if (destroyed || currentSender != this) {
                return;
            }
            currentSender = null;
            requestHandle = null;
            // This stub only logs the failure, whereas MVCHelper shows its fail view, or a failed
            // footer for a load-more.
            Log.w(TAG, isRefresh ? "refresh failed" : "load more failed", exception);
            onLoadEnd();
        }
    }
}
