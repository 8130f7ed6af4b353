/*
 * Backs the paged shop list of the heat market. The paging controller delivers each page through
 * notifyDataChanged, which either replaces or extends the adapter's own list, and onBindViewHolder
 * fills in the name, address, intro and logo for each position. Row clicks go to the listener
 * handed to each holder when it is created.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.ShopsBean;
import com.bm.heattreasure.holder.HeatShopsViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.xUtilsImageUtils;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热力超市的商家列表（分页加载）。
 */
public class HeatShopsAdapter extends RecyclerView.Adapter<HeatShopsViewHolder> implements IDataAdapter<List<ShopsBean>> {
    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Owned by the adapter; pages are copied in with addAll, and getData returns this same live
     * list.
     */
    private final List<ShopsBean> shopsBeans = new ArrayList<>();

    public HeatShopsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public HeatShopsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_heat_shop, parent, false);
        // The listener is captured per holder at creation, so setOnItemClickListener must be
        // called before the list first lays out rows, or earlier holders keep the old value.
        return new HeatShopsViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(HeatShopsViewHolder holder, int position) {
        ShopsBean shop = shopsBeans.get(position);
        holder.shopName.setText(shop.getShopName());
        holder.shopAddress.setText(shop.getShopAddress());
        holder.shopDiscribe.setText(shop.getIntro());
        if (TextUtils.isEmpty(shop.getIcon())) {
            // Clears the logo when there is no icon, so a recycled row does not show the previous
            // shop's logo.
            holder.shopLogo.setImageDrawable(null);
        } else {
            xUtilsImageUtils.display(holder.shopLogo, shop.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return shopsBeans.size();
    }

    @Override
    public void notifyDataChanged(List<ShopsBean> data, boolean isRefresh) {
        // True for a refresh: e.g. a refresh with 10 shops leaves 10 rows, while loading a further
        // page of 10 after that gives 20.
        if (isRefresh) {
            shopsBeans.clear();
        }
        shopsBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ShopsBean> getData() {
        return shopsBeans;
    }

    @Override
    public boolean isEmpty() {
        return shopsBeans.isEmpty();
    }
}
