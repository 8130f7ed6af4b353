/*
 * Shows the splash layout, then after a three-second delay opens either IndexActivity or
 * GuideActivity, choosing by the "isFirstIn" flag in the "first_pref" preferences, which defaults
 * to true and so picks the guide when unset. When a user id is stored and the network is up, it
 * first posts to getUserInfoById as action 1. The success callback parses the returned JSON into a
 * UserInfoBean and stores it in the App singleton before scheduling the same routing. The failure
 * callback schedules the routing without it. Routing goes through mHandler's delayed messages, and
 * both targets finish the splash.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.Tools;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

/**
 * 闪屏界面
 * 
 */
public class SplashActivity extends BaseActivity {

	/**
	 * sharedPreferences文件名称
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * 去主界面，标示
	 */
	private static final int GO_HOME = 1000;

	/**
	 * 去引导页面，标示
	 */
	private static final int GO_GUIDE = 1001;

	/**
	 * 延迟时间，主界面去引导界面
	 */
	private static final long SPLASH_DELAY_MILLIS = 3 * 1000;

	/**
	 * 是否第一次启动
	 */
	boolean isFirstIn = false;

	/**
	 * Created with no explicit Looper while the activity is built on the main thread, so the
	 * delayed GO_HOME and GO_GUIDE messages are handled on the UI thread, where starting
	 * activities is allowed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * sharedPreferences
	 */
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.splash);

		Tools.getVersion(this, true);
		
		init();
		
	}

	private void init() {
		// Must be assigned before any network callback runs, because callBackSuccess and
		// callBackFailure both read preferences.
		preferences = getSharedPreferences( 
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		String userId = PreferenceUtils.getPrefString(mContext, PreferenceUtils.USER_ID, "");
		
		// No stored user id means there is no one to load, so routing is scheduled straight away
		// with no request.
		if (TextUtils.isEmpty(userId)){
			isFirstIn = preferences.getBoolean("isFirstIn", true);
			
			if (!isFirstIn) {
				mHandler.sendEmptyMessageDelayed(GO_HOME,
						SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE,
						SPLASH_DELAY_MILLIS);
			}
		
		} else{
			// Without a network the user info is not fetched; a toast is shown and the app routes
			// anyway, leaving App's info bean unset.
			if (Tools.isNetworkAvailable(mContext)) {
				AjaxParams params = new AjaxParams();
				params.put("user_id", userId);
				// Action id 1 is the key that callBackSuccess switches on to recognise this reply.
				this.httpPost("/interfacte/InterfacteAction/getUserInfoById", params, 1, false);
			} else {
				showToast("当前网络未连接", Toast.LENGTH_SHORT);
				isFirstIn = preferences.getBoolean("isFirstIn", true);
				
				if (!isFirstIn) {
					mHandler.sendEmptyMessageDelayed(GO_HOME,
							SPLASH_DELAY_MILLIS);
				} else {
					mHandler.sendEmptyMessageDelayed(GO_GUIDE,
							SPLASH_DELAY_MILLIS);
				}
			}
		}
	}

	private void goHome() {
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void callBackSuccess(ResponseEntry info,int actionId) {
		super.callBackSuccess(info, actionId);
		switch (actionId) {
		case 1:
			System.out.println(info.getData());
			String json = info.getData();
			Gson gson = new Gson();
			// Other screens read this bean through App.getInstance().getInfoBean(), for example
			// for user_id in UsageRecordActivity.
			UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
			App.getInstance().setInfoBean(bean);
			
			isFirstIn = preferences.getBoolean("isFirstIn", true);
			
			if (!isFirstIn) {
				mHandler.sendEmptyMessageDelayed(GO_HOME,
						SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE,
						SPLASH_DELAY_MILLIS);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg,
			int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Runs for any failed action and routes with the same rule as the success path: unset or
		// true goes to the guide, false goes home.
		mHandler.sendEmptyMessageDelayed(isFirstIn ? GO_GUIDE : GO_HOME,
				SPLASH_DELAY_MILLIS);
	}

	
}
