/*
 * Shows a failed payment for one of three order kinds and lets the user retry it. initView reads
 * the launching Intent: a null "type" extra means a heat-fee OrderInfo, "spmPay" means a shop
 * PayOrder and "pmfPay" means a repair PmfPayOrder, with the "payType" string and "totalAmount"
 * used for display. The retry button routes to pay, immediatePay or immediatePmfPay. Each of these
 * writes the gateway's static account fields and then starts a WXPay, AliPay or UNPay request with
 * this activity as listener. The gateway callbacks and onActivityResult end in goPaySuccess, which
 * opens PaymentSuccessActivity after a delay, or in goPayFailure.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.OrderInfo;
import com.bm.heattreasure.bean.PayOrder;
import com.bm.heattreasure.bean.PmfPayOrder;
import com.bm.heattreasure.pay.AliPay;
import com.bm.heattreasure.pay.UNPay;
import com.bm.heattreasure.pay.WXPay;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.wxpay.I_WXPay;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付失败显示页面
 */
@ContentView(R.layout.activity_payment_failure)
public class PaymentFailureActivity extends BaseActivity implements View.OnClickListener, I_WXPay.IWXPayListener, I_AliPay.IAliPayLisener {
    /**
     * Heat-fee payment method codes, matched against the parsed payType here and in
     * PaymentSuccessActivity; shop and repair orders use their own numbering from getPayWay (2, 3,
     * 4).
     */
    public static final int WXPayID = 1;
    public static final int AliPayID = 2;
    public static final int UNPayID = 3;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.pay_type)
    private TextView paymentType;
    @ViewInject(R.id.pay_money)
    private TextView paymentAmount;
    @ViewInject(R.id.repeat_pay)
    private Button goonPay;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * initView fills only one of these three, chosen by spmPay; the other two stay null.
     */
    private OrderInfo orderInfo = null;
    private PayOrder payOrder = null;
    private PmfPayOrder pmfPayOrder = null;
    /**
     * Stays 0 when the "payType" extra is missing or empty, and 0 matches no case, so no method
     * label is shown and pay starts nothing.
     */
    private int payType = 0;
    //订单来源
    private String spmPay = "";
    /**
     * Kept as the raw "totalAmount" extra so goPaySuccess can forward it unchanged.
     */
    private String totalPrice = "";

    /**
     * Holds the launching Intent after initView; goPaySuccess later overwrites it with the Intent
     * for the success page.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must run before the toolbar and the other @ViewInject fields are touched,
        // since they are null until then.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_payment_failure);
        intent = getIntent();
        //订单类型
        spmPay = intent.getStringExtra("type");
        // Arrives as a string here, unlike the int extra PaymentSuccessActivity reads; a
        // non-numeric value makes parseInt throw NumberFormatException.
        String payTypes = intent.getStringExtra("payType");
        if (!TextUtils.isEmpty(payTypes)) {
            payType = Integer.parseInt(payTypes);
        }
        // A missing "type" extra selects the heat-fee flow; any other value, including an
        // unrecognised one, only sets the label and can leave all three order fields null.
        if (spmPay == null) {
            //热费
            switch (payType) {
                case WXPayID:
                    paymentType.setText(getString(R.string.wx_pay));
                    break;
                case AliPayID:
                    paymentType.setText(getString(R.string.ali_pay));
                    break;
                case UNPayID:
                    paymentType.setText(getString(R.string.unno_pay));
                    break;
            }
            orderInfo = (OrderInfo) intent.getSerializableExtra("payOrderInfo");
        } else {
            //商城和物修
            switch (payType) {
                case WXPayID:
                    paymentType.setText(getString(R.string.wx_pay));
                    break;
                case AliPayID:
                    paymentType.setText(getString(R.string.ali_pay));
                    break;
                case UNPayID:
                    paymentType.setText(getString(R.string.unno_pay));
                    break;
            }
            if (spmPay.equals("spmPay")) {
                //商城
                payOrder = (PayOrder) intent.getSerializableExtra("payOrderInfo");
            } else if (spmPay.equals("pmfPay")) {
                pmfPayOrder = (PmfPayOrder) intent.getSerializableExtra("payOrderInfo");
            }
        }
        totalPrice = intent.getStringExtra("totalAmount");
        // Shows the price prefix string followed by the extra's text; if the extra is absent,
        // string concatenation appends the text "null".
        paymentAmount.setText(getString(R.string.new_price) + totalPrice);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        goonPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.repeat_pay:
                //立即去支付
                if (spmPay == null) {
                    pay(payType, orderInfo);
                } else if (spmPay.equals("spmPay")) {
                    immediatePay(payOrder);
                } else if (spmPay.equals("pmfPay")) {
                    immediatePmfPay(pmfPayOrder);
                }
                break;
        }
    }

    private void immediatePay(PayOrder kpayOrder) {
        // getPayWay is parsed as 2 WeChat, 3 Alipay, 4 UnionPay; any other number starts nothing,
        // and a null or non-numeric value throws NumberFormatException.
        switch (Integer.parseInt(kpayOrder.getPayWay())) {
            case 2:
                //        * 2,微信; 3,支付宝; 4,银联;
                //微信支付
                WXPay.MCH_ID = kpayOrder.getMechantId();
                WXPay.APP_ID = kpayOrder.getAppId();
                WXPay.API_KEY = kpayOrder.getApiKey();
                // The notify address is a fixed server prefix with the order's back URL appended.
                WXPay.NOTIFY_URL = "http://www.heatservice.example/app" + kpayOrder.getBackUrl();
                // The WeChat trade number is the serial code plus "A" plus the result of
                // StringUtils.getRandomNumber(4, true), so "SN100" becomes "SN100A" followed by
                // that part; Alipay and UnionPay receive the bare serial code.
                new WXPay(this, (kpayOrder.getSerialCode() + "A" + StringUtils.getRandomNumber(4, true)), kpayOrder.getPayAmount(), getString(R.string.pay_type_desc_supermarket), this);
                break;
            case 3:
                //支付宝
                AliPay.PARTNER = kpayOrder.getMechantId();
                AliPay.SELLER = kpayOrder.getAppId();
                AliPay.RSA_PRIVATE = kpayOrder.getApiKey();
                AliPay.notify_url = "http://www.heatservice.example/app" + kpayOrder.getBackUrl();
                new AliPay(this, (kpayOrder.getSerialCode()), getString(R.string.app_name), getString(R.string.pay_type_desc_supermarket), kpayOrder.getPayAmount()).setPayLisener(this);
                break;
            case 4:
                // The UnionPay result strings are handled in onActivityResult through the
                // "pay_result" extra.
                new UNPay(this, (kpayOrder.getSerialCode()));
                break;
        }
    }

    /**
     * Same flow as immediatePay for a repair order, but it uses getMoney as the amount and a fixed
     * repair-payment description instead of a string resource.
     */
    private void immediatePmfPay(PmfPayOrder kpayOrder) {
        switch (Integer.parseInt(kpayOrder.getPayWay())) {
            case 2:
                //        * 2,微信; 3,支付宝; 4,银联;
                //微信支付
                WXPay.MCH_ID = kpayOrder.getMechantId();
                WXPay.APP_ID = kpayOrder.getAppId();
                WXPay.API_KEY = kpayOrder.getApiKey();
                WXPay.NOTIFY_URL = "http://www.heatservice.example/app" + kpayOrder.getBackUrl();
                new WXPay(this, (kpayOrder.getSerialCode() + "A" + StringUtils.getRandomNumber(4, true)), kpayOrder.getMoney(), "物业报修付款", this);
                break;
            case 3:
                //支付宝
                AliPay.PARTNER = kpayOrder.getMechantId();
                AliPay.SELLER = kpayOrder.getAppId();
                AliPay.RSA_PRIVATE = kpayOrder.getApiKey();
                AliPay.notify_url = "http://www.heatservice.example/app" + kpayOrder.getBackUrl();
                new AliPay(this, (kpayOrder.getSerialCode()), getString(R.string.app_name), "物业报修付款", kpayOrder.getMoney()).setPayLisener(this);
                break;
            case 4:
                new UNPay(this, (kpayOrder.getSerialCode()));
                break;
        }
    }

    /**
     * Heat-fee retry using the account details carried in OrderInfo. The chosen method is stored
     * under PreferenceUtils.DEFAULT_PAYID only after the request object is built, so an early
     * return leaves the saved default unchanged.
     */
    public void pay(int payType, OrderInfo kparam) {
        switch (payType) {
            case WXPayID:
                //微信支付
                if (TextUtils.isEmpty(kparam.getWeiXinPayAccount()) && TextUtils.isEmpty(kparam.getWeiXinPayAccountKey()) && TextUtils.isEmpty(kparam.getWeiXinPayAccountNo()) && TextUtils.isEmpty(kparam.getPayBackUrl())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_wxpay));
                    return;
                }
                WXPay.MCH_ID = kparam.getWeiXinPayAccountNo();
                WXPay.APP_ID = kparam.getWeiXinPayAccount();
                WXPay.API_KEY = kparam.getWeiXinPayAccountKey();
                WXPay.NOTIFY_URL = kparam.getPayBackUrl();
                new WXPay(this, (kparam.getOrderNo() + "A" + StringUtils.getRandomNumber(4, true)), kparam.getMoney(), getString(R.string.pay_type_desc_heatpayment), this);
                PreferenceUtils.setPrefInt(PaymentFailureActivity.this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
                break;
            case AliPayID:
                //支付宝
                if (TextUtils.isEmpty(kparam.getAliPayAccountNo()) && TextUtils.isEmpty(kparam.getAliPayAccount()) && TextUtils.isEmpty(kparam.getAliPayAccountKey())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_alipay));
                    return;
                }
                // Any exception thrown while setting up Alipay is caught here, so the click ends
                // without a crash and without saving the default.
                try {
                    AliPay.PARTNER = kparam.getAliPayAccountNo();
                    AliPay.SELLER = kparam.getAliPayAccount();
                    AliPay.RSA_PRIVATE = kparam.getAliPayAccountKey();
                    AliPay.notify_url = kparam.getPayBackUrl();
                    new AliPay(this, (kparam.getOrderNo()), getString(R.string.app_name), getString(R.string.pay_type_desc_heatpayment), kparam.getMoney()).setPayLisener(this);
                    PreferenceUtils.setPrefInt(PaymentFailureActivity.this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
                } catch (Exception e) {
                    Logger.getLogger(e.getMessage());
                }
                break;
            case UNPayID:
                // UnionPay needs its own order number from OrderInfo rather than getOrderNo;
                // without it a toast is shown and nothing starts.
                String payOrderNo = kparam.getUnopPayOrderNo();
                if (TextUtils.isEmpty(payOrderNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_no_ordercode));
                    return;
                }
                new UNPay(this, (payOrderNo));
                PreferenceUtils.setPrefInt(PaymentFailureActivity.this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
                break;
        }
    }

    @Override
    public void onWXError(BaseResp baseResp) {
        goPayFailure();
    }

    @Override
    public void aliPayFail(int type) {
        // Alipay failure codes are 11 cancelled, 12 network error, 13 failed and 14 result
        // pending; only 13 calls goPayFailure, and the others just show a toast.
        switch (type) {
            // 取消支付
            case 11:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_cancel));
                break;
            //网络异常
            case 12:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_net_error));
                break;
            //支付失败
            case 13:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_failure));
                goPayFailure();
                break;
            //支付结果未确定
            case 14:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_wait_confirm));
                break;
        }
    }

    @Override
    public void aliPaySuccess() {
        goPaySuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent is ignored. Otherwise "pay_result" is compared case-insensitively
        // against success, fail and cancel, and any other value is ignored.
        if (data != null) {
            String payResult = data.getExtras().getString("pay_result"); // 成功/失败... 返回
            if (payResult.equalsIgnoreCase("success")) {
                // goPaySuccess only schedules the navigation, so this toast still shows before the
                // success page opens.
                goPaySuccess();
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_success));
            } else if (payResult.equalsIgnoreCase("fail")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_failure));
                goPayFailure();
            } else if (payResult.equalsIgnoreCase("cancel")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_cancel));
                goPayFailure();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWXCancel(String msg) {
        // The WeChat cancel message is shown only when one is supplied.
        if (msg != null)
            T.showToastShort(getApplicationContext(), msg);
    }

    @Override
    public void onWXSuccess(BaseResp baseResp) {
        goPaySuccess();
    }

    @Override
    public void onWXTipShow(int type) {
        // Only tip codes -1 and 2 produce a toast; other codes are ignored.
        switch (type) {
            case -1:
                T.showToastShort(getApplicationContext(), getString(R.string.wx_not_installed));
                break;
            case 2:
                T.showToastShort(getApplicationContext(), getString(R.string.wx_pay_create_order));
                break;
        }
    }

    /**
     * The body is empty, so every failure path leaves the user on this page.
     */
    public void goPayFailure() {
    }

    public void goPaySuccess() {
        // After 1500 ms the task runs on the Timer's own thread, builds a fresh Intent into the
        // shared intent field and starts PaymentSuccessActivity.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                intent = new Intent();
                intent.setClass(PaymentFailureActivity.this, PaymentSuccessActivity.class);
                Bundle bundle = new Bundle();
                // Only the heat-fee orderInfo, payType as an int and the raw totalAmount are
                // forwarded; no "type" extra is added, so PaymentSuccessActivity reads the order
                // as a heat-fee one.
                bundle.putSerializable("payOrderInfo", orderInfo);
                intent.putExtras(bundle);
                intent.putExtra("payType", payType);
                intent.putExtra("totalAmount", totalPrice);
                startActivity(intent);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 1500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
