// Stand-in for org.lazzy.payjar (payjar Alipay wrapper), written for this project, called members only.
package org.lazzy.payjar.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Alipay payment of one order. No Alipay is reachable here, so setting the listener starts a
 * payment that comes back unpaid: aliPayFail(11), the "cancelled" code (12 network error,
 * 13 failure, 14 waiting for confirmation). Only a test may choose another answer.
 */
public abstract class I_AliPay {
    private static final int CANCELLED = 11;
    private static volatile Integer nextResult;

    public interface IAliPayLisener {
        void aliPayFail(int code);

        void aliPaySuccess();
    }

    public I_AliPay(Activity context, String orderNo, String subject, String body, String price) {
    }

    protected abstract String getAliPartner();

    protected abstract String getAliAccount();

    protected abstract String getRsaPrivate();

    protected abstract String getRsaPublic();

    protected abstract String getNotify_url();

    /** Starts the payment; the answer reaches the listener on the main thread. */
    public void setPayLisener(final IAliPayLisener listener) {
        Integer forced = nextResult;
        nextResult = null;
        final int result = forced == null ? CANCELLED : forced;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    listener.aliPaySuccess();
                } else {
                    listener.aliPayFail(result);
                }
            }
        });
    }

    /** For tests only: the answer of the next payment, 0 for paid or a fail code (11..14). */
    public static void setNextResultForTest(int code) {
        nextResult = code;
    }
}
