/*
 * Shows a completed payment and sends the user on to an order view or a main screen. initView
 * reads the extras the failure page sends. A null "type" selects the heat-fee OrderInfo, labelled
 * with codes 1 to 3, while "spmPay" and "pmfPay" select a shop or repair order labelled with codes
 * 2 to 4. viewOrderDetail uses that choice to open the matching record screen. Every exit starts
 * its target with FLAG_ACTIVITY_CLEAR_TOP and removes this page through XAtyTask.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.OrderInfo;
import com.bm.heattreasure.bean.PayOrder;
import com.bm.heattreasure.bean.PmfPayOrder;
import com.bm.heattreasure.heatpay.HeatPay;
import com.bm.heattreasure.supermarket.GoodsOrderActivity;
import com.bm.heattreasure.supermarket.OrderDetailActivity;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付成功显示页面
 */
@ContentView(R.layout.activity_payment_success)
public class PaymentSuccessActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.pay_type)
    private TextView paymentType;
    @ViewInject(R.id.pay_money)
    private TextView paymentAmount;
    @ViewInject(R.id.view_bills)
    private Button viewBills;
    @ViewInject(R.id.back_main)
    private Button backMain;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private PayOrder payOrder = null;
    private PmfPayOrder pmfPayOrder = null;
    private OrderInfo orderInfo = null;
    private String spmPay;
    /**
     * Read as an int extra that defaults to 0, which matches no label case.
     */
    private int payType = 0;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with XAtyTask is what lets the exits below remove this page with killAty.
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_payment_success);
        intent = getIntent();
        spmPay = intent.getStringExtra("type");
        payType = intent.getIntExtra("payType", 0);
        if (spmPay == null) {
            //热费
            switch (payType) {
                case PaymentFailureActivity.WXPayID:
                    paymentType.setText(getString(R.string.wx_pay));
                    break;
                case PaymentFailureActivity.AliPayID:
                    paymentType.setText(getString(R.string.ali_pay));
                    break;
                case PaymentFailureActivity.UNPayID:
                    paymentType.setText(getString(R.string.unno_pay));
                    break;
            }
            orderInfo = (OrderInfo) intent.getSerializableExtra("payOrderInfo");
        } else {
            //商城和物修：2,微信; 3,支付宝; 4,银联
            switch (payType) {
                case 2:
                    paymentType.setText(getString(R.string.wx_pay));
                    break;
                case 3:
                    paymentType.setText(getString(R.string.ali_pay));
                    break;
                case 4:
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
        // The amount is displayed straight from the extra and not stored, so viewOrderDetail reads
        // it again.
        paymentAmount.setText(getString(R.string.new_price) + intent.getStringExtra("totalAmount"));
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        viewBills.setOnClickListener(this);
        backMain.setOnClickListener(this);
    }

    /**
     * Routes by spmPay as read in initView; an unrecognised non-null type starts nothing and keeps
     * this page open.
     */
    private void viewOrderDetail() {
        if (spmPay == null) {
            //热费
            intent = new Intent();
            intent.setClass(PaymentSuccessActivity.this, RecordDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderId", orderInfo.getOrderNo());
            // The intent field already holds the new Intent at this point, so the total is read
            // from getIntent().
            intent.putExtra("hejimoney", getIntent().getStringExtra("totalAmount"));
            startActivity(intent);
            XAtyTask.getInstance().killAty(this);
        } else if (spmPay.equals("spmPay")) {
            //商城
            ArrayList<String> orderIds = payOrder.getOrderIdList();
            // Several order IDs, for example two from one checkout, open the order list; a single
            // ID opens its detail screen with that ID.
            if (orderIds.size() > 1) {
                //有多个
                intent = new Intent();
                intent.setClass(PaymentSuccessActivity.this, GoodsOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                XAtyTask.getInstance().killAty(this);
            } else {
                intent = new Intent();
                intent.setClass(PaymentSuccessActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderID", orderIds.get(0));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                XAtyTask.getInstance().killAty(this);
            }
        } else if (spmPay.equals("pmfPay")) {
            //物修
            intent = new Intent();
            intent.setClass(PaymentSuccessActivity.this, PmfRepairRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            XAtyTask.getInstance().killAty(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                // The back icon closes the soft keyboard and returns to HeatPay whatever the order
                // type.
                closeSoftKeyboard();
                intent = new Intent();
                intent.setClass(PaymentSuccessActivity.this, HeatPay.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.view_bills:
                viewOrderDetail();
                break;
            // Returns to the main screen, clearing the screens stacked above it.
            case R.id.back_main:
                intent = new Intent();
                intent.setClass(PaymentSuccessActivity.this, UserMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                XAtyTask.getInstance().killAty(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first runs viewOrderDetail, which starts the record screen and removes this page,
        // and then lets the default handling finish.
        viewOrderDetail();
        super.onBackPressed();
    }
}
