/*
 * Lists the signed-in user's delivery addresses and lets the user add, edit, delete, set a default
 * or pick one. The list is fetched by user id with request code 1, deletion uses code 2 and
 * set-default uses code 3, and callBackSuccess switches on these codes. The "message" extra from
 * the launching intent decides what picking an address does: if present, a "restart" HideHeadEvent
 * is posted on EventBus and the screen closes; if absent, the chosen address goes back through
 * setResult. Other screens hear of address changes through the same event, carrying "restart" or
 * "clearAddress".
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.UserLocationsAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ConsigneeLocationBean;
import com.bm.heattreasure.bean.ConsigneeLocationList;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.event.HideHeadEvent;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.DividerItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.bm.heattreasure.holder.UserLocationsViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户收货地址列表
 */
@ContentView(R.layout.activity_user_location)
public class UserLocationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.no_heat_address) //没有收货地址的提示语
    private TextView noHeatAddress;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Shared intent used by add, edit and pick; each use assigns a new Intent before filling it.
     */
    private Intent i = null;
    private Bundle bundle = null;
    /**
     * Null until the list response arrives; replaced by a set-default response and shrunk in place
     * by a delete response.
     */
    private ArrayList<ConsigneeLocationBean> consigneeLocationBeans = null;
    /**
     * Stays null when the first list response is empty, because the adapter is only built for a
     * non-empty list.
     */
    private UserLocationsAdapter userLocationsAdapter = null;
    /**
     * Row index that a pending delete or set-default refers to; both requests overwrite it, and
     * only the delete response removes that index.
     */
    private int delPosition;
    /**
     * Null when the extra is absent; the code only tests whether it is present.
     */
    private String message;//判断这个activity来自哪个activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);//加入activity堆栈
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);  //注意：不能用getActionBar要用getSupportActionBar
        initView();
        initEvent();
    }

    private void initView() {
        message = getIntent().getStringExtra("message");
        tvTitle.setText(R.string.title_activity_user_location);
        tvRight.setText("添加");
        setupRecyclerView();
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                //如果初始进入没有地址，但是又跳转过去添加了地址，推出时要重新加载确认订单
               if (consigneeLocationBeans != null && consigneeLocationBeans.size()==1){
                   // Fires only when exactly one address is loaded; with a null list, none, or two
                   // or more, nothing is posted. onBackPressed applies the same test.
                   EventBus.getDefault().post(new HideHeadEvent("restart"));
               }
                closeSoftKeyboard();
                break;
            case R.id.tv_right://添加
                i = new Intent(this, GoodsAddAddressActivity.class);
                // Forwarded only when present, so the add screen sees the same origin marker.
                if (message!=null){
                    i.putExtra("message",message);
                }
                startActivity(i);
                XAtyTask.getInstance().killAty(this);//列表页面消失
                innerAnimation();
                break;
        }
    }

    //初始化列表
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, R.mipmap.list_divider));
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("myAddressList"));
        // The user id comes from the user info stored on the application instance.
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.setCacheMaxAge(1 * 60 * 1000);
        httpGet(this, params, 1, false);
    }

    //处理加载服务器数据
    @Override
    protected void callBackSuccess(ResponseEntry pResponseEntry, int pRequestCode) {
        super.callBackSuccess(pResponseEntry, pRequestCode);
        switch (pRequestCode) {
            case 1://获取用户收货地址列表
                String data = pResponseEntry.getData();
                // The body is parsed before the code is checked; the parsed list is used only for
                // code 200.
                ConsigneeLocationList consigneeLocationList = new Gson().
                        fromJson(data, new TypeToken<ConsigneeLocationList>() {
                        }.getType());
                if (200 == pResponseEntry.getCode()) {
                    consigneeLocationBeans = consigneeLocationList.getList();
                    // An empty list shows the hint and returns before any adapter or click
                    // listener is set.
                    if (consigneeLocationBeans.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noHeatAddress.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noHeatAddress.setVisibility(View.VISIBLE);
                        return;
                    }
                    userLocationsAdapter = new UserLocationsAdapter(UserLocationActivity.this, consigneeLocationBeans);
                    recyclerView.setAdapter(userLocationsAdapter);
                    userLocationsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        //根据不同点击事件回应
                        @Override
                        public void onItemEvent(View view, int eventType, int position) {
                            // position indexes consigneeLocationBeans, the same list the adapter
                            // was built from.
                            ConsigneeLocationBean consigneeLocationBean = consigneeLocationBeans.get(position);
                            switch (eventType) {
                                case UserLocationsViewHolder.OPERTATING_EDIT://修改
                                    i = new Intent(UserLocationActivity.this, GoodsUpdateAddressActivity.class);
                                    bundle = new Bundle();
                                    // Passes the tapped address to the edit screen under
                                    // "receiverLocation", after which this list screen closes.
                                    bundle.putSerializable("receiverLocation", consigneeLocationBeans.get(position));
                                    i.putExtras(bundle);
                                    startActivity(i);
                                    XAtyTask.getInstance().killAty(UserLocationActivity.this);
                                    innerAnimation();
                                    break;
                                case UserLocationsViewHolder.OPERTATING_DEL://删除
                                    new AlertDialog(UserLocationActivity.this).builder().setTitle("删除收货地址").setMsg("你确定要删除当前收货地址吗？")
                                            .setPositiveButton("确认删除", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The delete request starts only after the user
                                                    // confirms; the cancel button does nothing.
                                                    delLocationAddress(position);
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                                    break;
                                case UserLocationsViewHolder.OPERTATING_SETDEFAULT://设为默认值
                                    setDefultLocation(position);
                                    break;
                                case UserLocationsViewHolder.OPERTATING_USED: //点击item
                                    // With an origin marker, it notifies through EventBus and
                                    // closes; without one, it hands the address back to the caller
                                    // as RESULT_OK under "useLocation".
                                    if (message != null) {
                                        EventBus.getDefault().post(new HideHeadEvent("restart"));
                                        XAtyTask.getInstance().killAty(UserLocationActivity.this);
                                        innerAnimation();
                                    } else {
                                        i = new Intent();
                                        bundle = new Bundle();
                                        // Read from the adapter's list; a set-default response
                                        // gives the adapter the same list the activity holds.
                                        bundle.putSerializable("useLocation", userLocationsAdapter.getConsigneeLocationBeanList().get(position));
                                        i.putExtras(bundle);
                                        setResult(RESULT_OK, i);
                                        XAtyTask.getInstance().killAty(UserLocationActivity.this);
                                        innerAnimation();
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    if (pResponseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), pResponseEntry.getMsg());
                    }
                }
                break;
            case 2:
                if (200 == pResponseEntry.getCode()) {
                    // Removes the row remembered in delPosition, e.g. deleting row 1 of 3 shifts
                    // the former row 2 to index 1, then redraws.
                    consigneeLocationBeans.remove(delPosition);
                    userLocationsAdapter.notifyDataSetChanged();
                    //删除了当前地址，如果列表中没有地址，刷新订单信息
                    if (consigneeLocationBeans.size()==0){
                        EventBus.getDefault().post(new HideHeadEvent("clearAddress"));
                    }
                } else {
                    if (pResponseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), pResponseEntry.getMsg());
                    }
                }
                break;
            case 3:
                String setDefautData = pResponseEntry.getData();
                ConsigneeLocationList setDefautAddress = new Gson().fromJson(setDefautData, ConsigneeLocationList.class);
                if (200 == pResponseEntry.getCode()) {
                    // The server returns the full list after setting the default; it replaces the
                    // local list and reaches the adapter only if it is non-empty.
                    consigneeLocationBeans = setDefautAddress.getList();
                    if (consigneeLocationBeans.size() > 0) {
                        userLocationsAdapter.setConsigneeLocationBeanList(consigneeLocationBeans);
                        userLocationsAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (pResponseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), pResponseEntry.getMsg());
                    }
                }
                break;
        }
    }

    //删除收货地址
    private void delLocationAddress(int position) {
        delPosition = position;
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("deleteAddress"));
        // The server identifies the address by its addressId; the row position is kept in
        // delPosition only for the local removal.
        params.addQueryStringParameter("addressId", String.valueOf(consigneeLocationBeans.get(position).getAddressId()));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(this, params, 2, false);
    }

    //设置为默认收货地址
    private void setDefultLocation(int position) {
        // Stored the same way as for a delete, though the set-default response reloads the whole
        // list and does not read it.
        delPosition = position;
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("setDefaultAddress"));
        params.addQueryStringParameter("addressId", String.valueOf(consigneeLocationBeans.get(position).getAddressId()));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        httpGet(this, params, 3, false);
    }

    @Override
    public void onBackPressed() {
        // Same single-address test as the back icon, run before the default back handling closes
        // the screen.
        if (consigneeLocationBeans != null && consigneeLocationBeans.size()==1){
            EventBus.getDefault().post(new HideHeadEvent("restart"));
        }
        super.onBackPressed();
    }
}
