/*
 * Lists the supermarket orders of one status tab and handles each row's buttons. The typeId
 * argument picks the data source. Row events reach onOrderEvent with that row's order. From there
 * an action either opens a page (pay centre, order detail or shop detail) or sends a request to
 * the supermarket service, with cancel and delete asked first. A successful request refreshes the
 * list through the base class.
 */
package com.bm.heattreasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.UserOrdersAdapter;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.bean.OrderShops;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.UserOrders_AsyncDataSource;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.holder.UserOrdersViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.supermarket.OrderDetailActivity;
import com.bm.heattreasure.supermarket.ShopsDetailActivity;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.IDataAdapter;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 超市订单的一个页签，参数 "typeId"：2 待付款，3 待发货，4 待收货，5 已完成。
 * 订单上的操作与全部订单页相同。
 */
public class UserOrdersFragment extends MvcListFragment<OrderShops> {

    private UserOrdersAdapter adapter;

    @Override
    protected IAsyncDataSource<List<OrderShops>> createDataSource(Bundle args) {
        // A missing typeId gives 2, the awaiting-payment tab.
        return new UserOrders_AsyncDataSource(args.getInt("typeId", 2));
    }

    @Override
    protected IDataAdapter<List<OrderShops>> createAdapter() {
        adapter = new UserOrdersAdapter(getActivity());
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemEvent(View v, int action, int position) {
                // Rows come from getOrderShops at the event's position.
                onOrderEvent(action, adapter.getOrderShops().get(position));
            }
        });
        return adapter;
    }

    /**
     * Actions not listed are ignored; intent is shared by the branches that open a page.
     */
    private void onOrderEvent(int action, final OrderShops orderShop) {
        Intent intent;
        switch (action) {
            case UserOrdersViewHolder.OPERTATING_PAY_NOW:
                // The pay centre is given a GoodsOrder, so one is built from the row. orderAmount
                // is the pay amount as text; for example, a payAmount of 12.5 gives "12.5".
                GoodsOrder order = new GoodsOrder();
                order.setOrderId(orderShop.getOrderId());
                order.setPayAmount(orderShop.getPayAmount());
                order.setOrderAmount(String.valueOf(orderShop.getPayAmount()));
                order.setOrderCode(orderShop.getOrderCode());
                intent = new Intent(getActivity(), UserPayCenterActivity.class);
                Bundle bundle = new Bundle();
                // The order travels as a Serializable extra under "Order", together with pay_type
                // "supermarket_pay".
                bundle.putSerializable("Order", order);
                intent.putExtras(bundle);
                intent.putExtra("pay_type", "supermarket_pay");
                open(intent);
                break;
            case UserOrdersViewHolder.OPERTATING_CANCEL_ORDER:
                // Cancel and delete each use their own payment dialog texts.
                confirm(R.string.cancel_payment, R.string.cancel_payment_msg, new Runnable() {
                    @Override
                    public void run() {
                        requestAction(orderParams("cancelOrder", orderShop), null);
                    }
                });
                break;
            case UserOrdersViewHolder.OPERTATING_CONFIRM_ORDER:
                // Confirming receipt is sent without a dialog.
                requestAction(orderParams("receiverGoods", orderShop), null);
                break;
            case UserOrdersViewHolder.OPERTATING_DEL_ORDER:
                confirm(R.string.delete_payment, R.string.delete_payment_msg, new Runnable() {
                    @Override
                    public void run() {
                        requestAction(orderParams("deleteOrder", orderShop), null);
                    }
                });
                break;
            case UserOrdersViewHolder.OPERTATING_VIEW_DETAIL:
                intent = new Intent(getActivity(), OrderDetailActivity.class);
                // Detail and shop pages get only an id extra: orderID or shopID.
                intent.putExtra("orderID", orderShop.getOrderId());
                open(intent);
                break;
            case UserOrdersViewHolder.OPERTATING_SHOP_DETAIL:
                intent = new Intent(getActivity(), ShopsDetailActivity.class);
                intent.putExtra("shopID", orderShop.getShopId());
                open(intent);
                break;
        }
    }

    /**
     * For example, "cancelOrder" gives the supermarket service URL ending in /spm/cancelOrder,
     * with userId and orderId as body parameters.
     */
    private RequestParams orderParams(String method, OrderShops orderShop) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl(method));
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("orderId", orderShop.getOrderId());
        return params;
    }
}
