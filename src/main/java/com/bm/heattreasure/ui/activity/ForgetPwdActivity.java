/*
 * Lets a user reset a password by phone: getCheckCode validates the phone and asks the server for
 * a verification code, and findPwd validates all four fields before posting the reset. Both
 * requests go through the base class with action ids 1 and 2, and callBackSuccess branches on
 * those same ids. A successful code reply starts the 60-second TimeCount, which keeps
 * btn_yanzhengma unclickable while its label counts down, and also locks edit_phone. A successful
 * reset reply closes the screen through XAtyTask.
 */
package com.bm.heattreasure.ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.Tools;

import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码
 */
@InjectLayer(R.layout.activity_wangji_mima)
public class ForgetPwdActivity extends BaseActivity {
    /**
     * Every injected view here, the EditTexts included, is bound so its clicks reach Click, but
     * only the three ids in Click's switch do anything.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private ImageButton imbtn_fanhui;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private View top_view;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private EditText edit_phone;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private EditText edit_pwd;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private EditText edit_again_pwd;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private EditText edit_code;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private Button btn_yanzhengma;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private Button btn_baocun;

    /**
     * Created once in Init and started only after the server accepts a code request, so Init must
     * have run before any reply arrives.
     */
    private TimeCount time;

    /**
     * Kept as fields and refreshed from the form on each request; findPwd sends againPwd from
     * here.
     */
    String telephone = "";
    String againPwd = "";


    @Override
    protected void Init() {
        super.Init();
        mContext = this;

        // When Tools.getVersion returns 1 the top_view strip is hidden; any other value leaves it
        // visible.
        int verNum = Tools.getVersion(this, true);
        if(verNum == 1){
            top_view.setVisibility(View.GONE);
        }

        // 60000 ms in total with a 1000 ms tick gives about sixty onTick calls, so the button
        // label counts down from roughly 60s to 1s.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    @Override
    protected void Click(View v) {
        super.Click(v);
        // Ids with no case fall through, so taps on top_view or the EditTexts have no effect here.
        switch (v.getId()) {
            case R.id.imbtn_fanhui:
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.btn_baocun:
                findPwd();
                break;
            case R.id.btn_yanzhengma:
                getCheckCode();
                break;

        }
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // The phone is checked for emptiness first and then for format with StringUtils.isPhone,
        // so each tap shows at most one toast and sends nothing on failure.
        telephone = edit_phone.getText().toString().trim();
        if (TextUtils.isEmpty(telephone)) {
            showToast(getString(R.string.phone_isnull), 0);
        } else if (!StringUtils.isPhone(telephone)) {
            showToast(getString(R.string.phone_iserror), 0);
        } else {
            AjaxParams params = new AjaxParams();
            params.put("telephone", telephone);
            params.put("type", "1");//类型 1：忘记密码找回时获取验证码
            // Sent as a GET with action id 1; the reply is handled in callBackSuccess case 1.
            httpGet("/interfacte/InterfacteAction/getCheckCode", params, 1, true);
        }
    }


    /**
     * The checks run in order and stop at the first failure: empty or badly formed phone, new
     * password under 6 characters, confirmation under 6, mismatch, then empty code. For example,
     * new "abc123" with confirm "abc124" passes both length checks and stops at the mismatch
     * toast.
     */
    private void findPwd() {
        telephone = edit_phone.getText().toString().trim();
        String newPwd = edit_pwd.getText().toString().trim();
        againPwd = edit_again_pwd.getText().toString().trim();
        String code = edit_code.getText().toString().trim();
        if (TextUtils.isEmpty(telephone)) {
            showToast(getString(R.string.phone_isnull), 0);
        } else if (!StringUtils.isPhone(telephone)) {
            showToast(getString(R.string.phone_iserror), 0);
        } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            showToast(getString(R.string.password_isnull), 0);
        } else if (TextUtils.isEmpty(againPwd) || againPwd.length() < 6) {
            showToast(getString(R.string.again_password_isnull), 0);
        } else if (!newPwd.equals(againPwd)) {
            showToast(getString(R.string.pwd_isno_againpwd), 0);
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.code_isnull), 0);
        } else {
            AjaxParams params = new AjaxParams();
            params.put("telephone", telephone);
            // By this point againPwd equals newPwd, so sending either one gives the same request.
            params.put("newPwd", againPwd);
            params.put("checkNum", code);
            // Posted with action id 2, which callBackSuccess case 2 handles.
            httpPost("/interfacte/InterfacteAction/findPwd", params, 2, true);
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int actionId) {
        super.callBackSuccess(response, actionId);
        switch (actionId) {
            case 1:
                System.out.println(response.getMsg());
                // The server message is shown whatever the result; only code 1 counts as success.
                showToast(response.getMsg(), 0);
                if (1 == response.getCode()) {
                    time.start();
                    // Locking edit_phone keeps the number that received the code from changing
                    // before the reset. onFinish later re-enables the button but not the phone
                    // field.
                    btn_yanzhengma.setClickable(false);
                    edit_phone.setEnabled(false);
                }
                break;
            case 2:
                showToast(response.getMsg(), 0);
                if (1 == response.getCode()) {
                    // Only a successful reset closes the screen; on failure the form stays so the
                    // user can correct it.
                    XAtyTask.getInstance().killAty(this);
                }
                break;
        }
    }

    /**
     * Non-static inner class, so its callbacks can reach btn_yanzhengma of the enclosing activity
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时结束时触发
            // Restoring clickability when the countdown ends lets a new code be requested, and the
            // label changes to a retry text.
            btn_yanzhengma.setText("重新获取");
            btn_yanzhengma.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is set again on every tick. The label shows whole seconds left by
            // integer division, so 42999 ms gives "42s".
            btn_yanzhengma.setClickable(false);
            btn_yanzhengma.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
