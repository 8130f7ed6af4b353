/*
 * RecyclerView adapter for a category's goods that also serves as the data adapter for the
 * shizhefei MVC IDataAdapter. notifyDataChanged either replaces the list (refresh) or appends to
 * it (load more), then redraws every row. Each row shows the name, the new and old prices
 * formatted by CommonUtils.FormatDouble, the shop address in the description field, and the icon
 * loaded through xUtilsImageUtils. The click listener is handed to each holder when it is created,
 * so setOnItemClickListener must come before the first holders are built.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.GoodsBean;
import com.bm.heattreasure.holder.CategoryProductsViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.xUtilsImageUtils;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品类别的商品
 */

public class CategoryProductsAdapter extends RecyclerView.Adapter<CategoryProductsViewHolder> implements IDataAdapter<List<GoodsBean>> {
    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Starts as an empty list and is never reassigned, so getItemCount and isEmpty work before any
     * data arrives.
     */
    private List<GoodsBean> goodsBeanList = new ArrayList<>();

    public CategoryProductsAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener){
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public CategoryProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's own layout params are not applied inside
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.goods_classify_list_detail_item,null,false);
        // The listener passed here is whatever was set at this moment; holders built earlier keep
        // the older value.
        return new CategoryProductsViewHolder(view,recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(CategoryProductsViewHolder holder, int position) {
        Log.i("TAG","调用一次");
        holder.goodsName.setText(goodsBeanList.get(position).getGoodsName());
        // The new price is shown with a "￥" prefix and the old price with "原价 ￥".
        holder.goodsPrice.setText("￥  "+ CommonUtils.FormatDouble(goodsBeanList.get(position).getNewPrice()));
        holder.goodsOldPrice.setText("原价 ￥ "+CommonUtils.FormatDouble(goodsBeanList.get(position).getOldPrice()));
        holder.goodsDiscribe.setText(goodsBeanList.get(position).getShopAddress());
        // Items with no icon skip loading, and the recycled holder's previous image is cleared.
        if(goodsBeanList.get(position).getIcon() == null || goodsBeanList.get(position).getIcon().equals("")){
            holder.goodsImg.setImageDrawable(null);
        }else {
            xUtilsImageUtils.display(holder.goodsImg,goodsBeanList.get(position).getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return goodsBeanList.size();
    }

    @Override
    public void notifyDataChanged(List<GoodsBean> data, boolean isRefresh) {
        if (isRefresh) {  //isRefresh为true是下拉刷新啊，为false是上啦加载
            goodsBeanList.clear();
        }
        // Example: with 20 items, a load-more of 10 gives 30, and a refresh of 10 gives 10.
        goodsBeanList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<GoodsBean> getData() {
        // Returns the live list, so changes made through it alter what the adapter shows.
        return goodsBeanList;
    }

    @Override
    public boolean isEmpty() {
        return goodsBeanList.isEmpty();
    }


}
