/*
 * Runs the login screen. It fills the phone and password fields from saved preferences and shows
 * the saved avatar. When the login button is tapped it checks the input, then posts the
 * credentials to the "login" endpoint through the inherited httpPost. The reply comes back to
 * callBackSuccess under request code 1. On success it saves the phone, password, user id and
 * avatar address, then opens UserMainActivity. The fields username and userpwd are shared between
 * onClick and callBackSuccess, so the values saved are the ones last checked.
 */
package com.bm.heattreasure.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.base.LoginBaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.forgetpassword.ForgetPasswordStepOne;
import com.bm.heattreasure.register.RegisterOne;
import com.bm.heattreasure.utils.MobileUtil;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.heat_login)
    private Button login;
    @ViewInject(R.id.heat_edt_user)
    private EditText editUser;
    @ViewInject(R.id.heat_edt_pwd)
    private EditText editPwd;
    @ViewInject(R.id.search_delete_pw)
    private ImageButton editDelPwd;
    @ViewInject(R.id.search_delete_usename)
    private ImageButton editDelUser;
    @ViewInject(R.id.heat_register)
    private TextView register;
    @ViewInject(R.id.heat_forget_pwd)
    private TextView forgetPwd;
    //用户手机号码
    private String username;
    //用户密码
    private String userpwd;
    //用户头像的地址(登录返回的image)
    private String userphoto;

    //用户的图标
    @ViewInject(R.id.login_user_icon)
    private ImageView userIcon;
    @ViewInject(R.id.login_psd_icon)
    private ImageView pwdIcon;
    /**
     * Reused by the register, forget-password and success branches; it holds whichever Intent was
     * started last.
     */
    private Intent intent = null;
    @ViewInject(R.id.heat_login_photo)
    private ImageView userPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with XAtyTask so that the success path can later remove it through
        // killAty.
        XAtyTask.getInstance().addAty(this);
        // Injection must run before initView and initEvent, because both read the bound view
        // fields.
        x.view().inject( this);
        initView();
        initEvent();
    }


    private void initView() {
        // Each lookup defaults to "" when nothing is saved, for example before the first
        // successful login, so both fields then start empty.
        username = PreferenceUtils.getPrefString(this, PreferenceUtils.USER_PHONE, "");
        userpwd = PreferenceUtils.getPrefString(this, PreferenceUtils.PASS_WORD, "");
        userphoto = PreferenceUtils.getPrefString(this, PreferenceUtils.USER_PHOTO, "");
        // The avatar is loaded only when an address was saved. Glide shows the placeholder while
        // loading and crops the picture to a circle.
        if (!TextUtils.isEmpty(userphoto)) {
            Glide.with(this).load(userphoto).placeholder(R.mipmap.ic_login_failed_image)
                    .bitmapTransform(new CropCircleTransformation(this)).into(userPhoto);
        }
        TextTools.setText(editUser, username);
        TextTools.setText(editPwd, userpwd);
    }


    /**
     * All six clickable views share onClick, which tells them apart by view id.
     */
    private void initEvent() {
        ivBack.setOnClickListener(this);
        login.setOnClickListener(this);
        editDelUser.setOnClickListener(this);
        editDelPwd.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);

        // Swaps the phone icon between its focused and unfocused images as the field gains or
        // loses focus.
        editUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userIcon.setImageResource(R.mipmap.username_focus);
                } else {
                    userIcon.setImageResource(R.mipmap.username_unfocus);
                }
            }
        });

        editPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdIcon.setImageResource(R.mipmap.userpsd_focus);
                } else {
                    pwdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The password clear button shows only while the field holds text, and this is checked
            // after every edit. Clearing the field with setText("") hides it again. Text filled in
            // by initView does not pass through here, because this watcher is added after initView
            // runs.
            @Override
            public void afterTextChanged(Editable s) {
                if (editPwd.getText() == null || "".equals(editPwd.getText().toString())) {
                    editDelPwd.setVisibility(View.GONE);
                } else {
                    editDelPwd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // With no saved user id, back calls XAtyTask's onExit. Otherwise back only closes
                // the soft keyboard.
                String userid = PreferenceUtils.getPrefString(this, PreferenceUtils.USER_ID, "");
                if (userid == null || userid.equals("")) {
                    XAtyTask.getInstance().onExit(this);
                } else {
                    closeSoftKeyboard();
                }
                break;

            case R.id.heat_login:
                // Spaces are removed from anywhere in the phone number, so "138 0013 8000" becomes
                // "13800138000" before the format check. The password is trimmed only at its ends,
                // and inner spaces are kept.
                username = editUser.getText().toString().trim().replace(" ", "");
                userpwd = editPwd.getText().toString().trim();
                // The checks run in order: empty phone, bad format, then empty password. The first
                // failure shows a toast and returns, so no request is sent.
                if (TextUtils.isEmpty(username)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_isnull));
                    return;
                }
                if (!MobileUtil.isMobileNO(username)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.phone_number_iserror));
                    return;
                }
                if (TextUtils.isEmpty(userpwd)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.password_isnull));
                    return;
                }
                // username and userpwd now hold the checked values, which callBackSuccess later
                // saves.
                loginServer(username, userpwd);
                break;

            case R.id.search_delete_usename:
                editUser.setText("");
                break;
            case R.id.search_delete_pw:
                editPwd.setText("");
                break;
            case R.id.heat_register:
                intent = new Intent(this, RegisterOne.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.heat_forget_pwd:
                intent = new Intent(this, ForgetPasswordStepOne.class);
                startActivity(intent);
                innerAnimation();
                break;
        }
    }

    /**
     * 请求服务器
     * @param username
     * @param userpwd
     */
    private void loginServer(String username, String userpwd) {
        // Sends telephone and password as body parameters. The cache max age is 1000 * 60 = 60000
        // ms, one minute. Request code 1 routes the reply to case 1 in callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("login"));
        params.addBodyParameter("telephone", username);
        params.addBodyParameter("password", userpwd);
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 1,false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);
        switch (requestCode) {
            case 1:
                // A code of 1 is treated as success, and the data string is parsed with Gson into
                // UserInfoBean.
                if (1 == entry.getCode()) {
                    String data = entry.getData();

                    UserInfoBean bean = new Gson().fromJson(data, UserInfoBean.class);
                    // Saves the values the user typed, not values from the reply. The next time
                    // this screen opens, those values pre-fill the fields.
                    PreferenceUtils.setPrefString(this, PreferenceUtils.USER_PHONE, username);
                    PreferenceUtils.setPrefString(this, PreferenceUtils.PASS_WORD, userpwd);
                    PreferenceUtils.setPrefString(this, PreferenceUtils.USER_ID, bean.getUser_id());
                    PreferenceUtils.setPrefString(this, PreferenceUtils.USER_PHOTO, bean.getImage());
                    intent = new Intent(this, UserMainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    // Runs after the main screen has been started and its transition set.
                    XAtyTask.getInstance().killAty(this);
                } else {
                    // A failure reply without a message shows nothing to the user.
                    if (entry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), entry.getMsg());
                    }
                }
                break;
        }
    }
}
