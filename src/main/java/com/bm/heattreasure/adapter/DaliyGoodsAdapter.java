/*
 * Shows a list of recommended goods in a RecyclerView, each row with a name, a formatted new
 * price, a formatted old price and an optional picture. The constructor keeps the caller's list
 * itself rather than a copy, so getRecommendGoodBeans returns that same list, and changes to it
 * appear once the RecyclerView is notified. The click listener is passed to each holder when that
 * holder is created, so setOnItemClickListener should be called before rows are first built.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.RecommendGoodBean;
import com.bm.heattreasure.holder.DaliyGoodsViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.xUtilsImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日商品数据列表
 */

public class DaliyGoodsAdapter extends RecyclerView.Adapter<DaliyGoodsViewHolder> {
    /**
     * The empty list here only lasts until the constructor replaces it with the caller's list.
     */
    private List<RecommendGoodBean> recommendGoodBeans = new ArrayList<>();
    private Context context;
    /**
     * Null until setOnItemClickListener is called; it is read only in onCreateViewHolder.
     */
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    public DaliyGoodsAdapter(Context context, List<RecommendGoodBean> recommendGoodBeans) {
        this.context = context;
        this.recommendGoodBeans = recommendGoodBeans;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public DaliyGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.goods_list_item, null, false);
        // Each holder gets the listener as it is at this moment; holders built before a later
        // setOnItemClickListener call were given the older value.
        return new DaliyGoodsViewHolder(inflate, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(DaliyGoodsViewHolder holder, int position) {
        Log.i("TAG","调用一次");
        //商品名称
        holder.goodsName.setText(recommendGoodBeans.get(position).getGoodsName());
        //商品价格
        holder.goodsPrice.setText("￥  "+CommonUtils.FormatDouble(recommendGoodBeans.get(position).getNewPrice()));
        // Both prices go through CommonUtils.FormatDouble; the old price also carries a label in
        // front of the currency sign.
        holder.goodsOldPrice.setText("原价 ￥ "+ CommonUtils.FormatDouble(recommendGoodBeans.get(position).getOldPrice()));
        // Without an icon no image is loaded, so the recycled holder's previous picture is
        // cleared.
        if (recommendGoodBeans.get(position).getIcon() != null&&!recommendGoodBeans.get(position).getIcon().equals("")) {
            xUtilsImageUtils.display(holder.goodsImg, recommendGoodBeans.get(position).getIcon());
        } else {
            holder.goodsImg.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list on every call, so it changes whenever that list
        // does.
        return recommendGoodBeans.size();
    }

    public List<RecommendGoodBean> getRecommendGoodBeans() {
        return recommendGoodBeans;
    }
}
