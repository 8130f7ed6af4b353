// Stand-in for org.lazzy.payjar (payjar UnionPay wrapper), written for this project, called members only.
package org.lazzy.payjar.unpay;

import android.app.Activity;
import android.content.Intent;

/**
 * UnionPay payment of one order, started by the constructor. The answer comes back to the
 * activity's onActivityResult with the extra "pay_result" (success, fail or cancel); no UnionPay is
 * reachable here, so it is "cancel". Only a test may choose another answer.
 */
public abstract class I_UNPay {
    static final String PAY_RESULT = "pay_result";
    private static final int REQUEST_CODE = 10;
    private static volatile String nextResult;

    public I_UNPay(Activity context, String tn) {
        context.startActivityForResult(new Intent(context, UNPayActivity.class), REQUEST_CODE);
    }

    protected abstract boolean isTest();

    static String takeResult() {
        String forced = nextResult;
        nextResult = null;
        return forced == null ? "cancel" : forced;
    }

    /** For tests only: the pay_result of the next payment: "success", "fail" or "cancel". */
    public static void setNextResultForTest(String payResult) {
        nextResult = payResult;
    }
}
