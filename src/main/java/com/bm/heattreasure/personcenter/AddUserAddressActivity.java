/*
 * Collects a receiver's name, phone, region and street address, checks them in a fixed order and
 * posts them to the addUserReceiverAddress endpoint. The region is picked in ChangeAddressDialog
 * rather than typed. The POST uses request code 1, and callBackSuccess handles only that code. A
 * response code of 1 opens UserAddressActivity; any other code shows the server message if there
 * is one.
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
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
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

/**
 * 新增用户地址
 */

@ContentView(R.layout.activity_add_user_address)
public class AddUserAddressActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle ;
    @ViewInject(R.id.ic_back)
    private ImageView icBack ;
    @ViewInject(R.id.receiver_user_name)
    private EditText receiverUserName ;
    @ViewInject(R.id.receiver_user_phone)
    private EditText receiverUserPhone ;
    @ViewInject(R.id.receiver_user_address)
    private EditText receiverUserAddress ;
    @ViewInject(R.id.receiver_user_location)
    private TextView receiverUserLocation ;
    @ViewInject(R.id.add_address_info)
    private Button addAddressInfo ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_add_user_address);
    }

    private void initEvent(){
        icBack.setOnClickListener(this);
        receiverUserLocation.setOnClickListener(this);
        addAddressInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_back:
                // Only hides the keyboard; this activity stays open.
                closeSoftKeyboard();
                break;
            case R.id.receiver_user_location:
                ChangeAddressDialog dialog = new ChangeAddressDialog(AddUserAddressActivity.this); 
                // Preselects the three-level region shown when the dialog opens.
                dialog.setAddress("陕西","西安","新城区");
                dialog.show();
                dialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        // An empty area drops the district: ("陕西","西安","") gives 陕西省西安市, while
                        // ("陕西","西安","新城区") gives 陕西省西安市新城区.
                        if(area.length() == 0){
                            receiverUserLocation.setText(province+"省"+city+"市");
                        }else{
                            receiverUserLocation.setText(province+"省"+city+"市"+area);
                        }
                    }
                });
                break;
            case R.id.add_address_info:
                // All four values are trimmed, so input made only of spaces counts as empty in the
                // checks below.
                String name = receiverUserName.getText().toString().trim() ;
                String phone = receiverUserPhone.getText().toString().trim() ;
                String loc = receiverUserLocation.getText().toString().trim() ;
                String addr = receiverUserAddress.getText().toString().trim() ;
                // Each branch shows one toast and stops, so the first failing check wins. An empty
                // name, for example, hides any phone problem, and the request is sent only when
                // every check passes.
                if(TextUtils.isEmpty(name)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_is_null));
                }
                else if (!Tools.isLegalLength(name, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_illegal));
                }else if(StringUtils.containsEmoji(name)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_contains_emoji));
                }else if(StringUtils.compileExChar(name)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                }else if(TextUtils.isEmpty(phone)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_is_null));
                }else if(!MobileUtil.isMobileNO(phone)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_illegal));
                }else if(TextUtils.isEmpty(addr)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_is_null));
                }else if(StringUtils.containsEmoji(addr)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_contains_emoji));
                }else if(StringUtils.compileExChar(addr)){
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                }else if(TextUtils.isEmpty(loc)){
                    T.showToastShort(getApplicationContext(),getString(R.string.receiver_user_area_hint_is_null));
                }else{
                    submitReceiverAddressInfo(name,phone,loc,addr);
                }
                break;
        }
    }

    /**新增用户收货地址*/
    private void submitReceiverAddressInfo(String receiver_name, String receiver_phone, String receiver_area, String receiver_addr){
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("addUserReceiverAddress"));
        // Reads the logged-in user from the application singleton, so getUserInfoBean must return
        // a non-null bean here.
        params.addParameter("user_id", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addParameter("receiver_name", receiver_name);
        params.addParameter("receiver_phone", receiver_phone);
        params.addParameter("receiver_area", receiver_area);
        params.addParameter("receiver_addr", receiver_addr);
        // 1000L * 60 = 60,000 ms, one minute.
        params.setCacheMaxAge(1000L * 60);
        // Request code 1 routes the reply to case 1 of callBackSuccess.
        httpPost(AddUserAddressActivity.this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        // The base class handling runs before the per-request switch.
        super.callBackSuccess(entry, requestCode);
        switch (requestCode){
            case 1:
                if(1 == entry.getCode()){
                    // Opens the address list; nothing here finishes this activity, so it stays in
                    // the back stack.
                    startActivity(new Intent(AddUserAddressActivity.this, UserAddressActivity.class));
                    closeSoftKeyboard();
                }else{
                    if(entry.getMsg() != null){
                        T.showToastShort(getApplicationContext(), entry.getMsg());
                    }
                }
                break;
        }
    }


}
