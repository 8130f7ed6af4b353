/*
 * First registration step: the user enters a phone number, requests an SMS code, types it in and
 * accepts the agreement before moving on. Requesting a code checks the number and starts a
 * 60-second TimeCount that keeps the button disabled and shows the seconds left. It then sends
 * getCheckCode as request 1. Submitting sends only the typed code to checkSMSCode as request 2.
 * Both replies arrive in callBackSuccess by request code: success on request 1 locks the phone
 * field, and success on request 2 opens RegisterSec with the trimmed number.
 */
package com.bm.heattreasure.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.MobileUtil;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 第一次输入手机信息
 */
@ContentView(R.layout.activity_register_one)
public class RegisterOne extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.register_next_step)
    private Button nextStep;
    @ViewInject(R.id.heat_register_phone)
    private EditText registerPhone;
    @ViewInject(R.id.delete_register_phone)
    private ImageButton delRegisterPhone;
    @ViewInject(R.id.edit_verify_code)
    private EditText editVerifyCode;
    @ViewInject(R.id.get_verify_code)
    private Button getVerifyCode;
    @ViewInject(R.id.register_phone_icon)
    private ImageView phoneIcon;
    @ViewInject(R.id.register_vercode_icon)
    private ImageView vercodeIcon;
    @ViewInject(R.id.ck_register_protocol)
    private CheckBox ckRegisterProtocol;
    @ViewInject(R.id.heat_register_protocol)
    private TextView registerProtocol;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    private String validCode = "";
    /**
     * Created in initView, so it exists before any click can reach getVeriCode and start it.
     */
    private TimeCount time;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        XAtyTask.getInstance().addAty(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        // Counts down from 60000 ms in 1000 ms steps, so onTick relabels the button about once a
        // second.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        tvTitle.setText(R.string.title_activity_register_one);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        registerProtocol.setOnClickListener(this);
        getVerifyCode.setOnClickListener(this);
        delRegisterPhone.setOnClickListener(this);
        nextStep.setOnClickListener(this);


        registerPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setImageResource(R.mipmap.username_focus);
                } else {
                    phoneIcon.setImageResource(R.mipmap.username_unfocus);
                }
            }
        });

        editVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vercodeIcon.setImageResource(R.mipmap.sms_focus);
                } else {
                    vercodeIcon.setImageResource(R.mipmap.sms_unfocus);
                }
            }
        });
    }

    /**
     * The only AlertView built here has a single button, so position 0 is its confirm button.
     * Pressing it puts the code button back to its initial text, colour, background and clickable
     * state.
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (position == 0) {
            TextTools.setText(getVerifyCode, getString(R.string.get_verification_code));
            getVerifyCode.setTextColor(getResources().getColor(R.color.sys_theme));
            getVerifyCode.setClickable(true);

            getVerifyCode.setBackgroundResource(R.drawable.corners_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.get_verify_code:
                // Removes spaces anywhere in the number, not just at the ends: "12 34 56" becomes
                // "123456" before the empty and format checks.
                String trimPhonenum = registerPhone.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(trimPhonenum)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
                    return;
                }
                if (!MobileUtil.isMobileNO(trimPhonenum)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_iserror));
                    return;
                }

                // The type value "0" is sent as the type query parameter of the code request.
                getVeriCode(trimPhonenum, "0");
                break;
            case R.id.register_next_step:
                // Normalised the same way as for the code request.
                String phonenum = registerPhone.getText().toString().trim().replace(" ", "");
                String vercode = editVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(phonenum)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
                    return;
                }
                if (TextUtils.isEmpty(vercode)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.verify_code_isnull));
                    return;
                }
                if (!ckRegisterProtocol.isChecked()) {
                    T.showToastShort(getApplicationContext(), getString(R.string.agree_agreement));
                    return;
                }
                if (TextUtils.isEmpty(vercode)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.verify_code_isnull));
                    return;
                }
                // Only the typed code is sent; the phone number is not part of this check.
                checkVeriCode(vercode);
                break;
            case R.id.heat_register_protocol:
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "热力宝用户协议");
                intent.putExtra("htmlURL", "file:///android_asset/zecexieyi/zece.html");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.delete_register_phone:
                registerPhone.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 验证验证码
     *
     * @param validcode
     */
    private void checkVeriCode(String validcode) {
        String checkURL = Configs.getHeatPayRequestUrl("checkSMSCode");
        RequestParams params = new RequestParams(checkURL);
        params.addQueryStringParameter("checkNum", validcode);
        params.setCacheMaxAge(100);
        httpGet(this, params, 2, false);
    }

    /**
     * 获取验证码
     *
     * @param thePhone (手机号)
     */
    private void getVeriCode(String thePhone, String type) {
        // The countdown starts and the button is disabled before the request goes out, so a failed
        // request still holds the button unless the AlertView resets it.
        time.start();
        getVerifyCode.setClickable(false);
        String url = Configs.getHeatPayRequestUrl("getCheckCode");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("telephone", thePhone);
        params.addQueryStringParameter("type", type);
        params.setCacheMaxAge(100);
        httpGet(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry respentry, int requestCode) {
        super.callBackSuccess(respentry, requestCode);
        switch (requestCode) {
            case 1://获取验证码返回
                if (1 == respentry.getCode()) {
                    // Locking the field keeps the number that the code was sent to the same one
                    // that case 2 later reads and forwards.
                    registerPhone.setEnabled(false);
                    if (respentry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), respentry.getMsg());
                    }
                } else {
                    if (respentry.getMsg() != null) {
                        // This activity is passed as the item listener, so pressing the single
                        // confirm button calls onItemClick with position 0.
                        AlertView alertView = new AlertView("提示", respentry.getMsg(), null, new String[]{"确定"}, null, RegisterOne.this, AlertView.Style.Alert, RegisterOne.this);
                        alertView.show();
                    }
                }
                break;
            case 2://验证验证码
                if (1 == respentry.getCode()) {
                    // The number is read again from the field here, using the same space-stripping
                    // as before.
                    String trimPhonenum = registerPhone.getText().toString().trim().replace(" ", "");
                    intent = new Intent(this, RegisterSec.class);
                    intent.putExtra("registerphone", trimPhonenum);
                    startActivity(intent);
                    innerAnimation();
                } else {
                    if (respentry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), respentry.getMsg());
                    }
                }
                break;
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button's label is restored and it can be clicked again.
            getVerifyCode.setText("发送验证码");
            getVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled again on every tick, so while the countdown runs, a re-enable from
            // onItemClick only lasts until the next tick.
            getVerifyCode.setClickable(false);
            // Whole seconds come from integer division: 45300 ms left shows "45s后重新获取".
            getVerifyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
