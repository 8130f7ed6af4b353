/*
 * Shows the user's shopping cart as shops with their goods and keeps it in step with the server.
 * Each change (load, delete, count up or down, check a shop, a product or everything) is sent with
 * httpGet under its own flag, 1 to 7. Every successful reply is parsed as the full cart list.
 * callBackSuccess then replaces groups, sets the select-all box and the total, rebuilds the
 * comma-joined list of checked storage IDs and builds a fresh adapter. The adapter calls back into
 * this activity through its check and count interfaces, so every edit goes through the request
 * methods. The fields tiems, selectAllAnswered and isLooks decide when a change of the select-all
 * checkbox, which replies also set, sends a request.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.ShopcartExpandableListViewAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.bean.shopcart.GroupInfo;
import com.bm.heattreasure.bean.shopcart.GroupInfoList;
import com.bm.heattreasure.bean.shopcart.ProductInfo;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述: 购物车
 */
@ContentView(R.layout.activity_shopcart)
public class ShopcartActivity extends BaseActivity implements View.OnClickListener, ShopcartExpandableListViewAdapter.CheckInterface, ShopcartExpandableListViewAdapter.ModifyCountInterface {
    /**
     * Rebuilt in initEvents after every successful reply, so the group and child positions passed
     * to the callbacks index the latest server list.
     */
    private ShopcartExpandableListViewAdapter selva;
    /**
     * Shared Intent used by every navigation in this class; each use assigns a new one before
     * starting.
     */
    private Intent i;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.all_chekbox)
    private CheckBox allChekbox;
    @ViewInject(R.id.tv_total_price)
    private TextView tvTotalPrice;
    @ViewInject(R.id.tv_go_to_pay)
    private TextView tvGoToPay;
    @ViewInject(R.id.tv_delete)
    private TextView tvDelete;
    @ViewInject(R.id.ex_listview)
    private ExpandableListView exListview;
    @ViewInject(R.id.shopcart_bottom)
    private LinearLayout shopcartBottom;
    @ViewInject(R.id.go_shopping)
    private TextView goShopping;
    @ViewInject(R.id.shop_cart_nothing)
    private LinearLayout shopCartNothing;

    /**
     * Taken from each reply's total amount and shown as is; nothing here sums prices locally.
     */
    private double totalPrice = 0.00;// 购买的商品总价
    private int totalCount = 0;// 购买的商品总数量
    /**
     * 1 when the reply reports the whole cart as checked; decides the state pushed onto
     * allChekbox.
     */
    private int isAllChecked;//是否全选

    /**
     * false means pay mode with the pay button shown, true means edit mode with the delete button
     * shown; toggled by tv_right.
     */
    private boolean isEdit = false;
    /**
     * Set true by a shop or product check and by deselect-all, false by select-all; while true, an
     * unchecked event on allChekbox sends nothing, so the box clearing after a single item is
     * unchecked does not deselect the whole cart.
     */
    private boolean isLooks = false;
    /**
     * Replaced, not merged, by the list in each successful reply.
     */
    private List<GroupInfo>  groups=new ArrayList<>();// 组元素数据列表
    /**
     * Keyed by the shop ID as a string and holding each shop's full goods list; refilled by
     * getStorageID before the adapter is built from it.
     */
    private Map<String, List<ProductInfo>> children=new HashMap<String, List<ProductInfo>>();// 子元素数据列表
    /**
     * Comma-joined storage IDs of checked products from the last applied reply; null until
     * getStorageID first runs, and read by the pay button.
     */
    private StringBuffer storageBuffer = null;
    /**
     * Starts false, so after the first request the listener's else branch sends nothing until a
     * flg 7 reply sets it.
     */
    private boolean selectAllAnswered = false;
    /**
     * Value stored into tiems on the first select-all request; since tiems is only compared with
     * 0, any non-zero value would act the same.
     */
    private int num = 25;
    /**
     * Compared with 0 in the checkbox listener; once it holds num, no code in this class sets it
     * back to 0.
     */
    long tiems = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with XAtyTask so it can later be closed with killAty, as the
        // go-shopping button does.
        XAtyTask.getInstance().addAty(this);
        // Fills the @ViewInject fields; every view use below depends on this running first.
        x.view().inject(this);
        // Empty toolbar title, so the page name appears only in tv_title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // initView touches the injected views, so it must come after inject.
        initView();

        icBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        goShopping.setOnClickListener(this);
        tvGoToPay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        exListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false leaves the click to ExpandableListView, so tapping a header
                // still expands or collapses it.
                return false;
            }
        });

        //点击Child跳转商品详情
        exListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                i =new Intent(ShopcartActivity.this, GoodsDetailActivity.class);
                // Reads the child from the current adapter, so the position matches the list built
                // from the last reply.
                i.putExtra("goodsID",selva.getChild(groupPosition, childPosition).getGoodsId());
                startActivity(i);
                innerAnimation();
                // Returning true marks the click as handled.
                return true;
            }
        });

        //点击全选
        allChekbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The first toggle always sends a request and arms the counter to num; after that
                // a toggle only sends when selectAllAnswered is true, i.e. after the last select-all call
                // returned, so setChecked calls made while applying a response cannot start a
                // second request before the first one finishes.
                if (tiems == 0) {
                    if(b==true){
                        doAllCheckGoods(1);
                        // Only this branch arms tiems; unchecking while isLooks is true sends
                        // nothing and leaves tiems at 0.
                        tiems = num;
                    }else {
                        if(isLooks==false){
                            doAllCheckGoods(0);
                            tiems = num;
                        }
                    }

                }else {
                    // selectAllAnswered is cleared when a select-all request is sent and set again in the flg 7
                    // callback, so toggles made while a request is in flight are ignored.
                    if(selectAllAnswered==true){
                        if(b==true){
                            doAllCheckGoods(1);
                        }else {
                            if(isLooks==false){
                                doAllCheckGoods(0);
                            }
                        }
                    }
                }
            }
        });

    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_shopcart);
        // Starts in pay mode because isEdit is false when the activity is created.
        changeEdit(isEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the cart (flg 1) on every resume, so changes made on other screens show when the
        // user returns.
        getShopCartDatas();
    }

    /**
     * 编辑还是完成
     *
     * @param isEdit
     */
    private void changeEdit(boolean isEdit) {
        // Exactly one of delete or pay is visible; the right-hand text is set to match the mode.
        if (isEdit) {
            tvDelete.setVisibility(View.VISIBLE);
            tvGoToPay.setVisibility(View.GONE);
            tvRight.setText("完成");
        } else {
            tvDelete.setVisibility(View.GONE);
            tvGoToPay.setVisibility(View.VISIBLE);
            tvRight.setText("编辑");
        }
    }

    private void initEvents() {
        // An empty cart hides the list and the bottom bar and shows the empty-cart view instead.
        if(groups.size()>0){
            exListview.setVisibility(View.VISIBLE);
            shopcartBottom.setVisibility(View.VISIBLE);
            shopCartNothing.setVisibility(View.GONE);
        }else {
            exListview.setVisibility(View.GONE);
            shopcartBottom.setVisibility(View.GONE);
            shopCartNothing.setVisibility(View.VISIBLE);
        }
        // A new adapter is built for each reply rather than updating the old one, so both callback
        // interfaces are registered again each time.
        selva = new ShopcartExpandableListViewAdapter(groups, children, this);
        selva.setCheckInterface(this);// 关键步骤1,设置复选框接口
        selva.setModifyCountInterface(this);// 关键步骤2,设置数量增减接口
        exListview.setAdapter(selva);

        // Expands every shop so all goods are visible without tapping the headers.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListview.expandGroup(i);
        }
    }

    /**
     * 得到购物车的数据
     */
    private void getShopCartDatas() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("shopStorageList"));
        // The user ID is read from preferences, with an empty string as the default when none is
        // stored.
        params.addQueryStringParameter("userId", PreferenceUtils.getPrefString(this, PreferenceUtils.USER_ID, ""));
        // Cache max age of 1000 * 60 = 60,000 ms.
        params.setCacheMaxAge(1000 * 60);
        httpGet(this, params, 1, false);
    }

    /**
     * 删除名家的商品
     */
    private void delShopCartItem(String storageId) {
        RequestParams params = null;
        params = new RequestParams(Configs.getSpmRequestUrl("deleteShopStorage"));
        // storageId may be a comma-joined list, as doDelete builds it; the reply arrives under flg
        // 2.
        params.addQueryStringParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("storageId",storageId);
        httpGet(this, params, 2, false);
    }

    /**
     * 增加数量
     */
    private void doIncreaseGoods(String storageId) {
        RequestParams params = null;
        params = new RequestParams(Configs.getSpmRequestUrl("changeShopStorageCount"));
        params.addQueryStringParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("storageId",storageId);
        // type 1 raises the count by one on the server; the reply arrives under flg 3.
        params.addQueryStringParameter("type","1");
        httpGet(this, params, 3, false);
    }

    /**
     * 减少数量
     */
    private void doDecreaseGoods(String storageId) {
        RequestParams params = null;
        params = new RequestParams(Configs.getSpmRequestUrl("changeShopStorageCount"));
        params.addQueryStringParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("storageId",storageId);
        // type 2 lowers the count; the reply arrives under flg 4.
        params.addQueryStringParameter("type","2");
        httpGet(this, params, 4, false);
    }

    /**
     * 选中商家状态
     */
    private void doCheckShops(String storageId,int isChecked) {
        RequestParams params = null;
        // Set before sending, so an unchecked event on allChekbox caused by this reply sends no
        // deselect-all.
        isLooks=true;
        params = new RequestParams(Configs.getSpmRequestUrl("changeShopStorageChecked"));
        params.addQueryStringParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("storageId",storageId);
        params.addQueryStringParameter("isChecked",String.valueOf(isChecked));//0取消选择，1表示选中
        // Uses the same endpoint and parameters as doCheckGoods; only the flag differs, and
        // callBackSuccess handles 5 and 6 the same way.
        httpGet(this, params, 5, false);
    }

    /**
     * 选中商品状态
     */
    private void doCheckGoods(String storageId,int isChecked) {
        RequestParams params = null;
        isLooks=true;
        params = new RequestParams(Configs.getSpmRequestUrl("changeShopStorageChecked"));
        params.addQueryStringParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("storageId",storageId);
        params.addQueryStringParameter("isChecked",String.valueOf(isChecked));//0取消选择，1表示选中
        httpGet(this, params, 6, false);
    }

    /**
     * 全选
     */
    private void doAllCheckGoods(int isChecked) {
        RequestParams params = null;
        // Clearing selectAllAnswered here blocks further select-all requests from the checkbox listener until the
        // flg 7 response arrives.
        selectAllAnswered=false;
        // Select-all clears isLooks so that a later uncheck of the box sends deselect-all;
        // deselect-all sets it so an unchecked box does not send another.
        if(isChecked==1){
            isLooks=false;
        }else {
            isLooks=true;
        }
        params = new RequestParams(Configs.getSpmRequestUrl("changeShopStorageChecked"));
        params.addQueryStringParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        // allChecked=1 without a storageId applies isChecked to the whole cart.
        params.addQueryStringParameter("allChecked","1");
        params.addQueryStringParameter("isChecked",String.valueOf(isChecked));//0取消选择，1表示选中
        httpGet(this, params, 7, false);
    }

    /**
     * Rebuilds storageBuffer and the children map from the given groups and must run before
     * initEvents builds the adapter. For example, goods with storage IDs 11 (checked), 12
     * (unchecked) and 13 (checked) give "11,13"; with none checked the buffer is empty, which the
     * pay button treats as nothing chosen.
     */
    private void getStorageID(List<GroupInfo> groups){
        storageBuffer = new StringBuffer();
        // Cleared first so that shops missing from the new list leave no entries behind.
        children.clear();
        List<GroupInfo> delItems2 = new ArrayList<GroupInfo>();// 选中的组元素列表

        for (int i = 0; i < groups.size(); i++) {//遍历循环shop
            GroupInfo group = groups.get(i);
            if (group.getIsChecked() == 1) {
                delItems2.add(group);
            }
            List<ProductInfo> delItems = new ArrayList<ProductInfo>();// 选中的子元素列表

            // After the inner loop, this whole list, checked goods and unchecked goods alike, is
            // put into children under the shop ID.
            List<ProductInfo> child = group.getGoodsList();
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).getIsChecked()==1) {
                    delItems.add(child.get(j));
                    // The first ID goes in without a comma and every later one with a leading
                    // comma; the empty-string concatenation turns the ID into a String.
                    if (storageBuffer.length() == 0) {
                        storageBuffer.append(""+child.get(j).getStorageId());
                    } else {
                        storageBuffer.append("," + child.get(j).getStorageId());
                    }
                }
            }children.put(String.valueOf(group.getShopId()), child);// 将组元素的子元素重新放置进hashmap中
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseInfo, int flg) {
        // Every flag applies the reply the same way; when the code is not 200, a toast is shown
        // only if the reply has a message, and nothing is reloaded.
        super.callBackSuccess(responseInfo, flg);
        switch (flg) {
            case 1:
                // Order matters: groups is replaced before getStorageID and initEvents read it,
                // and getStorageID fills children before the adapter is built from it.
                if (200 == responseInfo.getCode()) {
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    // Applying the server's select-all state calls setChecked, which fires the
                    // checkbox listener; the selectAllAnswered and isLooks flags decide whether that sends
                    // another request.
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    // String.valueOf of the double gives, for example, 12.5 as "12.5", with no
                    // padding to two decimals.
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;

            case 2:
                // The delete reply replaces the lists that doDelete pruned locally with the
                // server's cart.
                if (200 == responseInfo.getCode()) {
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;

            case 3:
                // Count replies overwrite the count that doIncrease or doDecrease set locally.
                if (200 == responseInfo.getCode()) {
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;

            case 4:
                if (200 == responseInfo.getCode()) {
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;

            case 5:
                // Shop-check reply; isLooks is still true from doCheckShops, so a box that clears
                // here sends no deselect-all.
                if (200 == responseInfo.getCode()) {
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;

            case 6:
                if (200 == responseInfo.getCode()) {
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;

            case 7:
                if (200 == responseInfo.getCode()) {
                    // Set before setChecked below, so if this reply flips the box, the listener
                    // may send a request again.
                    selectAllAnswered=true;
                    String json = responseInfo.getData();
                    GroupInfoList gilist = new Gson().fromJson(json, GroupInfoList.class);
                    groups = gilist.getList();
                    isAllChecked = gilist.getIsAllChecked();
                    if(isAllChecked==1){
                        allChekbox.setChecked(true);
                    }else {
                        allChekbox.setChecked(false);
                    }
                    totalPrice = gilist.getTotalAmount();
                    tvTotalPrice.setText(String.valueOf(totalPrice));
                    getStorageID(groups);
                    initEvents();
                } else {
                    if (responseInfo.getMsg() != null) {
                        // selectAllAnswered is only restored when the error response carries a message; a failure
                        // with no message leaves select-all blocked until a later success.
                        selectAllAnswered=true;
                        T.showToastShort(getApplicationContext(), responseInfo.getMsg());
                    }
                }
                break;
        }
    }



    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Sends every product ID of the shop, checked or not, so the whole shop takes the new
        // state. For example, goods with IDs 4 and 7 give "4,7"; a shop with no goods sends an
        // empty storageId.
        GroupInfo group = selva.getGroup(groupPosition);

        List<ProductInfo> delItems = new ArrayList<ProductInfo>();
        //获取商家中商品
        List<ProductInfo> child = group.getGoodsList();
        StringBuffer storageBuffer2 = new StringBuffer();
        for (int j = 0; j < child.size(); j++) {//添加到buffer
            // Position 0 starts the list; each later ID gets a leading comma.
            if (j==0) {
                storageBuffer2.append(""+child.get(j).getStorageId());
            } else {
                storageBuffer2.append("," + child.get(j).getStorageId());
            }
        }
        String chooseId = storageBuffer2.toString();
        //开始选中 把商品对应的id发送服务器
        if (isChecked == true) {
            doCheckShops(chooseId,1);
        }else {
            doCheckShops(chooseId,0);
        }
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Sends only this product's ID; the flg 6 reply brings the updated cart and the recomputed
        // select-all state.
        ProductInfo childs = selva.getChild(groupPosition, childPosition);
        String chooseId = String.valueOf(childs.getStorageId());
        if (isChecked == true) {
            doCheckGoods(chooseId,1);
        }else {
            doCheckGoods(chooseId,0);
        }
    }

    /**
     * 增加某个购物车商品的数量
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // The count is raised and shown locally right away, then sent to the server; the flg 3
        // reply rebuilds the list from the server and replaces this local value.
        ProductInfo product = selva.getChild(groupPosition, childPosition);// 获取当前Group内对应的Child的Product
        int currentCount = product.getGoodsCount();
        currentCount++;
        product.setGoodsCount(currentCount);

        ((TextView) showCountView).setText(String.valueOf(currentCount));
        doIncreaseGoods(String.valueOf(product.getStorageId()));
        // Redraws before the reply arrives, so the new count shows at once.
        selva.notifyDataSetChanged();
    }

    /**
     * 减少某个购物车商品的数量
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        ProductInfo product = selva.getChild(groupPosition, childPosition);// 获取当前Group内对应的Child的Product
        int currentCount = product.getGoodsCount();
        // A count of 1 is the floor: the product is left as it is and no request is sent; removing
        // it goes through delete.
        if (currentCount == 1) {
            return;
        }

        currentCount--;
        product.setGoodsCount(currentCount);
        ((TextView) showCountView).setText(String.valueOf(currentCount));
        doDecreaseGoods(String.valueOf(product.getStorageId()));
        selva.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back://返回键
                closeSoftKeyboard();
                break;
            case R.id.tv_right://编辑或完成
                // Flips the mode; changeEdit then swaps the delete and pay buttons.
                if (this.isEdit) {
                    isEdit = false;
                } else {
                    isEdit = true;
                }
                changeEdit(isEdit);
                break;
            case R.id.tv_delete://删除
                delItemDialog();
                break;
            case R.id.tv_go_to_pay://去结算
                // Uses the IDs that getStorageID gathered from the last applied reply, not a fresh
                // walk of the adapter.
                String storageID = storageBuffer.toString();
                if (storageID.equals("")){
                    T.showToastShort(getApplicationContext(),"请先选择商品");
                }else {
                    i = new Intent(ShopcartActivity.this, GoodsConfirmActivity.class);
                    // GoodsConfirmActivity receives typeID "2" and the comma-joined storageID
                    // string.
                    i.putExtra("typeID", "2");
                    i.putExtra("storageID", storageID);
                    startActivity(i);
                    innerAnimation();
                }
                break;
            case R.id.go_shopping://去逛逛
                i = new Intent(ShopcartActivity.this, HeatSuperMarketActivity.class);
                startActivity(i);
                // This activity is closed through XAtyTask after the market screen starts, so
                // going back from the market does not return here.
                XAtyTask.getInstance().killAty(this);
                outAnimation();
                break;

        }
    }

    /**
     * 删除操作
     */
    protected void doDelete() {
        // Collects the checked product IDs and removes those products and any checked shops from
        // the local lists, so the screen updates at once. It then sends one delete with the
        // comma-joined IDs, and the flg 2 reply replaces the lists. For example, checked IDs 3 and
        // 9 send storageId "3,9"; with nothing checked, an empty storageId is sent.
        StringBuffer storageBuffer2 = new StringBuffer();// 待删除商品的id
        List<GroupInfo> delItems2 = new ArrayList<GroupInfo>();// 待删除的组元素列表
        for (int i = 0; i < groups.size(); i++) {//遍历循环shop
            GroupInfo group = groups.get(i);
            if (group.getIsChecked() == 1) {
                delItems2.add(group);
            }
            List<ProductInfo> delItems = new ArrayList<ProductInfo>();// 待删除的子元素列表

            List<ProductInfo> child = group.getGoodsList();
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).getIsChecked()==1) {
                    delItems.add(child.get(j));

                    if (storageBuffer2.length() == 0) {
                        storageBuffer2.append(""+child.get(j).getStorageId());
                    } else {
                        storageBuffer2.append("," + child.get(j).getStorageId());
                    }
                }
            }
            // Removal happens after the inner loop, so the index walk over child is not disturbed.
            child.removeAll(delItems);
        }
        delShopCartItem(storageBuffer2.toString());
        // A shop is removed only when its own check flag is 1.
        groups.removeAll(delItems2);
        selva.notifyDataSetChanged();

    }

    /**
     * 删除前弹出对话框
     */
    private void delItemDialog() {
        // Asks for confirmation first; only the positive button calls doDelete, and the negative
        // listener's body is empty.
        new AlertDialog(ShopcartActivity.this).builder().setTitle(getString(R.string.operation_tip)).setMsg(getString(R.string.remove_goods))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * 点击listView 头部 跳转到商家
     * @param groupPosition
     */
    @Override
    public void clickGroup(int groupPosition) {
        // Opens the shop detail screen for the shop ID of the tapped header, taken from the
        // current adapter.
        i = new Intent(ShopcartActivity.this, ShopsDetailActivity.class);
        i.putExtra("shopID",selva.getGroup(groupPosition).getShopId());
        startActivity(i);
        innerAnimation();
    }

}
