/*
 * Confirmation screen shown after a heat repair order is submitted. It sets its title and reacts
 * to two clicks: the back icon, and a button that opens the repair record list with the base
 * class's entry animation.
 */
package com.bm.heattreasure.heatrepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.personcenter.RepairRecordActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：热报修订单提交成功页面
 * */
@ContentView(R.layout.activity_order_commit_success)
public class OrderCommitSuccessActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.back_to_order_list)
    private Button backToOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Binds the @ViewInject fields; this must come before the toolbar and listener setup
        // below, which use them.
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
            case R.id.ic_back://返回
                closeSoftKeyboard();
                break;
            case R.id.back_to_order_list://返回订单列表
                // RepairRecordActivity is started on top of this screen, and this method does not
                // finish the current screen itself.
                Intent intent = new Intent(this, RepairRecordActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
        }
    }
}
