/*
 * Lets the user edit an existing delivery address that arrives as a serialized bean under the
 * "receiverLocation" extra. onCreate injects the views, then initView fills the inputs from that
 * bean, and initEvent wires the clicks and three character-count watchers that share one tip
 * label. Submit checks the name, phone, detail and region text, then posts them with the region
 * IDs held in fields to "saveOrUpdateUserAddress". When the server returns code 200,
 * callBackSuccess returns to UserLocationActivity. Tapping the region row runs the same checks on
 * the typed fields, writes them back into the bean and passes it to AddressProvinceListActivity,
 * closing this screen.
 */
package com.bm.heattreasure.supermarket;

import android.content.Context;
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
import com.bm.heattreasure.bean.ConsigneeLocationBean;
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

@ContentView(R.layout.activity_goods_update_address)
public class GoodsUpdateAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reused for every navigation from this screen: back, region picker and the post-save return.
     */
    private Intent intent;
    private Bundle bundle = null;
    private String consigneeName;
    private String consigneePhone;
    private String isDefault;
    private String consigneeLocationDetail;
    private String consigneeLocation;
    /**
     * String form of the bean's address id, sent as "addressId" so the server knows which stored
     * address to update.
     */
    private String locationID;
    private String areaID;
    private String areaName;
    private String cityID;
    private String cityName;
    /**
     * The province, city and area IDs are copied from the bean in initEditDatas and sent unchanged
     * on submit; nothing on this screen edits them.
     */
    private String proviceID;
    private String proviceName;
    private String message;
    /**
     * Stays null when the launching intent has no "receiverLocation" extra; the inputs and region
     * label then keep their layout defaults.
     */
    private ConsigneeLocationBean consigneeLocationBean = null;
    /**
     * One label shared by all three text watchers, so it shows the remaining count for whichever
     * field changed last.
     */
    @ViewInject(R.id.toast_tip)
    private TextView toastTip;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.consignee_name)
    private EditText etConsigneeName;
    @ViewInject(R.id.consignee_phone)
    private EditText etConsigneePhone;
    @ViewInject(R.id.consignee_location_detail)
    private EditText etConsigneeLocationDetail;
    @ViewInject(R.id.consignee_locat)
    private RelativeLayout consigneeLocat;
    @ViewInject(R.id.consignee_location)
    private TextView tvConsigneeLocation;

    @ViewInject(R.id.consignee_submit)
    private Button consigneeSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with XAtyTask is what lets the later killAty(this) calls close this
        // activity.
        XAtyTask.getInstance().addAty(this);
        // The @ViewInject fields are null until injection runs, so it must come before the toolbar
        // and any other view is touched.
        x.view().inject(this);
        toolbar.setTitle("");    //设置Toolbar标题
        setSupportActionBar(toolbar);

        // initView fills the inputs before initEvent adds the watchers, so the prefilled text does
        // not pop up the remaining-count tip.
        initView();
        initEvent();

    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_update_user_address);
        initEditDatas();
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        consigneeSubmit.setOnClickListener(this);
        consigneeLocat.setOnClickListener(this);
        // Name watcher with a 12-character budget. For example, 5 characters shows "还能输入7字符" and
        // 14 characters shows -2. Emptying the field hides the tip. The text is never cut; going
        // over the limit only raises a toast.
        etConsigneeName.addTextChangedListener(new TextWatcher() {
            boolean DEBUG = false;
            private String TAG = "提示：";
            //限制输入个数
            private final int charMaxNum = 12;
            private CharSequence temp = "";

            private int editStart;
            private int editEnd;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DEBUG)
                    Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
                // The tip is shown first and hidden only when the length is 0, so any non-empty
                // text leaves it visible.
                toastTip.setVisibility(View.VISIBLE);
                toastTip.setText("还能输入" + (charMaxNum - s.length()) + "字符");
                if (s.length() == 0) {
                    toastTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (DEBUG)
                    Log.i(TAG, "输入文本之前的状态");
                // Keeps the sequence passed in before the edit; afterTextChanged measures it
                // against the budget.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DEBUG)
                    Log.i(TAG, "输入文字后的状态");
                try {
                    // The toast fires only when the length is strictly greater than the budget;
                    // exactly the budget, such as 12, counts as allowed.
                    if (temp.length() > charMaxNum) {
                        if (temp.length() > charMaxNum) {
                            T.showToastShort(getApplicationContext(),
                                    "你输入的字数已经超过了" + charMaxNum + "个的限制！");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Phone watcher, same as the name watcher with an 11-character budget. For example, 8
        // digits leaves "还能输入3字符".
        etConsigneePhone.addTextChangedListener(new TextWatcher() {
            boolean DEBUG = false;
            private String TAG = "提示：";
            //限制输入个数
            private final int charMaxNum = 11;
            private CharSequence temp = "";

            private int editStart;
            private int editEnd;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DEBUG)
                    Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
                toastTip.setVisibility(View.VISIBLE);
                toastTip.setText("还能输入" + (charMaxNum - s.length()) + "字符");
                if (s.length() == 0) {
                    toastTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (DEBUG)
                    Log.i(TAG, "输入文本之前的状态");
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DEBUG)
                    Log.i(TAG, "输入文字后的状态");
                try {
                    if (temp.length() > charMaxNum) {
                        if (temp.length() > charMaxNum) {
                            T.showToastShort(getApplicationContext(),
                                    "你输入的字数已经超过了" + charMaxNum + "个的限制！");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Detail-address watcher with a 30-character budget. For example, 12 characters leaves 18.
        etConsigneeLocationDetail.addTextChangedListener(new TextWatcher() {
            boolean DEBUG = false;
            private String TAG = "提示：";
            //限制输入个数
            private final int charMaxNum = 30;
            private CharSequence temp = "";

            private int editStart;
            private int editEnd;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DEBUG)
                    Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
                toastTip.setVisibility(View.VISIBLE);
                toastTip.setText("还能输入" + (charMaxNum - s.length()) + "字符");
                if (s.length() == 0) {
                    toastTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (DEBUG)
                    Log.i(TAG, "输入文本之前的状态");
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DEBUG)
                    Log.i(TAG, "输入文字后的状态");
                try {
                    if (temp.length() > charMaxNum) {
                        if (temp.length() > charMaxNum) {
                            T.showToastShort(getApplicationContext(),
                                    "你输入的字数已经超过了" + charMaxNum + "个的限制！");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Copies the incoming bean into the fields and inputs. The IDs are stored as strings through
     * String.valueOf because they are later sent as request parameters.
     */
    private void initEditDatas() {

        Intent intent = getIntent();
        consigneeLocationBean = (ConsigneeLocationBean) intent
                .getSerializableExtra("receiverLocation");
        if (consigneeLocationBean != null) {
            proviceName = consigneeLocationBean.getProvinceName();
            cityName = consigneeLocationBean.getCityName();
            areaName = consigneeLocationBean.getAreaName();
            proviceID = String.valueOf(consigneeLocationBean.getProvinceId());
            cityID = String.valueOf(consigneeLocationBean.getCityId());
            areaID = String.valueOf(consigneeLocationBean.getAreaId());
            consigneeLocationDetail = consigneeLocationBean.getAddress();
            locationID = String.valueOf(consigneeLocationBean.getAddressId());
            consigneeName = consigneeLocationBean.getReceiverName();
            consigneePhone = consigneeLocationBean.getReceiverTelephone();
            // Region names are joined with no separator, so province "A", city "B" and area "C"
            // display as "ABC".
            consigneeLocation = proviceName + cityName + areaName;
            isDefault = String.valueOf(consigneeLocationBean.getIsDefault());
            tvConsigneeLocation.setText(consigneeLocation);
            etConsigneeName.setText(consigneeName);
            etConsigneePhone.setText(consigneePhone);
            etConsigneeLocationDetail.setText(consigneeLocationDetail);
        }
    }

    /**
     * Three click paths. Back hides the keyboard and returns to the address list. Submit validates
     * and posts. The region row validates and opens the province picker with the edited values.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ic_back:
                // peekDecorView can return null before the window has a view, hence the check
                // before asking for its token.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                intent = new Intent(this, UserLocationActivity.class);
                startActivity(intent);
                // The list screen is started as a new activity and this one is removed through
                // XAtyTask rather than by simply popping back.
                XAtyTask.getInstance().killAty(this);
                outAnimation();
                break;
            case R.id.consignee_submit:
                // Every input is trimmed before checking, so an entry made only of spaces fails
                // the empty test.
                consigneeName = etConsigneeName.getText().toString().trim();
                consigneePhone = etConsigneePhone.getText().toString().trim();
                consigneeLocationDetail = etConsigneeLocationDetail.getText().toString().trim();
                consigneeLocation = tvConsigneeLocation.getText().toString().trim();
                // The checks run in a fixed order, and the first failure shows its own toast and
                // returns without sending anything. The order is name empty, name length 2 to 32,
                // emoji, special characters, phone empty, phone format, detail empty, detail
                // emoji, detail special characters, region empty.
                if (TextUtils.isEmpty(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_is_null));// 用户信息校验不通过
                    return;
                }

                if (!Tools.isLegalLength(consigneeName, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_illegal));
                    return;
                }

                // 用户名中包含非法字符
                if (StringUtils.containsEmoji(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_contains_emoji));// 用户信息校验不通过

                    return;
                }

                // 用户名中包含非法字符
                if (StringUtils.compileExChar(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));// 用户信息校验不通过

                    return;
                }

                if (TextUtils.isEmpty(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_is_null));
                    return;
                }

                if (!MobileUtil.isMobileNO(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_illegal));
                    return;
                }

                if (TextUtils.isEmpty(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_is_null));
                    return;
                }

                if (StringUtils.containsEmoji(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_contains_emoji));
                    return;
                }

                if (StringUtils.compileExChar(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));// 用户信息校验不通过

                    return;
                }

                // The region label is filled only in initEditDatas, so this check fails when the
                // bean carried no province, city and area names.
                if (TextUtils.isEmpty(consigneeLocation)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_area_hint_is_null));
                    return;
                }

                // The region IDs come from the fields set in initEditDatas, not from the region
                // label text.
                RequestParams params = new RequestParams(Configs.getSpmRequestUrl("saveOrUpdateUserAddress"));

                // The user id is read from the application-wide user info bean.
                params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
                params.addParameter("province", proviceID);
                params.addParameter("city", cityID);
                params.addParameter("area", areaID);
                params.addParameter("addressId", locationID);
                params.addParameter("receiverName", consigneeName);
                params.addParameter("receiverTelephone", consigneePhone);
                params.addParameter("address", consigneeLocationDetail);
                // 1000 * 60 gives a cache max age of 60000 ms, or one minute.
                params.setCacheMaxAge(1000 * 60);
                // Request code 1 is the value callBackSuccess switches on to handle this save.
                httpPost(this, params, 1, false);
                break;

            // Repeats the submit checks except the region text, so the values carried into the
            // picker are already valid.
            case R.id.consignee_locat:
                consigneeName = etConsigneeName.getText().toString().trim();
                consigneePhone = etConsigneePhone.getText().toString().trim();
                consigneeLocationDetail = etConsigneeLocationDetail.getText().toString().trim();
                if (TextUtils.isEmpty(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_is_null));// 用户信息校验不通过
                    return;
                }

                if (!Tools.isLegalLength(consigneeName, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_illegal));
                    return;
                }

                // 用户名中包含非法字符
                if (StringUtils.containsEmoji(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_contains_emoji));// 用户信息校验不通过

                    return;
                }

                // 用户名中包含非法字符
                if (StringUtils.compileExChar(consigneeName)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));// 用户信息校验不通过

                    return;
                }

                if (TextUtils.isEmpty(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_is_null));
                    return;
                }

                if (!MobileUtil.isMobileNO(consigneePhone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_phone_illegal));
                    return;
                }

                if (TextUtils.isEmpty(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_is_null));
                    return;
                }

                if (StringUtils.containsEmoji(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_address_contains_emoji));
                    return;
                }

                if (StringUtils.compileExChar(consigneeLocationDetail)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.receiver_user_name_compile_exchar));// 用户信息校验不通过

                    return;
                }

                // This screen is closed right after starting the picker, so the edits survive only
                // in the bean passed on under "receiverLocation".
                intent = new Intent();
                intent.setClass(this, AddressProvinceListActivity.class);
                bundle = new Bundle();
                consigneeLocationBean.setReceiverName(consigneeName);
                consigneeLocationBean.setReceiverTelephone(consigneePhone);
                consigneeLocationBean.setAddress(consigneeLocationDetail);
                // The area is set to the combined region string from initEditDatas, because the
                // label is not read again on this path.
                consigneeLocationBean.setArea(consigneeLocation);
                bundle.putSerializable("receiverLocation", consigneeLocationBean);
                intent.putExtras(bundle);
                startActivity(intent);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
        }

    }

    /**
     * Handles replies to httpPost. For request code 1, server code 200 hides the keyboard and
     * returns to the address list. Any other code shows the server's message when it has one.
     */
    @Override
    protected void callBackSuccess(ResponseEntry entry, int method) {
        super.callBackSuccess(entry, method);
        switch (method) {
            case 1:
                if (200 == (entry.getCode())) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    intent = new Intent();
                    intent.setClass(this, UserLocationActivity.class);
                    // The "message" extra is added only when message is non-null.
                    if (message != null) {
                        intent.putExtra("message", message);
                    }
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(this);
                    outAnimation();

                } else {
                    if (entry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), entry.getMsg());
                    }
                }
                break;
        }
    }
}
