/*
 * Shows a placeholder screen whose only button returns home through goHome from the base activity.
 * Init calls Tools.getVersion but, unlike the other screens, does not use its result to hide
 * anything.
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
import com.bm.heattreasure.utils.Tools;

@InjectLayer(R.layout.activity_jianshezhong)
public class ConstructionActivity extends BaseActivity {
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private Button btn_gohome;
	@Override
	protected void Init() {
		super.Init();
		Tools.getVersion(this, true);
		mContext = this;
	}
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.btn_gohome:
			goHome(mContext);
			break;

		default:
			break;
		}
	}
}
