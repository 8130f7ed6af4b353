/*
 * Binds one row of a personal maintenance-order list in a RecyclerView and turns taps into
 * callbacks. The constructor caches the order text fields, the state containers and the action
 * controls. It then makes the holder the click handler for the row, the detail area and the pay,
 * cancel and delete buttons. onClick first reports every tap through onItemClick. For those four
 * controls it also sends onItemEvent with one of the operation codes below and the row position,
 * so the listener must tell the two calls apart.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

//个人维保单列表
public class PmfRepairOrdersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Public and set by the constructor; when it is null, every tap in onClick is ignored.
     */
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * These operation codes are passed to onItemEvent and mean something only for this holder,
     * since other holders reuse the same numbers for different actions.
     */
    public static final int OPERTATING_CANCEL_REPAIR_ORDER = 1;//取消维保单
    public static final int POERTATING_PAY = 2;//订单支付
    public static final int OPERTATING_DEL_REPAIR_ORDER = 3;//删除工单
    public static final int OPERTATING_VIEW_REPAIR_ORDER = 4;//查看工单
    public TextView repairOrderCreatetime,//维保单生成时间(下单时间）
            repairOrderState,//维保单状态
            contactPersonName,//联系人姓名
            contactPersonPhone,//联系人电话
            maintenanceAddress,//维保地址
            upkeepCost;//保养费用
    public LinearLayout orderWaitState;//订单待支付状态
    public Button cancelRepairOrder;//取消维保
    public LinearLayout orderHavedState;//订单已支付状态
    public Button orderPay;//订单支付
    public LinearLayout orderWasCanceled;//订单已取消状态
    public Button deleteRepairOrder;//删除维保
    public LinearLayout orderCompleteState;//订单已完成整体状态
    public RelativeLayout viewRepairDetail;//查看维保详情


    public PmfRepairOrdersViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        repairOrderCreatetime = itemView.findViewById(R.id.pmf_repair_order_createtime);
        repairOrderState = itemView.findViewById(R.id.pmf_repair_order_state);
        contactPersonName = itemView.findViewById(R.id.pmf_contact_person_name);
        contactPersonPhone = itemView.findViewById(R.id.pmf_contact_person_phone);
        maintenanceAddress = itemView.findViewById(R.id.pmf_maintenance_address);
        // The four state containers are only cached; none gets its own click handler.
        orderWaitState = itemView.findViewById(R.id.pmf_order_wait_state);
        cancelRepairOrder = itemView.findViewById(R.id.pmf_cancel_repair_order);
        orderHavedState = itemView.findViewById(R.id.pmf_order_haved_state);
        orderPay = itemView.findViewById(R.id.pmf_order_pay);
        orderWasCanceled = itemView.findViewById(R.id.pmf_order_was_canceled);
        deleteRepairOrder = itemView.findViewById(R.id.pmf_delete_repair_order);
        orderCompleteState = itemView.findViewById(R.id.pmf_order_complete_state);
        upkeepCost = itemView.findViewById(R.id.pmf_upkeep_cost);
        viewRepairDetail = itemView.findViewById(R.id.pmf_view_repair_detail);
        itemView.setOnClickListener(this);
        // These calls need the layout to contain each id; for a missing id findViewById returns
        // null and this line throws a NullPointerException.
        viewRepairDetail.setOnClickListener(this);
        deleteRepairOrder.setOnClickListener(this);
        orderPay.setOnClickListener(this);
        cancelRepairOrder.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (recyclerViewItemClickListener != null) {
            recyclerViewItemClickListener.onItemClick(v, getPosition());
        }
        // Example: tapping the pay button first fires onItemClick(v, position) above and then
        // onItemEvent(v, 2, position). A tap on the row itself matches no case and yields only
        // onItemClick.
        switch (v.getId()){
            case R.id.pmf_cancel_repair_order://取消维保
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_CANCEL_REPAIR_ORDER, getPosition());
                }
                break;
            case R.id.pmf_order_pay://订单支付
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, POERTATING_PAY, getPosition());
                }
                break;
            case R.id.pmf_delete_repair_order://删除工单
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_DEL_REPAIR_ORDER, getPosition());
                }
                break;
            case R.id.pmf_view_repair_detail://查看工单
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_VIEW_REPAIR_ORDER, getPosition());
                }
                break;
        }
    }
}
