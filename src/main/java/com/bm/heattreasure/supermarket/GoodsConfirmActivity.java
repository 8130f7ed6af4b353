/*
 * Order confirmation screen: on creation it reads the typeID extra and loads goods either for one
 * goods item or for shopping-cart storage entries, through a GET whose response (request code 1)
 * fills in the receiver address, the total price and a shop-to-goods expandable list. The same
 * response flattens every goods item into three comma-joined strings. Submitting posts those
 * strings with the current address id (request code 2); on success it opens the payment screen
 * with the returned order and removes this activity through XAtyTask. The address id is shared
 * state, set by the load response, by onActivityResult and by the "clearAddress" event, and 0
 * means no address, which blocks submission.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.GoodsOrderAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.Address;
import com.bm.heattreasure.bean.ConfirmGoods;
import com.bm.heattreasure.bean.ConfirmShops;
import com.bm.heattreasure.bean.ConfirmShopsList;
import com.bm.heattreasure.bean.ConsigneeLocationBean;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.event.HideHeadEvent;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建订单
 */
@ContentView(R.layout.activity_goods_confirm)
public class GoodsConfirmActivity extends BaseActivity implements View.OnClickListener, GoodsOrderAdapter.ModifyCountInterface {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.receiver_location)
    private RelativeLayout receiverLocation;
    @ViewInject(R.id.no_receiver_address)
    private TextView noReceiverAddress;
    @ViewInject(R.id.user_receiver_location)
    private TextView userReceiverLocation;
    @ViewInject(R.id.user_receiver_phone)
    private TextView userReceiverPhone;
    @ViewInject(R.id.user_receiver_name)
    private TextView userReceiverName;
    @ViewInject(R.id.order_list)
    private ExpandableListView orderList;
    @ViewInject(R.id.clip_coupons)
    private CheckBox clipCoupons;//优惠券
    @ViewInject(R.id.coupon_price)
    private TextView couponPrice;
    @ViewInject(R.id.submit_rl)
    private RelativeLayout submitRl;
    @ViewInject(R.id.total_price)
    private TextView total_price;
    @ViewInject(R.id.submit_order)
    private TextView submitOrder;
    /**
     * Shared by every navigation below; each click builds a fresh Intent into this field before
     * starting the next screen.
     */
    private Intent intent;
    /**
     * Taken from the load response's total amount and shown formatted in total_price; nothing on
     * this screen recomputes it.
     */
    private double totalPrice;
    //记录收货地址
    private int addressId;
    //存放店铺列表
    private List<ConfirmShops> groups = new ArrayList<ConfirmShops>();
    //存放商品列表
    private Map<String, List<ConfirmGoods>> children = new HashMap<String, List<ConfirmGoods>>();
    //创建订单的参数
    private StringBuffer goodsBuffer = new StringBuffer();
    /**
     * Kept index-aligned with goodsBuffer and goodsCountBuffer: the k-th comma-separated entry in
     * each of the three refers to the same goods item.
     */
    private StringBuffer storageBuffer = new StringBuffer();
    private StringBuffer goodsCountBuffer = new StringBuffer();

    /**
     * Null until the first successful load builds it in initEvents; the list click listeners only
     * fire once it has rows.
     */
    private GoodsOrderAdapter selva;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that callBackSuccess can close this screen through the same XAtyTask
        // after the order is saved.
        XAtyTask.getInstance().addAty(this);
        // Binds the @ViewInject fields; it must run before the toolbar or any view field is used,
        // since they are null until injected.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_confirm);
        // The guard keeps this activity from being registered with EventBus a second time;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        InitViewDatas();
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        receiverLocation.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
        // Returning true marks the group click as handled, so the list does not collapse the
        // groups that initEvents expanded; it only opens that shop's detail.
        orderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                intent = new Intent(GoodsConfirmActivity.this, ShopsDetailActivity.class);
                intent.putExtra("shopID", selva.getGroup(groupPosition).getShopId());
                startActivity(intent);
                innerAnimation();
                return true;
            }
        });

        // Child rows open the goods detail screen, the same action the adapter triggers through
        // doClickItem.
        orderList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                intent = new Intent(GoodsConfirmActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodsID", selva.getChild(groupPosition, childPosition).getGoodsId());
                startActivity(intent);
                innerAnimation();
                return true;
            }
        });
    }

    /**
     * Called on the main thread by greenrobot EventBus, so the views can be changed directly;
     * getMsg() must be non-null because equals is called on it.
     */
    public void onEventMainThread(HideHeadEvent activityEvent) {
        if (activityEvent.getMsg().equals("clearAddress")) {
            TextTools.setText(userReceiverName, "");
            TextTools.setText(userReceiverPhone, "");
            TextTools.setText(userReceiverLocation, "");
            // Resetting to 0 puts the screen back into the no-address state, so submit shows the
            // empty-address toast until a new address is chosen.
            addressId = 0;
            noReceiverAddress.setVisibility(View.VISIBLE);
        }

        if (activityEvent.getMsg().equals("restart")) {
            // Reloads from the server; the response handler rebuilds the list and the order
            // strings.
            InitViewDatas();
        }
    }

    private void InitViewDatas() {
        Intent intent = getIntent();
        // typeID arrives as a String extra and must parse as an int; 1 means buy from goods
        // detail, 2 means settle from the cart, and any other number loads nothing.
        int typeID = Integer.parseInt(intent.getStringExtra("typeID"));
        if (typeID == 1) {
            getGoodsConfirmByGoodDetail(Integer.parseInt(intent.getStringExtra("goodsID")));
        }

        if (typeID == 2) {
            getGoodsConfirmByShopCart(intent.getStringExtra("storageID"));
        }
    }

    /**
     * 获取ExpandableListView的前置操作
     * 一级列表数据 and 二级列表数据
     */
    private void initEvents() {
        // The adapter reads shops from groups and each shop's goods from children under the shop
        // id as a string.
        selva = new GoodsOrderAdapter(groups, children, this);
        selva.setModifyCountInterface(this);
        orderList.setAdapter(selva);
        //将expandableListView以展开的方式显示
        //（默认ExpandableListView一级列表是显示不展开的）
        int ExpandCount = selva.getGroupCount();
        // Expands every group so all goods are visible without tapping.
        for (int i = 0; i < ExpandCount; i++) {
            orderList.expandGroup(i);
        }
    }

    /*
    * 获取从商品详情结算的商品资源
    * */
    private void getGoodsConfirmByGoodDetail(int goodsID) {
        // type "1" together with goodsId asks the loadBuyGoods endpoint for a single goods item;
        // the cart variant sends type "2" with storageId.
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("loadBuyGoods"));
        params.addQueryStringParameter("goodsId", String.valueOf(goodsID));
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        // Request code 1 routes the response to the loading branch of callBackSuccess.
        httpGet(this, params, 1, false);
    }

    /*
    * 获取从购物车结算的商品资源
    * */
    private void getGoodsConfirmByShopCart(String storageID) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("loadBuyGoods"));
        params.addQueryStringParameter("storageId", String.valueOf(storageID));
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(this, params, 1, false);
    }

    /*
    * 提交订单
    * */

    private void submitOrder(StringBuffer goodsID, StringBuffer storageID, StringBuffer goodsCount, int addressId) {
        // The three buffers go out as comma-joined strings, for example goodsId "11,12", storageId
        // "5,6" and goodsCount "2,1" for two items, matched by position.
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("saveOrder"));
        params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addParameter("storageId", String.valueOf(storageID));
        params.addParameter("goodsId", String.valueOf(goodsID));
        params.addParameter("addressId", String.valueOf(addressId));
        params.addParameter("goodsCount", String.valueOf(goodsCount));
        // Request code 2 routes the response to the order-created branch of callBackSuccess.
        httpPost(this, params, 2, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // Only code 200 is treated as success; any other code shows the server message as
                // a toast, and only when that message is non-null.
                if (200 == responseEntry.getCode()) {
                    String data = responseEntry.getData();
                    Gson gson = new Gson();
                    // ConfirmShopsList carries the total amount, an optional default address and
                    // the list of shops with their goods.
                    ConfirmShopsList confirmShopsList = gson.fromJson(data, ConfirmShopsList.class);
                    totalPrice = confirmShopsList.getTotalAmount();
                    total_price.setText(CommonUtils.FormatDouble(totalPrice));
                    Address address = confirmShopsList.getAddress();
                    // With an address, the screen shows it and stores its id for submission;
                    // without one it shows the placeholder and sets addressId to 0.
                    if (address != null) {
                        noReceiverAddress.setVisibility(View.GONE);
                        userReceiverName.setText(address.getReceiverName());
                        userReceiverPhone.setText(address.getReceiverTelephone());
                        userReceiverLocation.setText(address.getFullAddress());
                        addressId = address.getAddressId();
                    } else {
                        noReceiverAddress.setVisibility(View.VISIBLE);/*暂无收货*/
                        userReceiverName.setText("");
                        userReceiverPhone.setText("");
                        userReceiverLocation.setText("");
                        addressId = 0;
                    }
                    // groups is replaced by the new list rather than merged, and the adapter built
                    // below reads this new list.
                    groups = confirmShopsList.getList();
                    // 重新加载时清空上次的订单参数
                    goodsCountBuffer.setLength(0);
                    goodsBuffer.setLength(0);
                    storageBuffer.setLength(0);
                    // Worked example: shop one holds goods 11 (storage 5, count 2) and shop two
                    // holds goods 12 (storage 6, count 1), giving "11,12", "5,6" and "2,1". A
                    // comma is added only when the buffer is already non-empty, so no leading
                    // comma appears.
                    for (int i = 0; i < groups.size(); i++) {
                        // Each shop's goods are copied into a new list, and that copy is what the
                        // adapter shows.
                        List<ConfirmGoods> goods = new ArrayList<ConfirmGoods>();
                        goods.addAll(groups.get(i).getGoodsList());
                        for (int j = 0; j < goods.size(); j++) {
                            if (goodsCountBuffer.length() == 0) {
                                goodsCountBuffer.append("" + goods.get(j).getGoodsCount());
                            } else
                                goodsCountBuffer.append("," + goods.get(j).getGoodsCount());
                            if (goodsBuffer.length() == 0) {
                                goodsBuffer.append("" + goods.get(j).getGoodsId());
                            } else
                                goodsBuffer.append("," + goods.get(j).getGoodsId());
                            if (storageBuffer.length() == 0) {
                                storageBuffer.append("" + goods.get(j).getStorageId());
                            } else
                                storageBuffer.append("," + goods.get(j).getStorageId());
                        }
                        // The key is the shop id as a string, matching how the adapter looks up
                        // each group's children.
                        children.put(String.valueOf(groups.get(i).getShopId()), goods);
                    }
                    // A new adapter is created on every successful load, so a reload replaces the
                    // displayed list.
                    initEvents();
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
            case 2:
                if (200 == responseEntry.getCode()) {
                    String data = responseEntry.getData();
                    Gson gson = new Gson();
                    // The created order is handed to the payment screen as a Serializable extra
                    // under "Order", with pay_type "supermarket_pay".
                    GoodsOrder goodsOrder = gson.fromJson(data, GoodsOrder.class);
                    intent = new Intent(GoodsConfirmActivity.this, UserPayCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Order", goodsOrder);
                    intent.putExtras(bundle);
                    intent.putExtra("pay_type", "supermarket_pay");/*超市支付*/
                    startActivity(intent);
                    // After the payment screen starts, this activity is closed, and the submit
                    // button is disabled and greyed so no second order is posted from it.
                    XAtyTask.getInstance().killAty(this);
                    innerAnimation();
                    submitOrder.setClickable(false);
                    submitRl.setBackgroundColor(getResources().getColor(R.color.text_unchange_gary));
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // On this screen the back icon only closes the soft keyboard.
                closeSoftKeyboard();
                break;
            /*添加收货地址*/
            case R.id.receiver_location:
                // With no address yet, the address screen opens with a "noReceiverLocation" flag
                // and no result is awaited. With an address, it opens for result (request code 1)
                // so the chosen address comes back through onActivityResult.
                if (addressId == 0) {
                    intent = new Intent(GoodsConfirmActivity.this, UserLocationActivity.class);
                    intent.putExtra("message", "noReceiverLocation");
                    startActivity(intent);
                    innerAnimation();
                } else {
                    intent = new Intent(GoodsConfirmActivity.this, UserLocationActivity.class);
                    startActivityForResult(intent, 1);
                    innerAnimation();
                }
                break;
            case R.id.submit_order:
                // Submits the strings built by the last load, and only with a positive address id.
                if (addressId > 0) {
                    submitOrder(goodsBuffer, storageBuffer, goodsCountBuffer, addressId);
                } else {
                    T.showToastShort(getApplicationContext(), "收货地址不能为空");
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is taken as an address choice, whatever the request code. The
        // "useLocation" bean fills the fields after ToDBC conversion, and its id becomes the
        // submission address.
        if (resultCode == RESULT_OK) {
            ConsigneeLocationBean consigneeLocationBean = (ConsigneeLocationBean) data.getSerializableExtra("useLocation");
            TextTools.setText(userReceiverName, StringUtils.ToDBC(consigneeLocationBean.getReceiverName()));
            TextTools.setText(userReceiverPhone, StringUtils.ToDBC(consigneeLocationBean.getReceiverTelephone()));
            TextTools.setText(userReceiverLocation, StringUtils.ToDBC(consigneeLocationBean.getFullAddress()));
            addressId = consigneeLocationBean.getAddressId();
            noReceiverAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public void doClickItem(int groupPosition, int childPosition) {
        selva.getChild(groupPosition, childPosition);
        ConfirmGoods goods = selva.getChild(groupPosition, childPosition);
        intent = new Intent(GoodsConfirmActivity.this, GoodsDetailActivity.class);
        intent.putExtra("goodsID", goods.getGoodsId());
        startActivity(intent);
        innerAnimation();
    }
}
