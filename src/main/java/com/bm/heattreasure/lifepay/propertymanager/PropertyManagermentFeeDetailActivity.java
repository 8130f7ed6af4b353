/*
 * Displays one property-fee bill with fixed texts for the company, paying area, owner, address and
 * billing period, and offers two ways onward. The toolbar's right-hand text opens
 * PropertyManagermentFeeConfig with the charging standard. The pay row opens UserPayCenterActivity
 * with the amount text and the bill kind as extras.
 */
package com.bm.heattreasure.lifepay.propertymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 物业费详情
 */
@ContentView(R.layout.activity_property_managerment_fee_detail)
public class PropertyManagermentFeeDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_right)
    private TextView tvRight;

    @ViewInject(R.id.pmf_detail_company)
    private TextView pmfDetailCompany;

    @ViewInject(R.id.pmf_detail_pay_area)
    private TextView pmfDetailPayArea;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.pmf_detail_host_name)
    private TextView pmfDetailHostName;

    @ViewInject(R.id.pmf_detail_host_address)
    private TextView pmfDetailHostAddress;

    @ViewInject(R.id.pmf_pay_time)
    private TextView pmfPayTime;

    @ViewInject(R.id.pmf_pay_money)
    private TextView pmfPayMoney;

    @ViewInject(R.id.pmf_pay)
    private LinearLayout pmfPay;

    /**
     * Shared by both navigation branches of onClick; each branch builds a new Intent before
     * storing it here.
     */
    Intent intent = null;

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

    /**
     * All values are fixed literals; the paying area 98 is the figure behind the fee table's
     * 529.20 total (1.8 × 98 × 3).
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_property_managerment_fee_detail);
        tvRight.setText("账单详情");
        pmfDetailCompany.setText("万维物业公司");
        pmfDetailPayArea.setText("98");
        pmfDetailHostName.setText("张三");
        pmfDetailHostAddress.setText("怡心家园1号楼1单元1层101号");
        pmfPayTime.setText("2017.1.1-2017.3.31");
    }

    /**
     * Three click sources, all routed to onClick: the back icon, the right-hand toolbar text and
     * the pay row.
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        pmfPay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            // Opens the fee standard screen so the bill's line items can be checked against their
            // rates.
            case R.id.tv_right:
                intent = new Intent(this, PropertyManagermentFeeConfig.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.pmf_pay:
                intent = new Intent(this, UserPayCenterActivity.class);
                // The amount sent is the bill's total that the layout gives pmfPayMoney: the fee
                // table's rows for 98 square metres over the period shown.
                intent.putExtra("pmf_pay_money", pmfPayMoney.getText().toString().trim());
                // The pay center receives the bill kind as the string pmf under pay_type, next to
                // the amount string under pmf_pay_money.
                intent.putExtra("pay_type", "pmf");
                startActivity(intent);
                innerAnimation();
                break;
        }
    }
}
