/*
 * Lists the heat repair orders of one status tab and handles the action buttons on each row. The
 * tab's type argument picks the data source. Row events reach onOrderEvent with that row's bean.
 * From there an action either sends a request to the heat repair service, some after confirmation,
 * or opens a page for the order. Detail pages are chosen by status. A successful request refreshes
 * the list through the base class and can then open a page.
 */
package com.bm.heattreasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.RepairOrdersAdapter;
import com.bm.heattreasure.bean.RepairBean;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.RepairRecord_AsyncDataSource;
import com.bm.heattreasure.heatrepair.ComplaintActivity;
import com.bm.heattreasure.heatrepair.MyComplaintActivity;
import com.bm.heattreasure.holder.RepairOrdersViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.personcenter.CancelOrderActivity;
import com.bm.heattreasure.personcenter.CompleteOrderActivity;
import com.bm.heattreasure.personcenter.ReceivedOrderActivity;
import com.bm.heattreasure.personcenter.WaitingOrderDetailActivity;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.IDataAdapter;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 热力报修单的一个页签，参数 "type"：0 全部，1 待接单，2 已接单，3 已完成，4 已取消。
 */
public class RepairOrdersFragment extends MvcListFragment<RepairBean> {

    private RepairOrdersAdapter adapter;

    @Override
    protected IAsyncDataSource<List<RepairBean>> createDataSource(Bundle args) {
        // A missing type gives 0, the all-orders tab.
        return new RepairRecord_AsyncDataSource(args.getInt("type", 0));
    }

    @Override
    protected IDataAdapter<List<RepairBean>> createAdapter() {
        adapter = new RepairOrdersAdapter(getActivity());
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemEvent(View v, int action, int position) {
                // The bean is read from the adapter's current data at the event's position.
                onOrderEvent(action, adapter.getData().get(position));
            }
        });
        return adapter;
    }

    /**
     * Cancel and delete ask first; arrival and finish are sent at once. Actions not listed do
     * nothing.
     */
    private void onOrderEvent(int action, final RepairBean order) {
        switch (action) {
            case RepairOrdersViewHolder.OPERTATING_CANCEL_REPAIR_ORDER:
                confirm(R.string.operation_tip, R.string.cancel_repair_order_msg, new Runnable() {
                    @Override
                    public void run() {
                        requestAction(orderParams("cancelRepairOrder", order), null);
                    }
                });
                break;
            case RepairOrdersViewHolder.WORKER_HAVE_ARRIVED:
                // There is no follow-up page; on success the refreshed list shows the new state.
                requestAction(orderParams("repairEngineerArrive", order), null);
                break;
            case RepairOrdersViewHolder.OPERTATING_MAINTENANCE_COMPLETED:
                // 维修完成后进入已完成的工单页
                requestAction(orderParams("repairOrderFinish", order), orderIntent(CompleteOrderActivity.class, order));
                break;
            case RepairOrdersViewHolder.OPERTATING_DEL_REPAIR_ORDER:
                confirm(R.string.operation_tip, R.string.delete_repair_order_msg, new Runnable() {
                    @Override
                    public void run() {
                        requestAction(orderParams("deleteRepairOrder", order), null);
                    }
                });
                break;
            case RepairOrdersViewHolder.OPERTATING_COMPLAINT:
                // Filing a complaint and viewing complaints use different pages but the same
                // orderID extra.
                open(orderIntent(ComplaintActivity.class, order));
                break;
            case RepairOrdersViewHolder.OPERTATING_EVALUATE:
                // 评价在已完成工单页进行
                open(orderIntent(CompleteOrderActivity.class, order));
                break;
            case RepairOrdersViewHolder.OPERTATING_SEE_COMPLAINT:
                open(orderIntent(MyComplaintActivity.class, order));
                break;
            case RepairOrdersViewHolder.OPERTATING_VIEW_ORDER_DETAIL:
                // Viewing details opens the page that matches the order's current status.
                open(orderIntent(getDetailActivity(order.getOrderStatus()), order));
                break;
        }
    }

    /**
     * 各状态的工单详情页
     */
    private Class<?> getDetailActivity(int status) {
        // Two pairs of statuses share a page: accepted or arrived opens ReceivedOrderActivity, and
        // unevaluated or completed opens CompleteOrderActivity; any status not listed opens
        // WaitingOrderDetailActivity.
        switch (status) {
            case RepairOrdersAdapter.STATUS_ACCEPTED:
            case RepairOrdersAdapter.STATUS_ARRIVED:
                return ReceivedOrderActivity.class;
            case RepairOrdersAdapter.STATUS_UNEVALUATED:
            case RepairOrdersAdapter.STATUS_COMPLETED:
                return CompleteOrderActivity.class;
            case RepairOrdersAdapter.STATUS_CANCELLED:
                return CancelOrderActivity.class;
            default:
                return WaitingOrderDetailActivity.class;
        }
    }

    /**
     * Every page opened from a row gets the order id under the key orderID.
     */
    private Intent orderIntent(Class<?> activity, RepairBean order) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("orderID", order.getOrderId());
        return intent;
    }

    /**
     * For example, "repairOrderFinish" gives the heat repair service URL ending in
     * /repair/repairOrderFinish, with userId and orderId as body parameters.
     */
    private RequestParams orderParams(String method, RepairBean order) {
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl(method));
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("orderId", String.valueOf(order.getOrderId()));
        return params;
    }
}
