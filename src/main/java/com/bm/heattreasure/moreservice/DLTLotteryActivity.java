/*
 * Lottery-result list for the "dlt" type. On creation it requests the latest 30 draws as JSON from
 * the server's apiplus path. The reply is parsed with Gson into a LotteryEntity, and its data list
 * is shown in a ListView through SSQLorreryAdapter. Both the toolbar back icon and the system back
 * key lead to LotterySearchActivity.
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
import com.bm.heattreasure.adapter.SSQLorreryAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.LotteryEntity;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dltlottery)
public class DLTLotteryActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.dlt_listview)
    private ListView dltListview;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    /**
     * Base URL that getPortData extends with the lottery code, a dash, the row count and ".json".
     */
    private String path = com.bm.heattreasure.config.Configs.SERVER + "/apiplus/";
    public static final String TYPE_DLT = "dlt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        // The toolbar title is cleared, and tvTitle shows the screen title instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        // The row count is passed as a string because it is only concatenated into the URL.
        getPortData(TYPE_DLT, "30");
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_dltlottery);
    }

    private void getPortData(String code, String rows) {
        // <server>/apiplus/dlt-30.json
        String port = path + code + "-" + rows + ".json";
        RequestParams entity = new RequestParams(port);
        // Responses may be served from cache for up to 60,000 ms, i.e. one minute.
        entity.setCacheMaxAge(1000 * 60);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A body containing 访问过快 gets a retry-later toast and is not parsed.
                if (result.contains("访问过快")) {
                    T.showToastShort(getApplicationContext(), "请稍后再试...");
                } else {
                    processJson(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows the generic request_error toast; the list stays as
                // it was.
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
        // The TypeToken yields the plain LotteryEntity type, so this parse matches
        // fromJson(result, LotteryEntity.class).
        Type type = new TypeToken<LotteryEntity>() {
        }.getType();
        LotteryEntity lotteryEntity = gson.fromJson(result, type);
        List<LotteryEntity.DataBean> mdata = lotteryEntity.getData();
        // An empty data list leaves the ListView without an adapter, so the screen shows no rows.
        if (mdata.size() != 0) {
            SSQLorreryAdapter adapter = new SSQLorreryAdapter(this);
            adapter.setLotteryDatas(mdata);
            dltListview.setAdapter(adapter);
        }
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon opens the search screen without finishing this one.
                startActivity(new Intent(this, LotterySearchActivity.class));
                this.closeSoftKeyboard();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the search screen is started.
        super.onBackPressed();
        startActivity(new Intent(this, LotterySearchActivity.class));
        this.closeSoftKeyboard();

    }

    /**
     * Margins are applied only when the view's layout params are MarginLayoutParams; otherwise the
     * call changes nothing. requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
