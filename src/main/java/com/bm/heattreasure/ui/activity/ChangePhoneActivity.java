/*
 * Walks a logged-in user through changing the account phone number in three steps, each shown in
 * its own panel with a matching step indicator. Init reads the user from App and shows a masked
 * current number. Click sends each request, and callBackSuccess routes each reply by its action
 * id: 1 and 2 are code requests for the old and new number, 3 checks the old number's code, and 4
 * submits the new number. Only a reply code of 1 from action 3 or 4 moves the screen to the next
 * panel. Two 60-second countdown timers stop each code button from being pressed again too soon.
 */
package com.bm.heattreasure.ui.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;

import net.tsz.afinal.http.AjaxParams;

@InjectLayer(R.layout.activity_xiugai_shouji)
public class ChangePhoneActivity extends BaseActivity {

	// 手机验证部分控件
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private LinearLayout lay_yanzheng;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_yanzhengma1;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText edit_code1;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView text_msg1;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_old_phone;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_yanzheng;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_yanzheng;
	// 输入新手机号部分控件
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private LinearLayout lay_xiugai;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText edit_newphone;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_xiugai;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView text_msg2;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_yanzhengma2;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText edit_code2;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_tijiao;
	// 完成部分控件
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private LinearLayout lay_wancheng;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_wancheng;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView text_msg3;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_newphone;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_fanhui;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private View top_view;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private ImageButton imbtn_fanhui;

	/**
	 * One timer per code button, so the old-number and new-number countdowns run on their own.
	 */
	private TimeCount1 time1;
	private TimeCount2 time2;

	/**
	 * Step label colors: choseColor marks the current step and morenColor marks the other two.
	 */
	String morenColor = "#505050";
	String choseColor = "#000000";

	UserInfoBean infoBean = null;// 用户信息

	/**
	 * New number read when btn_yanzhengma2 is clicked; updateUserPhone sends this stored value,
	 * not the field's current text.
	 */
	String newPhone = "";

