/*
 * Shows a list of lottery draw results loaded from the server. onCreate injects the views, adds
 * this screen to XAtyTask, sets up the toolbar and back icon, then requests draw data once. The
 * reply is a JSON string that Gson turns into a LotteryEntity, and its data list is shown in the
 * ListView through FC3DLorreryAdapter. Both the back icon and the system back key open
 * LotterySearchActivity.
 */
package com.bm.heattreasure.moreservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.FC3DLorreryAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.LotteryBean;
import com.bm.heattreasure.bean.LotteryEntity;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 3D开奖
 */
@ContentView(R.layout.activity_fc3_dlottery)
public class FC3DLotteryActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.fc3d_listview)
    private ListView fc3dListview;


    /**
     * Base URL that ends in a slash. getPortData appends "name-code.json" to it, so "fc3d" and
     * "30" give SERVER/apiplus/fc3d-30.json.
     */
    private String path = com.bm.heattreasure.config.Configs.SERVER + "/apiplus/";
    public static final String TYPE_FC3D = "fc3d";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XAtyTask.getInstance().addAty(this);
        // The views are injected here, and the layout comes from @ContentView. The injected fields
        // stay null until this runs, so it must come before any toolbar or view access below.
        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        // Starts the one data request for this screen. The second argument becomes the number part
        // of the file name in the URL.
        getPortData(TYPE_FC3D, "30");
    }

    private void initView() {

        tvTitle.setText(R.string.title_activity_fc3_dlottery);
    }

    /**
     * 设置视图外边距
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        // Only views whose layout params carry margins are changed. For any other view the call
        // does nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The view's own params object is changed in place, and requestLayout makes the new
            // margins take effect.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v
                    .getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * 数据请求
     *
     * @param name
     * @param code
     */
    private void getPortData(String name, String code) {

        String port = path + name + "-" + code + ".json";
        RequestParams params = new RequestParams(port);
        // Cached replies are reused for up to 1000 * 60 ms, which is one minute.
        params.setCacheMaxAge(1000 * 60);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // A reply holding this marker text is not draw data. The user gets a short toast
                // and nothing is parsed.
                if (result.contains("访问过快")) {

                    T.showToastShort(getApplicationContext(), "\u8BF7\u7A0D\u540E\u518D\u8BD5...");
                } else {

                    processJson(result);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network and server failures only show a toast, so the list stays as it was.
                T.showToastShort(getApplicationContext(), getString(R.string.request_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    protected void processJson(String result) {

        Gson gson = new Gson();
        LotteryEntity lotteryEntity = gson.fromJson(result,
                new TypeToken<LotteryEntity>() {}.getType());
        // The list is bound only when it has entries. An empty list leaves the ListView with no
        // adapter.
        List<LotteryBean> dataBeans = lotteryEntity.getData();
        if (dataBeans.size() != 0) {
            // A new adapter is made for each successful reply, which replaces any list already
            // shown.
            FC3DLorreryAdapter adapter = new FC3DLorreryAdapter(this);
            adapter.setLotteryDatas(dataBeans);
            fc3dListview.setAdapter(adapter);
        }

    }

    private void initEvent() {

        icBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon does not just close this screen. It starts the search screen and
                // then hides the soft keyboard.
                Intent intent = new Intent(FC3DLotteryActivity.this, LotterySearchActivity.class);
                startActivity(intent);
                closeSoftKeyboard();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first. The search screen is then started,
        // just as the back icon does.
        super.onBackPressed();

        Intent intent = new Intent(this, LotterySearchActivity.class);
        startActivity(intent);
        closeSoftKeyboard();
    }
}
