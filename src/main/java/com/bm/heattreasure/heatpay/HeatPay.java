/*
 * Entry screen for heat payment that offers four ways to pay and opens the matching payment
 * screen. initView fills the title and each option's explanatory text after passing it through
 * StringUtils.ToDBC. initEvent routes the back icon and all four option rows to onClick. Each
 * option first checks whether the application holds user info. If it does, the chosen payment
 * activity starts; otherwise LoginActivity starts instead.
 */
package com.bm.heattreasure.heatpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_heat_pay)
public class HeatPay extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.go_hzxm_pay)
    private LinearLayout goHostNamePay;
    @ViewInject(R.id.go_fwdz_pay)
    private LinearLayout goHostAddressPay;
    @ViewInject(R.id.go_rlk_pay)
    private LinearLayout goHeatCardPay;
    @ViewInject(R.id.go_flux_pay)
    private LinearLayout goHeatFluxPay;

    @ViewInject(R.id.fwdz_pay_tip)
    private TextView hostAddressTip;
    @ViewInject(R.id.hzxm_pay_tip)
    private TextView hostNameTip;
    @ViewInject(R.id.rlk_pay_tip)
    private TextView heatCardTip;
    @ViewInject(R.id.flux_pay_tip)
    private TextView heatFluxTip;

    /**
     * Reused for whichever screen onClick launches last; it carries no extras.
     */
    private Intent i = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the @ViewInject fields, which setSupportActionBar, initView and
        // initEvent then use.
        x.view().inject(this);
        XAtyTask.getInstance().addAty(this);
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_heat_pay);
        heatCardTip.setText(StringUtils.ToDBC(getString(R.string.card_payment_intro)));
        hostAddressTip.setText(StringUtils.ToDBC(getString(R.string.fwdz_payment_intro)));
        hostNameTip.setText(StringUtils.ToDBC(getString(R.string.hzxm_payment_intro)));
        heatFluxTip.setText(StringUtils.ToDBC(getString(R.string.flux_payment_intro)));

    }

    /**
     * Only these five views are wired; onClick relies on their ids and ignores any other view.
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        goHeatCardPay.setOnClickListener(this);
        goHostAddressPay.setOnClickListener(this);
        goHostNamePay.setOnClickListener(this);
        goHeatFluxPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login test is the same in every payment branch. A null user info bean from
        // HeatTreasureApplication means nobody is signed in, and LoginActivity is started in place
        // of the payment screen. This activity is not finished in either case.
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.go_fwdz_pay:
                if (!(HeatTreasureApplication.getInstance().getUserInfoBean() == null)) {
                    i = new Intent(HeatPay.this, FWDZPayActivity.class);
                    startActivity(i);
                } else {
                    i = new Intent(HeatPay.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.go_rlk_pay:
                if (!(HeatTreasureApplication.getInstance().getUserInfoBean() == null)) {
                    i = new Intent(HeatPay.this, HeatCardActivity.class);
                    startActivity(i);
                } else {
                    i = new Intent(HeatPay.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.go_hzxm_pay:
                if (!(HeatTreasureApplication.getInstance().getUserInfoBean() == null)) {
                    i = new Intent(HeatPay.this, HZXMPayActivity.class);
                    startActivity(i);
                } else {
                    i = new Intent(HeatPay.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.go_flux_pay:
                if (!(HeatTreasureApplication.getInstance().getUserInfoBean() == null)) {
                    i = new Intent(HeatPay.this, FluxPayActivity.class);
                    startActivity(i);
                } else {
                    i = new Intent(HeatPay.this, LoginActivity.class);
                    startActivity(i);
                }
                break;
            default:
                break;
        }

    }
}
