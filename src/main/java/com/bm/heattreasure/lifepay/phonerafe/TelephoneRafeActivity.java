/*
 * Checks a recharge form and answers it with toasts only; no request is built anywhere in this
 * class. The recharge click first requires a non-empty trimmed number, then one that
 * MobileUtil.isMobileNO accepts, then a checked amount button. It stops at the first failure and
 * shows that check's own message. A form that passes all three still gets only the nonsupport
 * notice, and the chosen amount is never read.
 */
package com.bm.heattreasure.lifepay.phonerafe;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.MobileUtil;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：话费充值(生活缴费)
 * Takes a mobile number and an amount. The pay center has no telephone-fee payment, so a valid
 * request is answered with the same "not supported" notice as the water and power fees.
 */
@ContentView(R.layout.activity_telephone_rafe)
public class TelephoneRafeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.et_rafe_phone)
    private EditText etRafePhone;
    /**
     * Only whether some button is checked matters here; which one is never read.
     */
    @ViewInject(R.id.rg_rafe_money)
    private RadioGroup rgRafeMoney;
    @ViewInject(R.id.rafe_recharge)
    private Button rafeRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.telephone_rafe_title);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        rafeRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.rafe_recharge:
                String phone = etRafePhone.getText().toString().trim();
                // The order of the checks matters: an empty number gets the "is null" message
                // rather than the format error.
                if (phone.length() == 0) {
                    T.showToastShort(getApplicationContext(), getString(R.string.telephone_rafe_phone_isnull));
                } else if (!MobileUtil.isMobileNO(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.telephone_rafe_phone_iserror));
                } else if (rgRafeMoney.getCheckedRadioButtonId() == -1) {
                    T.showToastShort(getApplicationContext(), getString(R.string.telephone_rafe_money_isnull));
                } else {
                    // Reached only when every check passes, and it still ends with a toast.
                    T.showToastShort(getApplicationContext(), getString(R.string.nonsupport));
                }
                break;
        }
    }
}
