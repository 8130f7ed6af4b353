/*
 * Shows a titled rental screen with an image sized to the screen width and a back icon in the
 * toolbar. onCreate registers the activity in XAtyTask and injects the views. It then sets up the
 * toolbar, the title, the image height and the click handling, in that order.
 */
package com.bm.heattreasure;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_car_rental)
public class CarRentalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.heat_car_construct)
    private ImageView hearCarConstruct;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection fills the @ViewInject fields, so it must come before the toolbar and the other
        // views are used below.
        x.view().inject(this);
        //设置标题可修改
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        //设置标题
        tvTitle.setText(R.string.title_activity_car_rental);
        initConstructImage();
    }

    private void initConstructImage() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        //指定图片显示的高度
        ViewGroup.LayoutParams layoutParams = hearCarConstruct.getLayoutParams();
        // Keeps a 750:1206 width-to-height ratio; multiplying before dividing avoids losing
        // precision to integer division, e.g. width 1080 gives 1080*1206/750 = 1736 after
        // truncation.
        layoutParams.height = widthPixels * 1206 / 750;
        hearCarConstruct.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon only calls the base class's closeSoftKeyboard, and no other view
                // id is handled here.
                closeSoftKeyboard();
                break;
        }
    }
}
