/*
 * Lets the user file a complaint about the repair engineer on one repair order. On start, it reads
 * the order id from the Intent and loads the engineer's avatar, name, job type and star rating as
 * request type 1. When the user taps submit, the complaint text is checked locally and then posted
 * as request type 2. Both calls treat code 200 as success. On success, an alert opens, and its
 * only button leads to the repair record list.
 */
package com.bm.heattreasure.heatrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.Engineer;
import com.bm.heattreasure.bean.EngineerBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.personcenter.RepairRecordActivity;
import com.bm.heattreasure.utils.StringUtils;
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

@ContentView(R.layout.activity_complaint)
public class ComplaintActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    //    工具栏
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    //    返回按钮
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    //    标题
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    //    工人信息栏
    //    工人头像
    @ViewInject(R.id.worker_icon)
    private ImageView workerIcon;
    //    工人姓名
    @ViewInject(R.id.worker_name)
    private TextView workerName;
    //    工人维修工种
    @ViewInject(R.id.worker_type)
    private TextView workerType;
    //    小评价
    @ViewInject(R.id.worker_small_ratingbar)
    private RatingBar workerSmallRatingbar;

    //    编辑框容器
    @ViewInject(R.id.edit_containt)
    private RelativeLayout editContaint;
    //    提示信息
    @ViewInject(R.id.edit_complaint_tip)
    private TextView editComplaintTip;
    //    投诉建议内容
    @ViewInject(R.id.edit_complaint)
    private EditText editComplaint;
    //    提交按钮
    @ViewInject(R.id.complaint_commit)
    private Button complaintCommit;

    /**
     * Taken from the "orderID" extra, defaulting to 0; the same value is used for both loading and
     * submitting.
     */
    private int orderId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //        设置标题
        tvTitle.setText(R.string.title_activity_complaint);
        //        初始化编辑框
        initEditContainer();

        orderId = getIntent().getIntExtra("orderID", 0);
        getEngineerInfo(orderId);
    }

    private void getEngineerInfo(int orderID) {
        // A GET with userId and orderId in the query string; the user id comes from the
        // application's stored user info.
        final RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("loadRepairOrderComplain"));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId", String.valueOf(orderID));
        // Cached responses for this URL may be reused for up to 60,000 ms, which is one minute.
        params.setCacheMaxAge(1000 * 60);
        httpGet(this, params, 1, false);
    }

    private void submitComplaintContent(int orderId, String complaintContent) {
        final RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("saveRepairOrderComplain"));
        // Parameters go through addParameter on a POST, not into the query string as in the load
        // request.
        params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addParameter("orderId", String.valueOf(orderId));
        params.addParameter("content", complaintContent);
        params.setCacheMaxAge(1000 * 60);
        // Request type 2 sends the reply to the second case in callBackSuccess.
        httpPost(this, params, 2, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestType) {
        super.callBackSuccess(responseEntry, requestType);
        switch (requestType) {
            case 1:
                // Parses the EngineerBean from the data field. The avatar loads through Glide with
                // a placeholder and is cropped to a circle. The star value is turned into text and
                // then into a float, so 4 becomes 4.0f.
                if (200 == responseEntry.getCode()) {
                    /*** 工人信息栏 *****/
                    Engineer engineer = new Gson().fromJson(responseEntry.getData(), EngineerBean.class).getEngineer();
                    // 工人头像
                    Glide.with(this).load(engineer.getEngineerHeadImg()).placeholder(R.mipmap.worker_default_icon).bitmapTransform(new CropCircleTransformation(this)).into(workerIcon);
                    // 工人名字
                    TextTools.setText(workerName, engineer.getEngineerName());
                    //工人维修工种
                    if (engineer.getJobTypeName().equals("")) {
                        // An empty job type name is replaced by the default worker type string;
                        // the equals call needs the name to be non-null.
                        TextTools.setText(workerType, getString(R.string.worker_type));
                    } else {
                        TextTools.setText(workerType, engineer.getJobTypeName());
                    }
                    // 星级
                    workerSmallRatingbar.setRating(Float.parseFloat(String.valueOf(engineer.getEngineerCommentStar())));
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
            case 2:
                if (200 == responseEntry.getCode()) {
                    // The alert has one button at index 0, and this activity handles both its
                    // click and its dismissal.
                    new AlertView("温馨提示", "投诉成功，感谢您的建议", null, new String[]{"返回首页"}, null, this, AlertView.Style.Alert, this).show();
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

    /**
     * 初始化编辑框
     */
    private void initEditContainer() {
//        屏幕宽度高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The container height comes from the screen width, not its height. For a 1080 px wide
        // screen, 1080 * 18 / 35 is 555 after integer division.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

//        获取编辑框容器的布局参数
        ViewGroup.LayoutParams layoutParams = editContaint.getLayoutParams();

        //    高度为屏幕宽度的 18/35
        layoutParams.height = screenWidth * 18 / 35;

//        设置编辑框容器的布局参数
        editContaint.setLayoutParams(layoutParams);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        // The commit button and the back icon share onClick and are told apart by view id.
        complaintCommit.setOnClickListener(this);
    }

    @Override
    public void onDismiss(Object o) {
        // Runs whenever the success alert closes, whether or not its button was pressed.
        closeSoftKeyboard();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the alert's only button, so it opens the repair record list with the usual
        // transition.
        if (position == 0) {
            startActivity(new Intent(this, RepairRecordActivity.class));
            innerAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.complaint_commit:
                // The text is trimmed before checking, so input of only spaces counts as empty,
                // and leading or trailing spaces do not count toward the length.
                String complaint_content = editComplaint.getText().toString().trim();
                if (TextUtils.isEmpty(complaint_content)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.complaint_content_is_null));
                    return;
                } else if (complaint_content.length() < 10) {
                    // Lengths from 10 to 200 characters are accepted, so 9 is rejected and 10
                    // passes.
                    T.showToastShort(getApplicationContext(), getString(R.string.complaint_length_too_low));
                    return;
                } else if (complaint_content.length() > 200) {
                    T.showToastShort(getApplicationContext(), getString(R.string.complaint_length_too_high));
                    return;
                } else if (StringUtils.containsEmoji(complaint_content)) {
                    // The emoji check runs last, only on text that already has a valid length.
                    T.showToastShort(getApplicationContext(), getString(R.string.complaint_content_contains_emoji));
                    return;
                }
                // Reached only when every check passes; each failing check shows its own toast and
                // returns before any request is sent.
                submitComplaintContent(orderId, complaint_content);
                break;
        }
    }
}
