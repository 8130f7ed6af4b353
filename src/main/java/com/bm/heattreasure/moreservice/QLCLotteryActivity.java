/*
 * Shows recent "qlc" draw results in a list, fetched once from the server's apiplus JSON feed when
 * the screen is created. onCreate injects the views, sets up the toolbar and back icon, then calls
 * getPortData, whose xUtils GET callback either shows a toast or passes the body to processJson.
 * processJson parses the body with Gson into a LotteryEntity and, if it holds any rows, attaches a
 * new SSQLorreryAdapter to the list. Both the back icon and the system back key open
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
import com.bm.heattreasure.adapter.SSQLorreryAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.LotteryEntity;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * There is no setContentView call; xUtils inflates this layout when x.view().inject(this) runs in
 * onCreate.
 */
@ContentView(R.layout.activity_qlclottery)
public class QLCLotteryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This key selects the "qlc" feed; it becomes part of the request URL.
     */
    public static final String TYPE_QLC = "qlc";

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.qlc_listview)
    private ListView qlcListview;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * Base of every feed URL; getPortData appends "<type>-<num>.json".
     */
    String path = com.bm.heattreasure.config.Configs.SERVER + "/apiplus/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must precede any use of toolbar, tvTitle or icBack, which are null until this
        // call fills them.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        // Asks for the 30 most recent entries of the qlc feed.
        getPortData(TYPE_QLC,"30");
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_qlclottery);
    }
    private void getPortData(String type,String num) {

        // With type "qlc" and num "30" this builds SERVER + "/apiplus/qlc-30.json".
        String url = path+type+"-"+num+ ".json";
        RequestParams params = new RequestParams(url);
        // xUtils takes this age in milliseconds, so a repeat request within 60000 ms can be
        // answered from cache.
        params.setCacheMaxAge(60000);
        x.http().get(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A body containing this text is treated as a throttling notice and is not parsed,
                // so it cannot reach Gson as malformed data.
                if (result.contains("访问过快")) {
                    T.showToastShort(getApplicationContext(), "请稍后再试...");
                } else {
                    processJson(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and server errors end here with a generic toast; the list keeps whatever
                // adapter it had, or stays empty.
                T.showToastShort(getApplicationContext(), getString(R.string.request_error));
            }

            // No progress view or other request state is held, so cancellation and completion need
            // no handling.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    protected void processJson(String jsonString) {
        Gson gson = new Gson();
        LotteryEntity bean = gson.fromJson(jsonString, new TypeToken<LotteryEntity>() {
        }.getType());
        // The raw List is handed on unchanged; the adapter decides how each row is shown.
        List lotteryEntityDatas=bean.getData();
        // An empty data list leaves the ListView without an adapter, so the screen simply shows
        // nothing.
        if(lotteryEntityDatas.size()!=0){
            SSQLorreryAdapter mAdapter = new SSQLorreryAdapter(QLCLotteryActivity.this);
            mAdapter.setLotteryDatas(lotteryEntityDatas);
            qlcListview.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon opens LotterySearchActivity instead of finishing this screen.
                startActivity(new Intent(this,LotterySearchActivity.class));
                closeSoftKeyboard();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the search screen is started.
        super.onBackPressed();
        startActivity(new Intent(this,LotterySearchActivity.class));
        closeSoftKeyboard();
    }

    /**
     * Only changes margins when the view's layout params support them, for example setMargins(v,
     * 0, 16, 0, 0) sets a 16-pixel top margin; otherwise the call does nothing. requestLayout
     * makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
