/*
 * Backs the paged "more news" RecyclerView, using the same item_heat_news layout as the home news
 * list. Pages arrive through notifyDataChanged into the adapter's own list, and each bound row
 * shows the title, content, date and image. Row taps reach the listener passed to each holder at
 * creation.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.MoreNewsBean;
import com.bm.heattreasure.holder.MoreNewsViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.xUtilsImageUtils;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多热力资讯（分页加载）。
 */
public class MoreNewsAdapter extends RecyclerView.Adapter<MoreNewsViewHolder> implements IDataAdapter<List<MoreNewsBean>> {
    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Adapter-owned list; getData hands out this live list.
     */
    private final List<MoreNewsBean> moreNewsBeans = new ArrayList<>();

    public MoreNewsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public MoreNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_heat_news, parent, false);
        // Holders keep the listener they were built with, so set the listener before the first
        // rows are created.
        return new MoreNewsViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(MoreNewsViewHolder holder, int position) {
        MoreNewsBean news = moreNewsBeans.get(position);
        holder.newsTitle.setText(news.getNews_title());
        holder.newsContent.setText(news.getNews_content());
        holder.newsCreatedate.setText(news.getNews_createdate());
        if (TextUtils.isEmpty(news.getNews_imgPath())) {
            // Clearing the image when the path is missing keeps a recycled row from showing the
            // previous news picture.
            holder.newsPhoto.setImageDrawable(null);
        } else {
            xUtilsImageUtils.display(holder.newsPhoto, news.getNews_imgPath());
        }
    }

    @Override
    public int getItemCount() {
        return moreNewsBeans.size();
    }

    /**
     * isRefresh 为 true 时替换（下拉刷新），否则追加下一页。
     */
    @Override
    public void notifyDataChanged(List<MoreNewsBean> data, boolean isRefresh) {
        if (isRefresh) {
            moreNewsBeans.clear();
        }
        // Appends in page order, e.g. pages of 10 give rows 0–9 and then 10–19; an empty page adds
        // nothing but still triggers a redraw.
        moreNewsBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<MoreNewsBean> getData() {
        return moreNewsBeans;
    }

    @Override
    public boolean isEmpty() {
        return moreNewsBeans.isEmpty();
    }
}
