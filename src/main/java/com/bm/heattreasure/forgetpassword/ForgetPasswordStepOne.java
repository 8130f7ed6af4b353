/*
 * Runs the first step of a password reset. The user enters a phone number and asks for an SMS code
 * through getCheckCode (request code 1, type "1"); a 60-second countdown locks the send button.
 * The user then enters the code, which checkSMSCode verifies (request code 2). Both replies come
 * back to callBackSuccess. On a successful check, the phone number is forwarded as the
 * "forgetpwdphone" extra to ForgetPasswordComplete. The getVerCode button's clickable state is
 * shared by the click handler, the countdown and the reply handler.
 */
package com.bm.heattreasure.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.utils.MobileUtil;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_password_step_one)
public class ForgetPasswordStepOne extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.forget_phone_icon)
    private ImageView phoneIcon;

    @ViewInject(R.id.forget_vercode_icon)
    private ImageView verCodeIcon;

    @ViewInject(R.id.heat_forget_pwd_phone)
    private EditText forgetPsdPhone;

    @ViewInject(R.id.delete_forget_pwd_phone)
    private ImageButton delEditPhoneIcon;

    @ViewInject(R.id.edit_verify_code)
    private EditText editVerCode;

    @ViewInject(R.id.get_verify_code)
    private Button getVerCode;

    @ViewInject(R.id.forget_pwd_stepone)
    private Button nextStep;

    /**
     * Created once in initView. Each send calls start() on this same instance.
     */
    private TimeCount time;
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any field is touched, including the toolbar just below.
        x.view().inject(this);
        XAtyTask.getInstance().addAty(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();

    }

    private void initView() {
        // The countdown runs 60000 ms and ticks every 1000 ms. onTick uses integer division, so
        // 59400 ms remaining shows as "59s".
        time = new TimeCount(60000, 1000);
        tvTitle.setText(R.string.title_activity_forget_password);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

        delEditPhoneIcon.setOnClickListener(this);

        getVerCode.setOnClickListener(this);

        nextStep.setOnClickListener(this);

        forgetPsdPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    phoneIcon.setImageResource(R.mipmap.username_focus);
                } else {
                    phoneIcon.setImageResource(R.mipmap.username_unfocus);
                }
            }
        });

        editVerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    verCodeIcon.setImageResource(R.mipmap.sms_focus);
                } else {
                    verCodeIcon.setImageResource(R.mipmap.sms_unfocus);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Declared once and reused by both validating cases of the switch.
        String phone;
        String verCode;
        switch (v.getId()) {
            case R.id.ic_back:
                // Returns to login without finishing this activity.
                closeSoftKeyboard();
                i = new Intent(this, LoginActivity.class);
                startActivity(i);
                break;

            case R.id.delete_forget_pwd_phone:
                forgetPsdPhone.setText("");
                break;

            case R.id.get_verify_code:
                // Trims the number, then removes every inner space as well, so "138 0000 0000"
                // becomes "13800000000" before it is checked.
                phone = forgetPsdPhone.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
                    return;
                }
                // Uses MobileUtil.isMobileNO here, while the next-step case below uses
                // StringUtils.isPhone.
                if (!MobileUtil.isMobileNO(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_iserror));
                    return;
                }
                // Sends the type as the literal "1" without any further meaning attached here.
                getVeriCode(phone, "1");
                break;

            case R.id.forget_pwd_stepone:
                phone = forgetPsdPhone.getText().toString().trim().replace(" ", "");
                verCode = editVerCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
                    return;
                }
                if (!StringUtils.isPhone(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_iserror));
                    return;
                }
                if (TextUtils.isEmpty(verCode)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.verify_code_isnull));
                    return;
                }
                // Only the code is sent. The phone number is read again from the field when the
                // reply arrives.
                checkVeriCode(verCode);
                break;
        }
    }

    //验证短信验证码是否输入正确(跟后台交互)
    private void checkVeriCode(String verCode) {
        RequestParams param = new RequestParams(Configs.getHeatPayRequestUrl("checkSMSCode"));
        param.addQueryStringParameter("checkNum", verCode);
        // Cache max age is 100 ms.
        param.setCacheMaxAge(100);
        httpGet(this, param, 2, false);
    }

    //获取验证码（跟后台交互）
    private void getVeriCode(String phone, String type) {
        // The countdown starts and the button locks before the request goes out. The button
        // therefore stays locked until onFinish, whatever the server replies.
        time.start();
        getVerCode.setClickable(false);
        RequestParams param = new RequestParams(Configs.getHeatPayRequestUrl("getCheckCode"));
        param.addQueryStringParameter("telephone", phone);
        param.addQueryStringParameter("type", type);
        param.setCacheMaxAge(100);
        httpGet(this, param, 1, false);

    }


    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            //获取验证码
            case 1:
                // On success, the phone field is disabled so the number later forwarded is the one
                // the code was sent to.
                if (1 == responseEntry.getCode()) {
                    getVerCode.setClickable(false);
                    forgetPsdPhone.setEnabled(false);
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;

            //验证验证码
            case 2:
                // Read from the field at reply time. The field was disabled after a successful
                // send, so it still holds that number.
                String phone = forgetPsdPhone.getText().toString().trim().replace(" ", "");
                if (1 == responseEntry.getCode()) {
                    i = new Intent(this, ForgetPasswordComplete.class);
                    i.putExtra("forgetpwdphone", phone);
                    startActivity(i);
                    // The push-left animation marks forward navigation. The back icon in
                    // ForgetPasswordComplete uses push-right.
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

    /**
     * This is a non-static inner class so it can reach the getVerCode button of the enclosing
     * activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Runs once 60 seconds have passed and is the only place the button becomes clickable
            // again.
            getVerCode.setText("发送验证码");
            getVerCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Locks the button again on every tick, in case anything re-enabled it during the
            // countdown.
            getVerCode.setClickable(false);
            getVerCode.setText(millisUntilFinished / 1000 + "s" + "后重新获取");
        }
    }
}
