/*
 * Shows a paged list of repair work-order messages in a RecyclerView, each row giving title,
 * content and creation date. Pages arrive through the IDataAdapter method notifyDataChanged, which
 * appends to one final list or, on refresh, replaces its contents. getData hands out that same
 * list. The click listener is passed into each holder when the holder is created, so it has to be
 * set before rows are first made.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.RepairMessage;
import com.bm.heattreasure.holder.RepairMessageViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单消息列表（分页加载）。消息中心在创建时就取下 getData() 的列表，所以这个列表始终是同一个对象。
 */
public class RepairMessageAdapter extends RecyclerView.Adapter<RepairMessageViewHolder> implements IDataAdapter<List<RepairMessage>> {
    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Never reassigned; refreshes clear it in place, which keeps references taken from getData
     * pointing at the live rows.
     */
    private final List<RepairMessage> repairMessages = new ArrayList<>();

    public RepairMessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public RepairMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair_message, parent, false);
        // A holder made before setOnItemClickListener keeps whatever listener was current then,
        // possibly null.
        return new RepairMessageViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(RepairMessageViewHolder holder, int position) {
        RepairMessage message = repairMessages.get(position);
        holder.messageTitle.setText(message.getTitle());
        holder.messageContent.setText(message.getContent());
        holder.meassageCreatedate.setText(message.getCreateDate());
    }

    @Override
    public int getItemCount() {
        return repairMessages.size();
    }

    @Override
    public void notifyDataChanged(List<RepairMessage> data, boolean isRefresh) {
        // With 15 rows shown, a non-refresh page of 15 gives 30 rows, while a refresh with 15
        // gives 15.
        if (isRefresh) {
            repairMessages.clear();
        }
        repairMessages.addAll(data);
        // A whole-list notify, so every visible row is rebound even when a page was only appended.
        notifyDataSetChanged();
    }

    @Override
    public List<RepairMessage> getData() {
        return repairMessages;
    }

    @Override
    public boolean isEmpty() {
        return repairMessages.isEmpty();
    }
}
