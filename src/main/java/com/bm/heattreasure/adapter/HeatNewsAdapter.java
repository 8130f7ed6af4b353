/*
 * Binds the home page news list: each row shows the item's title, content, creation date and
 * image, with the image fetched by xUtilsImageUtils from its path. The adapter reads straight from
 * the list it was given, so changes to that list appear after setDataList or another
 * notifyDataSetChanged.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.NewsBean;
import com.bm.heattreasure.utils.xUtilsImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的热力资讯列表（ListView），点击由页面按 getItem 的 news_url 打开。
 */
public class HeatNewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<NewsBean> dataList;

    public HeatNewsAdapter(Context context, ArrayList<NewsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * 换成新的列表并刷新。首页传入的是它自己清空后重新填充的同一个列表，所以这里只换引用，不复制。
     */
    public void setDataList(ArrayList<NewsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and kept as the view tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_heat_news, parent, false);
            holder = new ViewHolder();
            holder.newsPhoto = (ImageView) convertView.findViewById(R.id.news_photo);
            holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
            holder.newsContent = (TextView) convertView.findViewById(R.id.news_content);
            holder.newsCreatedate = (TextView) convertView.findViewById(R.id.news_createdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads by position from the current list, so the list must not shrink between getCount
        // and getView.
        NewsBean news = dataList.get(position);
        holder.newsTitle.setText(news.getNews_title());
        holder.newsContent.setText(news.getNews_content());
        holder.newsCreatedate.setText(news.getNews_createdate());
        if (TextUtils.isEmpty(news.getNews_imgPath())) {
            // Rows without an image path clear the picture; otherwise a recycled row would keep
            // the previous item's image.
            holder.newsPhoto.setImageDrawable(null);
        } else {
            xUtilsImageUtils.display(holder.newsPhoto, news.getNews_imgPath());
        }
        return convertView;
    }

    /**
     * Caches the four child views of item_heat_news for one row.
     */
    static class ViewHolder {
        ImageView newsPhoto;
        TextView newsTitle, newsContent, newsCreatedate;
    }
}
