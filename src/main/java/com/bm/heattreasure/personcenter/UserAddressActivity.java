/*
 * Shows the user's receiver addresses in a pull-to-refresh list. An MVCUltraHelper ties the
 * PtrClassicFrameLayout, ReceiverAddress_AsyncDataSource and ReceiverAddressAdapter together, and
 * its refresh() in initRecyclerView loads the first page. Tapping an item stores the chosen bean
 * as the result under RESULTADDRESSOK. Item events open the editor, confirm and send a delete, or
 * only log. Add and edit open another screen and remove this one through XAtyTask, so those
 * screens start it again. A delete remembers its position in delPosition, sends a GET with request
 * code 1, and on success drops that entry and redraws the list.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.ReceiverAddressAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ReceiverAddressBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.ReceiverAddress_AsyncDataSource;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.x.XAtyTask;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用于用户添加、编辑、选择收货地址
 */
@ContentView(R.layout.activity_user_address)
public class UserAddressActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;

    @ViewInject(R.id.no_receiver_address_lay)
    private LinearLayout noReceiverAddress;

    @ViewInject(R.id.add_receiver_address)
    private TextView addReceiverAddress;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * This is the index of the delete in progress. It is written just before the request and read
     * when the response arrives, so only one pending delete is tracked at a time.
     */
    private int delPosition = 0;

    private MVCHelper<List<ReceiverAddressBean>> mvcHelper = null;
    private ReceiverAddressAdapter receiverAddressAdapter = null;
    /**
     * This is set from adapter.getData() on every item click or event. The delete callback relies
     * on it being non-null, which holds because a delete can only start from an item event.
     */
    private List<ReceiverAddressBean> receiverAddressBeanList = null;
    /**
     * This is the result code that goes back with the selected address in onItemClick.
     */
    public static final int RESULTADDRESSOK = 2;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Views must be injected before the toolbar and the init methods use them.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        // This runs last because it needs the injected list views and starts the first data load.
        initRecyclerView();
    }

    /**
     * Init Views
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_user_address);
        tvRight.setText(R.string.add);
    }

    /**
     * Init Events
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        addReceiverAddress.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * Init RecyclerView
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 头布局
        final MaterialHeader header = new MaterialHeader(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header spans the full width and is only
        // as tall as its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The padding is 15 dp on top and 10 dp below, converted to pixels for this screen's
        // density.
        header.setPadding(0, Tools.dipToPix(this, 15), 0, Tools.dipToPix(this, 10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        // Each refresh keeps the loading header for at least 800 ms, then closes it over 800 ms.
        mPtrFrameLayout.setLoadingMinTime(800);
        mPtrFrameLayout.setDurationToCloseHeader(800);
        mPtrFrameLayout.setHeaderView(header);
        // The header is both the shown view and a UI handler, so it follows the pull progress and
        // refresh state.
        mPtrFrameLayout.addPtrUIHandler(header);
        mvcHelper = new MVCUltraHelper<>(mPtrFrameLayout);
        // The data source supplies the address list, which the helper passes to the adapter.
        mvcHelper.setDataSource(new ReceiverAddress_AsyncDataSource());
        receiverAddressAdapter = new ReceiverAddressAdapter(this);
        receiverAddressAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                /**
                 * 使用当前点击的收货人地址
                 * 以RESULTADDRESSOK为结果码，携带当前选中的收货人信息返回
                 */
                receiverAddressBeanList = receiverAddressAdapter.getData();
                intent = new Intent();
                Bundle bundle = new Bundle();
                // The selected bean goes under "receiverAddress", the same key the editor reads.
                bundle.putSerializable("receiverAddress", receiverAddressBeanList.get(pos));
                intent.putExtras(bundle);
                // setResult only stores the result and the intent. The caller gets them when this
                // activity finishes.
                setResult(RESULTADDRESSOK, intent);
                Log.i("TAG", "使用");
            }

            @Override
            public void onItemEvent(View view, int type, int pos) {
                receiverAddressBeanList = receiverAddressAdapter.getData();
                // 2：编辑，1：删除，3：设置默认
                if (type == 2) {
                    // The editor gets the bean at pos. This screen is then removed, and the editor
                    // starts a new one after a successful save.
                    intent = new Intent(UserAddressActivity.this, UpdateUserAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("receiverAddress", receiverAddressBeanList.get(pos));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(UserAddressActivity.this);
                    innerAnimation();
                    Log.i("TAG", "编辑");
                } else if (type == 1) {
                    // A delete is sent only from the confirm button. The cancel button's handler
                    // is empty, so the dialog just closes.
                    new AlertDialog(UserAddressActivity.this).builder().setTitle("删除收货地址")
                            .setMsg("你确定要删除当前收货地址吗？")
                            .setPositiveButton("确认删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position and list captured when the event fired are the
                                    // ones used for the request.
                                    delReceiverAddress(pos, receiverAddressBeanList);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    Log.i("TAG", "删除");
                } else if (type == 3) {
                    // Type 3 does nothing here beyond logging.
                    Log.i("TAG", "设置默认");
                }
            }
        });
        // The adapter must be attached before refresh() so the first load has a place to go.
        mvcHelper.setAdapter(receiverAddressAdapter);
        mvcHelper.refresh();
    }

    /**
     * addReceiverAddress
     */
    private void addReceiverAddress() {
        // Like editing, adding opens a new screen and removes this one, so the list is rebuilt
        // when it is launched again.
        intent = new Intent(this, AddUserAddressActivity.class);
        startActivity(intent);
        XAtyTask.getInstance().killAty(UserAddressActivity.this);
        innerAnimation();
    }

    /**
     * 删除收货地址
     *
     * @param pos               要删除地址数据的位置
     * @param receiverAddressBeanList 收货地址列表
     */
    private void delReceiverAddress(int pos, List<ReceiverAddressBean> receiverAddressBeanList) {
        // The position is saved so callBackSuccess knows which entry to drop once the server
        // confirms.
        this.delPosition = pos;
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("deleteReceiverAddress"));
        // The address id is sent under "orderId", together with the user id from the application's
        // stored user info.
        params.addQueryStringParameter("orderId", String.valueOf(receiverAddressBeanList.get(pos).getId()));
        params.addQueryStringParameter("user_id", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.setCacheMaxAge(60000L);
        // Request code 1 routes the answer to the delete branch of callBackSuccess.
        httpGet(UserAddressActivity.this, params, 1, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is torn down after the base class finishes its own cleanup.
        mvcHelper.destory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            // The toolbar's right text and the empty-state link both lead to the add screen.
            case R.id.tv_right:
            case R.id.add_receiver_address:
                addReceiverAddress();
                break;
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int requestCode) {
        super.callBackSuccess(response, requestCode);
        //删除收货地址
        if (requestCode == 1) {
            if (1 == response.getCode()) {
                // The entry at delPosition is removed from the list. For example, with pos 2
                // confirmed, the item at index 2 goes and the adapter redraws without it.
                receiverAddressBeanList.remove(receiverAddressBeanList.get(delPosition));
                receiverAddressAdapter.notifyDataSetChanged();
            } else {
                if (response.getMsg() != null) {//网络接口校验不成功的处理逻辑
                    T.showToastShort(getApplicationContext(), response.getMsg());
                }
            }
        }
    }
}
