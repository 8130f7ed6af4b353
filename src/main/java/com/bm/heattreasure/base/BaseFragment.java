/*
 * Base fragment that inflates the layout a subclass names, binds the title-bar views through the
 * injection library, and offers shared title, loading-dialog, toast, HTTP, screenshot and
 * navigation helpers. Requests go from httpGet or httpPost to a FinalHttp client. The JSON reply
 * is parsed into a ResponseEntry and passed with the caller's actionId to the overridable callBack
 * methods, so one fragment can tell several requests apart by that id. The toast and the HTTP
 * client are per-instance state reused across calls.
 */
package com.bm.heattreasure.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.ui.activity.ConstructionActivity;
import com.bm.heattreasure.ui.activity.IndexActivity;
import com.bm.heattreasure.utils.NetManager;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.XDialog;
import com.bm.heattreasure.widget.XToast;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
	/**
	 * Uses the runtime simple class name, so log tags from these helpers name the concrete
	 * subclass.
	 */
	public String TAG = getClass().getSimpleName();

	protected Context mContext;
	NetManager netManager = new NetManager(getActivity());
	public FinalHttp fh = new FinalHttp();
	public Gson mGson = new Gson();
	protected FinalBitmap fb;
	private XToast tipsToast;
	/**
	 * Filled by Handler_Inject from the inflated root, and clicks are routed to Click(View); the
	 * field stays null when the layout has no such view.
	 */
	@InjectView(binders = { @InjectBinder(listeners = {OnClick.class }, method = "Click") })
	protected ImageView iv_title_left;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	protected TextView tv_title_right;

	@InjectView
	protected TextView tv_title_txt;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; injection must follow inflation so the annotated fields have views to bind.
		final View rootView = inflater
				.inflate(initLayout(), container, false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Empty hook marked for the injection library's init step; subclasses override it to set up
	 * their views.
	 */
	@InjectInit
	protected void Init() {
	}
	
	protected abstract int initLayout();
	
	/**
	 * Receives clicks from iv_title_left and tv_title_right through the binders above; subclasses
	 * override it and branch on the view.
	 */
	protected void Click(View v) {
	}
	


	protected void setTitleLeft(final int resId) {
		// Without a left title view in the layout the field is null, and the exception is
		// swallowed, so the call becomes a no-op.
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
		// Goes through the shared XDialog instance, the same one hideLoading dismisses.
		XDialog.getInstance().showLoading(getActivity(), msg);
	}

	/**
	 * 关闭加载框
	 */
	public void hideLoading() {
		XDialog.getInstance().dismiss();
	}
	

	/**
	 * The first call creates the toast with its msg and time; later calls reuse it, so their time
	 * is ignored and only the text changes. Example: showToast("a",0) then showToast("b",1) shows
	 * text "b" with the first call's duration. Below API 14 the old toast is cancelled before
	 * showing again.
	 */
	public void showToast(final String msg, final int time) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < 14) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = XToast.makeText_2(getActivity()
					.getApplicationContext(), msg, time);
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
		// With no network nothing is sent and no callback runs; only the no_network toast appears.
		if (Tools.isNetworkAvailable(mContext)) {
			if (isShow)
				showLoading("");
			// 30 * 1000 = 30000 ms, applied to the shared client before every request.
			fh.configTimeout(30 * 1000);
			// Null params leave an empty query, so the URL still ends in "?". Example: url "/a"
			// with params rendered as "k=1" becomes Configs.SERVER + "/rlb/a?k=1".
			final String paramString = params == null ? "" : params.getParamString();
			System.out.println(com.bm.heattreasure.config.Configs.SERVER + "/rlb" + url + "?"
					+ paramString);
			fh.get(com.bm.heattreasure.config.Configs.SERVER + "/rlb" + url + "?" + paramString,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(final String response) {
							super.onSuccess(response);
							hideLoading();
							// A null or empty body is treated as a network error and
							// callBackSuccess is skipped.
							if (response == null || "".equals(response)) {
								showToast(getString(R.string.network_error), 0);
								return;
							}
							System.out.println(response);
							try {
								// Missing keys do not throw: an absent code becomes 0 and absent
								// msg or data become empty strings. Only a body that is not a JSON
								// object throws, and then no callback runs at all.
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
							// The dialog is dismissed even when isShow was false, and the toast
							// comes before the subclass callback.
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
			final int actionId, final boolean isShow) {
		// Log line only; the params themselves go to fh.post, not into the URL.
		if (params != null)
			Log.i(url, url + "?" + params.getParamString());
		if (Tools.isNetworkAvailable(mContext)) {
			if (isShow)
				showLoading("");
			fh.configTimeout(30 * 1000);
			fh.post(com.bm.heattreasure.config.Configs.SERVER + "/rlb" + url, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(final String response) {
							super.onSuccess(response);
							hideLoading();
							// Unlike httpGet, an empty body returns silently with no toast.
							if (response == null || "".equals(response))
								return;
							System.out.println(response);
							hideLoading();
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
						public void onLoading(final long count,
								final long current) {
							super.onLoading(count, current);
							callBackLoading(count, current, actionId);
						}

						@Override
						public void onFailure(final Throwable t,
								final int errorNo, final String strMsg) {
							// POST failures end at the toast and console line; callBackFailure is
							// not called here.
							super.onFailure(t, errorNo, strMsg);
							hideLoading();
							showToast(getString(R.string.network_error), 0);
							System.out.println("-----------" + errorNo
									+ "---------" + strMsg);
						}
					});

		} else {

			showToast(getString(R.string.no_network), 0);
		}

	}

	/**
	 * The default only logs the data string; subclasses override it and branch on actionId.
	 */
	protected void callBackSuccess(final ResponseEntry entry, final int actionId) {
		Log.i(TAG + "/callBackSuccess", entry.getData().toString());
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
	 * 截屏功能
	 */
	protected void GetandSaveCurrentImage() {
		// 构建Bitmap
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 获取屏幕
		View decorview = getActivity().getWindow().getDecorView();
		// The drawing cache holds the decor view's current rendering, which becomes the saved
		// screenshot.
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		// When external storage is not mounted the method returns without saving or toasting.
		String sdcardPath = getSDCardPath();
		if (sdcardPath == null) {
			return;
		}
		String SavePath = sdcardPath + "/热力宝";
		try {
			File path = new File(SavePath);
			// 文件
			String filepath = SavePath + "/" + System.currentTimeMillis() + ".png";
			File file = new File(filepath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			if (null != fos) {
				// PNG is lossless, so the quality value 100 does not change the output.
				Bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				showToast("截屏文件已保存至" + filepath + "下", 1);
			}
		} catch (Exception e) {
			// Any I/O failure is only printed, and the success toast is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the external storage root, or null unless the state is exactly MEDIA_MOUNTED; a
	 * read-only mount also gives null.
	 */
	private String getSDCardPath() {
		File sdcardDir = null;
		// 判断SDCard是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		return sdcardDir == null ? null : sdcardDir.toString();
	}
	
	
	/**
	 * 跳转到ConstructionActivity
	 * 
	 * @param mContext
	 */
	protected void goConstructin(Context mContext) {
		// The passed Context builds the Intent, but this fragment's startActivity launches it.
		startActivity(new Intent(mContext, ConstructionActivity.class));
	}
	
	/**
	 * 跳转到IndexActivity
	 * 
	 * @param mContext
	 */
	protected void goHome(Context mContext) {
		startActivity(new Intent(mContext, IndexActivity.class));
	}

}
