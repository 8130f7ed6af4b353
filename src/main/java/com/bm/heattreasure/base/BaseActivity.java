package com.bm.heattreasure.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Base of the screens: HTTP requests through xUtils, the screen transitions and the back action.
 * Subclasses register themselves with XAtyTask and inject their views in their own onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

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

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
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
