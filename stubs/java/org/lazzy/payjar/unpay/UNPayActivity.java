// Stand-in for org.lazzy.payjar (payjar UnionPay wrapper), written for this project, called members only.
package org.lazzy.payjar.unpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stands where the UnionPay payment screen would be: it shows nothing and returns the payment's
 * answer at once.
 */
public class UNPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(I_UNPay.PAY_RESULT, I_UNPay.takeResult()));
        finish();
    }
}
