/*
 * Backs the paged property repair order list. Pages from the paging controller go into the
 * adapter's own list through notifyDataChanged. Each bound row shows the order's time, contact,
 * phone, address and cost, then uses orderStatus to pick which action group and state text to
 * show. Row taps reach the listener each holder got at creation.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.PmfRepairBean;
import com.bm.heattreasure.holder.PmfRepairOrdersViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业报修单列表（分页加载），按 orderStatus（与页面的页签序号相同）显示操作：
 * 1 待接单（取消），2 已接单（支付维修费），3 已完成（维修费用），4 已取消（删除）。
 */
public class PmfRepairOrdersAdapter extends RecyclerView.Adapter<PmfRepairOrdersViewHolder> implements IDataAdapter<List<PmfRepairBean>> {
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCELLED = 4;

    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    private final List<PmfRepairBean> pmfRepairBeans = new ArrayList<>();

    public PmfRepairOrdersAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public PmfRepairOrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pmf_repair_order, parent, false);
        // The listener is captured when the holder is made, so setOnItemClickListener has to run
        // before rows are first created.
        return new PmfRepairOrdersViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(PmfRepairOrdersViewHolder holder, int position) {
        PmfRepairBean order = pmfRepairBeans.get(position);
        holder.repairOrderCreatetime.setText(order.getCreateDate());
        holder.contactPersonName.setText(context.getString(R.string.adapter_repair_contact, order.getLinkName()));
        holder.contactPersonPhone.setText(context.getString(R.string.adapter_repair_phone, order.getLinkTelephone()));
        holder.maintenanceAddress.setText(context.getString(R.string.adapter_repair_address, order.getAddress()));
        // An empty or null money value leaves the cost line blank rather than showing the label
        // with no amount.
        holder.upkeepCost.setText(TextUtils.isEmpty(order.getMoney()) ? ""
                : context.getString(R.string.adapter_repair_cost, order.getMoney()));

        int status = order.getOrderStatus();
        // Exactly one of the four action groups is visible for a known status, e.g. status 2 shows
        // only orderHavedState; any other code, such as 0 or 5, hides all four.
        holder.orderWaitState.setVisibility(status == STATUS_WAITING ? View.VISIBLE : View.GONE);
        holder.orderHavedState.setVisibility(status == STATUS_ACCEPTED ? View.VISIBLE : View.GONE);
        holder.orderCompleteState.setVisibility(status == STATUS_COMPLETED ? View.VISIBLE : View.GONE);
        holder.orderWasCanceled.setVisibility(status == STATUS_CANCELLED ? View.VISIBLE : View.GONE);
        // The same status decides the state label; unknown codes get an empty label, matching the
        // hidden actions.
        holder.repairOrderState.setText(getStateText(status));
    }

    private String getStateText(int status) {
        switch (status) {
            case STATUS_WAITING:
                return context.getString(R.string.adapter_repair_waiting);
            case STATUS_ACCEPTED:
                return context.getString(R.string.adapter_repair_pmf_accepted);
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
        return pmfRepairBeans.size();
    }

    @Override
    public void notifyDataChanged(List<PmfRepairBean> data, boolean isRefresh) {
        // True replaces the rows (pull-to-refresh) and false appends the next page, e.g. a refresh
        // of 10 followed by one more page of 10 gives 20 orders.
        if (isRefresh) {
            pmfRepairBeans.clear();
        }
        pmfRepairBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<PmfRepairBean> getData() {
        // Returns the live list, not a copy.
        return pmfRepairBeans;
    }

    @Override
    public boolean isEmpty() {
        return pmfRepairBeans.isEmpty();
    }
}
