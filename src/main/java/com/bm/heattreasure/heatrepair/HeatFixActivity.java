/*
 * A menu screen whose two entries each open another activity. onCreate injects the views and
 * registers the activity with XAtyTask. initView sets the title, and initEvent sends the back icon
 * and both entries to onClick. Each entry starts its target and then calls innerAnimation, and
 * this screen stays on the stack beneath it.
 */
package com.bm.heattreasure.heatrepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：热力报修入口
 * Offers the two ways to report a heating fault: calling the heat company of the user's estate
 * (TelephoneRepairActivity) or filing an order online (ElectronicRepairOne).
 */
@ContentView(R.layout.activity_heat_fix)
public class HeatFixActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.heat_fix_telephone)
    private TextView telephoneRepair;
    @ViewInject(R.id.heat_fix_online)
    private TextView onlineRepair;

    /**
     * Reassigned on every entry click, so it only ever holds the intent of the last choice.
     */
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.heat_fix_title);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        telephoneRepair.setOnClickListener(this);
        onlineRepair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back://返回
                // Back only closes the soft keyboard here.
                closeSoftKeyboard();
                break;
            case R.id.heat_fix_telephone://电话报修
                i = new Intent(this, TelephoneRepairActivity.class);
                startActivity(i);
                // Both entries follow the same order: startActivity first, then innerAnimation.
                innerAnimation();
                break;
            case R.id.heat_fix_online://在线报修
                i = new Intent(this, ElectronicRepairOne.class);
                startActivity(i);
                innerAnimation();
                break;
        }
    }
}
