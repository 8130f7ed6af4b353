/*
 * Final step of a password reset: the phone number comes from the launching intent, and the user
 * types a new password twice. Each field has its own show/hide toggle. Both entries are validated,
 * then posted to the "findPwd" endpoint. The reply comes back through callBackSuccess under
 * request code 1, the same code passed to httpPost. On success a timer opens the login screen two
 * seconds later; on failure the server's message is shown.
 */
package com.bm.heattreasure.forgetpassword;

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
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_password_complete)
public class ForgetPasswordComplete extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.forget_password_icon)
    private ImageView psdIcon;

    @ViewInject(R.id.forget_repate_password_icon)
    private ImageView repatePsdIcon;

    @ViewInject(R.id.edit_forget_new_pwd)
    private EditText editPsd;

    @ViewInject(R.id.forget_pwd_display)
    private ImageView editPsdDisplay;

    @ViewInject(R.id.forget_edit_repat_pwd)
    private EditText repateEditPsd;

    @ViewInject(R.id.forget_repat_pwd_display)
    private ImageView editRepatePsdDisplay;

    @ViewInject(R.id.complete_forget_pwd)
    private Button completeChange;

    /**
     * Stays "" until initView replaces it with the intent extra. That extra is null if the caller
     * did not supply it, and the value is sent unchanged as the "telephone" parameter.
     */
    private String phoneNum = "";
    /**
     * False means the new-password field is masked. Each tap on its eye icon flips the flag.
     */
    private boolean forgetPwdDisplayFlag = false;//默认为不显示
    private boolean repetForgetPwdDisplayFlag = false;//默认为不显示
    private String repetPwd = "";
    private String newPwd = "";
    /**
     * Holds the launching intent at first. The success timer later overwrites it with the login
     * intent.
     */
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with XAtyTask so that the back handler can later close it through
        // killAty.
        XAtyTask.getInstance().addAty(this);
        // Must run before initView and initEvent, because the injected view fields are still null
        // until this call.
        x.view().inject(this);
        // The toolbar's own title is blanked; the visible title is set on tvTitle in initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_forget_password_complete);
        // Both fields start masked, which matches the initial false flags.
        editPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repateEditPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        i = getIntent();
        phoneNum = i.getStringExtra("forgetpwdphone");
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

        editPsdDisplay.setOnClickListener(this);

        editRepatePsdDisplay.setOnClickListener(this);

        completeChange.setOnClickListener(this);

        editPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    psdIcon.setImageResource(R.mipmap.userpsd_focus);
                } else {
                    psdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });

        repateEditPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    repatePsdIcon.setImageResource(R.mipmap.userpsd_focus);
                } else {
                    repatePsdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case matches one of the four views given this listener in initEvent.
        switch (view.getId()) {
            case R.id.ic_back:
                // peekDecorView can return null when the window has no decor yet, so the keyboard
                // is hidden only when a decor view exists.
                View v = getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                Intent in = new Intent(this, LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                // Called after the login screen is started, so this screen is closed through the
                // shared registry.
                XAtyTask.getInstance().killAty(this);
                break;

            case R.id.forget_pwd_display:
                // Trace: on the first tap the flag is false, so the text shows in plain form, the
                // icon becomes undisplay and the flag turns true. The second tap masks the text
                // again.
                if (!forgetPwdDisplayFlag) {
                    editPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editPsdDisplay.setImageResource(R.mipmap.undisplay);
                } else {
                    editPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editPsdDisplay.setImageResource(R.mipmap.display);
                }
                forgetPwdDisplayFlag = !forgetPwdDisplayFlag;
                // Redraws the field so the new transformation takes effect on screen.
                editPsd.postInvalidate();
                break;

            case R.id.forget_repat_pwd_display:
                if (!repetForgetPwdDisplayFlag) {
                    repateEditPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editRepatePsdDisplay.setImageResource(R.mipmap.undisplay);
                } else {
                    repateEditPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editRepatePsdDisplay.setImageResource(R.mipmap.display);
                }
                // Same toggle as above, applied to the repeat field and its own flag.
                repetForgetPwdDisplayFlag = !repetForgetPwdDisplayFlag;

                repateEditPsd.postInvalidate();
                break;

            case R.id.complete_forget_pwd:
                // Trimming means surrounding spaces do not count. For example, "  abc123 " becomes
                // "abc123", whose length of 6 passes the minimum.
                newPwd = editPsd.getText().toString().trim();
                repetPwd = repateEditPsd.getText().toString().trim();
                // The checks run in order, and the first one that fails shows its toast and
                // returns. So only one message appears, and no request is sent.
                if (TextUtils.isEmpty(newPwd)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.password_isnull));
                    return;
                }

                if (newPwd.length() < 6) {
                    T.showToastShort(getApplicationContext(), "登录密码不能小于6位");
                    return;
                }

                if (TextUtils.isEmpty(repetPwd)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repat_password_isnull));
                    return;
                }

                if (repetPwd.length() < 6) {
                    T.showToastShort(getApplicationContext(), "重复登录密码不能小于6位");
                    return;
                }

                // Runs only after both entries are non-empty and at least 6 characters long. For
                // example, "abcdef" against "abcdeg" reaches here and gets the mismatch message.
                if (!newPwd.equals(repetPwd)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.psd_and_againpsd_isno_same));
                    return;
                }

                completeChangePassword(phoneNum, newPwd);
                break;
        }
    }

    private void completeChangePassword(String phoneNum, String newPwd) {
        // The endpoint name is appended to the base URL by Configs. Request code 1 below must
        // match the case in callBackSuccess.
        RequestParams param = new RequestParams(Configs.getHeatPayRequestUrl("findPwd"));
        param.addBodyParameter("telephone", phoneNum);
        param.addBodyParameter("newPwd",newPwd);
        // Cache age is in milliseconds, so 60000 is one minute.
        param.setCacheMaxAge(60000);
        httpPost(this, param, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // A code of 1 is treated as success; any other code falls to the message branch.
                if (1 == responseEntry.getCode()) {
                    T.showToastShort(getApplicationContext(), getString(R.string.forget_password_seccuss));
                    // The task runs on the Timer's own background thread, not the UI thread. It
                    // replaces the i field with the login intent before starting it.
                    TimerTask t = new TimerTask() {
                        @Override
                        public void run() {
                            i = new Intent(ForgetPasswordComplete.this, LoginActivity.class);
                            startActivity(i);
                            closeSoftKeyboard();
                        }
                    };
                    Timer time = new Timer();
                    // A new Timer is created for each success and fires once after 2000 ms, so the
                    // success toast shows before the login screen opens.
                    time.schedule(t, 2000);
                } else {
                    // A failure with no message shows nothing at all.
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

}
