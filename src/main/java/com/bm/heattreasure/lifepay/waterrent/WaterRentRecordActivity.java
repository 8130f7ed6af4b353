/*
 * Shows the payment record screen, which WaterRentActivity opens from its title bar; it has only a
 * toolbar title and a back icon. onCreate registers with XAtyTask, injects the views, sets the
 * title and connects the back icon to closeSoftKeyboard.
 */
package com.bm.heattreasure.lifepay.waterrent;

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
 * @desc : 缴费记录
 */

@ContentView(R.layout.activity_water_rent_record)
public class WaterRentRecordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XAtyTask.getInstance().addAty(this);
        // Injection fills the annotated fields and must come before initView, which reads tvTitle.
        x.view().inject(this);

        toolbar.setTitle("");
        // The toolbar's own title is blanked so that only tvTitle shows text.
        setSupportActionBar(toolbar);

        initView();
        initEvent();

    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_water_rent_record);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ic_back:
                // The back icon only calls the base class's closeSoftKeyboard.
                closeSoftKeyboard();
                break;
        }
    }
}
