/*
 * Edits one existing receiver address. The address arrives as a serialized ReceiverAddressBean
 * under the "receiverAddress" extra and fills the name, phone, area and street fields. Tapping the
 * area field opens a ChangeAddressDialog, and the chosen parts are written back as the area text.
 * The submit button runs a fixed chain of checks that stops at the first failure with a toast,
 * then posts the values with the bean's id under request code 1. When callBackSuccess sees result
 * code 1, it starts UserAddressActivity again so the list shows the edit.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ReceiverAddressBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.MobileUtil;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.view.widget.ChangeAddressDialog;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update_user_address)
public class UpdateUserAddressActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.receiver_user_name)
    private EditText receiverUserName;
    @ViewInject(R.id.receiver_user_phone)
    private EditText receiverUserPhone;
    @ViewInject(R.id.receiver_user_location)
    private TextView receiverUserLocation;
    @ViewInject(R.id.receiver_user_address)
    private EditText receiverUserAddress;
    @ViewInject(R.id.update_address_info)
    private Button updateAddressInfo;

    private Intent intent = null;
    private ReceiverAddressBean receiverAddressBean = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the toolbar is touched, because every @ViewInject field stays
        // null until x.view().inject fills it.
        x.view().inject(this);
        toolbar.setTitle("");
        //添加Activity集合
        XAtyTask.getInstance().addAty(this);
        setSupportActionBar(toolbar);
        intent = getIntent();
        if (intent != null) {
            // The key matches the one UserAddressActivity uses when it opens this editor. The bean
            // is kept in a field because submitReceiverAddressInfo later reads its id.
            receiverAddressBean = (ReceiverAddressBean) intent.getExtras().getSerializable("receiverAddress");
            receiverUserName.setText(receiverAddressBean.getReceiver_name());
            receiverUserPhone.setText(receiverAddressBean.getReceiver_phone());
            receiverUserLocation.setText(receiverAddressBean.getReceiver_area());
            receiverUserAddress.setText(receiverAddressBean.getReceiver_addr());
        }
        // Both init methods use injected views, so they run only after injection and after the
        // fields are prefilled.
        initView();
        initEvent();
    }

    /**
     * Init Views
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_update_user_address);
    }

    /**
     * Init Events
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        // The area is a TextView that takes clicks, so its text comes only from the dialog and
        // never from typing.
        receiverUserLocation.setOnClickListener(this);
        updateAddressInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.receiver_user_location:
                ChangeAddressDialog dialog = new ChangeAddressDialog(this);
                // The dialog always opens on this fixed province, city and district, whatever the
                // area text currently holds.
                dialog.setAddress("陕西", "西安", "新城区");
                dialog.show();
                dialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String district) {
                        // The area text is built from the parts with the province and city
                        // suffixes added. For example ("A", "B", "") gives "A省B市", and ("A", "B",
                        // "C") gives "A省B市C".
                        if (district.length() == 0) {
                            receiverUserLocation.setText(province + "省" + city + "市");
                        } else
                            receiverUserLocation.setText(province + "省" + city + "市" + district);;
                    }
                });
                break;
            case R.id.update_address_info:
                // Each value is trimmed first, so input made only of spaces counts as empty in the
                // checks below.
                String name = receiverUserName.getText().toString().trim();
                String phone = receiverUserPhone.getText().toString().trim();
                String location = receiverUserLocation.getText().toString().trim();
                String address = receiverUserAddress.getText().toString().trim();
                // Checks run in this order: name, phone, address, then area. Only the first
                // failure is shown, and it returns before any request is sent.
                if (TextUtils.isEmpty(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_is_null));
                    return;
                }
                // The trimmed name must pass Tools.isLegalLength with the bounds 2 and 32.
                if (!Tools.isLegalLength(name, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_illegal));
                    return;
                }
                if (StringUtils.containsEmoji(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_contains_emoji));
                    return;
                }
                if (StringUtils.compileExChar(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_is_null));
                    return;
                }

                // After the empty check, the phone must also pass MobileUtil.isMobileNO.
                if (!(MobileUtil.isMobileNO(phone))) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_illegal));
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_is_null));
                    return;
                }
                if (StringUtils.containsEmoji(address)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_contains_emoji));
                    return;
                }
                if (StringUtils.compileExChar(address)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                    return;
                }
                // The area is checked last, so a missing area is reported only once every typed
                // field is valid.
                if (TextUtils.isEmpty(location)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_area_hint_is_null));
                    return;
                }
                submitReceiverAddressInfo(name, phone, location, address);
                break;
        }
    }

    /**
     * 提交修改的收货人信息
     * @param name      收货人姓名
     * @param phone     收货人电话
     * @param location  收货人位置
     * @param address   收货人地址门牌号
     */
    private void submitReceiverAddressInfo(String name, String phone, String location, String address) {
        // The bean's id picks the record to change on the "updateReceiverAddress" endpoint. The
        // four form values go under the server's field names.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("updateReceiverAddress"));
        params.addParameter("id", String.valueOf(receiverAddressBean.getId()));
        params.addParameter("receiver_name", name);
        params.addParameter("receiver_phone", phone);
        params.addParameter("receiver_area", location);
        params.addParameter("receiver_address", address);
        // The cache age is 60000 ms, which is 60 seconds.
        params.setCacheMaxAge(60000L);
        // Request code 1 sends the response to the matching branch in callBackSuccess.
        httpPost(UpdateUserAddressActivity.this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int requestCode) {
        super.callBackSuccess(response, requestCode);
        //updateReceiverAddressInfo Interface
        if (requestCode == 1) {
            // UserAddressActivity removes itself through XAtyTask when it opens this editor.
            // Starting a new instance is how the user gets back to the list, and its onCreate
            // reloads the data.
            if (1 == response.getCode()) {
                intent = new Intent(UpdateUserAddressActivity.this, UserAddressActivity.class);
                startActivity(intent);
                closeSoftKeyboard();
            } else {
                // A failure with a null message shows nothing, and the user stays on the form.
                if (response.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), response.getMsg());
                }
            }
        }
    }
}
