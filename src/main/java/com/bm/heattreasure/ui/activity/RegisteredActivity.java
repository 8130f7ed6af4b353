/*
 * Registers a new account with a phone number, password, real name and SMS code. First the code
 * button checks the phone and sends a GET as action 1. When that succeeds, a 60-second countdown
 * locks the button and the phone field. The register button then validates every field and posts
 * action 2. When registration succeeds, the phone, password and user id are saved to preferences,
 * the parsed user is cached on App and IndexActivity is opened. telephone and againPwd are fields
 * because callBackSuccess reads them after the reply arrives.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: RegisteredActivity
 * @Description: 注册
 */
@InjectLayer(R.layout.activity_zhuce)
public class RegisteredActivity extends BaseActivity {

	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private View top_view;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_zhuce;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_yanzhengma;//获取短信验证码
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private TextView tv_zhuce_xieyi;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText edit_phone;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText edit_pwd;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText edit_again_pwd;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText edit_true_name;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private CheckBox ck_yonghu_xieyi;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText edit_code;
	
	/**
	 * Created once in Init and started only by a successful code request. It ticks once per second
	 * for 60 seconds.
	 */
	private TimeCount time;

	/**
	 * telephone is rewritten by both getCheckCode and userRegistered. Preferences store the value
	 * from the last register click, not the number the code was sent to.
	 */
	String validCode = "";
	String telephone = "";
	String againPwd = "";
	
	@Override
	protected void Init() {
		super.Init();
		mContext =this;
		if(Tools.getVersion(this, true)==1){
			top_view.setVisibility(View.GONE);
		}
		tv_zhuce_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_zhuce_xieyi.getPaint().setAntiAlias(true);//抗锯齿
		time = new TimeCount(60000, 1000);
	}
	
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui://返回
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_zhuce://注册
			userRegistered();
			break;
		case R.id.btn_yanzhengma://获取验证码
			getCheckCode();
			break;
		case R.id.tv_zhuce_xieyi://用户协议
			startActivity(new Intent(mContext, XieYiActivity.class));
			break;
		default:
			break;
		}
	}
	
	/********获取验证码************/
	private void getCheckCode(){
		// The phone is checked here too, so no code request goes out for an empty or malformed
		// number.
		telephone = edit_phone.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			showToast(getString(R.string.phone_isnull), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isPhone(telephone)) {
			showToast(getString(R.string.phone_iserror), Toast.LENGTH_SHORT);
		}else{
			AjaxParams params = new AjaxParams();
			params.put("telephone", telephone);
			// type "0" is sent with the phone number as a GET, and the reply comes back as action
			// 1.
			params.put("type", "0");
			httpGet("/interfacte/InterfacteAction/getCheckCode", params, 1 , true);
		}
	}
	
	/************注册*************/
	private void userRegistered() {
		telephone = edit_phone.getText().toString().trim();
		String newPwd = edit_pwd.getText().toString().trim();
		againPwd = edit_again_pwd.getText().toString().trim();
		String trueName = edit_true_name.getText().toString().trim();
		String code = edit_code.getText().toString().trim();
		/********合法性验证**********/
		if (TextUtils.isEmpty(telephone)) {
			showToast(getString(R.string.phone_isnull), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isPhone(telephone)) {
			showToast(getString(R.string.phone_iserror), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(newPwd)||newPwd.length()<6) {
			showToast(getString(R.string.password_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(againPwd)||againPwd.length()<6) {
			showToast(getString(R.string.again_password_isnull), Toast.LENGTH_SHORT);
		} else if (!newPwd.equals(againPwd)) {
			showToast(getString(R.string.pwd_isno_againpwd), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(trueName)) {
			showToast(getString(R.string.truename_isnull), Toast.LENGTH_SHORT);
		} else if (!Tools.isLegalLength(trueName,4,32)) {
			showToast(getString(R.string.truename_iserr), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(code)) {
			showToast(getString(R.string.code_isnull), Toast.LENGTH_SHORT);
		}else if (!ck_yonghu_xieyi.isChecked()) {
			showToast(getString(R.string.noagree_xieyi), Toast.LENGTH_SHORT);
		}else {
			// 创建参数对象
			AjaxParams params = new AjaxParams();
			params.put("telephone", telephone);
			// By this point the two passwords are equal, so sending againPwd sends the chosen
			// password. The value is kept in the field for saving later.
			params.put("password", againPwd);
			params.put("name", trueName);
			params.put("checkNum", code);
			httpPost("/interfacte/InterfacteAction/userRegistered", params, 2 , true);
		}
	}
	
	/****请求成功的回调*****/
	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			System.out.println(entry.getMsg());
			showToast(entry.getMsg(),Toast.LENGTH_SHORT);
			// Only code 1 starts the countdown and locks the button and the phone field. Any other
			// reply leaves them usable so the user can retry.
			if (1 == entry.getCode()) {
				time.start();
				btn_yanzhengma.setClickable(false);
				edit_phone.setEnabled(false);
			}
			break;
		case 2:
			showToast(entry.getMsg(),Toast.LENGTH_SHORT);
			// Registration succeeded, so the user is saved to preferences and cached on App, and
			// the index screen opens. This activity is not closed.
			if (1 == entry.getCode()) {
				//解析
				String json = entry.getData();
				Gson gson = new Gson();
				UserInfoBean bean = gson.fromJson(json,UserInfoBean.class);
				/******保存用户状态********/
				PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_PHONE, telephone);
				PreferenceUtils.setPrefString(mContext, PreferenceUtils.PASS_WORD, againPwd);
				PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_ID, bean.getUser_id());
				App.getInstance().setInfoBean(bean);
				startActivity(new Intent(mContext, IndexActivity.class));
			}
			break;
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button usable again for a new request. The phone field disabled in
			// callBackSuccess stays disabled.
			btn_yanzhengma.setText("重新获取");
			btn_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yanzhengma.setClickable(false);
			// Integer division drops the fraction, so 42500 ms left shows as "42s".
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
