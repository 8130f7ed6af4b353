/*
 * Lists the property repair orders of one status tab and handles the buttons on each row. The
 * tab's type argument picks the data source. Row events reach onOrderEvent with the bean at that
 * position. From there an action either asks for confirmation and sends a request to the estate
 * repair service, opens the pay page, or opens a detail page chosen by order status. Successful
 * requests refresh the list through the base class.
 */
package com.bm.heattreasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.PmfRepairOrdersAdapter;
import com.bm.heattreasure.bean.PmfRepairBean;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.PmfRepairRecord_AsyncDataSource;
import com.bm.heattreasure.holder.PmfRepairOrdersViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.personcenter.PmfCancelOrderActivity;
import com.bm.heattreasure.personcenter.PmfCompleteOrderActivity;
import com.bm.heattreasure.personcenter.PmfReceivedOrderActivity;
import com.bm.heattreasure.personcenter.PmfWaitingOrderDetailActivity;
import com.bm.heattreasure.pmfrepair.PmfPayActivity;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.IDataAdapter;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 物业报修单的一个页签，参数 "type"：0 全部，1 待接单，2 已接单，3 已完成，4 已取消。
 */
public class PmfRepairOrdersFragment extends MvcListFragment<PmfRepairBean> {

    private PmfRepairOrdersAdapter adapter;

    @Override
    protected IAsyncDataSource<List<PmfRepairBean>> createDataSource(Bundle args) {
        // A missing type gives 0, the all-orders tab.
        return new PmfRepairRecord_AsyncDataSource(args.getInt("type", 0));
    }

    @Override
    protected IDataAdapter<List<PmfRepairBean>> createAdapter() {
        adapter = new PmfRepairOrdersAdapter(getActivity());
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemEvent(View v, int action, int position) {
                // position indexes the adapter's current data, so the bean matches the row that
                // raised the event.
                onOrderEvent(action, adapter.getData().get(position));
            }
        });
        return adapter;
    }

    /**
     * Actions not listed are ignored. Cancel and delete both go through a confirmation dialog and
     * open no follow-up page, so the only visible result is the refreshed list or the server's
     * msg.
     */
    private void onOrderEvent(int action, final PmfRepairBean order) {
        switch (action) {
            case PmfRepairOrdersViewHolder.OPERTATING_CANCEL_REPAIR_ORDER:
                confirm(R.string.operation_tip, R.string.cancel_repair_order_msg, new Runnable() {
                    @Override
                    public void run() {
                        requestAction(orderParams("cancelRepairOrder", order), null);
                    }
                });
                break;
            case PmfRepairOrdersViewHolder.POERTATING_PAY:
                // The pay page gets orderID from orderIntent and also orderCode.
                Intent payIntent = orderIntent(PmfPayActivity.class, order);
                payIntent.putExtra("orderCode", order.getOrderCode());
                open(payIntent);
                break;
            case PmfRepairOrdersViewHolder.OPERTATING_DEL_REPAIR_ORDER:
                confirm(R.string.operation_tip, R.string.delete_repair_order_msg, new Runnable() {
                    @Override
                    public void run() {
                        requestAction(orderParams("deleteRepairOrder", order), null);
                    }
                });
                break;
            case PmfRepairOrdersViewHolder.OPERTATING_VIEW_REPAIR_ORDER:
                // The detail page depends on the order's current status; for example, a completed
                // order opens PmfCompleteOrderActivity.
                open(orderIntent(getDetailActivity(order.getOrderStatus()), order));
                break;
        }
    }

    /**
     * 各状态的工单详情页
     */
    private Class<?> getDetailActivity(int status) {
        // Any status other than accepted, completed or cancelled falls through to
        // PmfWaitingOrderDetailActivity.
        switch (status) {
            case PmfRepairOrdersAdapter.STATUS_ACCEPTED:
                return PmfReceivedOrderActivity.class;
            case PmfRepairOrdersAdapter.STATUS_COMPLETED:
                return PmfCompleteOrderActivity.class;
            case PmfRepairOrdersAdapter.STATUS_CANCELLED:
                return PmfCancelOrderActivity.class;
            default:
                return PmfWaitingOrderDetailActivity.class;
        }
    }

    /**
     * Every page opened from a row gets the order id under orderID; callers add further extras
     * where needed.
     */
    private Intent orderIntent(Class<?> activity, PmfRepairBean order) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("orderID", order.getOrderId());
        return intent;
    }

    /**
     * For example, method "cancelRepairOrder" targets the estate service's cancelRepairOrder, with
     * the current userId and the row's orderId as body parameters.
     */
    private RequestParams orderParams(String method, PmfRepairBean order) {
        RequestParams params = new RequestParams(Configs.getEstateRepairRequestUrl(method));
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("orderId", String.valueOf(order.getOrderId()));
        return params;
    }
}
