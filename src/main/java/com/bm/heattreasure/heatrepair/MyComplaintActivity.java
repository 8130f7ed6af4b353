/*
 * Shows the complaint filed on one repair order and, once it has been answered, the reply.
 * onCreate binds the views. initView then reads the order id from the intent and sends a GET with
 * request code 1. The base class hands the response to callBackSuccess, which parses it into a
 * ComplaintContent and fills the complaint fields and, when present, the reply block.
 */
package com.bm.heattreasure.heatrepair;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ComplaintContent;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：我的投诉和对投诉的回复
 * */
@ContentView(R.layout.activity_my_complaint)
public class MyComplaintActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.complaint_create_time)
    private TextView complaintCreateTime;
    @ViewInject(R.id.complaint_content)
    private TextView complaintContent;
    @ViewInject(R.id.lay_reply)
    private LinearLayout layReply;
    @ViewInject(R.id.response_create_time)
    private TextView responseCreateTime;
    @ViewInject(R.id.response_content)
    private TextView responseContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection binds the @ViewInject fields, so it has to run before any of them is used
        // below; otherwise toolbar and the text views would still be null.
        x.view().inject(this);
        // The toolbar's own title is blanked so that the only visible title is the one initView
        // sets on tvTitle.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_my_complaint);

        // If the "orderID" extra is missing, this falls back to 0, and orderId=0 is still sent to
        // the server.
        int orderId = getIntent().getIntExtra("orderID", 0);
        getComplaintInfo(orderId);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    /**
     * 获取投诉详情
     * @param orderID
     * */
    private void getComplaintInfo(int orderID) {
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("myRepairOrderComplain"));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId", String.valueOf(orderID));
        // 1000 * 60 = 60,000 ms, so a cached response for the same query can be reused for one
        // minute.
        params.setCacheMaxAge(1000 * 60);
        // Request code 1 is the value callBackSuccess switches on to recognise this response.
        httpGet(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry result, int requestCode) {
        super.callBackSuccess(result, requestCode);

        switch (requestCode) {
            case 1:
                // This endpoint reports success with code 200. Any other code shows the server
                // message, if there is one, and leaves the fields unfilled.
                if (200 == result.getCode()) {
                    // This local variable shadows the complaintContent TextView field, which is
                    // why the lines below reach the views through MyComplaintActivity.this.
                    ComplaintContent complaintContent = new Gson().fromJson(result.getData(), ComplaintContent.class);
                    TextTools.setText(MyComplaintActivity.this.complaintCreateTime, complaintContent.getCreateDate());
                    TextTools.setText(MyComplaintActivity.this.complaintContent, complaintContent.getContent());

                    // Only isReply == 0 hides the reply block; every other value shows it, filled
                    // with the reply date and text.
                    if (0 == complaintContent.getIsReply()) {//未回复
                        layReply.setVisibility(View.GONE);
                    } else {//已回复
                        layReply.setVisibility(View.VISIBLE);
                        TextTools.setText(MyComplaintActivity.this.responseCreateTime, complaintContent.getReplyDate());
                        TextTools.setText(MyComplaintActivity.this.responseContent, complaintContent.getReplyContent());
                    }
                } else {
                    if (result.getMsg() != null) T.showToastShort(getApplicationContext(), result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back://返回
                closeSoftKeyboard();
                break;
        }
    }
}
