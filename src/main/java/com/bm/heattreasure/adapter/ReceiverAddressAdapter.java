/*
 * Shows a paged list of receiver addresses in a RecyclerView and implements the paging framework's
 * IDataAdapter contract. Each loaded page comes in through notifyDataChanged, which appends it or,
 * on refresh, replaces the rows. Each row shows name, phone, and area plus street. The click
 * listener is handed to each view holder when the holder is created. It must therefore be set
 * before the list first lays out; holders made earlier keep the old value.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.ReceiverAddressBean;
import com.bm.heattreasure.holder.ReceiverAddressViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件地址列表（分页加载），可编辑、删除。
 */
public class ReceiverAddressAdapter extends RecyclerView.Adapter<ReceiverAddressViewHolder> implements IDataAdapter<List<ReceiverAddressBean>> {
    /**
     * Used only to inflate rows.
     */
    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /** getData 返回这个列表本身，页面删除一项后调用 notifyDataSetChanged */
    private final List<ReceiverAddressBean> receiverAddressBeans = new ArrayList<>();

    public ReceiverAddressAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ReceiverAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_receiver_address, parent, false);
        // The listener is read here, at creation time, not at bind time.
        ReceiverAddressViewHolder holder = new ReceiverAddressViewHolder(view, recyclerViewItemClickListener);
        // 这类地址没有默认标记
        holder.setDefault.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReceiverAddressViewHolder holder, int position) {
        ReceiverAddressBean address = receiverAddressBeans.get(position);
        holder.receiverName.setText(address.getReceiver_name());
        holder.receiverPhone.setText(address.getReceiver_phone());
        // Area and street are joined with no separator.
        holder.receiverAddress.setText(address.getReceiver_area() + address.getReceiver_addr());
    }

    @Override
    public int getItemCount() {
        return receiverAddressBeans.size();
    }

    @Override
    public void notifyDataChanged(List<ReceiverAddressBean> data, boolean isRefresh) {
        // With refresh the old rows are dropped; without it the page is appended, so 10 rows plus
        // a page of 10 gives 20, while a refresh with 10 gives 10.
        if (isRefresh) {
            receiverAddressBeans.clear();
        }
        // data must not be null, since ArrayList.addAll throws on null.
        receiverAddressBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ReceiverAddressBean> getData() {
        return receiverAddressBeans;
    }

    @Override
    public boolean isEmpty() {
        // Reports on all pages gathered so far, not on the last page alone.
        return receiverAddressBeans.isEmpty();
    }
}
