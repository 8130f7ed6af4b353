/*
 * Shows the power payment record screen with its title and a back icon; onCreate registers it with
 * XAtyTask, injects the views and sets up the toolbar, and the only click handled is the back
 * icon, which calls closeSoftKeyboard.
 */
package com.bm.heattreasure.lifepay.powerrent;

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
 * @Description 电费缴费记录
 */

@ContentView(R.layout.activity_power_rent_record)
public class PowerRentRecordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        // The toolbar title is set empty and the screen name is put in tvTitle in initView
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_power_rent_record);
    }

    private void initEvent(){
        icBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
        }
    }
}
