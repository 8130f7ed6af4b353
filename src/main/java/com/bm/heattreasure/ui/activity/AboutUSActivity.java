/*
 * Shows an about screen whose back button closes the activity and whose phone row opens a confirm
 * dialog for a fixed service number. Clicks on the three injected views are routed to Click, which
 * dispatches by view id. callPhone builds a new custom dialog on each tap: confirm starts a call
 * intent for the same number shown in its message, and cancel only dismisses.
 */
package com.bm.heattreasure.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;

/**
 * 关于我们
 * 
 */

@InjectLayer(R.layout.activity_guanyu_women)
public class AboutUSActivity extends BaseActivity {
	/**
	 * The injection library binds each annotated view's click to the method named here, so the
	 * three views share one handler.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private ImageButton imbtn_fanhui;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private LinearLayout lay_dianhua;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private View top_view;
	/**
	 * Holds the dialog most recently built by callPhone; both button listeners dismiss it through
	 * this field.
	 */
	Dialog dialog;

	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		// Only a return value of 1 hides the top spacer view; any other value leaves it visible.
		if (Tools.getVersion(this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void Click(View v) {
		// The base handler runs first, then the id switch; top_view has no case of its own and
		// falls to default.
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.lay_dianhua:
			callPhone();
			break;
		default:
			break;
		}
	}

	private void callPhone() {
		// A fresh dialog is built on every tap of the phone row, replacing the previous reference
		// in the field.
		dialog = new Dialog(mContext, R.style.Dialog_image);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		dialog.setContentView(R.layout.activity_dialog); // 自定义皮肤
		// These attributes are read before show() and written back to the window only after
		// show().
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		TextView textView = (TextView) dialog.findViewById(R.id.text_message);
		WidgetTools.setText(textView, getString(R.string.one_click_dialing) + "400-0000-000");
		Button btn_queding = (Button) dialog.findViewById(R.id.btn_queding);
		WidgetTools.setText(btn_queding,  getString(R.string.yes));
		Button btn_quxiao = (Button) dialog.findViewById(R.id.btn_quxiao);
		WidgetTools.setText(btn_quxiao,  getString(R.string.no));

		dialog.getWindow().setGravity(Gravity.CENTER); // 显示dialog
		dialog.show();
		dialog.getWindow().setAttributes(params);

		btn_queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number dialed here is the number shown in the message text, so changing
				// one means changing the other too. ACTION_CALL dials straight away without a confirm
				// screen.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "400-0000-000"));
				// ACTION_CALL needs the CALL_PHONE permission; if it is not granted startActivity
				// throws SecurityException, and dismiss below is not reached.
				startActivity(intent);
				dialog.dismiss();
			}
		});

		btn_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

}
