/*
 * Payment screen for a repair order. It reads the order id and order code from the intent and
 * checks the amount the user typed. Both buttons apply the same three checks: not empty, not a
 * zero literal, and numeric. Online payment hands the amount and order code to
 * UserPayCenterActivity and removes this screen through XAtyTask. Cash payment sends a GET
 * orderCashPay request with request code 1, and a code-200 reply opens the repair record list.
 */
package com.bm.heattreasure.pmfrepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.personcenter.PmfRepairRecordActivity;
import com.bm.heattreasure.utils.NumberValidationUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pmf_pay)
public class PmfPayActivity extends BaseActivity implements View.OnClickListener {
    //toolbar相关控件
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    //页面相关控件
    @ViewInject(R.id.et_pmf_pay_money)
    private EditText pmfPayMoney;
    @ViewInject(R.id.btn_online_pay)
    private Button onlinePay;
    @ViewInject(R.id.btn_cash_pay)
    private Button cashPay;

    //接口参数
    private String payMoney = "";
    private String orderCode = "";
    /**
     * getIntExtra falls back to 0 when the orderID extra is missing.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        orderId = getIntent().getIntExtra("orderID", 0);
        // Null if the caller did not supply orderCode.
        orderCode = getIntent().getStringExtra("orderCode");
        tvTitle.setText(R.string.title_activity_pmf_pay);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        onlinePay.setOnClickListener(this);
        cashPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including the back icon, so each branch sees the current trimmed
        // text.
        payMoney = pmfPayMoney.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.btn_online_pay:
                //线上支付
                if (payMoney.length() == 0) {
                    T.showToastShort(getApplicationContext(), "支付金额不能为空");
                    return;
                }
                // Only these three spellings are caught here. "00" or "0.000" pass this check and
                // are left to the numeric checks that follow.
                if (payMoney.equals("0") || payMoney.equals("0.0") || payMoney.equals("0.00")) {
                    T.showToastShort(getApplicationContext(), "支付金额不能为0");
                    return;
                }
                // The amount passes if either NumberValidationUtils check accepts it.
                if (!NumberValidationUtils.isPositiveDecimal(payMoney) && !NumberValidationUtils.isPositiveInteger(payMoney)) {
                    T.showToastShort(getApplicationContext(), "支付金额必须为数字");
                    return;
                }

                Intent i = new Intent(PmfPayActivity.this, UserPayCenterActivity.class);
                i.putExtra("pay_type", "pmf");
                // The amount is forwarded as the trimmed string, not as a parsed number.
                i.putExtra("pmf_pay_money", payMoney);
                i.putExtra("pay_orderCode", orderCode);
                startActivity(i);
                //销毁此界面
                XAtyTask.getInstance().killAty(PmfPayActivity.this);
                break;
            case R.id.btn_cash_pay:
                //现金支付
                if (payMoney.length() == 0) {
                    T.showToastShort(getApplicationContext(), "支付金额不能为空");
                    return;
                }
                if (payMoney.equals("0") || payMoney.equals("0.0") || payMoney.equals("0.00")) {
                    T.showToastShort(getApplicationContext(), "支付金额不能为0");
                    return;
                }
                if (!NumberValidationUtils.isPositiveDecimal(payMoney) && !NumberValidationUtils.isPositiveInteger(payMoney)) {
                    T.showToastShort(getApplicationContext(), "支付金额必须为数字");
                    return;
                }

                RequestParams pmfCashPay = new RequestParams(Configs.getEstateRepairRequestUrl("orderCashPay"));
                // userId is added as a plain parameter, while orderId and money go into the query
                // string of this GET.
                pmfCashPay.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
                pmfCashPay.addQueryStringParameter("orderId", String.valueOf(orderId));
                pmfCashPay.addQueryStringParameter("money", payMoney);

                //60秒缓存
                pmfCashPay.setCacheMaxAge(1000 * 60);
                // Request code 1 ties the reply to the check in callBackSuccess.
                httpGet(this, pmfCashPay, 1, false);
                break;
            default:
                break;
        }
    }
    /**
     * Scans from the last character to the first and returns false at the first character outside
     * '0' to '9'. "12.5" fails at the '.', and an empty string returns true because the loop never
     * runs.
     */
    public boolean isNumeric(String str){
        for (int i = str.length();--i>=0;){
            char c = str.charAt(i);
            if (c < '0' || c > '9'){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        if (requestCode == 1) {
            // 200 opens the repair record list. Any other code shows the server message when there
            // is one.
            if (200 == responseEntry.getCode()) {
                //跳转到维修订单
                Intent i = new Intent(PmfPayActivity.this, PmfRepairRecordActivity.class);
                startActivity(i);
            } else {
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }
}
