// Stand-in for org.lazzy.payjar (payjar WeChat Pay wrapper), written for this project, called members only.
package org.lazzy.payjar.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat payment of one order, started by the constructor. No WeChat is reachable here, so the
 * payment comes back unpaid through onWXCancel. Only a test may choose another answer.
 */
public abstract class I_WXPay {
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;
    private static volatile Integer nextResult;

    public interface IWXPayListener {
        void onWXError(BaseResp resp);

        void onWXCancel(String message);

        void onWXSuccess(BaseResp resp);

        /** -1: WeChat is not installed; 2: the order is being created. */
        void onWXTipShow(int code);
    }

    public I_WXPay(Context context, String orderNo, String price, String body, final IWXPayListener listener) {
        Integer forced = nextResult;
        nextResult = null;
        final int errCode = forced == null ? ERR_USER_CANCEL : forced;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errCode == ERR_OK) {
                    listener.onWXSuccess(new BaseResp(errCode));
                } else if (errCode == ERR_USER_CANCEL) {
                    listener.onWXCancel(null);
                } else {
                    listener.onWXError(new BaseResp(errCode));
                }
            }
        });
    }

    protected abstract String getAPP_ID();

    protected abstract String getMCH_ID();

    protected abstract String getAPI_KEY();

    protected abstract String getNotify_url();

    /** For tests only: the WeChat errCode of the next payment (0 paid, -2 cancelled, -1 error). */
    public static void setNextResultForTest(int errCode) {
        nextResult = errCode;
    }
}
