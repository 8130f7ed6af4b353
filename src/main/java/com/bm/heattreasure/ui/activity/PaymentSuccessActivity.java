/*
 * Shown after a successful payment. Init reads the order id from the starting Intent. The bill
 * button passes that id on to BillingDetailsActivity, share calls App.showShare, home calls
 * goHome, and back closes the screen.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.Tools;

/**
 * 
 * @ClassName: PaymentSuccessActivity
 * @Description: 支付成功
 */
@InjectLayer(R.layout.activity_zhifu_chenggong)
public class PaymentSuccessActivity extends BaseActivity {

	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private View top_view;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private ImageButton imbtn_share;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_huishouye;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_zhangdan;
	
	String orderId;
	
	@Override
	protected void Init() {
		super.Init();
		mContext =this;
		if(Tools.getVersion(this, true)==1){
			top_view.setVisibility(View.GONE);
		}
		// If the starting Intent has no "orderId" extra this is null, and the bill screen then
		// receives a null extra.
		orderId = getIntent().getStringExtra("orderId");
	}
	
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui://返回
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_huishouye://回首页
			goHome(mContext);
			break;
		case R.id.imbtn_share://分享
			App.showShare(mContext);
			break;
		case R.id.btn_zhangdan://账单
			// This screen stays open under the bill screen, so pressing back there comes back
			// here.
			Intent intent = new Intent(mContext,BillingDetailsActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
