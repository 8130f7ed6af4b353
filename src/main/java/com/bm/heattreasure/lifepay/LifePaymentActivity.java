/*
 * Shows the life-payment menu screen and routes each tapped entry to its own payment screen. On
 * creation it registers itself with XAtyTask, lets xUtils fill the annotated view fields, installs
 * the toolbar, sizes the header image and menu rows from the screen width, and then attaches click
 * listeners. Every click lands in onClick, which picks the target screen from the view id.
 */
package com.bm.heattreasure.lifepay;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.heatpay.HeatPay;
import com.bm.heattreasure.lifepay.phonerafe.TelephoneRafeActivity;
import com.bm.heattreasure.lifepay.powerrent.PowerRentActivity;
import com.bm.heattreasure.lifepay.propertymanager.PropertyManagermentFeeActivity;
import com.bm.heattreasure.lifepay.waterrent.WaterRentActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生活缴费页面
 */

@ContentView(R.layout.activity_life_payment)
public class LifePaymentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.heat_life_title)
    private ImageView heatLifeTitle;

    /**
     * These three rows get their height set in initView to a third of the screen width, whatever
     * the layout file says.
     */
    @ViewInject(R.id.heat_life_menu_first)
    private LinearLayout heatLifeMenuFirst;
    @ViewInject(R.id.heat_life_menu_second)
    private LinearLayout heatLifeMenuSecond;
    @ViewInject(R.id.heat_life_menu_third)
    private LinearLayout heatLifeMenuThird;


    /**
     * 自定义Toolbar
     */
    @ViewInject(R.id.toolbar)

    private Toolbar toolbar;

    /**
     * 标题名称
     */
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.water_rent_pay)
    private TextView waterRentPay;

    @ViewInject(R.id.power_rent_pay)
    private TextView powerRentPay;

    @ViewInject(R.id.property_managerment_fee_pay)
    private TextView propertyManagermentFeePay;

    @ViewInject(R.id.heating_cost_pay)
    private TextView heatingCostPay;

    @ViewInject(R.id.premium_pay)
    private TextView premiumPay;

    @ViewInject(R.id.booking_pay)
    private TextView bookingPay;

    @ViewInject(R.id.telephone_rafe_pay)
    private TextView telephoneRafePay;


    /**
     * A single Intent field reused by onClick; each menu tap overwrites it with a fresh Intent
     * before starting the screen.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must keep this order: the xUtils injection fills every @ViewInject
        // field, so the toolbar, initView and initEvent would reach null views if they ran before
        // it.
        super.onCreate(savedInstanceState);

        //添加活动
        XAtyTask.getInstance().addAty(this);
        //1.注入
        x.view().inject(this);
        //2.设置toolobar名称为空
        toolbar.setTitle("");
        //3.添加toolbar
        setSupportActionBar(toolbar);
        //4.设置布局内容
        initView();
        //5.添加事件
        initEvent();

    }

    /**
     * Sets the title text and scales the header and menu rows from the display width so the
     * proportions hold on any screen size.
     */
    private void initView() {
        //标题
        tvTitle.setText(R.string.title_activity_life_payment);

        // Filled from the default display; only widthPixels is used for sizing.
        DisplayMetrics dm = new DisplayMetrics();
        //获得一个高宽
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获得宽
        int width = dm.widthPixels; // 宽
        //获得高
        int height = dm.heightPixels;//高

        //设置标题图片高为屏幕宽的2/5
        ViewGroup.LayoutParams lp = heatLifeTitle.getLayoutParams();
        // Multiplying before dividing keeps integer precision, e.g. width 1080 gives 1080*2/5 =
        // 432 px; the LayoutParams must be set back for the change to apply.
        lp.height = width * 2 / 5;
        heatLifeTitle.setLayoutParams(lp);

        //设置三个菜单布局高为屏幕宽的1/3
        lp = heatLifeMenuFirst.getLayoutParams();
        // For width 1080 this gives 360 px; for 1081 it gives 1081/3 = 360, the remainder dropped.
        lp.height = width * 1 / 3;
        heatLifeMenuFirst.setLayoutParams(lp);

        lp = heatLifeMenuSecond.getLayoutParams();
        lp.height = width * 1 / 3;
        heatLifeMenuSecond.setLayoutParams(lp);

        lp = heatLifeMenuThird.getLayoutParams();
        lp.height = width * 1 / 3;
        heatLifeMenuThird.setLayoutParams(lp);
    }

    /**
     * Registers this activity as the single listener for the back icon and each payment entry, so
     * onClick must handle every id added here.
     */
    private void initEvent() {
        //事件监听
        icBack.setOnClickListener(this);

        waterRentPay.setOnClickListener(this);
        powerRentPay.setOnClickListener(this);
        propertyManagermentFeePay.setOnClickListener(this);
        heatingCostPay.setOnClickListener(this);

        telephoneRafePay.setOnClickListener(this);
    }


    /**
     * Dispatches on the clicked view's id; ids without a case fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon only closes the soft keyboard here; this activity is not finished in
            // this branch.
            case R.id.ic_back:
                //关闭软键盘
                closeSoftKeyboard();
                break;
            case R.id.water_rent_pay:
                //跳转到水费界面
                intent = new Intent(LifePaymentActivity.this, WaterRentActivity.class);
                startActivity(intent);
                // The transition animation runs right after startActivity, the same pattern used
                // by every payment entry below.
                innerAnimation();
                break;
            case R.id.power_rent_pay:
                //跳转到电费界面
                intent = new Intent(LifePaymentActivity.this, PowerRentActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.property_managerment_fee_pay:
                //跳转到物管费界面
                intent = new Intent(LifePaymentActivity.this, PropertyManagermentFeeActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.heating_cost_pay:
                //跳转到取暖费界面
                intent = new Intent(LifePaymentActivity.this, HeatPay.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.telephone_rafe_pay:
                intent = new Intent(LifePaymentActivity.this, TelephoneRafeActivity.class);
                startActivity(intent);
                innerAnimation();
                break;

            // Reached by any id not listed, which leaves the screen unchanged.
            default:
                break;
        }
    }
}
