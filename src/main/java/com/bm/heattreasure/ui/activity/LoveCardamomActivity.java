/*
 * Promotional screen with a download image. A tap on img_aidoukou_down passes a fixed web address
 * to the base class goUrl, and imbtn_fanhui closes the activity through XAtyTask. When
 * Tools.getVersion returns 1, top_view is hidden.
 */
package com.bm.heattreasure.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.Tools;

/**
 * 爱豆扣
 */
@InjectLayer(R.layout.activity_aidoukou)
public class LoveCardamomActivity extends BaseActivity {
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private ImageButton imbtn_fanhui;
    /**
     * Bound to Click, but Click has no case for top_view, so only the image and the back button
     * react.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private View top_view;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private ImageView img_aidoukou_down;
    @Override
    protected void Init() {
        super.Init();
        mContext = this;

        int verNum = Tools.getVersion(this, true);
        if(verNum == 1){
            top_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void Click(View v) {
        super.Click(v);
        switch (v.getId()) {
            case R.id.img_aidoukou_down:
                // The target address is hard-coded here, so changing where the download points
                // means editing this call.
                goUrl(mContext, "http://www.idoukou.com/public/downloads");
                break;
            case R.id.imbtn_fanhui:
                XAtyTask.getInstance().killAty(this);
                break;

        }
    }
}
