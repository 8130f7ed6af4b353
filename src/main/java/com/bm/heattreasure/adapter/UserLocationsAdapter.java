/*
 * Binds a list of consignee addresses to RecyclerView rows that reuse the receiver address item
 * layout. Each row shows name, phone, full address and a default marker icon. Text fields pass
 * through StringUtils.ToDBC before display. setConsigneeLocationBeanList swaps the list reference
 * without notifying, so the caller must follow it with notifyDataSetChanged. Clicks reach the
 * listener passed into each holder when the holder is created.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.ConsigneeLocationBean;
import com.bm.heattreasure.holder.UserLocationsViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.StringUtils;

import java.util.ArrayList;

/**
 * 超市收货地址列表：编辑、删除、设为默认，点击地址使用该地址。
 * 列表按引用保存，页面改动后调用 notifyDataSetChanged。
 */
public class UserLocationsAdapter extends RecyclerView.Adapter<UserLocationsViewHolder> {
    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * May be null until a list is set; getItemCount then reports no rows.
     */
    private ArrayList<ConsigneeLocationBean> consigneeLocationBeanList;

    public UserLocationsAdapter(Context context, ArrayList<ConsigneeLocationBean> consigneeLocationBeanList) {
        this.context = context;
        this.consigneeLocationBeanList = consigneeLocationBeanList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public ArrayList<ConsigneeLocationBean> getConsigneeLocationBeanList() {
        // Returns the same list object the adapter binds from, so edits through it change what is
        // shown after a notify.
        return consigneeLocationBeanList;
    }

    public void setConsigneeLocationBeanList(ArrayList<ConsigneeLocationBean> consigneeLocationBeanList) {
        // Only the reference changes; no notify is sent here.
        this.consigneeLocationBeanList = consigneeLocationBeanList;
    }

    @Override
    public UserLocationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_receiver_address, parent, false);
        // Captures the listener current at creation; holders made before setOnItemClickListener
        // keep the earlier value.
        return new UserLocationsViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(UserLocationsViewHolder holder, int position) {
        ConsigneeLocationBean location = consigneeLocationBeanList.get(position);
        holder.itemReceiverName.setText(StringUtils.ToDBC(location.getReceiverName()));
        holder.itemReceiverPhone.setText(StringUtils.ToDBC(location.getReceiverTelephone()));
        holder.itemReceiverAddress.setText(StringUtils.ToDBC(location.getFullAddress()));
        // An isDefault of 1 shows the select icon and any other value shows unselect; the icon is
        // set on every bind so a recycled row never keeps the old one.
        holder.defaultIcon.setImageResource(location.getIsDefault() == 1 ? R.mipmap.select : R.mipmap.unselect);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so onBindViewHolder is not reached until a list is set.
        return consigneeLocationBeanList == null ? 0 : consigneeLocationBeanList.size();
    }
}
