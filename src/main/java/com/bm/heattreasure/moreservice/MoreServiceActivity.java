/*
 * Shows a grid of service tiles and routes each tapped tile by its view id. onCreate injects the
 * views, blanks the toolbar title, sets the heading and then registers this activity as the click
 * listener for the back icon and twelve tiles. Some tiles start native screens such as weather,
 * lottery and express search. Others start CostumWebActivity, passing a page title and address as
 * intent extras.
 */
package com.bm.heattreasure.moreservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is set as content view by x.view().inject(this), which also fills every
 * ViewInject field.
 */
@ContentView(R.layout.activity_more_service)
public class MoreServiceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;


    /**
     * A tile responds to taps only if initEvent registers it and onClick has a case for its id.
     */
    @ViewInject(R.id.pa_bank) //平安银行
    private LinearLayout paBank;
    @ViewInject(R.id.loan_service) //贷款
    private LinearLayout Loansservice;
    @ViewInject(R.id.pf_bank) //浦发
    private LinearLayout pfBank;
    @ViewInject(R.id.zs_bank) //招商
    private LinearLayout zsBank;
    @ViewInject(R.id.ny_bank) // 农业
    private LinearLayout nyBank;
    @ViewInject(R.id.property_insurance) //财产险
    private LinearLayout propertyInsurance;
    @ViewInject(R.id.life_insurance)  //人寿保险
    private LinearLayout lifeInsurance;
    @ViewInject(R.id.auto_insurance)  //车险
    private LinearLayout autoInsurance;
    @ViewInject(R.id.housekeeper)  //房子管家
    private LinearLayout housekeeper;
    @ViewInject(R.id.ctrip)  //携程旅行
    private LinearLayout ctrip;
    @ViewInject(R.id.cleaning)  //清洁
    private LinearLayout cleaning;
    @ViewInject(R.id.weather)  // 天气
    private LinearLayout weather;
    @ViewInject(R.id.express)  //快递
    private LinearLayout express;
    @ViewInject(R.id.dd)  //58同城
    private LinearLayout dd;
    @ViewInject(R.id.lottery)  //彩票
    private LinearLayout lottery;
    @ViewInject(R.id.traffic_violation)  //违章查询
    private LinearLayout trafficViolation;
    @ViewInject(R.id.travel_around)  //周边游
    private LinearLayout travelAround;
    @ViewInject(R.id.golbal_travel)  //全球旅行
    private LinearLayout golbalTravel;
    @ViewInject(R.id.united_states_mission)  //外卖
    private LinearLayout unitedStatesMission;
    @ViewInject(R.id.nanny)  //保姆
    private LinearLayout nanny;
    @ViewInject(R.id.doctor)  //医生
    private LinearLayout doctor;
    @ViewInject(R.id.lawyer)  //律师
    private LinearLayout lawyer;
    @ViewInject(R.id.etc)
    private LinearLayout etc;
    @ViewInject(R.id.rabbr) //大众点评
    private LinearLayout rabbr;

    /**
     * Shared by every onClick branch; each branch replaces it with a fresh Intent, so extras from
     * one tap never carry over to the next.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must come before the toolbar, initView and initEvent use the injected fields.
        x.view().inject(this);
        // Blanks the toolbar's built-in title; the visible heading is tvTitle, set in initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_more_service);
    }

    /**
     * Registers thirteen views, and each has a matching case in onClick, so a new tile needs both
     * a listener here and a case there.
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        paBank.setOnClickListener(this);
        pfBank.setOnClickListener(this);
        weather.setOnClickListener(this);
        express.setOnClickListener(this);
        lottery.setOnClickListener(this);
        trafficViolation.setOnClickListener(this);
        unitedStatesMission.setOnClickListener(this);
        propertyInsurance.setOnClickListener(this);
        Loansservice.setOnClickListener(this);
        ctrip.setOnClickListener(this);
        dd.setOnClickListener(this);
        rabbr.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;

            case R.id.weather:
                // Native screens are started directly from an explicit class, followed by
                // innerAnimation.
                intent = new Intent(this, WeatherActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.lottery:
                intent = new Intent(this, LotterySearchActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.express:
                intent = new Intent(this, ExSearchActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.pa_bank:
                // Web tiles reuse CostumWebActivity, passing the page heading under htmlTitle and
                // the address under htmlURL; only these two extra values differ between the web
                // cases.
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "信用卡办理");
                intent.putExtra("htmlURL", "https://bank-static.pingan.com.cn/brop-cmp/act/xinyongka/credit_card.html?from=pobing&rec_no=promoter451&channel_source=11-00068-00232-01-02&source=pabankwx&outerSource=jhy_original201612&activity_Id=v009&activity_FlowId=m_J0LiNBZgfBuIHHBQ");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.pf_bank:
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "信用卡办理");
                intent.putExtra("htmlURL", "https://ecentre.spdbccc.com.cn/creditcard/indexActivity.htm?data=P1632521");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.ctrip:
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "携程");
                intent.putExtra("htmlURL", "https://m.ctrip.com/html5/?sourceid=497&allianceid=4897&sid=182042&utm_source=baidu&utm_medium=cpc&utm_campaign=baidu497&sepopup=2");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.dd:
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "58同城");
                intent.putExtra("htmlURL", "http://xa.58.com/");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.rabbr:
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "大众点评");
                intent.putExtra("htmlURL", "https://m.dianping.com/?utm_source=baidubranding&utm_medium=baidu");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.traffic_violation: //违章查询
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "交通违章");
                intent.putExtra("htmlURL", "http://m.cheshouye.com/");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.united_states_mission:
                intent = new Intent(this, CostumWebActivity.class);
                intent.putExtra("htmlTitle", "百度外卖");
                intent.putExtra("htmlURL", "https://rc.mbd.baidu.com/5gae69c");
                startActivity(intent);
                innerAnimation();
                break;
            // This branch and the loan_service branch start their activity without calling
            // innerAnimation, unlike the other cases.
            case R.id.property_insurance: //保险
                intent = new Intent(this, PropertyInsuranceAct.class);
                startActivity(intent);
                break;
            case R.id.loan_service:
                intent = new Intent(this, LoansServiceActivity.class);
                startActivity(intent);
                break;

        }
    }

}
