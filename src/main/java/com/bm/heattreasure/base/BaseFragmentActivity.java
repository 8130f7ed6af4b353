/*
 * Base activity that mirrors the fragment base: the same injected title-bar fields, toast, loading
 * dialog and HTTP helpers, plus registration with XAtyTask for its lifetime and status-bar
 * helpers. Requests flow from httpGet or httpPost through an AjaxCallBack that parses the JSON
 * reply into a ResponseEntry and hands it with the caller's actionId to the overridable callBack
 * methods. Unlike the fragment's default, callBackSuccess here also hides the dialog and toasts
 * the server message when the code is 0.
 */
package com.bm.heattreasure.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.NetManager;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.XDialog;
import com.bm.heattreasure.widget.XToast;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {
	public String TAG = getClass().getSimpleName();
	protected Context mContext;
	NetManager netManager = new NetManager(mContext);
	public FinalHttp fh = new FinalHttp();
	public Gson mGson = new Gson();
	private XToast tipsToast;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	protected ImageView iv_title_left;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	protected TextView tv_title_right;

	@InjectView
	protected TextView tv_title_txt;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each activity on this base joins the XAtyTask singleton here and leaves it in onDestroy,
		// so the two calls must stay paired.
		XAtyTask.getInstance().addAty(this);
	}
	
	@Override
	protected void onDestroy() {
		XAtyTask.getInstance().killAty(this);
		super.onDestroy();
	}

	@InjectInit
	protected void Init() {

	}
	
	/**
	 * Click target for both title views bound by the injection annotations; the default does
	 * nothing.
	 */
	protected void Click(View v) {

	}
	
	/**
	 * A missing title view leaves the field null; the exception is swallowed so the call is a
	 * no-op.
	 */
	protected void setTitleLeft(final int resId) {
		try {
			iv_title_left.setVisibility(View.VISIBLE);
			iv_title_left.setImageResource(resId);
		} catch (final Exception e) {
		}
	}
	
	protected void setTitleRight(final String str) {
		try {
			tv_title_right.setVisibility(View.VISIBLE);
			WidgetTools.setText(tv_title_right, str);
		} catch (final Exception e) {
		}
	}
	
	protected void setTitleTxt(final String str) {
		try {
			tv_title_txt.setVisibility(View.VISIBLE);
			WidgetTools.setText(tv_title_txt, str);
		} catch (final Exception e) {
		}
	}

	/**
	 * 显示加载框
	 */
	public void showLoading(final String msg) {
		// The activity itself serves as the dialog's context.
		XDialog.getInstance().showLoading(this, msg);
	}
	
	/**
	 * 关闭加载框
	 */
	public void hideLoading() {
		XDialog.getInstance().dismiss();
	}

	/**
	 * One toast per activity: only the first call's time applies and later calls just replace the
	 * text; below API 14 the previous toast is cancelled first.
	 */
	public void showToast(final String msg, final int time) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < 14) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = XToast.makeText_2(
					getApplicationContext(), msg, time);
		}
		tipsToast.show();
		tipsToast.setText(msg);
	}
	
	/**
	 * Get请求
	 * 
	 * @param url
	 * @param params
	 * @param actionId
	 * @param isShow
	 */
	public void httpGet(final String url, final AjaxParams params,
			final int actionId, final boolean isShow) {
		if (Tools.isNetworkAvailable(mContext)) {
			if (isShow)
				showLoading("");
			fh.configTimeout(30 * 1000);
			// Null params still leave a trailing "?", e.g. Configs.SERVER + "/rlb/x?".
			final String paramString = params == null ? "" : params.getParamString();
			System.out.println(com.bm.heattreasure.config.Configs.SERVER + "/rlb" + url + "?"
					+ paramString);
			fh.get(com.bm.heattreasure.config.Configs.SERVER + "/rlb" + url + "?" + paramString,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(final String response) {
							super.onSuccess(response);
							hideLoading();
							if (response == null || "".equals(response)) {
								showToast(getString(R.string.network_error), 0);
								return;
							}
							System.out.println(response);
							try {
								// optInt/optString turn missing keys into 0 or empty strings; only
								// a body that is not a JSON object throws, and then no callback
								// runs.
								JSONObject jo = new JSONObject(response);
								ResponseEntry entry = new ResponseEntry();
								entry.setCode(jo.optInt("code"));
								entry.setMsg(jo.optString("msg"));
								entry.setData(jo.optString("data"));
								callBackSuccess(entry, actionId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoading(final long count,
								final long current) {
							super.onLoading(count, current);
							callBackLoading(count, current, actionId);
						}

						@Override
						public void onFailure(final Throwable t,
								final int errorNo, final String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// The dialog and the generic toast are handled before callBackFailure,
							// so overrides need not do either.
							hideLoading();
							showToast(getString(R.string.network_error), 0);
							callBackFailure(t, errorNo, strMsg, actionId);
							Log.i("errorNo:" + errorNo, strMsg);
						}

					});
		} else {
			showToast(getString(R.string.no_network), 0);
		}

	}

	/**
	 * 通过post方式发送请求
	 * 
	 * @param url
	 * @param params
	 * @param actionId
	 */
	public void httpPost(final String url, final AjaxParams params,
			final int actionId, final boolean isShow, String loadingMsg) {
		// Logs the parameters as a query string for debugging; they are still sent by fh.post.
		if (params != null)
			Log.i(url + "---->AjaxParams",
					url + "?" + params.getParamString());
		if (Tools.isNetworkAvailable(mContext)) {
			if (isShow)
				showLoading("");
			fh.configTimeout(30 * 1000);
			// url is posted exactly as given, with no Configs.SERVER or "/rlb" prefix, so it must
			// already be a full address.
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(final String response) {
					super.onSuccess(response);
					hideLoading();
					// An empty body ends the request silently without reaching callBackSuccess.
					if (response == null || "".equals(response))
						return;
					System.out.println(response);
					try {
						JSONObject jo = new JSONObject(response);
						ResponseEntry entry = new ResponseEntry();
						entry.setCode(jo.optInt("code"));
						entry.setMsg(jo.optString("msg"));
						entry.setData(jo.optString("data"));
						callBackSuccess(entry, actionId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoading(final long count, final long current) {
					super.onLoading(count, current);
					callBackLoading(count, current, actionId);
				}

				@Override
				public void onFailure(final Throwable t, final int errorNo,
						final String strMsg) {
					// POST failures stop at the toast and console output; callBackFailure is not
					// invoked.
					super.onFailure(t, errorNo, strMsg);
					hideLoading();
					showToast(getString(R.string.network_error), 0);
					System.out.println("-----------" + errorNo + "---------"
							+ strMsg);
				}
			});

		} else {

			showToast(getString(R.string.no_network), 0);
		}

	}

	/**
	 * Hides the dialog again and toasts msg when code is 0. Because optInt turns a missing code
	 * into 0, a reply with no code field also shows its msg, which is empty if msg is missing too.
	 */
	protected void callBackSuccess(final ResponseEntry entry, final int actionId) {
		Log.i(TAG + "/callBackSuccess", entry.getData().toString());
		hideLoading();
		if (entry.getCode() == 0) {
			showToast(entry.getMsg(), 0);
		}
	}

	protected void callBackLoading(final long count, final long current,
			final int actionId) {
		Log.i(TAG + "/callBackLoading", current + "/" + count);
	}

	protected void callBackFailure(final Throwable t, final int errorNo,
			final String strMsg, final int actionId) {
		Log.i(TAG + "/callBackFailure", strMsg);
	}
	
	/**
	 * 开启或关闭透明状态栏
	 * 
	 * @param on
	 */
	protected void setTranslucentStatus(final boolean on) {
		// Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, so other window flags keep their
		// state. setAttributes must be called for the change to take effect.
		final Window win = getWindow();
		final WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 通过MIUI接口设置状态栏字体颜色
	 **/
	public void setStatusBarDarkMode(final boolean darkmode,
			final Activity activity) {
		// Everything is looked up by name at runtime: the vendor LayoutParams class, its static
		// flag and the window class's setExtraFlags(int,int). If any lookup fails, the exception
		// is printed and nothing changes.
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
			Class<?> layoutParams = Class
					.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams
					.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the object passed to getInt is ignored.
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags",
					int.class, int.class);
			// Both calls pass the flag as second argument; the first is the flag to turn dark text
			// on, or 0 to turn it off. It acts on the given activity's window, not necessarily
			// this one.
			if (darkmode) {
				extraFlagField.invoke(activity.getWindow(), darkModeFlag,
						darkModeFlag);// 设置黑色字体
			} else {
				extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);// 清除黑色字体
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
