/*
 * Shows the latest draw for five lottery types, one row each with issue number, open time and a
 * line of numbered balls. On creation it sends one HTTP GET per type. Each reply goes to
 * processJson, which picks the row to fill from the reply's code field rather than from request
 * order, because the five callbacks can arrive in any order. Balls are TextViews sized from the
 * screen width measured in initView before the requests start. Tapping a row starts that type's
 * detail activity and then passes this activity to XAtyTask.killAty.
 */
package com.bm.heattreasure.moreservice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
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
 * The xUtils ContentView annotation names the layout that x.view().inject(this) sets as content
 * view and then searches for every ViewInject field below.
 */
@ContentView(R.layout.activity_lottery_search)
public class LotterySearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected fields stay null until x.view().inject(this) runs in onCreate, so no code may touch
     * them earlier.
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;


    //双色球
    @ViewInject(R.id.rl_ssq)
    private RelativeLayout rlSsq;
    /**
     * Every row group has the same shape: the expect view gets the issue plus the stage suffix,
     * the opentime view gets the draw time, and the LinearLayout receives the generated balls.
     */
    @ViewInject(R.id.ssq_expect)
    private TextView ssqExpect;
    @ViewInject(R.id.ssq_opentime)
    private TextView ssqOpentime;
    /**
     * processJson appends ball views to this container, first the red group and then the blue
     * group of the same draw.
     */
    @ViewInject(R.id.ssq_lettory_result)
    private LinearLayout ssqLettoryResult;


    //七乐彩
    @ViewInject(R.id.rl_qlc)
    private RelativeLayout rlQlc;
    @ViewInject(R.id.qlc_expect)
    private TextView qlcExpect;
    @ViewInject(R.id.qlc_opentime)
    private TextView qlcOpentime;
    @ViewInject(R.id.qlc_lettory_result)
    private LinearLayout qlcLettoryResult;

    //福彩3D
    @ViewInject(R.id.rl_fc3d)
    private RelativeLayout rlFc3d;
    @ViewInject(R.id.fc3d_expect)
    private TextView fc3dExpect;
    @ViewInject(R.id.fc3d_opentime)
    private TextView fc3dOpentime;
    @ViewInject(R.id.fc3d_lettory_result)
    private LinearLayout fc3dLettoryResult;

    //大乐透
    @ViewInject(R.id.rl_dlt)
    private RelativeLayout rlDlt;
    @ViewInject(R.id.dlt_expect)
    private TextView dltExpect;
    @ViewInject(R.id.dlt_opentime)
    private TextView dltOpentime;
    @ViewInject(R.id.dlt_lettory_result)
    private LinearLayout dltLettoryResult;

    //七星彩
    @ViewInject(R.id.rl_qxc)
    private RelativeLayout rlQxc;
    @ViewInject(R.id.qxc_expect)
    private TextView qxcExpect;
    @ViewInject(R.id.qxc_opentime)
    private TextView qxcOpentime;
    @ViewInject(R.id.qxc_lettory_result)
    private LinearLayout qxcLettoryResult;

    /**
     * Base URL for draw queries; getPortData appends "<type>-<period>.json", so TYPE_SSQ with
     * period "1" requests path + "ssq-1.json".
     */
    String path = com.bm.heattreasure.config.Configs.SERVER + "/apiplus/";

    /**
     * Display width in physical pixels; each ball is a square of screenwidth / 11 pixels, for
     * example 1080 / 11 = 98 with integer division. It must be set before any reply reaches
     * processJson, which initView ensures by measuring before it sends the requests.
     */
    private int screenwidth;
    private int creenheight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must come before setSupportActionBar, initView and initEvent, because all of
        // them use injected fields.
        x.view().inject(this);
        // Blanks the toolbar's own title text; the visible heading is the tvTitle view set in
        // initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    /**
     * Sets the heading, measures the display, then starts the five requests. Measuring comes first
     * because processJson sizes every ball from screenwidth.
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_lottery_search);
        oncreate = true;
        // getDefaultDisplay reports width and height in pixels, not dp.
        WindowManager systemService = (WindowManager) getSystemService(LotterySearchActivity.this.WINDOW_SERVICE);
        screenwidth = systemService.getDefaultDisplay().getWidth();
        creenheight = systemService.getDefaultDisplay().getHeight();
        if (oncreate) {
            // Each call returns at once, so the five requests overlap; every type asks for period
            // "1".
            getPortData(TYPE_SSQ, "1");
            getPortData(TYPE_QLC, "1");
            getPortData(TYPE_FC3D, "1");
            getPortData(TYPE_DLT, "1");
            getPortData(TYPE_QXC, "1");
        }
    }

    /**
     * The back icon and all five rows share this activity as their listener, and onClick tells
     * them apart by view id.
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        rlSsq.setOnClickListener(this);
        rlDlt.setOnClickListener(this);
        rlFc3d.setOnClickListener(this);
        rlQlc.setOnClickListener(this);
        rlQxc.setOnClickListener(this);
    }

    /**
     * Builds the URL from path, type and period, sends an xUtils GET and passes the body to
     * processJson on success; processJson then updates views directly from within onSuccess.
     */
    private void getPortData(String type, String period) {
        String finalpath = path + type + "-" + period + ".json";
        RequestParams params = new RequestParams(finalpath);
        // A reply may be served from cache for up to 60 000 ms (1000 * 60), so reopening the
        // screen within a minute can show the same draw without a new network request.
        params.setCacheMaxAge(1000 * 60);//缓存一分钟
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A body containing this phrase is treated as a throttling reply: it only raises a
                // retry toast and is not parsed.
                if (result.contains("访问过快")) {
                    T.showToastShort(getApplicationContext(), "请稍后再试...");
                } else {
                    processJson(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request or callback error shows the generic request_error toast, and the row
                // keeps whatever it showed before.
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

    /**
     * Parses the body into a LotteryEntity with Gson, then switches on its code to choose one of
     * the five rows. For each LotteryBean it writes the issue and time and appends one ball per
     * number. For ssq, qlc and dlt, opencode is split on '+' into red and blue parts; fc3d and qxc
     * split on commas only, and all their balls are red.
     */
    protected void processJson(String result) {
        Gson gson = new Gson();
        // The TypeToken gives Gson the target type; for a non-generic class this equals
        // LotteryEntity.class.
        java.lang.reflect.Type type = new TypeToken<LotteryEntity>() {
        }.getType();
        LotteryEntity entity = gson.fromJson(result, type);
        String code = entity.getCode();
        final List<LotteryBean> data = entity.getData();
        // An empty data list ends processing here, before any view is touched.
        if (data.size() == 0) {
            return;
        }
        // A String switch compiles only because the TYPE_ fields are final and initialised with
        // literals, which makes them constant case labels. A null code throws NullPointerException
        // here, and a code that matches no label leaves the screen unchanged.
        switch (code) {
            case TYPE_SSQ:
                // Every bean in data goes into the same row: the expect and opentime texts end up
                // showing the last bean, while the balls of all beans are appended one after
                // another.
                for (int i = 0; i < data.size(); i++) {
                    ssqExpect.setText(data.get(i).getExpect() + getString(R.string.stage));
                    ssqOpentime.setText(data.get(i).getOpentime());
                    String opencode = data.get(i).getOpencode();
                    // String.split takes a regex, so '+' must be escaped. opencode must contain
                    // '+', otherwise split[1] throws ArrayIndexOutOfBoundsException.
                    String[] split = opencode.split("\\+");
                    String red = split[0];
                    String blue = split[1];
                    // For "01,02,03,04,05,06+07", red is "01,02,03,04,05,06" and blue is "07", so
                    // six red balls and then one blue ball are added.
                    String[] reds = red.split(",");
                    for (int j = 0; j < reds.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setHeight and setWidth fix the TextView at exactly screenwidth / 11
                        // pixels, so every ball is the same square whatever the number's text
                        // width.
                        textView.setHeight(screenwidth/11);
                        textView.setWidth(screenwidth/11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(reds[j]);
                        // Text size is in sp and follows the user's font scale, while the ball
                        // size in pixels does not.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        // This loop and the blue loop below differ only in the number source and
                        // in circle_red versus circle_blue.
                        textView.setBackgroundResource(R.drawable.circle_red);
                        ssqLettoryResult.addView(textView);
                    }
                    String[] blues = blue.split(",");
                    for (int j = 0; j < blues.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth/11);
                        textView.setWidth(screenwidth/11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(blues[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_blue);
                        ssqLettoryResult.addView(textView);
                    }
                }
                break;
            // Same red/blue split on '+' as the TYPE_SSQ branch, so opencode must contain '+';
            // results go into the qlc views.
            case TYPE_QLC:
                for (int i = 0; i < data.size(); i++) {
                    qlcExpect.setText(data.get(i).getExpect() + getString(R.string.stage));
                    qlcOpentime.setText(data.get(i).getOpentime());
                    String opencode = data.get(i).getOpencode();
                    String[] split = opencode.split("\\+");
                    String red = split[0];
                    String blue = split[1];
                    String[] reds = red.split(",");
                    for (int j = 0; j < reds.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth / 11);
                        textView.setWidth(screenwidth / 11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(reds[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_red);
                        qlcLettoryResult.addView(textView);
                    }
                    String[] blues = blue.split(",");
                    for (int j = 0; j < blues.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth / 11);
                        textView.setWidth(screenwidth / 11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(blues[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_blue);
                        qlcLettoryResult.addView(textView);
                    }
                }
                break;
            // No '+' split here: each comma-separated number becomes a red ball, so "1,2,3" yields
            // three balls.
            case TYPE_FC3D:
                for (int i = 0; i < data.size(); i++) {
                    fc3dExpect.setText(data.get(i).getExpect() + getString(R.string.stage));
                    fc3dOpentime.setText(data.get(i).getOpentime());
                    String opencode = data.get(i).getOpencode();
                    String[] split = opencode.split(",");
                    for (int j = 0; j < split.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth / 11);
                        textView.setWidth(screenwidth / 11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(split[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_red);
                        fc3dLettoryResult.addView(textView);
                    }
                }
                break;
            // Same red/blue split on '+' as TYPE_SSQ, writing into the dlt views.
            case TYPE_DLT:
                for (int i = 0; i < data.size(); i++) {
                    dltExpect.setText(data.get(i).getExpect() + getString(R.string.stage));
                    dltOpentime.setText(data.get(i).getOpentime());
                    String opencode = data.get(i).getOpencode();
                    String[] split = opencode.split("\\+");
                    String red = split[0];
                    String blue = split[1];
                    String[] reds = red.split(",");
                    for (int j = 0; j < reds.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth / 11);
                        textView.setWidth(screenwidth / 11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(reds[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_red);
                        dltLettoryResult.addView(textView);
                    }
                    String[] blues = blue.split(",");
                    for (int j = 0; j < blues.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth / 11);
                        textView.setWidth(screenwidth / 11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(blues[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_blue);
                        dltLettoryResult.addView(textView);
                    }
                }
                break;
            // Comma-only split like TYPE_FC3D; every ball uses circle_red.
            case TYPE_QXC:
                for (int i = 0; i < data.size(); i++) {
                    qxcExpect.setText(data.get(i).getExpect() + getString(R.string.stage));
                    qxcOpentime.setText(data.get(i).getOpentime());
                    String opencode = data.get(i).getOpencode();
                    String[] split = opencode.split(",");
                    for (int j = 0; j < split.length; j++) {
                        TextView textView = new TextView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setHeight(screenwidth / 11);
                        textView.setWidth(screenwidth / 11);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(params);
                        textView.setText(split[j]);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(R.drawable.circle_red);
                        qxcLettoryResult.addView(textView);
                    }
                }
                break;
        }
    }

    /**
     * The five codes serve both as URL segments in getPortData and as the values matched against
     * the reply's code in processJson, so the code a reply carries must equal one of them exactly
     * to be shown.
     */
    private final String TYPE_SSQ = "ssq";
    private final String TYPE_QLC = "qlc";
    private final String TYPE_FC3D = "fc3d";
    private final String TYPE_DLT = "dlt";
    private final String TYPE_QXC = "qxc";
    /**
     * Set to true in initView and reset to false in onPause.
     */
    private boolean oncreate = false;

    @Override
    protected void onPause() {
        super.onPause();
        oncreate = false;
    }

    @Override
    public void onClick(View view) {
        // Each row starts its detail activity; the back icon only calls BaseActivity's
        // closeSoftKeyboard.
        switch (view.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.rl_ssq:
                Intent intent_ssq = new Intent();
                // The detail activity is started before this one is passed to killAty, and
                // innerAnimation runs last; the other four row cases keep the same order.
                intent_ssq.setClass(this, SSQLotteryActivity.class);
                startActivity(intent_ssq);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
            case R.id.rl_dlt:
                Intent intent_dlt = new Intent();
                intent_dlt.setClass(this, DLTLotteryActivity.class);
                startActivity(intent_dlt);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
            case R.id.rl_fc3d:
                Intent intent_fc3d = new Intent();
                intent_fc3d.setClass(this, FC3DLotteryActivity.class);
                startActivity(intent_fc3d);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
            case R.id.rl_qlc:
                Intent intent_qlc = new Intent();
                intent_qlc.setClass(this, QLCLotteryActivity.class);
                startActivity(intent_qlc);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
            case R.id.rl_qxc:
                Intent intent_qxc = new Intent();
                intent_qxc.setClass(this, QXCLotteryActivity.class);
                startActivity(intent_qxc);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;

        }

    }

    /**
     * 设置控件间距
     *
     * @param view   控件
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public static void setMargins(View view, int left, int top, int right,
                                  int bottom) {

        // Margins are applied only when the view's layout params are MarginLayoutParams;
        // otherwise, including when the view has no params, nothing changes.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(
                    left, top, right, bottom);

            // requestLayout schedules a new layout pass so the changed margins take effect.
            view.requestLayout();

        }

    }
}
