/*
 * Shows a text document stored as a raw resource. Init reads R.raw.rlbxieyi into a string through
 * TxtReader, puts it in tv_xieyi_neirong, and hides top_view when Tools.getVersion reports 1. The
 * injected binders send clicks on all three views to Click, where only the back button does
 * anything: it closes this activity through the shared XAtyTask.
 */
package com.bm.heattreasure.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.TxtReader;

import java.io.InputStream;

@InjectLayer(R.layout.activity_yonghu_xieyi)
public class XieYiActivity extends BaseActivity {
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private TextView tv_xieyi_neirong;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private View top_view;

	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		InputStream inputStream = getResources().openRawResource(R.raw.rlbxieyi);
		String neirong = TxtReader.getString(inputStream);
		tv_xieyi_neirong.setText(neirong);

		if(Tools.getVersion(this,true)==1){
			top_view.setVisibility(View.GONE);
		}

	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		// Clicks on tv_xieyi_neirong and top_view also arrive here, but they match no case, so
		// they do nothing.
		switch (v.getId()) {
		case R.id.imbtn_fanhui:// 返回
			XAtyTask.getInstance().killAty(this);
			break;

		}
	}
}
