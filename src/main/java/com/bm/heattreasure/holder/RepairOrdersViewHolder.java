/*
 * Binds one maintenance-order row in a RecyclerView. It caches the order text fields, a time-out
 * image, four state containers and eight action controls, and makes the holder the click handler
 * for the row and for each of the eight controls. onClick reports every tap through onItemClick.
 * It then maps the tapped control's id to one of the eight operation codes and sends that code
 * with the row position through onItemEvent. Nothing here checks the order's state, so a code is
 * sent whenever a registered control is tapped.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class RepairOrdersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Public and set once in the constructor; when it is null, every tap in onClick is a no-op.
     */
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Codes 1 to 8 are distinct within this holder but overlap with other holders, where 1 or 4
     * name other actions; compare them only with this class's constants.
     */
    public static final int OPERTATING_CANCEL_REPAIR_ORDER = 1;//取消维保单
    public static final int WORKER_HAVE_ARRIVED = 2;//工程师已到达
    public static final int OPERTATING_MAINTENANCE_COMPLETED = 3;//保养完成
    public static final int OPERTATING_DEL_REPAIR_ORDER = 4;//删除工单
    public static final int OPERTATING_COMPLAINT = 5;//投诉
    public static final int OPERTATING_EVALUATE = 6;//评价
    public static final int OPERTATING_SEE_COMPLAINT = 7;//查看投诉
    public static final int OPERTATING_VIEW_ORDER_DETAIL = 8;//查看工单详情
    public TextView repairOrderCreatetime,//维保单生成时间(下单时间）
            repairOrderState,//维保单状态
            contactPersonName,//联系人姓名
            contactPersonPhone,//联系人电话
            maintenanceAddress;//维保地址
    /**
     * timeOut and the four state containers are cached without their own click handlers, so no
     * operation code is ever sent for them.
     */
    public ImageView timeOut;
    public LinearLayout orderWaitState;//订单待分配状态
    public Button cancelRepairOrder;//取消维保
    public LinearLayout orderHavedState;//订单已分配状态
    public Button workerArrived;//工人已到位
    public Button maintenanceCompleted;//维保完成
    public LinearLayout orderWasCanceled;//订单已取消状态
    public Button deleteRepairOrder;//删除维保
    public LinearLayout orderCompleteState;//订单已完成整体状态
    public Button complaint;//投诉
    public Button evaluate;//评价
    public Button seeComplaint;//查看投诉
    public RelativeLayout viewRepairDetail;//查看维保详情


    public RepairOrdersViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        repairOrderCreatetime = itemView.findViewById(R.id.repair_order_createtime);
        repairOrderState = itemView.findViewById(R.id.repair_order_state);
        contactPersonName = itemView.findViewById(R.id.contact_person_name);
        contactPersonPhone = itemView.findViewById(R.id.contact_person_phone);
        maintenanceAddress = itemView.findViewById(R.id.maintenance_address);
        timeOut = itemView.findViewById(R.id.time_out);
        orderWaitState = itemView.findViewById(R.id.order_wait_state);
        cancelRepairOrder = itemView.findViewById(R.id.cancel_repair_order);
        orderHavedState = itemView.findViewById(R.id.order_haved_state);
        workerArrived = itemView.findViewById(R.id.worker_arrived);
        maintenanceCompleted = itemView.findViewById(R.id.maintenance_completed);
        orderWasCanceled = itemView.findViewById(R.id.order_was_canceled);
        deleteRepairOrder = itemView.findViewById(R.id.delete_repair_order);
        orderCompleteState = itemView.findViewById(R.id.order_complete_state);
        complaint = itemView.findViewById(R.id.complaint);
        evaluate = itemView.findViewById(R.id.evaluate);
        seeComplaint = itemView.findViewById(R.id.see_complaint);
        viewRepairDetail = itemView.findViewById(R.id.view_repair_detail);
        // Each setOnClickListener call needs its id in the inflated layout; findViewById returns
        // null for a missing id, and the call then throws a NullPointerException.
        itemView.setOnClickListener(this);
        viewRepairDetail.setOnClickListener(this);
        seeComplaint.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        complaint.setOnClickListener(this);
        deleteRepairOrder.setOnClickListener(this);
        maintenanceCompleted.setOnClickListener(this);
        workerArrived.setOnClickListener(this);
        cancelRepairOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (recyclerViewItemClickListener != null) {
            recyclerViewItemClickListener.onItemClick(v, getPosition());
        }
        // Example: tapping the evaluate button fires onItemClick(v, position) first and then
        // onItemEvent(v, 6, position). A tap on the row background matches no case, so only
        // onItemClick runs.
        switch (v.getId()){
            case R.id.cancel_repair_order://取消维保
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_CANCEL_REPAIR_ORDER, getPosition());
                }
                break;
            case R.id.maintenance_completed://保养完成
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_MAINTENANCE_COMPLETED, getPosition());
                }
                break;
            // The cases are not listed in code order: worker_arrived maps to 2 and
            // maintenance_completed to 3, whatever order the switch lists them in.
            case R.id.worker_arrived://工程师已到达
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, WORKER_HAVE_ARRIVED, getPosition());
                }
                break;
            case R.id.delete_repair_order://删除工单
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_DEL_REPAIR_ORDER, getPosition());
                }
                break;
            case R.id.complaint://投诉
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_COMPLAINT, getPosition());
                }
                break;
            case R.id.evaluate://评价
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_EVALUATE, getPosition());
                }
                break;
            case R.id.see_complaint://查看投诉
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_SEE_COMPLAINT, getPosition());
                }
                break;
            // The detail area sends 8 here, not the 4 that the personal-order holder uses for its
            // own detail area.
            case R.id.view_repair_detail://查看工单详情
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_VIEW_ORDER_DETAIL, getPosition());
                }
                break;
        }
    }
}
