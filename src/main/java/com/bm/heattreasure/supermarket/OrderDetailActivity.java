/*
 * Shows one supermarket order and lets the user pay, cancel, confirm receipt or delete it. The
 * order id is read from the launching Intent in initView. initEvent then wires the buttons,
 * attaches the goods adapter and requests the detail. Each server call carries orderId and the
 * current user id, and its result comes back in callBackSuccess, told apart by request code: 1
 * detail, 2 cancel, 3 confirm receipt, 4 delete. The detail response fills the screen and the
 * shared fields orderCode and payAmount, which the pay button reads. Before that response arrives,
 * those fields still hold their defaults.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.OrderDetailItemAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.bean.OrderDetail;
import com.bm.heattreasure.bean.OrderDetailGood;
import com.bm.heattreasure.bean.OrderDetailOrder;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.UnScrollListView;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的订单详情
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.view_logistic)//物流信息
    private TextView viewLogistic;
    @ViewInject(R.id.order_status)
    private TextView orderStatus;
    @ViewInject(R.id.order_nopay)
    private LinearLayout orderNoPay;
    @ViewInject(R.id.order_received)
    private LinearLayout orderReceived;
    @ViewInject(R.id.order_compelte)
    private LinearLayout orderCompelte;
    @ViewInject(R.id.order_code)
    private TextView orderNum;
    //用户信息
    @ViewInject(R.id.user_receiver_name)
    private TextView userReceiverName;
    @ViewInject(R.id.user_receiver_phone)
    private TextView userReceiverPhone;
    @ViewInject(R.id.user_receiver_location)
    private TextView userReceiverLocation;
    @ViewInject(R.id.user_conpon)
    private TextView userConpon;
    //订单商品列表数据
    @ViewInject(R.id.order_shop_name)
    private TextView orderShopName;
    @ViewInject(R.id.order_goods_list)
    private UnScrollListView orderGoodsList;
    /**
     * Created in initEvent before the detail request is sent, so the response handler always has
     * an adapter to fill.
     */
    private OrderDetailItemAdapter orderDetailItemAdapter;
    @ViewInject(R.id.order_need_tips)
    private TextView orderNeedTips;
    @ViewInject(R.id.order_all_price)
    private TextView orderAllPrice;
    @ViewInject(R.id.order_need_price)
    private TextView orderNeedPrice;
    //底部功能
    @ViewInject(R.id.cancel_order)
    private TextView cancelOrder;
    @ViewInject(R.id.submit_order)
    private TextView submitOrder;
    @ViewInject(R.id.confirm_order)
    private TextView confirmOrder;
    @ViewInject(R.id.delete_order)
    private TextView deleteOrder;

    private String orderId;//订单id
    private String orderCode;//订单编号
    private double payAmount;//应支付金额
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Must run before toolbar and the other views are used; those fields are filled only by
        // this injection.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        //数据处理
        tvTitle.setText(R.string.title_activity_order_detail);
        // Read once here; every later request and the pay button reuse this value.
        orderId = getIntent().getStringExtra("orderID");
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

        submitOrder.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        confirmOrder.setOnClickListener(this);

        // The adapter is attached before getMyOrderDetail, so the goods rows can be shown as soon
        // as the response sets its data.
        orderDetailItemAdapter = new OrderDetailItemAdapter(OrderDetailActivity.this);
        orderGoodsList.setAdapter(orderDetailItemAdapter);

        //获取我的订单详情
        getMyOrderDetail(orderId);
    }

    /**
     * Fetches the order detail; the response is handled in callBackSuccess under request code 1.
     */
    private void getMyOrderDetail(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("myOrderDetail"));
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        // The user id comes from the application's stored user info, which must already be set
        // when this screen opens.
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(OrderDetailActivity.this, params, 1, false);
    }

    /**
     * Sent only after the user confirms the cancel dialog; handled under request code 2.
     */
    private void cancelOrders(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("cancelOrder"));
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(OrderDetailActivity.this, params, 2, false);
    }

    /**
     * Sent straight from the confirm-receipt button, with no dialog; handled under request code 3.
     */
    private void confirmOrders(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("receiverGoods"));
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(OrderDetailActivity.this, params, 3, false);
    }

    /**
     * Sent only after the user confirms the delete dialog; handled under request code 4.
     */
    private void deleteOrders(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("deleteOrder"));
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(OrderDetailActivity.this, params, 4, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);
        switch (requestCode) {
            case 1:
                if (200 == entry.getCode()) {
                    String orderDetail = entry.getData();
                    OrderDetail order = new Gson().fromJson(orderDetail, OrderDetail.class);

                    // orderCode is stored for the pay button as well as shown on screen.
                    OrderDetailOrder orderDel = order.getOrder();
                    orderCode = orderDel.getOrderCode();
                    orderNum.setText(orderCode);
                    int orderStatusCode = orderDel.getOrderStatus();
                    // Statuses 4, 5 and 6 show the completed bar, 1 the unpaid bar and 3 the
                    // awaiting-receipt bar; 2, 7 and 8 show none. An unknown code changes no bar
                    // or text.
                    switch (orderStatusCode) {//1待付款 2待发货 3待收货确认 4待评价 5已完成 6订单已取消 7退款中 8退款完成
                        case 1:
                            orderStatus.setText("待付款");
                            orderNoPay.setVisibility(View.VISIBLE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.GONE);
                            // The label before the price changes with status: amount due, paid,
                            // order amount or refund amount.
                            orderNeedTips.setText("需付款");
                            break;
                        case 2:
                            orderStatus.setText("待发货");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.GONE);
                            orderNeedTips.setText("已付款");
                            break;
                        case 3:
                            orderStatus.setText("待收货确认");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.VISIBLE);
                            orderCompelte.setVisibility(View.GONE);
                            orderNeedTips.setText("已付款");
                            break;
                        case 4:
                            orderStatus.setText("待评价");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.VISIBLE);
                            orderNeedTips.setText("订单金额");
                            break;
                        case 5:
                            orderStatus.setText("已完成");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.VISIBLE);
                            orderNeedTips.setText("订单金额");
                            break;
                        case 6:
                            orderStatus.setText("订单已取消");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.VISIBLE);
                            orderNeedTips.setText("订单金额");
                            break;
                        case 7:
                            orderStatus.setText("退款中");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.GONE);
                            orderNeedTips.setText("退款金额");
                            break;
                        case 8:
                            orderStatus.setText("退款完成");
                            orderNoPay.setVisibility(View.GONE);
                            orderReceived.setVisibility(View.GONE);
                            orderCompelte.setVisibility(View.GONE);
                            orderNeedTips.setText("退款金额");
                            break;
                        default:
                            break;
                    }
                    userReceiverName.setText(orderDel.getReceiverName());
                    userReceiverPhone.setText(orderDel.getReceiverTelephone());
                    userReceiverLocation.setText(orderDel.getAddress());

                    orderShopName.setText(orderDel.getShopName());//店铺名称
                    // String.valueOf(double) gives Java's default form, so a total of 12.5 shows
                    // as "￥ 12.5", without a fixed number of decimals.
                    orderAllPrice.setText("￥ " + String.valueOf(orderDel.getTotalAmount()));//订单总金额
                    //应付金额
                    payAmount = Double.parseDouble(CommonUtils.FormatDouble(orderDel.getPayAmount()));
                    orderNeedPrice.setText("￥ " + String.valueOf(payAmount));

                    // The goods are copied into a new list before being given to the adapter, and
                    // notifyDataSetChanged then redraws the rows.
                    ArrayList<OrderDetailGood> dataList = new ArrayList<>();
                    dataList.addAll(order.getGoodsList());
                    orderDetailItemAdapter.setDatas(dataList);
                    orderDetailItemAdapter.notifyDataSetChanged();
                } else {
                    // On failure a toast appears only when the server sent a message; otherwise
                    // nothing is shown.
                    if (entry.getMsg() != null) {
                        T.showToastShort(this.getApplicationContext(), entry.getMsg());
                    }
                }
                break;
            case 2:
                if (200 == entry.getCode()) {
                    // After a successful cancel, closeSoftKeyboard runs 1500 ms later, on the
                    // Timer's own thread rather than the UI thread.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            OrderDetailActivity.this.closeSoftKeyboard();
                        }
                    };

                    // A new Timer is created for each success response.
                    new Timer().schedule(task, 1500);
                } else {
                    if (entry.getMsg() != null) {
                        T.showToastShort(this.getApplicationContext(), entry.getMsg());
                    }
                }
                break;
            case 3:
                if (200 == entry.getCode()) {
                    // The confirm-receipt success is handled the same way as cancel:
                    // closeSoftKeyboard after a 1500 ms delay.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            OrderDetailActivity.this.closeSoftKeyboard();
                        }
                    };

                    new Timer().schedule(task, 1500);
                } else {
                    if (entry.getMsg() != null) {
                        T.showToastShort(this.getApplicationContext(), entry.getMsg());
                    }
                }
                break;
            case 4:
                if (200 == entry.getCode()) {
                    // The delete success is handled the same way as cancel: closeSoftKeyboard
                    // after a 1500 ms delay.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            OrderDetailActivity.this.closeSoftKeyboard();
                        }
                    };

                    new Timer().schedule(task, 1500);
                } else {
                    if (entry.getMsg() != null) {
                        T.showToastShort(this.getApplicationContext(), entry.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                this.closeSoftKeyboard();
                break;
            case R.id.cancel_order:
                // Asks for confirmation first; only the positive button sends the cancel request.
                new AlertDialog(OrderDetailActivity.this).builder().setTitle(getString(R.string.cancel_payment))
                        .setMsg(getString(R.string.cancel_payment_msg))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrders(orderId);
                            }
                        }).setNegativeButton(getString(R.string.give_up), new View.OnClickListener() {

                    // The negative button's listener does nothing itself.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            //确认收货
            case R.id.confirm_order:
                // Sends the request at once, with no confirmation dialog.
                confirmOrders(orderId);
                break;
            //付款
            case R.id.submit_order:
                // Builds the payment order from state set by the detail response; tapping before
                // that response sends a null orderCode and a 0.0 amount.
                GoodsOrder appOrder = new GoodsOrder();
                appOrder.setOrderId(orderId);
                appOrder.setPayAmount(payAmount);
                appOrder.setOrderAmount(String.valueOf(payAmount));
                appOrder.setOrderCode(orderCode);

                i = new Intent(OrderDetailActivity.this, UserPayCenterActivity.class);
                Bundle bundle = new Bundle();
                // The pay screen gets the order under the "Order" key and, under "pay_type", the
                // value "supermarket_pay".
                bundle.putSerializable("Order", appOrder);
                i.putExtras(bundle);
                i.putExtra("pay_type", "supermarket_pay");
                startActivity(i);
                innerAnimation();
                break;
            case R.id.delete_order:
                // Asks for confirmation first; only the positive button sends the delete request.
                new AlertDialog(OrderDetailActivity.this).builder().setTitle(getString(R.string.delete_payment))
                        .setMsg(getString(R.string.delete_payment_msg))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteOrders(orderId);
                            }
                        }).setNegativeButton(getString(R.string.give_up), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
