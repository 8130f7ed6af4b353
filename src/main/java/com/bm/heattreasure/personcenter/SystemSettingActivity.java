/*
 * Settings screen with four actions: a push on/off switch backed by JPushInterface, a
 * change-password link, a version check through UpdateVersionUtil, and logout. initView sets the
 * checkbox from the current push state before initEvent attaches its listener, so that first
 * setChecked does not fire the listener. Logout clears the in-memory user, blanks four stored
 * preferences and opens LoginActivity. The toolbar back icon and the system back button both bring
 * UserMainActivity to the front with CLEAR_TOP.
 */
package com.bm.heattreasure.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.jpush.android.api.JPushInterface;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.updateversion.UpdateVersionUtil;
import com.bm.heattreasure.updateversion.VersionInfo;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.view.CustomerToast;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 系统设置Activity界面
 */

@ContentView(R.layout.activity_system_setting)
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;  //系统标题
    @ViewInject(R.id.tv_title)
    private TextView tvTitle; //toolbar标题
    @ViewInject(R.id.ic_back)
    private ImageView icBack;  //toolbar中的返回键
    /**
     * The checked state is not saved by the app; each time the screen opens it is read back from
     * the push library.
     */
    @ViewInject(R.id.ck_jpush_setting)
    private CheckBox jPushSetting; //极光推送
    @ViewInject(R.id.fix_user_pwd)
    private RelativeLayout changePsd; //修改登录密码
    @ViewInject(R.id.system_update)
    private RelativeLayout systemUpdate;  //检测更新
    @ViewInject(R.id.system_exit)
    private RelativeLayout systemExit;  //退出账号

    /**
     * Reused by every navigation path in this class; each path overwrites it with a new Intent
     * before use.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // This order matters: if the listener were attached first, the setChecked in initView
        // would also trigger it.
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_system_setting);

        // The checkbox is restored from the current push state, then push is synced with it every
        // time this screen opens.
        jPushSetting.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
        if (jPushSetting.isChecked()) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        changePsd.setOnClickListener(this);
        systemUpdate.setOnClickListener(this);
        systemExit.setOnClickListener(this);

        // Each tap that changes the checkbox takes effect right away, resuming push when checked
        // and stopping it when unchecked.
        jPushSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; UserMainActivity is then started with CLEAR_TOP, the same
        // as the toolbar back icon.
        super.onBackPressed();
        closeSoftKeyboard();
        intent = new Intent();
        intent.setClass(SystemSettingActivity.this, UserMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back: //toolbar判断返回键
                closeSoftKeyboard();
                intent = new Intent();
                intent.setClass(SystemSettingActivity.this, UserMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.fix_user_pwd: //修改密码
                // After starting the password screen, this activity is handed to XAtyTask's
                // killAty and innerAnimation is played.
                intent = new Intent(SystemSettingActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
            /*
            * 检测更新
            * */
            case R.id.system_update:
                // The result arrives through the listener as a status code together with a
                // VersionInfo that is passed on to showDialog.
                UpdateVersionUtil.checkVersion(SystemSettingActivity.this, new UpdateVersionUtil.UpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, VersionInfo versionInfo) {

                        // -1 and 3 show error toasts, 0 shows nothing, 1 shows an up-to-date
                        // toast, 2 opens the update dialog directly, and 4 asks for confirmation
                        // first; any other code does nothing.
                        switch (updateStatus) {
                            case -1:
                                CustomerToast.makeText(SystemSettingActivity.this, "检测失败，请稍后重试!", Toast.LENGTH_LONG);
                                break;
                            case 0:
                                break;
                            case 1:
                                //当前已经是最新版本
                                CustomerToast.makeText(SystemSettingActivity.this, "当前已经是最新版本!", Toast.LENGTH_LONG);
                                break;
                            case 2:
                                UpdateVersionUtil.showDialog(SystemSettingActivity.this, versionInfo);
                                break;
                            case 3:
                                CustomerToast.makeText(SystemSettingActivity.this, "链接超时，请检查网络设置!", Toast.LENGTH_LONG);
                                break;
                            case 4:
                                //不在wifi网络下的时候提醒用户
                                new AlertDialog.Builder(SystemSettingActivity.this).setTitle("温馨提示").setMessage("当前非wifi网络,下载会消耗手机流量!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UpdateVersionUtil.showDialog(SystemSettingActivity.this, versionInfo);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                                break;
                        }
                    }
                });
                break;
            case R.id.system_exit: //退出账号
                // Nothing is cleared unless the user confirms; the negative button only dismisses
                // the dialog.
                new AlertDialog.Builder(this).setTitle("退出当前账号").setMessage("可能会使你现有设置重置，确定退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Order of logout steps: the application's user bean is set to null,
                        // stored credentials are blanked, then the login screen opens and this
                        // activity goes to killAty.
                        HeatTreasureApplication.getInstance().setUserInfoBean(null);
                        clearPreference();
                        intent = new Intent(SystemSettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        XAtyTask.getInstance().killAty(SystemSettingActivity.this);
                        innerAnimation();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }
    /**
     * The four keys are overwritten with empty strings rather than removed, and all other
     * preferences stay as they are.
     */
    private void clearPreference() {
        PreferenceUtils.setPrefString(this, PreferenceUtils.USER_ID, "");
        PreferenceUtils.setPrefString(this, PreferenceUtils.USER_PHONE, "");
        PreferenceUtils.setPrefString(this, PreferenceUtils.USER_PHOTO, "");
        PreferenceUtils.setPrefString(this, PreferenceUtils.PASS_WORD, "");
    }
}
