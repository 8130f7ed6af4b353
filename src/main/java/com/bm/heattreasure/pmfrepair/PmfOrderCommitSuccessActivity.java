/*
 * Confirmation screen shown after a repair order is posted, with two ways out. The back icon and
 * the system Back both open UserMainActivity, and the order-list button opens
 * PmfRepairRecordActivity. Every exit uses FLAG_ACTIVITY_CLEAR_TOP, so if the target already runs
 * in this task, the activities above it are cleared.
 */
package com.bm.heattreasure.pmfrepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.personcenter.PmfRepairRecordActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pmf_order_commit_success)
public class PmfOrderCommitSuccessActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.back_to_order_list)
    private Button backToOrderList;
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Must run before the toolbar is touched, because the injected views are null until then.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_order_commit_success);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        backToOrderList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                i = new Intent();
                i.setClass(PmfOrderCommitSuccessActivity.this, UserMainActivity.class);
                // CLEAR_TOP lets the main screen pop the repair screens above it instead of
                // stacking a new copy on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.back_to_order_list:
                i = new Intent(PmfOrderCommitSuccessActivity.this, PmfRepairRecordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first, and then the main screen is launched
        // with the same flag as the back icon.
        super.onBackPressed();
        closeSoftKeyboard();
        i = new Intent();
        i.setClass(PmfOrderCommitSuccessActivity.this, UserMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
