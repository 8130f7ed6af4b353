/*
 * Picks the first screen after launch and opens it after a one-second delay. With no stored user
 * id, or with no network, it opens the guide screen when the "isFirstIn" flag is true or unset,
 * and the main user screen otherwise. With a stored id and a network, it first requests the user's
 * profile. It stores the profile on the application object when the response code is 1, then makes
 * the same choice from callBackSuccess or callBackFailure. Every navigation goes as a delayed
 * message through mHandler to goHome or goGuide.
 */
package com.bm.heattreasure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.SplashBaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 程序入口界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends SplashBaseActivity {
	/**
	 * Preferences file holding the "isFirstIn" flag. This class only reads it, always with true as
	 * the default, so a missing flag sends the user to the guide.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Delay in milliseconds before the navigation message fires, counted from when it is posted
	 * (after the response, on the network path).
	 */
	private static final long SPLASH_DELAY_MILLIS = 1000;

	/**
	 * 跳转到引导界面
	 */
	private static final int GO_GUIDE = 1001;
	/**
	 * 跳转到用户首页界面
	 */
	private static final int GO_HOME = 1000;

	/**
	 * Set by x.view().inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	SharedPreferences preferences;
	/**
	 * Re-read from preferences right before each guide-or-home decision rather than cached once.
	 */
	boolean isFirstIn = false;

	private Intent intent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with XAtyTask; onBackPressed later passes this activity to onExit.
		XAtyTask.getInstance().addAty(this);
		// Must run before toolbar is touched, since the injected field is null until then.
		x.view().inject(this);

		toolbar.setVisibility(View.GONE);
		setSupportActionBar(toolbar);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// An empty default means no stored user id, which takes the offline-style branch below
		// without any request.
		String userId = PreferenceUtils.getPrefString(this, PreferenceUtils.USER_ID, "");
		if (TextUtils.isEmpty(userId)) {
			isFirstIn = preferences.getBoolean("isFirstIn", true);

			// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
			if (!isFirstIn) {
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}
		}else if (Tools.isNetworkAvailable(this)) {
			RequestParams rp = new RequestParams(Configs.getHeatPayRequestUrl("getUserInfoById"));
			rp.addQueryStringParameter("user_id",userId);
			// 60 * 1000 = 60 000 ms, so a cached response up to one minute old may be reused.
			rp.setCacheMaxAge(60 * 1000);
			// Request code 1 is what callBackSuccess checks; change both together. Navigation then
			// waits for the response, or for callBackFailure when the request fails.
			httpGet(SplashActivity.this,rp,1,false);
		} else {
			// Shows the toast, then makes the same delayed guide-or-home choice as the no-user
			// branch.
			T.showToastShort(getApplicationContext(),"当前网络未连接");
			isFirstIn = preferences.getBoolean("isFirstIn", true);

			// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
			if (!isFirstIn) {
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}
		}
	}

	/**
	 * Anonymous Handler on the main looper holding the activity; pending delayed messages are
	 * removed when back is pressed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes other than GO_HOME and GO_GUIDE are ignored here.
			switch (msg.what) {
				case GO_HOME:
					goHome();
					break;
				case GO_GUIDE:
					goGuide();
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void goHome() {
		intent = new Intent(SplashActivity.this, UserMainActivity.class);
		// Only the home screen gets the "check_update" extra; the guide intent carries none.
		intent.putExtra("check_update", true);
		startActivity(intent);
		// Finishing right after starting keeps the splash out of the back stack, so back from the
		// next screen does not return here.
		finish();
		innerAnimation();
	}

	private void goGuide() {
		intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
		innerAnimation();
	}

	@Override
	protected void callBackSuccess(ResponseEntry result, int ServiceConfig) {
		super.callBackSuccess(result, ServiceConfig);
		// Other request codes reach only the superclass handling and trigger no navigation.
		if (ServiceConfig == 1) {
			String jasonstring = result.getData();
			if(result.getCode() == 1){
				Gson gson = new Gson();
				// The data string is parsed only when the code is 1; a malformed string would
				// throw here before navigation is posted.
				UserInfoBean bean = gson.fromJson(jasonstring, UserInfoBean.class);
				HeatTreasureApplication.getInstance().setUserInfoBean(bean);
			}
			// Any non-1 code goes on to the guide or home screen as well, without a loaded profile.
			isFirstIn = preferences.getBoolean("isFirstIn", true);

			// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
			if (!isFirstIn) {
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}
		}
	}
	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		// Without the profile, navigation goes on as it does without a network.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		mHandler.sendEmptyMessageDelayed(isFirstIn ? GO_GUIDE : GO_HOME, SPLASH_DELAY_MILLIS);
	}

	@Override
	public void onBackPressed() {
		// A null token clears every pending message, so a queued GO_HOME or GO_GUIDE cannot open a
		// screen after the user backs out.
		mHandler.removeCallbacksAndMessages(null);
		super.onBackPressed();
		XAtyTask.getInstance().onExit(this);
	}
}
