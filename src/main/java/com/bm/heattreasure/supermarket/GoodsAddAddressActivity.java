/*
 * Collects a consignee's name, phone, detailed address and region, then posts them to the server
 * as a delivery address. When the screen starts, initdatas fills the fields from intent extras,
 * including region names and IDs and an optional address ID. Picking a region re-checks the typed
 * contact fields, sends them as extras under the same keys initdatas reads to
 * AddressProvinceListActivity, and closes this screen. Submitting checks each field in a fixed
 * order and posts with request code 1. On code 200, callBackSuccess opens UserLocationActivity; on
 * any other code it re-enables the submit button.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加收货地址界面
 */
@ContentView(R.layout.activity_goods_add_address)
public class GoodsAddAddressActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;// 头标题

    @ViewInject(R.id.ic_back)
    private ImageView icBack;// 返回按钮

    @ViewInject(R.id.consignee_name)
    private EditText etConsigneeName;// 收货人名字

    @ViewInject(R.id.consignee_phone)
    private EditText etConsigneePhone;// 收货人电话

    @ViewInject(R.id.consignee_location_detail)
    private EditText etConsigneeLocationDetail;// 收货人地址详情

    @ViewInject(R.id.consignee_location)
    private TextView tvConsigneeLocation;// 收货区域

    @ViewInject(R.id.consignee_locat)
    private RelativeLayout consigneeLocat;// 选择收货地址

    @ViewInject(R.id.consignee_submit)
    private Button consigneeSubmit;// 提交

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;// 导航栏

    @ViewInject(R.id.toast_tip)
    private TextView toastTip;

    private Intent intent;

    private String consigneeName;// 收货人的姓名
    private String consigneePhone;// 收货人的电话
    private String consigneeLocationDetail;// 收货人的详细地址
    /**
     * Read only at submit time from the region label; an empty value there means no region has
     * been chosen.
     */
    private String consigneeLocation;// 收货人的区域

    /**
     * 城市、省、区域代码提交至后台
     */
    private String proviceID;
    /**
     * Like proviceID, set only from intent extras in initdatas and posted unchanged, so it stays
     * null when the screen was opened without a chosen region.
     */
    private String cityID;
    private String areaID;

    /**
     * Null when the extra is absent; it is posted as addressId and passed to the region picker
     * only when set, so an address being edited keeps its ID through region selection.
     */
    private String locationID;// 选择了某一个地址传递过来的ID

    private String proviceName;
    private String cityName;
    private String areaName;

    private String isDefault;// 是否是默认地址

    /**
     * Read once in initView and handed unchanged to the next screen, both when picking a region
     * and after a successful save, but only when non-null.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with XAtyTask so the later killAty(this) calls can close it.
        XAtyTask.getInstance().addAty(this);
        // Must run before the toolbar or any other @ViewInject field is touched; until it does,
        // those fields are still null.
        x.view().inject(this);
        /** 顶部导航栏*/
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // initView, which calls initdatas, runs before initEvent adds the text watchers, so
        // prefilled text does not make the remaining-characters tip appear.
        initView();
        initEvent();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_add_address);// 头文字
        message = getIntent().getStringExtra("message");
        initdatas();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        consigneeSubmit.setOnClickListener(this);
        consigneeLocat.setOnClickListener(this);
        // Shows the characters left out of 12 in the shared toastTip label after each change, e.g.
        // typing two characters gives 12 - 2 = 10. The tip hides when the field is emptied.
        etConsigneeName.addTextChangedListener(new TextWatcher() {
            boolean DEBUG = false;
            private String TAG = "提示：";
            private CharSequence temp = "";// 监听前的文本
            private final int charMaxNum = 12;
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DEBUG) {
                    Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
                }
                toastTip.setVisibility(View.VISIBLE);
                // The count is not clamped: 13 characters give 12 - 13 = -1.
                toastTip.setText("还能输入" + (charMaxNum - s.length()) + "字符");
                if (s.length() == 0) {
                    toastTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (DEBUG) {
                    Log.i(TAG, "输入文本之前的状态");
                }
                // Keeps the text as it was before the change so afterTextChanged can compare its
                // length with the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DEBUG) {
                    Log.i(TAG, "输入文字后的状态");
                }
                try {
                    // Only shows a toast once the text is over the limit; the typed text itself is
                    // left as it is.
                    if (temp.length() > charMaxNum && temp.length() > charMaxNum) {

                        T.showToastShort(getApplicationContext(), "你输入的字数已经超过了" + charMaxNum + "个的限制！");

                    }
                } catch (Exception e) {

                }
            }
        });
        // Same remaining-characters logic as the name field, with an 11-character limit for the
        // phone number.
        etConsigneePhone.addTextChangedListener(new TextWatcher() {
            boolean DEBUG = false;
            private String TAG = "提示：";
            private CharSequence temp = "";// 监听前的文本
            private final int charMaxNum = 11;
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DEBUG) {
                    Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
                }
                toastTip.setVisibility(View.VISIBLE);
                toastTip.setText("还能输入" + (charMaxNum - s.length()) + "字符");
                if (s.length() == 0) {
                    toastTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (DEBUG) {
                    Log.i(TAG, "输入文本之前的状态");
                }
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DEBUG) {
                    Log.i(TAG, "输入文字后的状态");
                }
                try {
                    if (temp.length() > charMaxNum && temp.length() > charMaxNum) {

                        T.showToastShort(getApplicationContext(), "你输入的字数已经超过了" + charMaxNum + "个的限制！");

                    }
                } catch (Exception e) {

                }
            }
        });
        // Same remaining-characters logic again, with a 30-character limit for the detailed
        // address. All three watchers write to the single toastTip label, so it shows whichever
        // field changed last.
        etConsigneeLocationDetail.addTextChangedListener(new TextWatcher() {
            boolean DEBUG = false;
            private String TAG = "提示：";
            private CharSequence temp = "";// 监听前的文本
            private final int charMaxNum = 30;
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DEBUG) {
                    Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
                }
                toastTip.setVisibility(View.VISIBLE);
                toastTip.setText("还能输入" + (charMaxNum - s.length()) + "字符");
                if (s.length() == 0) {
                    toastTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (DEBUG) {
                    Log.i(TAG, "输入文本之前的状态");
                }
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DEBUG) {
                    Log.i(TAG, "输入文字后的状态");
                }
                try {
                    if (temp.length() > charMaxNum) {

                        T.showToastShort(getApplicationContext(), "你输入的字数已经超过了" + charMaxNum + "个的限制！");

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 处理数据
     */
    private void initdatas() {
        proviceName = getIntent().getStringExtra("provinceName");
        cityName = getIntent().getStringExtra("cityName");
        areaName = getIntent().getStringExtra("areaName");

        proviceID = getIntent().getStringExtra("provinceID");
        cityID = getIntent().getStringExtra("cityID");
        areaID = getIntent().getStringExtra("areaID");
        locationID = getIntent().getStringExtra("consigneeID");

        consigneeName = getIntent().getStringExtra("consigneeName");
        consigneePhone = getIntent().getStringExtra("consigneePhone");
        consigneeLocationDetail = getIntent().getStringExtra("consigneeLocationDetail");

        // The region label is set only when all three names arrived; otherwise it keeps the text
        // from the layout.
        if (proviceName != null && cityName != null && areaName != null) {
            tvConsigneeLocation.setText(proviceName + cityName + areaName);
        }
        // Each contact field is restored on its own, so a partial set of extras still fills
        // whatever is present.
        if (consigneeName != null) {
            etConsigneeName.setText(consigneeName);
        }
        if (consigneePhone != null) {
            etConsigneePhone.setText(consigneePhone);
        }
        if (consigneeLocationDetail != null) {
            etConsigneeLocationDetail.setText(consigneeLocationDetail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // Opens the address list directly. Unlike the success path, it neither forwards
                // message nor calls killAty on this screen.
                intent = new Intent(GoodsAddAddressActivity.this, UserLocationActivity.class);
                startActivity(intent);
                outAnimation();
                break;
            case R.id.consignee_submit:
                // 只有当选择了地区的时候才会去添加参数
                consigneeName = etConsigneeName.getText().toString().trim();
                consigneePhone = etConsigneePhone.getText().toString().trim();
                consigneeLocationDetail = etConsigneeLocationDetail.getText().toString().trim();
                consigneeLocation = tvConsigneeLocation.getText().toString().trim();

                // Checks run in the order name, phone, detail address, region. The first failure
                // shows a toast and returns, so no later check runs and no request is sent. A name
                // must be non-empty, pass Tools.isLegalLength with bounds 2 and 32, contain no
                // emoji, and not match compileExChar.
                if (TextUtils.isEmpty(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_is_null));
                    return;
                } else if (!Tools.isLegalLength(consigneeName, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_illegal));
                    return;
                } else if (StringUtils.containsEmoji(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_contains_emoji));
                    return;
                } else if (StringUtils.compileExChar(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                    return;
                }
                // A phone number must be non-empty and pass MobileUtil.isMobileNO.
                if (TextUtils.isEmpty(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_is_null));
                    return;
                } else if (!MobileUtil.isMobileNO(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_illegal));
                    return;
                }
                // Unlike the region-picker path, submitting requires a non-empty detailed address.
                if (TextUtils.isEmpty(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_is_null));
                    return;
                } else if (StringUtils.containsEmoji(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_contains_emoji));
                    return;
                } else if (StringUtils.compileExChar(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                    return;
                }

                // The region is checked last and only through the label text; the IDs posted below
                // are whatever initdatas received.
                if (TextUtils.isEmpty(consigneeLocation)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_area_hint_is_null));
                    return;
                } else {
                    // 提交至后台
                    RequestParams params = new RequestParams(Configs.getSpmRequestUrl("saveOrUpdateUserAddress"));
                    // Dereferences the application's current user info, so this assumes a
                    // logged-in user is present.
                    params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());//用户id
                    params.addParameter("receiverName", consigneeName);//收货人姓名
                    params.addParameter("receiverTelephone", consigneePhone);//收货人电话
                    params.addParameter("province", proviceID);//收货人所在省份
                    params.addParameter("city", cityID);//收货人所在城市
                    params.addParameter("area", areaID);//收货人所在区域
                    params.addParameter("address", consigneeLocationDetail);//收货人详细地址
                    params.addParameter("addressId", locationID);//区分是编辑地址还是添加地址
                    // 1000 * 60 ms = 60000 ms, i.e. one minute of allowed caching.
                    params.setCacheMaxAge(1000 * 60);// 允许缓存一分钟
                    // Request code 1 is the case that callBackSuccess handles.
                    httpPost(this, params, 1, false);
                    // Disabled right after posting so repeated taps cannot send duplicate saves.
                    // In this class it is re-enabled only when callBackSuccess sees a non-200
                    // code.
                    consigneeSubmit.setClickable(false);
                }
                break;
            case R.id.consignee_locat:// 只去选择地址，不进行数据库操作
                // Repeats the name and phone checks. The detailed address may be empty here and is
                // only checked for emoji and special characters.
                consigneeName = etConsigneeName.getText().toString().trim();
                consigneePhone = etConsigneePhone.getText().toString().trim();
                consigneeLocationDetail = etConsigneeLocationDetail.getText().toString().trim();
                if (TextUtils.isEmpty(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_is_null));
                    return;
                } else if (!Tools.isLegalLength(consigneeName, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_illegal));
                    return;
                } else if (StringUtils.containsEmoji(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_contains_emoji));
                    return;
                } else if (StringUtils.compileExChar(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                    return;
                }
                if (TextUtils.isEmpty(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_is_null));
                    return;
                } else if (!MobileUtil.isMobileNO(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_illegal));
                    return;
                } else if (StringUtils.containsEmoji(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_contains_emoji));
                    return;
                } else if (StringUtils.compileExChar(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));
                    return;
                }
                // The typed values are forwarded so they survive the trip through the region
                // picker, whose result returns through the extras that initdatas reads.
                intent = new Intent();
                intent.setClass(GoodsAddAddressActivity.this, AddressProvinceListActivity.class);
                intent.putExtra("consigneeName", consigneeName);
                intent.putExtra("consigneePhone", consigneePhone);
                intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
                if (locationID != null) {
                    intent.putExtra("consigneeID", locationID);//地址的ID
                }
                if (message != null) {
                    intent.putExtra("message", message);
                }

                startActivity(intent);
                // This screen is closed after the picker starts, so the next copy of the form is a
                // new instance built from extras.
                XAtyTask.getInstance().killAty(this);

                innerAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // Only 200 counts as success. The soft keyboard is hidden first, using the decor
                // view's window token, and only if the window already has a decor view.
                if (200 == responseEntry.getCode()) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    intent = new Intent();
                    intent.setClass(GoodsAddAddressActivity.this, UserLocationActivity.class);

                    if (message != null) {
                        intent.putExtra("message", message);
                    }

                    // Stays disabled on success because the screen is about to be closed.
                    consigneeSubmit.setClickable(false);
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(this);
                    outAnimation();
                } else {
                    // Any non-200 code lets the user retry. The server message is shown only when
                    // the response carries one.
                    consigneeSubmit.setClickable(true);
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }
}
