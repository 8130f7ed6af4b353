/*
 * Renders a paged list of heating repair orders. It decides, per row, which status labels and
 * action buttons are visible from the order's numeric status and its timeout and complaint flags.
 * onBindViewHolder sets every toggled view on each call, because a recycled holder would otherwise
 * keep the previous order's visibility. getStateText maps the same status codes to a label string.
 * Pages are merged through the IDataAdapter methods into one final list, and the click listener is
 * captured by each holder when it is created.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.RepairBean;
import com.bm.heattreasure.holder.RepairOrdersViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热力报修单列表（分页加载），按 orderStatus 显示操作：
 * 1 待接单（取消），2 待工程师到达（师傅已到达），3 已到达（维修完成），
 * 4 待评价（评价、投诉），5 已完成（投诉），6 已取消（删除）；已投诉的单只能查看投诉。
 */
public class RepairOrdersAdapter extends RecyclerView.Adapter<RepairOrdersViewHolder> implements IDataAdapter<List<RepairBean>> {
    /**
     * These are compared against getOrderStatus; a value outside 1 to 6 hides every status-only
     * view and gets an empty label.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_ARRIVED = 3;
    public static final int STATUS_UNEVALUATED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_CANCELLED = 6;

    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    private final List<RepairBean> repairBeans = new ArrayList<>();

    public RepairOrdersAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public RepairOrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair_order, parent, false);
        return new RepairOrdersViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(RepairOrdersViewHolder holder, int position) {
        RepairBean order = repairBeans.get(position);
        holder.repairOrderCreatetime.setText(order.getCreateDate());
        // Each line is formatted from a string resource with the order's field as its one
        // argument.
        holder.contactPersonName.setText(context.getString(R.string.adapter_repair_contact, order.getLinkName()));
        holder.contactPersonPhone.setText(context.getString(R.string.adapter_repair_phone, order.getLinkTelephone()));
        holder.maintenanceAddress.setText(context.getString(R.string.adapter_repair_address, order.getAddress()));
        // Only an isTimeout of exactly 1 shows the timeout marker; any other value hides it.
        holder.timeOut.setVisibility(order.getIsTimeout() == 1 ? View.VISIBLE : View.GONE);

        int status = order.getOrderStatus();
        // Status 2 shows orderHavedState and workerArrived. Status 3 shows orderHavedState and
        // maintenanceCompleted. Status 4 shows orderCompleteState and evaluate. Status 5 shows
        // orderCompleteState only, and status 6 shows orderWasCanceled only.
        holder.orderWaitState.setVisibility(status == STATUS_WAITING ? View.VISIBLE : View.GONE);
        holder.orderHavedState.setVisibility(status == STATUS_ACCEPTED || status == STATUS_ARRIVED ? View.VISIBLE : View.GONE);
        holder.workerArrived.setVisibility(status == STATUS_ACCEPTED ? View.VISIBLE : View.GONE);
        holder.maintenanceCompleted.setVisibility(status == STATUS_ARRIVED ? View.VISIBLE : View.GONE);
        holder.orderWasCanceled.setVisibility(status == STATUS_CANCELLED ? View.VISIBLE : View.GONE);
        boolean completed = status == STATUS_UNEVALUATED || status == STATUS_COMPLETED;
        holder.orderCompleteState.setVisibility(completed ? View.VISIBLE : View.GONE);
        holder.evaluate.setVisibility(status == STATUS_UNEVALUATED ? View.VISIBLE : View.GONE);
        // The complaint controls depend only on isComplain, not on status. An isComplain of 0
        // shows complaint and hides seeComplaint, and any other value does the reverse, so exactly
        // one of the two is always visible.
        holder.complaint.setVisibility(order.getIsComplain() == 0 ? View.VISIBLE : View.GONE);
        holder.seeComplaint.setVisibility(order.getIsComplain() == 0 ? View.GONE : View.VISIBLE);
        holder.repairOrderState.setText(getStateText(status));
    }

    /**
     * Returns the localized label for a status code; an unknown code yields an empty string, so a
     * recycled row's label is blanked rather than left stale.
     */
    private String getStateText(int status) {
        switch (status) {
            case STATUS_WAITING:
                return context.getString(R.string.adapter_repair_waiting);
            case STATUS_ACCEPTED:
                return context.getString(R.string.adapter_repair_accepted);
            case STATUS_ARRIVED:
                return context.getString(R.string.adapter_repair_arrived);
            case STATUS_UNEVALUATED:
                return context.getString(R.string.adapter_repair_unevaluated);
            case STATUS_COMPLETED:
                return context.getString(R.string.adapter_repair_completed);
            case STATUS_CANCELLED:
                return context.getString(R.string.adapter_repair_cancelled);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return repairBeans.size();
    }

    @Override
    public void notifyDataChanged(List<RepairBean> data, boolean isRefresh) {
        // On refresh the old rows are dropped; otherwise the page is appended after them.
        if (isRefresh) {
            repairBeans.clear();
        }
        repairBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<RepairBean> getData() {
        return repairBeans;
    }

    @Override
    public boolean isEmpty() {
        return repairBeans.isEmpty();
    }
}
