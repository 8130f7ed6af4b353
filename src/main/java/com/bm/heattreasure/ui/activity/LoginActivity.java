/*
 * Signs a user in with phone and password and keeps the result locally. Init prefills both fields
 * from PreferenceUtils, and login validates them and posts them with action id 1. On code 1,
 * callBackSuccess parses the data into UserInfoBean, saves phone, password and user id to
 * preferences, stores the bean in App and closes the screen. The stored bean is what IndexActivity
 * checks before it allows the fourth tab. Links open ForgetPwdActivity and RegisteredActivity on
 * top of this screen.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

/**
 * 登录
 */
@InjectLayer(R.layout.activity_denglu)
public class LoginActivity extends BaseActivity {
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private ImageButton imbtn_fanhui;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private View top_view;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private TextView tv_wangjimima;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private Button btn_zhuce;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private Button btn_login;
    /**
     * Not bound to Click; read in login and filled in Init.
     */
    @InjectView
    private EditText edt_user;
    @InjectView
    private EditText edt_pwd;

    /**
     * Hold the values from the last login attempt, so callBackSuccess saves exactly what was sent
     * rather than the current field contents.
     */
    String telephone = "";
    String pwd = "";

    @Override
    protected void Init() {
        super.Init();

        mContext = this;

        int verNum = Tools.getVersion(this, true);
        if(verNum == 1){
            top_view.setVisibility(View.GONE);
        }

        // Defaults to empty strings when nothing is saved, which leaves both fields blank.
        telephone = PreferenceUtils.getPrefString(mContext, PreferenceUtils.USER_PHONE, "");
        pwd = PreferenceUtils.getPrefString(mContext, PreferenceUtils.PASS_WORD, "");
        WidgetTools.setText(edt_user,telephone);
        WidgetTools.setText(edt_pwd,pwd);
    }

    @Override
    protected void Click(View v) {
        super.Click(v);
        switch (v.getId()) {
            case R.id.imbtn_fanhui:
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.tv_wangjimima:
                // Started without finishing this screen, so backing out of either target screen
                // returns here.
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
            case R.id.btn_zhuce:
                startActivity(new Intent(mContext, RegisteredActivity.class));
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        telephone = edt_user.getText().toString().trim();
        pwd = edt_pwd.getText().toString().trim();


        // Validation stops at the first failure: empty phone, badly formed phone, then a password
        // that is empty or outside 6 to 16 characters. For example, a 17-character password shows
        // the password toast and sends nothing.
        if (TextUtils.isEmpty(telephone)) {
            showToast(getString(R.string.phone_isnull), 0);
        } else if (!StringUtils.isPhone(telephone)) {
            showToast(getString(R.string.phone_iserror), 0);
        } else if (TextUtils.isEmpty(pwd) || (pwd.length() < 6 || pwd.length() > 16)) {
            showToast(getString(R.string.password_isnull), 0);
        } else {
            AjaxParams params = new AjaxParams();
            params.put("telephone", telephone);
            params.put("password", pwd);
            httpPost("/interfacte/InterfacteAction/login", params, 1, true);
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int actionId) {
        super.callBackSuccess(response, actionId);
        switch (actionId) {
            case 1:
                System.out.println(response.getData());
                // The server message is shown for success and failure alike; only code 1 saves
                // anything.
                showToast(response.getMsg(), 0);
                if (1 == response.getCode()) {
                    String json = response.getData();
                    Gson gson = new Gson();
                    UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
                    // telephone and pwd are the values login assigned just before posting, so what
                    // gets saved matches the accepted credentials.
                    PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_PHONE, telephone);
                    PreferenceUtils.setPrefString(mContext, PreferenceUtils.PASS_WORD, pwd);
                    PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_ID, bean.getUser_id());
                    // After this, App's info bean is non-null, so the tab listener in
                    // IndexActivity no longer rolls back the fourth tab.
                    App.getInstance().setInfoBean(bean);
                    XAtyTask.getInstance().killAty(this);
                }
                break;
        }
    }
}
