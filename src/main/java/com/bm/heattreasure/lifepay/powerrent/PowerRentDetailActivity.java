/*
 * Shows the bill for the company and payment number passed in by PowerRentActivity, and forwards
 * the amount to the pay center. initView reads the "power_company" and "power_pay_num" extras,
 * while the holder name and address are fixed text. Tapping pay sends the powerPayMoney text, with
 * pay_type "power", to UserPayCenterActivity and then passes this activity to XAtyTask.killAty.
 */
package com.bm.heattreasure.lifepay.powerrent;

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

@ContentView(R.layout.activity_power_rent_detail)
public class PowerRentDetailActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.power_detail_company)
    private TextView powerDetailCompany;
    @ViewInject(R.id.power_detail_pay_num)
    private TextView powerDetailPayNum;
    @ViewInject(R.id.power_detail_host_name)
    private TextView powerDetailHostName;
    @ViewInject(R.id.power_detail_host_address)
    private TextView powerDetailHostAddress;
    @ViewInject(R.id.power_rent_pay)
    private LinearLayout powerRentPay;
    @ViewInject(R.id.power_pay_money)
    private TextView powerPayMoney;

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

    private void initView(){
        tvTitle.setText(R.string.title_activity_power_rent_detail);
        // These extras are set by the search branch of PowerRentActivity; if an extra is absent,
        // getStringExtra returns null.
        intent = getIntent();
        powerDetailCompany.setText(intent.getStringExtra("power_company"));
        powerDetailPayNum.setText(intent.getStringExtra("power_pay_num"));

        powerDetailHostName.setText("测试数据");
        powerDetailHostAddress.setText("示例小区5号楼2单元4层东号");
    }

    private void initEvent(){
        icBack.setOnClickListener(this);

        powerRentPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.power_rent_pay:
                intent = new Intent(this, UserPayCenterActivity.class);
                // The amount is whatever text powerPayMoney shows, trimmed; it is neither parsed
                // nor checked here.
                intent.putExtra("power_pay_money",powerPayMoney.getText().toString().trim());
                intent.putExtra("pay_type","power");
                startActivity(intent);
                // killAty is called after startActivity, so the pay center is launched before this
                // screen is handed to XAtyTask.
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
        }
    }
}
