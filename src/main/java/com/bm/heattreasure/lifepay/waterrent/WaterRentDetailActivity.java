/*
 * Shows a water bill for the company and bill number passed in by WaterRentActivity, with a fixed
 * holder name and address, and passes the amount on to the payment screen. onCreate registers with
 * XAtyTask, injects the views, fills the text from the intent, then wires the back and pay
 * buttons. Paying sends the displayed amount and pay_type "water" to UserPayCenterActivity, then
 * passes this activity to XAtyTask.killAty.
 */
package com.bm.heattreasure.lifepay.waterrent;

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
 * @desc : 水费缴费详细
 */

@ContentView(R.layout.activity_water_rent_detail)
public class WaterRentDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.water_detail_pay_num)
    private TextView waterDetailPayNum;
    @ViewInject(R.id.water_detail_host_name)
    private TextView waterDetailHostName;
    @ViewInject(R.id.water_detail_host_address)
    private TextView waterDetailHostAddress;
    @ViewInject(R.id.water_detail_company)
    private TextView waterDetailCompany;
    @ViewInject(R.id.water_pay_money)
    private TextView waterPayMoney;
    @ViewInject(R.id.water_rent_pay)
    private LinearLayout waterRentPay;

    /**
     * Holds the launching intent while initView runs, then is replaced by the outgoing payment
     * intent in onClick.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must come before initView, which writes to the injected text views.
        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_water_rent_detail);

        intent = getIntent();
        // The keys match the extras put by WaterRentActivity; if an extra is missing, the text is
        // set to null.
        waterDetailCompany.setText(intent.getStringExtra("water_company"));
        waterDetailPayNum.setText(intent.getStringExtra("water_pay_num"));
        waterDetailHostName.setText("测试数据");
        waterDetailHostAddress.setText("示例小区1号楼1单元1层东号");
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        waterRentPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.water_rent_pay:
                intent = new Intent(this, UserPayCenterActivity.class);
                // The amount is whatever waterPayMoney currently shows; this class never writes
                // that view, so its text comes from the layout.
                intent.putExtra("water_pay_money", waterPayMoney.getText().toString().trim());
                // The "water" tag is sent with the amount to UserPayCenterActivity.
                intent.putExtra("pay_type", "water");
                startActivity(intent);
                // The payment screen is started first, then this activity is handed to XAtyTask
                // for removal.
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
        }
    }
}
