/*
 * Shows the user's supermarket orders in a pull-to-refresh list, where each row can pay, cancel,
 * confirm receipt, delete, or open order or shop details. MVCHelper drives loading:
 * AllUserOrders_AsyncDataSource supplies the data, UserOrdersAdapter shows it, and refresh() at
 * the end of initRecyclerView starts the first load. Row actions arrive in onItemEvent as an
 * action code. The three server-side actions send the user id and order id and share
 * CancelledCallback, which reloads the list when the server answers code 200. Cancel and delete
 * ask for confirmation in a dialog first; confirming receipt does not.
 */
package com.bm.heattreasure.supermarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.UserOrdersAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.bean.OrderShops;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.AllUserOrders_AsyncDataSource;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.view.CustomerToast;
import com.bm.heattreasure.x.XAtyTask;
import com.bm.heattreasure.holder.UserOrdersViewHolder;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_all_user_order)
public class AllUserOrderActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Created in initRecyclerView and used by onDestroy and CancelledCallback, so onCreate must
     * reach initRecyclerView before either of them runs.
     */
    private MVCHelper<List<OrderShops>> mvcHelper;
    /**
     * Reused for every navigation from this screen; each action replaces it with a new Intent.
     */
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        initRecyclerView();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_all_user_order);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MaterialHeader header = new MaterialHeader(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and is
        // as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Tools.dipToPix(this, 15), 0, Tools.dipToPix(this, 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        // The loading state is kept for at least 800 ms and the header takes 800 ms to close, so
        // even a fast response still shows the refresh animation.
        mPtrFrameLayout.setLoadingMinTime(800);
        mPtrFrameLayout.setDurationToCloseHeader(800);
        mPtrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the frame layout's pull and
        // refresh states.
        mPtrFrameLayout.addPtrUIHandler(header);

        // MVCUltraHelper ties pull-to-refresh on mPtrFrameLayout to the loading of the data source
        // set next.
        mvcHelper = new MVCUltraHelper<>(mPtrFrameLayout);
        // 设置需要使用的dataSource，MVCHelper会自处理好加载数据的事情，
        mvcHelper.setDataSource(new AllUserOrders_AsyncDataSource());
        // 设置订单列表的Adapter
        final UserOrdersAdapter userOrdersAdapter = new UserOrdersAdapter(AllUserOrderActivity.this);
        userOrdersAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            // Plain row taps do nothing; all row behaviour comes through onItemEvent.
            @Override
            public void onItemClick(View view, final int postion) {

            }

            @Override
            public void onItemEvent(View view, int action, int postion) {
                // The row's OrderShops is looked up in the adapter's current list. It is final so
                // that the dialog callbacks below can still use it after the dialog closes.
                final OrderShops orderShop = userOrdersAdapter.getOrderShops().get(postion);
                GoodsOrder order = null;
                switch (action) {
                    case UserOrdersViewHolder.OPERTATING_PAY_NOW:
                        // Pay-now builds a GoodsOrder from the row. payAmount serves both as the
                        // pay amount and, as a string, as the order amount; a payAmount of 25.5
                        // gives an orderAmount of "25.5".
                        order = new GoodsOrder();
                        order.setOrderId(orderShop.getOrderId());
                        order.setPayAmount(orderShop.getPayAmount());
                        order.setOrderAmount(String.valueOf(orderShop.getPayAmount()));
                        order.setOrderCode(orderShop.getOrderCode());

                        i = new Intent(AllUserOrderActivity.this, UserPayCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", order);
                        i.putExtras(bundle);
                        // The order travels as a Serializable under "Order", alongside a pay_type
                        // extra of "supermarket_pay".
                        i.putExtra("pay_type", "supermarket_pay");
                        startActivity(i);
                        innerAnimation();
                        break;
                    case UserOrdersViewHolder.OPERTATING_CANCEL_ORDER:
                        new AlertDialog.Builder(AllUserOrderActivity.this).setTitle(getString(R.string.cancel_payment)).setMessage(getString(R.string.cancel_payment_msg))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The cancel request is only sent from the positive
                                        // button; give_up just closes the dialog.
                                        cancelObligationOrders(orderShop.getOrderId());
                                    }
                                }).setNegativeButton(getString(R.string.give_up), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    case UserOrdersViewHolder.OPERTATING_CONFIRM_ORDER:
                        // Confirming receipt sends its request at once, without a dialog.
                        confirmOrders(orderShop.getOrderId());
                        break;
                    case UserOrdersViewHolder.OPERTATING_DEL_ORDER:
                        new AlertDialog.Builder(AllUserOrderActivity.this).setTitle(getString(R.string.delete_payment)).setMessage(getString(R.string.delete_payment_msg))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteOrders(orderShop.getOrderId());
                                    }
                                }).setNegativeButton(getString(R.string.give_up), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    case UserOrdersViewHolder.OPERTATING_VIEW_DETAIL:
                        i = new Intent();
                        i.setClass(AllUserOrderActivity.this, OrderDetailActivity.class);
                        // Only the order id is passed, as the orderID extra.
                        i.putExtra("orderID", orderShop.getOrderId());
                        startActivity(i);
                        innerAnimation();
                        break;
                    case UserOrdersViewHolder.OPERTATING_SHOP_DETAIL:
                        i = new Intent(AllUserOrderActivity.this, ShopsDetailActivity.class);
                        i.putExtra("shopID", orderShop.getShopId());
                        startActivity(i);
                        innerAnimation();
                        break;
                }
            }
        });

        mvcHelper.setAdapter(userOrdersAdapter);
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        // Releases the helper before the base class tears down the activity.
        mvcHelper.destory();
        super.onDestroy();
    }

    private void cancelObligationOrders(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("cancelOrder"));
        // userId is read from the application's current user info at the moment of the call.
        params.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId", orderId);
        // All three order actions share CancelledCallback; only the service name in the URL
        // differs between them.
        CancelledCallback(params);
    }

    private void confirmOrders(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("receiverGoods"));
        params.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId", orderId);
        CancelledCallback(params);
    }

    private void deleteOrders(String orderId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("deleteOrder"));
        params.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId", orderId);
        CancelledCallback(params);
    }

    private void CancelledCallback(RequestParams params) {
        // The request is sent with x.http().get, and the response is read as a raw String.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Code 200 reloads the list through mvcHelper so the row shows the new
                        // order state. The server's msg is shown for every parsed response,
                        // whether or not it succeeded.
                        if (jsonObject.optInt("code") == 200) {
                            mvcHelper.refresh();
                        }
                        CustomerToast.makeText(AllUserOrderActivity.this, jsonObject.optString("msg"), 0);
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged; the list is not refreshed and no
                        // message is shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon only calls closeSoftKeyboard; this handler starts no activity and
                // does not finish the screen.
                closeSoftKeyboard();
                break;
        }
    }
}
