/*
 * Property payment screen with no behaviour of its own beyond setup. Init runs the shared
 * BaseActivity setup and may hide top_view. The only handled click is the back button, which
 * closes the screen through XAtyTask.
 */
package com.bm.heattreasure.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.Tools;

/**
 * 
 * @ClassName: PropertyPaymentActivity
 * @Description: 物业缴费
 */
@InjectLayer(R.layout.activity_wuye_jiaofei)
public class PropertyPaymentActivity extends BaseActivity {

	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private View top_view;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private ImageButton imbtn_fanhui;
	
	@Override
	protected void Init() {
		super.Init();
		mContext =this;
		if(Tools.getVersion(this, true)==1){
			top_view.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		// Any other click falls through to default and does nothing.
		case R.id.imbtn_fanhui://返回
			XAtyTask.getInstance().killAty(this);
			break;
		default:
			break;
		}
	}
}
