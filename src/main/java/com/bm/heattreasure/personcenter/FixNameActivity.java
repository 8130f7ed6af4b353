/*
 * Lets the user edit their name. The current name arrives in the "nowName" extra and fills the
 * text field. Tapping the right-hand toolbar text validates the input, sets the activity result
 * with the new name under KEY_USER_NAME with code RESULT_NAME_OK, and then posts the change to the
 * server. The reply reaches callBackSuccess under request code 1.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.x.XAtyTask;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类: FixNameActivity
 * 功能描述：修改名字页面
 */

@ContentView(R.layout.activity_fix_name)
public class FixNameActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    /**
     * Right-hand toolbar text, labelled as the confirm action and wired to the submit branch of
     * onClick.
     */
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.et_fixname)
    private EditText editFixName;


    //返回标识
    public static final int RESULT_NAME_OK = 0x1;
    //标识物
    public static final String KEY_USER_NAME = "KEY_USER_NAME";

    /**
     * Holds the launching intent while the current name is read, and is replaced by the result
     * intent on submit.
     */
    private Intent nextIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the page with the app's activity stack before the views are injected.
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }


    private void initView() {
        tvTitle.setText(R.string.title_activity_fix_name);
        tvRight.setText(R.string.sure);

        nextIntent = getIntent();
        Bundle bundle = nextIntent.getExtras();
        // Read from the extras bundle of the launching intent; the edit field starts with this
        // value.
        String realname = bundle.getString("nowName");// 传递过来的数据
        editFixName.setText(realname);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.tv_right:
                // The name is used as typed, without trimming. The checks run in this order:
                // empty, emoji, length outside 2 to 32 as judged by Tools.isLegalLength, then
                // special characters as judged by StringUtils.compileExChar. The first failure
                // shows its toast and stops.
                String name = editFixName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.truename_isnull));
                    return;
                } else if (StringUtils.containsEmoji(name)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.truename_no_cantainer_emoji));
                    return;
                } else if (!Tools.isLegalLength(name, 2, 32)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.truename_length_nolong));
                    return;
                } else if (StringUtils.compileExChar(name)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.truename_contains_special_characters));
                    return;
                }
                // The result is set before the request is sent, so the caller reads the new name
                // under KEY_USER_NAME with result code RESULT_NAME_OK (1).
                nextIntent = new Intent();
                nextIntent.putExtra(KEY_USER_NAME, name);
                setResult(RESULT_NAME_OK, nextIntent);
                updateName(name);
                break;
        }
    }

    /**
     * 更新用户昵称
     *
     * @param name 昵称
     */
    private void updateName(String name) {
        // Posts the user id taken from the app's user info together with the new name. The cache
        // age is 60000 ms, and request code 1 routes the reply to callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("updateUserName"));
        params.addParameter("user_id", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addParameter("user_name", name);
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 1, false);
    }

    /**
     * 成功回调处理
     */
    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        if (requestCode == 1) {
            // Success here is code 1, and after the toast a Timer runs closeSoftKeyboard 2000 ms
            // later. Any other code shows the server message when one is present.
            if (1 == responseEntry.getCode()) {
                T.showToastShort(getApplicationContext(), getString(R.string.change_realname_seccuss));
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        closeSoftKeyboard();
                    }
                };
                Timer timer = new Timer();
                timer.schedule(timerTask, 2000);
            } else {
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }
}
