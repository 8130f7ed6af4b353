/*
 * Collects a star rating and a comment for one repair order and posts them to the heat-repair
 * saveRepairOrderComment endpoint. onCreate registers the activity with XAtyTask and injects the
 * views. initView then reads the order id from the intent, and initEvent wires the two clicks. The
 * submit click checks its input locally before submitEvaluate sends it as request code 1: a star
 * must be given, the comment may hold at most 200 characters, and it may not contain emoji.
 * callBackSuccess reacts only to that request code.
 */
package com.bm.heattreasure.heatrepair;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：评价已完成的报修单
 * The user gives the finished repair order "orderID" 1 to 5 stars and an optional comment; they
 * are saved as the order's commentStar and commentContent.
 */
@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    //    星级
    @ViewInject(R.id.evaluate_ratingbar)
    private RatingBar evaluateRatingbar;
    //    评价内容
    @ViewInject(R.id.edit_evaluate)
    private EditText editEvaluate;
    //    提交按钮
    @ViewInject(R.id.evaluate_commit)
    private Button evaluateCommit;

    /**
     * Read once in initView; it is 0 when the intent has no "orderID" extra, and that 0 would then
     * be sent as is.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must come before any @ViewInject field is touched in the calls below.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.evaluate_title);
        orderId = getIntent().getIntExtra("orderID", 0);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        evaluateCommit.setOnClickListener(this);
    }

    /**
     * 提交评价
     */
    private void submitEvaluate(int orderId, int commentStar, String commentContent) {
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("saveRepairOrderComment"));
        // The user id comes from the user info stored in the application, so a logged-in user is
        // assumed here.
        params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        // Every value is sent as a string; for example, order 15 with 4 stars becomes orderId="15"
        // and commentStar="4".
        params.addParameter("orderId", String.valueOf(orderId));
        params.addParameter("commentStar", String.valueOf(commentStar));
        params.addParameter("commentContent", commentContent);
        httpPost(this, params, 1, true);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        // The base class sees the reply first; only request code 1 is handled here.
        super.callBackSuccess(responseEntry, requestCode);
        if (requestCode == 1) {
            if (200 == responseEntry.getCode()) {
                T.showToastShort(getApplicationContext(), getString(R.string.evaluate_success));
                // After a successful save only the toast and keyboard change; the rating and text
                // stay on screen.
                closeSoftKeyboard();
            } else {
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon only closes the soft keyboard; this method calls nothing else for
                // it.
                closeSoftKeyboard();
                break;
            case R.id.evaluate_commit:
                // The cast truncates, so a rating of 3.5 is sent as 3, and anything below 1
                // becomes 0 and is rejected just below.
                int commentStar = (int) evaluateRatingbar.getRating();
                String commentContent = editEvaluate.getText().toString().trim();
                if (commentStar == 0) {
                    T.showToastShort(getApplicationContext(), getString(R.string.evaluate_star_isnull));
                    return;
                } else if (commentContent.length() > 200) {
                    T.showToastShort(getApplicationContext(), getString(R.string.evaluate_length_too_high));
                    return;
                } else if (StringUtils.containsEmoji(commentContent)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.evaluate_contains_emoji));
                    return;
                }
                // Sends the orderId field read in initView, not anything taken from the click.
                submitEvaluate(orderId, commentStar, commentContent);
                break;
        }
    }
}
