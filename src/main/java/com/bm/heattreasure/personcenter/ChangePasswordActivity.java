/*
 * Lets a logged-in user change their password by validating three password fields and posting the
 * old and new values to the modifyPwd endpoint. onCreate injects the views through xUtils and
 * wires the click and focus listeners. The submit branch of onClick checks the fields, stores the
 * repeated entry in repeatNewPwd and calls changePsd, which reads that field and tags the request
 * 1 so callBackSuccess can handle the reply. Three boolean flags record whether each field is
 * shown in clear text, and both the toolbar arrow and the system back key return to
 * UserMainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;      //返回键
    @ViewInject(R.id.old_pwd_display)
    private ImageView oldPsdDisplay;   //旧密码是否展示切换
    @ViewInject(R.id.new_pwd_display)
    private ImageView newPsdDisplay;  //新密码是否展示切换
    @ViewInject(R.id.repeat_new_pwd_display)
    private ImageView repeatNewPsdDisplay;
    @ViewInject(R.id.sign_up_date)
    private Button changePassword;
    @ViewInject(R.id.old_pwd)
    private EditText oldPsd;
    @ViewInject(R.id.new_pwd)
    private EditText newPsd;
    @ViewInject(R.id.repeat_new_pwd)
    private EditText repeatNewPsd;
    @ViewInject(R.id.fix_old_psd_img)
    private ImageView oldPsdIcon;
    @ViewInject(R.id.fix_new_psd_img)
    private ImageView newPsdIcon;
    @ViewInject(R.id.repat_new_psd_img)
    private ImageView repeatNewPsdIcon;
    /**
     * Each flag starts false, meaning its field is masked, and is flipped on every tap of the
     * matching eye icon in onClick.
     */
    private boolean oldPwdDisplayFlg = false;
    private boolean newPwdDisplayFlg = false;
    private boolean repeatNewPwdDisplayFlg = false;
    /**
     * Written only by the submit branch of onClick and then read by changePsd, so the call order
     * matters; once validation passes it equals the trimmed new password.
     */
    private String repeatNewPwd;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将每个activity添加到栈中
        XAtyTask.getInstance().addAty(this);
        // Injection must come before the toolbar and listener setup below, because until it runs
        // every injected view field is null.
        x.view().inject(this);
        // The toolbar's own title is cleared so that only tvTitle, set in initView, shows the
        // screen name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_change_password);
    }

    private void initEvent(){
        icBack.setOnClickListener(this);
        oldPsdDisplay.setOnClickListener(this);
        newPsdDisplay.setOnClickListener(this);
        repeatNewPsdDisplay.setOnClickListener(this);
        changePassword.setOnClickListener(this);

        //当editText获得或者丢失焦点时，图像跟着改变
        oldPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    oldPsdIcon.setImageResource(R.mipmap.userpsd_focus);
                }else{
                    oldPsdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });
        newPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    newPsdIcon.setImageResource(R.mipmap.userpsd_focus);
                }else{
                    newPsdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });
        repeatNewPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    repeatNewPsdIcon.setImageResource(R.mipmap.userpsd_focus);
                }else{
                    repeatNewPsdIcon.setImageResource(R.mipmap.userpsd_unfocus);
                }
            }
        });
    }

    /***
     * 返回键跳转至个人中心
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is closed and UserMainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, the
        // same steps the toolbar back arrow takes in onClick.
        closeSoftKeyboard();   //关闭键盘
        intent = new Intent();
        intent.setClass(ChangePasswordActivity.this, UserMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                intent = new Intent();
                intent.setClass(ChangePasswordActivity.this, UserMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.old_pwd_display:
                // Each toggle reads its flag before flipping it: on the first tap the flag is
                // false, so the field switches to plain text and the display icon; on the second
                // tap the flag is true, so the field is masked again.
                if(!oldPwdDisplayFlg){
                    oldPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPsdDisplay.setImageResource(R.mipmap.display);
                }else{
                    oldPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPsdDisplay.setImageResource(R.mipmap.undisplay);
                }
                oldPwdDisplayFlg = !oldPwdDisplayFlg;
                // Asks the field to redraw so the new transformation method takes effect on the
                // text already typed.
                oldPsd.postInvalidate();
                break;

            case R.id.new_pwd_display:
                if(!newPwdDisplayFlg){
                    newPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPsdDisplay.setImageResource(R.mipmap.display);
                }else{
                    newPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPsdDisplay.setImageResource(R.mipmap.undisplay);
                }
                newPwdDisplayFlg = !newPwdDisplayFlg;
                newPsd.postInvalidate();
                break;

            case R.id.repeat_new_pwd_display:
                if(!repeatNewPwdDisplayFlg){
                    repeatNewPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    repeatNewPsdDisplay.setImageResource(R.mipmap.display);
                }else{
                    repeatNewPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    repeatNewPsdDisplay.setImageResource(R.mipmap.undisplay);
                }
                repeatNewPwdDisplayFlg = !repeatNewPwdDisplayFlg;
                repeatNewPsd.postInvalidate();
                break;
            case R.id.sign_up_date:
                // Values are trimmed, so an entry of "  abc123 " counts as the six characters
                // "abc123" in the length checks below.
                String oldPwd = oldPsd.getText().toString().trim();
                String newPwd = newPsd.getText().toString().trim();
                repeatNewPwd = repeatNewPsd.getText().toString().trim();
                // The checks run in order and only the first failure shows a toast. For example, a
                // new and repeat password of "12345" trigger the six-character toast before any
                // comparison is made, and "abcdef" against "abcdeg" reaches the mismatch toast.
                if (TextUtils.isEmpty(oldPwd)) {
                    T.showToastShort(getApplicationContext(),getString(R.string.old_password_isnull));
                } else if (TextUtils.isEmpty(newPwd)) {
                    T.showToastShort(getApplicationContext(),getString(R.string.new_password_isnull));
                } else if (TextUtils.isEmpty(repeatNewPwd)) {
                    T.showToastShort(getApplicationContext(),getString(R.string.repeat_password_isnull));
                } else if(newPwd.length()<6){
                    T.showToastShort(getApplicationContext(),"新密码不能少于6位字符");
                } else if(repeatNewPwd.length()<6){
                    T.showToastShort(getApplicationContext(),"重复密码不能少于6位字符");
                } else if (!newPwd.equals(repeatNewPwd)) {
                    T.showToastShort(getApplicationContext(),getString(R.string.pwd_isno_againpwd));
                } else {
                    // Only the old password is passed as an argument; changePsd takes the new one
                    // from repeatNewPwd, which was assigned a few lines above.
                    changePsd(oldPwd);
                }
                break;
        }
    }

    /**
     * 密码修改事件
     */
    private void changePsd(String oldPwd) {
        // The user id and the login name, sent as telephone, come from the user info held by the
        // application singleton, so a user must be logged in before this screen is used.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("modifyPwd"));
        params.addBodyParameter("user_id", HeatTreasureApplication.getInstance().
                getUserInfoBean().getUser_id());
        params.addBodyParameter("telephone", HeatTreasureApplication.getInstance().
                getUserInfoBean().getLogin_name());
        params.addBodyParameter("oldPwd",oldPwd);
        params.addBodyParameter("newPwd",repeatNewPwd);
        // The cache age passed is 6000 * 10, which is 60000.
        params.setCacheMaxAge(6000 * 10);
        // The tag 1 is returned as the what argument of callBackSuccess, where case 1 handles this
        // reply.
        httpPost(this, params, 1,false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int what) {
        super.callBackSuccess(responseEntry,what);
        switch(what){
            case 1:
                // A response code of 1 counts as success. Any other code shows the server message,
                // and shows nothing when that message is null.
                if (1 == responseEntry.getCode()) {
                    T.showToastShort(getApplicationContext(),getString(R.string.change_psd_success));
                    closeSoftKeyboard();
                    intent = new Intent();
                    // Unlike the two back paths, this Intent is started without
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    intent.setClass(getApplicationContext(), UserMainActivity.class);
                    startActivity(intent);     //密码修改成功跳转至UserMainActivity
                }else{
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(),responseEntry.getMsg());
                    }
                }
                break;
        }
    }
}
