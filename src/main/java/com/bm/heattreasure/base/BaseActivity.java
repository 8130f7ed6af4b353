package com.bm.heattreasure.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.widget.XDialog;
import com.bm.heattreasure.widget.XToast;
import com.bm.heattreasure.x.XAtyTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Base of the screens: HTTP requests through xUtils, the screen transitions and the back action.
 * Subclasses register themselves with XAtyTask and inject their views in their own onCreate.
 * <p>
 * The older ui version's screens (ui.activity) use the same base with their own members (below
 * "ui version"): a subclass carrying @InjectLayer gets its layout and views from the IOC stand-in
 * inside super.onCreate, then Init() runs and clicks arrive in Click(View); its requests go through
 * afinal's FinalHttp to the ui base URL. Activities without @InjectLayer are not touched by it.
 */
public class BaseActivity extends AppCompatActivity {

    /** Base URL of the ui version's interface: the app server's "/rlb", as in base/BaseFragment. */
    private static final String UI_BASE_URL = Configs.SERVER + "/rlb";

    private ProgressDialog loadingDialog;

    // ---- ui version ----
    protected Context mContext;
    protected FinalBitmap fb;
    private final FinalHttp fh = new FinalHttp();
    private XToast tipsToast;
    /** This screen shows the XDialog loading circle (ui showLoading). */
    private boolean xLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getClass().isAnnotationPresent(InjectLayer.class)) {
            mContext = this;
            fb = FinalBitmap.create(this);
            XAtyTask.getInstance().addAty(this);
        }
        super.onCreate(savedInstanceState);
    }

    /** GET请求 */
    protected void httpGet(Context context, RequestParams params, int requestCode, boolean showLoading) {
        showLoading(context, showLoading);
        x.http().get(params, new RequestCallback(requestCode));
    }

    /** POST请求 */
    protected void httpPost(Context context, RequestParams params, int requestCode, boolean showLoading) {
        showLoading(context, showLoading);
        x.http().post(params, new RequestCallback(requestCode));
    }

    /** GET请求, 先使用未过期的缓存(params.setCacheMaxAge) */
    protected void httpCacheGet(Context context, RequestParams params, int requestCode, boolean showLoading) {
        showLoading(context, showLoading);
        x.http().get(params, new CacheRequestCallback(requestCode));
    }

    /**
     * A reply arrived. Only replies that reach the server and parse as JSON get here; a failed
     * request shows a toast instead.
     */
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
    }

    /** 进入界面的动画(新界面从右侧滑入) */
    public void innerAnimation() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 退出界面的动画(当前界面向右滑出) */
    public void outAnimation() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 关闭软键盘并返回: hides the keyboard, closes this screen and plays the back transition.
     * May be called from any thread.
     */
    public void closeSoftKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null && imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                XAtyTask.getInstance().killAty(BaseActivity.this);
                outAnimation();
            }
        });
    }

    /** 用户是否已登录 */
    public boolean userOnline() {
        return HeatTreasureApplication.getInstance().getUserInfoBean() != null;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (isFinishing()) {
            XAtyTask.getInstance().killAty(this);
        }
        super.onDestroy();
    }

    private void showLoading(Context context, boolean show) {
        if (show && loadingDialog == null) {
            loadingDialog = ProgressDialog.show(context, null, getString(R.string.base_loading), true, false);
        }
    }

    /** 关闭加载框 */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (xLoading) {
            xLoading = false;
            XDialog.getInstance().dismiss();
        }
    }

    // ---- ui version (ui.activity screens) ----

    /** Called once the @InjectLayer views are injected; subclasses call super.Init() first. */
    @InjectInit
    protected void Init() {
    }

    /** Clicks of the injected views bound with method = "Click". */
    protected void Click(View v) {
    }

    /** 显示加载框 */
    public void showLoading(String msg) {
        xLoading = true;
        XDialog.getInstance().showLoading(this, msg);
    }

    public void showToast(String msg, int time) {
        if (tipsToast == null) {
            tipsToast = XToast.makeText_2(getApplicationContext(), msg, time);
        } else {
            tipsToast.setText(msg);
        }
        tipsToast.show();
    }

    /** GET请求 (ui): path such as "/interfacte/InterfacteAction/getCheckCode" on the ui base URL */
    public void httpGet(String path, AjaxParams params, int actionId, boolean isShow) {
        if (!Tools.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network), 0);
            return;
        }
        if (isShow) {
            showLoading("");
        }
        fh.configTimeout(30 * 1000);
        String query = params == null ? "" : "?" + params.getParamString();
        fh.get(UI_BASE_URL + path + query, new UiCallBack(actionId));
    }

    /** POST请求 (ui): path on the ui base URL; params may be null */
    public void httpPost(String path, AjaxParams params, int actionId, boolean isShow) {
        if (!Tools.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network), 0);
            return;
        }
        if (isShow) {
            showLoading("");
        }
        fh.configTimeout(30 * 1000);
        fh.post(UI_BASE_URL + path, params, new UiCallBack(actionId));
    }

    /** A request failed (no reply, or an HTTP error); the toast is shown already. */
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
        Log.i(getClass().getSimpleName() + "/callBackFailure", String.valueOf(strMsg));
    }

    /**
     * 跳转到首页 (ui): ui.activity.IndexActivity, named by class name so that this base, which the
     * main version's screens share, does not depend on the ui screens.
     */
    protected void goHome(Context context) {
        startActivity(new Intent().setClassName(context, "com.bm.heattreasure.ui.activity.IndexActivity"));
    }

    /** 用浏览器打开网址 */
    protected void goUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 截屏: saves the screen as a PNG in 热力宝/ on the external storage */
    protected void GetandSaveCurrentImage() {
        View decorview = getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decorview.getWidth(), decorview.getHeight(), Bitmap.Config.ARGB_8888);
        decorview.draw(new android.graphics.Canvas(bmp));
        File dir = new File(Environment.getExternalStorageDirectory(), "热力宝");
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            showToast("截屏文件已保存至" + file.getPath() + "下", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reply of a ui request: the same envelope as the main version, then callBackSuccess. */
    private class UiCallBack extends AjaxCallBack<String> {

        final int actionId;

        UiCallBack(int actionId) {
            this.actionId = actionId;
        }

        @Override
        public void onSuccess(String response) {
            hideLoading();
            if (response == null || "".equals(response)) {
                showToast(getString(R.string.network_error), 0);
                return;
            }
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
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            hideLoading();
            showToast(getString(R.string.network_error), 0);
            callBackFailure(t, errorNo, strMsg, actionId);
        }
    }

    /** 解析 {"code","msg","data"} 并回调 callBackSuccess */
    private void onReply(String result, int requestCode) {
        ResponseEntry entry = new ResponseEntry();
        try {
            JSONObject jo = new JSONObject(result);
            entry.setCode(jo.optInt("code"));
            entry.setMsg(jo.optString("msg"));
            entry.setData(jo.optString("data"));
        } catch (JSONException e) {
            T.showToastShort(getApplicationContext(), getString(R.string.base_request_failed));
            return;
        }
        callBackSuccess(entry, requestCode);
    }

    private class RequestCallback implements Callback.CommonCallback<String> {

        final int requestCode;

        RequestCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(String result) {
            // null: onCache trusted the cached reply (already handed on) or the server answered 304
            if (result != null) {
                onReply(result, requestCode);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ex.printStackTrace();
            // isOnCallback: the failure was thrown by callBackSuccess itself, not by the request
            if (!isOnCallback) {
                T.showToastShort(getApplicationContext(), getString(R.string.base_request_failed));
                callBackFailure(ex, 0, ex.getMessage(), requestCode);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            hideLoading();
        }
    }

    private class CacheRequestCallback extends RequestCallback implements Callback.CacheCallback<String> {

        CacheRequestCallback(int requestCode) {
            super(requestCode);
        }

        /** 缓存未过期时直接使用缓存, 不再请求网络 */
        @Override
        public boolean onCache(String result) {
            onReply(result, requestCode);
            return true;
        }
    }
}
