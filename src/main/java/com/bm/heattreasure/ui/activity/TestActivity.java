/*
 * Test screen with two buttons that post fixed form values straight through its own FinalHttp
 * instance, bypassing BaseActivity's httpPost, to the register and send-check-number endpoints
 * under Configs.SERVER. Only the success callback is overridden, and it prints the raw response to
 * standard output. Clicks reach Click through the OnClick bindings that the injection annotations
 * declare.
 */
package com.bm.heattreasure.ui.activity;

import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.config.Configs;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@InjectLayer(R.layout.activity_test)
public class TestActivity extends BaseActivity{

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method="Click"))
	private Button btn_zhuce;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method="Click"))
	private Button btn_code;
	
	/**
	 * One FinalHttp client is shared by both buttons for the activity's lifetime.
	 */
	FinalHttp fh = new FinalHttp();
	@Override
	protected void Init() {
		super.Init();
		mContext = this;
	}
	
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.btn_zhuce:
			AjaxParams params = new AjaxParams();
			params.put("telephone", "10000000000");
			params.put("password", "123456");
			params.put("real_name", "111");
			params.put("checkNum", "1234");
			// Only onSuccess is overridden, so a failed request produces no output.
			fh.post(Configs.SERVER + "/YN/mobile/AppUser/register", params, new AjaxCallBack<Object>() {  
			    @Override  
			    public void onSuccess(Object t) {  
			        super.onSuccess(t);  
			        System.out.println(t.toString());
			    }
			});  
			break;
			
		case R.id.btn_code:
			AjaxParams params1 = new AjaxParams();
			params1.put("telephone", "10000000000");
			fh.post(Configs.SERVER + "/YN/mobile/Code/sendCheckNum", params1, new AjaxCallBack<Object>() {  
			    @Override  
			    public void onSuccess(Object t) {  
			        super.onSuccess(t);  
			        System.out.println(t.toString());
			    }
			});  
			break;
		}
	}
	
}