	@Override
	protected void Init() {
		super.Init();
		if (Tools.getVersion(ChangePhoneActivity.this, true) == 1) {
			top_view.setVisibility(View.GONE);
		} 
		mContext = ChangePhoneActivity.this;
		// Start on the first panel, with only the first step label and marker highlighted.
		lay_yanzheng.setVisibility(View.VISIBLE);
		lay_xiugai.setVisibility(View.GONE);
		lay_wancheng.setVisibility(View.GONE);

		tv_yanzheng.setTextColor(Color.parseColor(choseColor));
		text_msg1.setBackgroundResource(R.drawable.xz);
		tv_xiugai.setTextColor(Color.parseColor(morenColor));
		text_msg2.setBackgroundResource(R.drawable.wx);
		tv_wancheng.setTextColor(Color.parseColor(morenColor));
		text_msg3.setBackgroundResource(R.drawable.wx);
		// Each timer runs 60000 ms and ticks every 1000 ms, so a button shows about 60 countdown
		// steps before it becomes usable again.
		time1 = new TimeCount1(60000, 1000);
		time2 = new TimeCount2(60000, 1000);
		infoBean = App.getInstance().getInfoBean();

		// 隐藏手机号中间四位
		String loginName = infoBean.getLogin_name().toString();
		// Keeps the first three characters and everything from index 7 on, replacing indexes 3 to
		// 6, so "13812345678" becomes "138****5678".
		String phoneNumber = loginName.substring(0, 3) + "****" + loginName.substring(7);
		WidgetTools.setText(tv_old_phone, "当前注册手机号：" + phoneNumber);
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		// Every injected view sends clicks here; ids without a case, such as the text fields, are
		// ignored.
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(ChangePhoneActivity.this);
			break;
		case R.id.btn_tijiao:
			updateUserPhone();
			break;
		case R.id.btn_yanzhengma1:
			// Requests a code for the stored login number with type "2"; the reply comes back as
			// action 1.
			getCheckCode(infoBean.getLogin_name(), "2", 1);
			break;
		case R.id.btn_yanzheng:
			checkOldTel();
			break;
		case R.id.btn_yanzhengma2:
			// Trimmed before validation so that surrounding spaces do not fail the phone check.
			newPhone = edit_newphone.getText().toString().trim();
			getCheckCode(newPhone, "3", 2);
			break;
		case R.id.btn_fanhui:
			XAtyTask.getInstance().killAty(ChangePhoneActivity.this);
			break;
		}
	}

	private void updateUserPhone() {
		String codeStr = edit_code2.getText().toString().trim();
		// Codes shorter than 4 characters are rejected locally and no request is sent; an empty
		// field fails the same way.
		if (TextUtils.isEmpty(codeStr) || codeStr.length() < 4) {
			showToast(getString(R.string.code_isnull), 0);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("user_id", infoBean.getUser_id());
			params.put("telephone", newPhone);
			params.put("checkNum", codeStr);
			// Uses the number stored from the last code request together with the user id; the
			// reply is handled as action 4.
			httpPost("/interfacte/InterfacteAction/updateUserPhone", params, 4, true);
		}
	}

	private void checkOldTel() {
		String codeStr = edit_code1.getText().toString().trim();
		if (TextUtils.isEmpty(codeStr) || codeStr.length() < 4) {
			showToast(getString(R.string.code_isnull), 0);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("telephone", infoBean.getLogin_name());
			params.put("checkNum", codeStr);
			// Sends the old number with its code; only a reply code of 1 opens the new-number
			// panel.
			httpPost("/interfacte/InterfacteAction/checkOldTel", params, 3, true);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode(String telephone, String type, int actionid) {

		// Checks for emptiness first, then format with StringUtils.isPhone, so each problem gets
		// its own toast before any request is made.
		if (TextUtils.isEmpty(telephone)) {
			showToast(getString(R.string.phone_isnull), 0);
		} else if (!StringUtils.isPhone(telephone)) {
			showToast(getString(R.string.phone_iserror), 0);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("telephone", telephone);
			params.put("type", type);
			httpGet("/interfacte/InterfacteAction/getCheckCode", params, actionid, true);
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		// A reply code of 1 counts as success for every action id.
		switch (actionId) {
		case 1:
			showToast(entry.getMsg(), 0);
			if (1 == entry.getCode()) {
				time1.start();
				// Blocks the button at once, before the timer's first tick also sets it
				// unclickable.
				btn_yanzhengma1.setClickable(false);
			}
			break;

		case 2:
			showToast(entry.getMsg(), 0);
			if (1 == entry.getCode()) {
				time2.start();
				btn_yanzhengma2.setClickable(false);
				// Locks the new-number field once its code is sent, so the number later submitted
				// cannot be edited away from the one the code went to.
				edit_newphone.setEnabled(false);
			}
			break;
		case 3:
			// On success, hide the first panel and move the highlight to the second step; on
			// failure, stay and show the server message.
			if (1 == entry.getCode()) {
				lay_yanzheng.setVisibility(View.GONE);
				lay_xiugai.setVisibility(View.VISIBLE);
				lay_wancheng.setVisibility(View.GONE);

				tv_yanzheng.setTextColor(Color.parseColor(morenColor));
				text_msg1.setBackgroundResource(R.drawable.wx);
				tv_xiugai.setTextColor(Color.parseColor(choseColor));
				text_msg2.setBackgroundResource(R.drawable.xz);
				tv_wancheng.setTextColor(Color.parseColor(morenColor));
				text_msg3.setBackgroundResource(R.drawable.wx);
			} else {
				showToast(entry.getMsg(), 0);
			}
			break;
		case 4:
			System.out.println(entry.getData());
			if (1 == entry.getCode()) {
				lay_yanzheng.setVisibility(View.GONE);
				lay_xiugai.setVisibility(View.GONE);
				lay_wancheng.setVisibility(View.VISIBLE);

				tv_yanzheng.setTextColor(Color.parseColor(morenColor));
				text_msg1.setBackgroundResource(R.drawable.wx);
				tv_xiugai.setTextColor(Color.parseColor(morenColor));
				text_msg2.setBackgroundResource(R.drawable.wx);
				tv_wancheng.setTextColor(Color.parseColor(choseColor));
				text_msg3.setBackgroundResource(R.drawable.xz);

				// Same masking as in Init, applied to the new number just accepted.
				String newphoneNumber = newPhone.substring(0, 3) + "****" + newPhone.substring(7);
				WidgetTools.setText(tv_newphone, "新手机号为：" + newphoneNumber);

				// Saves the new number to preferences and to the shared user bean, so later
				// screens and code requests use the new login name.
				PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_PHONE, newPhone);
				App.getInstance().getInfoBean().setLogin_name(newPhone);
			} else {
				showToast(entry.getMsg(), 0);
			}
			break;
		}
	}

	/* 倒计时 */
	class TimeCount1 extends CountDownTimer {
		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// At the end, label the button for another request and let it be clicked again.
			btn_yanzhengma1.setText("重新获取");
			btn_yanzhengma1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_yanzhengma1.setClickable(false);
			// Whole seconds left, rounded down: 59500 ms shows "59s".
			btn_yanzhengma1.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/* 倒计时 */
	class TimeCount2 extends CountDownTimer {
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Only the button is restored here; edit_newphone stays disabled.
			btn_yanzhengma2.setText("重新获取");
			btn_yanzhengma2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_yanzhengma2.setClickable(false);
			// Same countdown text as the first timer, shown on the new-number button.
			btn_yanzhengma2.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
