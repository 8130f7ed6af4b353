/*
 * Final registration step: it reads the phone number, real name and photo passed in the launching
 * Intent, asks for a password typed twice, and posts all of them to the userRegistered endpoint.
 * All clicks go through one onClick switch. The submit case checks both fields locally before
 * calling submitRegisterInfo, and the reply comes back in callBackSuccess under request code 1. On
 * success the returned user data is parsed, saved to preferences and the application singleton,
 * and the main screen replaces this one. Back instead reopens RegisterSec with the phone number.
 */
package com.bm.heattreasure.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register_complete)
public class RegisterComplete extends BaseActivity implements View.OnClickListener {

    /**
     * Every injected view below stays null until x.view().inject(this) runs in onCreate, so
     * nothing may touch them before that.
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.register_psd_icon)
    private ImageView psdIcon;
    @ViewInject(R.id.edit_pwd)
    private EditText editPsd;
    @ViewInject(R.id.register_repat_psd_icon)
    private ImageView repatPsdIcon;
    @ViewInject(R.id.edit_repat_pwd)
    private EditText editRepatPsd;
    @ViewInject(R.id.complete_register)
    private Button completeRegister;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.pwd_display)
    private ImageView psdDisplay;
    @ViewInject(R.id.repat_pwd_display)
    private ImageView repatPsdDisplay;
    /**
     * These defaults are overwritten in initView by getStringExtra, which returns null when the
     * launching Intent lacks the extra, so both may end up null.
     */
    private String phoneNum = "";
    private String trueName = "";
    /**
     * Filled only when the submit button is clicked; after the equality check passes, both hold
     * the same trimmed text.
     */
    private String loginPwd;
    private String againLoginPwd;
    /**
     * false means the matching field is masked; each click on its eye icon flips the flag.
     */
    private boolean psdDisplayFlag = false;
    private boolean repetpsdDisplayFlag = false;
    /**
     * Forwarded unchanged as the "file" parameter of the registration request.
     */
    private String userPhoto = null;
    /**
     * Holds the launching Intent at first and is later reassigned to the Intent that opens the
     * main screen.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before addAty, setSupportActionBar and initView, since all of them
        // use injected fields or rely on the activity being registered.
        x.view().inject(this);
        // Registering with XAtyTask is what lets the later killAty(this) calls finish this screen.
        XAtyTask.getInstance().addAty(this);
        // The toolbar's own title is blanked so only tvTitle shows a heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_register_complete);
        // Both fields start masked, which matches the initial false value of the two display
        // flags.
        editPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editRepatPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        intent = getIntent();
        phoneNum = intent.getStringExtra("registerphone");
        trueName = intent.getStringExtra("userTrueName");
        userPhoto = intent.getStringExtra("userPhoto");
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        psdDisplay.setOnClickListener(this);
        repatPsdDisplay.setOnClickListener(this);
        completeRegister.setOnClickListener(this);

        // Swaps the lock icon between its focused and unfocused images as the field gains or loses
        // focus; the repeat field below does the same with its own icon.
        editPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    psdIcon.setImageResource(R.mipmap.userpsd_focus);
                } else {
                    psdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });

        editRepatPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    repatPsdIcon.setImageResource(R.mipmap.userpsd_focus);
                } else {
                    repatPsdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // peekDecorView returns null when no decor exists yet; the check avoids calling
                // getWindowToken on null before hiding the keyboard.
                View peekDecorView = getWindow().peekDecorView();
                if (peekDecorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
                }

                // Back opens a new RegisterSec carrying the phone number and then finishes this
                // activity, rather than simply popping the stack.
                startActivity(new Intent(this, RegisterSec.class).putExtra("registerphone", phoneNum));
                XAtyTask.getInstance().killAty(this);
                outAnimation();
                break;
            case R.id.complete_register:
                // Trimming happens before the length check, so surrounding spaces don't count: "
                // abc12 " becomes "abc12", length 5, and is rejected.
                loginPwd = editPsd.getText().toString().trim();
                againLoginPwd = editRepatPsd.getText().toString().trim();
                if (loginPwd.length() < 6) {
                    T.showToastShort(getApplicationContext(), "密码不能小于6位字符");
                    return;
                }
                if (againLoginPwd.length() < 6) {
                    T.showToastShort(getApplicationContext(), "密码不能小于6位字符");
                    return;
                }
                if (TextUtils.isEmpty(loginPwd)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.password_isnull));
                    return;
                }
                if (TextUtils.isEmpty(againLoginPwd)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repat_password_isnull));
                    return;
                }
                // The two entries are compared after trimming, so "abc123 " and "abc123" count as
                // equal.
                if (!(loginPwd.equals(againLoginPwd))) {
                    T.showToastShort(getApplicationContext(), getString(R.string.psd_and_againpsd_isno_same));
                    return;
                }

                submitRegisterInfo(phoneNum, loginPwd, trueName, userPhoto);

                break;
            // On the first click (flag false) the text is shown in plain form with the display
            // icon; the next click restores the mask and the undisplay icon.
            case R.id.pwd_display:
                if (!psdDisplayFlag) {
                    editPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    psdDisplay.setImageResource(R.mipmap.display);
                } else {
                    editPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    psdDisplay.setImageResource(R.mipmap.undisplay);
                }
                psdDisplayFlag = !psdDisplayFlag;
                // Requests a redraw so the new transformation shows right away.
                editPsd.postInvalidate();
                break;
            case R.id.repat_pwd_display:
                if (!repetpsdDisplayFlag) {
                    editRepatPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    repatPsdDisplay.setImageResource(R.mipmap.display);
                } else {
                    editRepatPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    repatPsdDisplay.setImageResource(R.mipmap.undisplay);
                }
                repetpsdDisplayFlag = !repetpsdDisplayFlag;
                editRepatPsd.postInvalidate();
                break;
            default:
                break;
        }
    }

    /**
     * 提交注册信息
     *
     * @param phoneNum
     */
    private void submitRegisterInfo(String phoneNum,
                                    String psd, String trueName, String imgBase64) {
        // Sends a POST with request code 1, which ties the reply to case 1 of callBackSuccess;
        // showing no loading indicator is passed as false.
        String url = Configs.getHeatPayRequestUrl("userRegistered");
        RequestParams params = new RequestParams(url);
        params.addParameter("telephone", phoneNum);
        params.addParameter("password", psd);
        params.addParameter("name", trueName);
        params.addParameter("file", imgBase64);
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry respentry, int requestCode) {
        super.callBackSuccess(respentry, requestCode);
        switch (requestCode) {
            case 1:
                // A code of 1 means the server registered the user; any other code falls through
                // to the message toast.
                if (1 == respentry.getCode()) {
                    String str = respentry.getData();
                    // The data field is a JSON string that maps to UserInfoBean; its image and
                    // user_id are then stored.
                    UserInfoBean info = new Gson().fromJson(str, UserInfoBean.class);
                    PreferenceUtils.setPrefString(RegisterComplete.this, PreferenceUtils.USER_PHONE, phoneNum);
                    // Stores the repeated password, which has already been checked to equal
                    // loginPwd.
                    PreferenceUtils.setPrefString(RegisterComplete.this, PreferenceUtils.PASS_WORD, againLoginPwd);
                    PreferenceUtils.setPrefString(RegisterComplete.this, PreferenceUtils.USER_PHOTO, info.getImage());
                    PreferenceUtils.setPrefString(RegisterComplete.this, PreferenceUtils.USER_ID, info.getUser_id());
                    HeatTreasureApplication.getInstance().setUserInfoBean(info);
                    intent = new Intent(this, UserMainActivity.class);
                    startActivity(intent);
                    innerAnimation();
                    // The main screen is started before this one is killed, so the task never runs
                    // with no visible activity between them.
                    XAtyTask.getInstance().killAty(this);
                } else {
                    // If the failure reply has no message, nothing is shown.
                    if (respentry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), respentry.getMsg());
                    }
                }
                break;
        }
    }
}
