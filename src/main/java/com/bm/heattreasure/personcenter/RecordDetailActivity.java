/*
 * Shows the details of one payment order. initView reads the order number and a ready-made total
 * from the launching Intent, then asks the server for the order with request code 1.
 * callBackSuccess turns the reply into a BillingDetailsBean and fills the screen from it. The
 * history and late-fee lists each appear only when their list has entries. The total is always
 * shown from the Intent extra, never from the reply.
 */
package com.bm.heattreasure.personcenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.HistoeyTwoAdapter;
import com.bm.heattreasure.adapter.LateListTwoAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.BillingDetailsBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.view.MyListView;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  记录详情Activity界面
 */

@ContentView(R.layout.activity_record_detail)
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are null until x.view().inject runs in onCreate, so nothing may touch them
     * before that call.
     */
    @ViewInject(R.id.ic_back)
    private ImageView icBack;  //toolbar的标题返回键
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar; //toolbar
    @ViewInject(R.id.tv_title)
    private TextView tvTitle; //toolbar的标题名称
    @ViewInject(R.id.ored_numbers)
    private TextView oredNumbers; //显示订单号
    @ViewInject(R.id.user_name)
    private TextView userName; //户主姓名
    @ViewInject(R.id.phone)
    private TextView phone;  //联系电话
    @ViewInject(R.id.heat_number)
    private TextView heatNumber;  //供热编号
    @ViewInject(R.id.payable_time)
    private TextView payableTime; //应缴金额的对应年份
    @ViewInject(R.id.payable_money)
    private TextView payableMoney;  //应缴金额
    @ViewInject(R.id.tui_money)
    private TextView tuimoney;   //退金额
    @ViewInject(R.id.hejimoney)
    private TextView hejimoney;  //合计
    @ViewInject(R.id.you_money)
    private TextView youmoney;   //优惠
    @ViewInject(R.id.lvs_two)
    private MyListView lvsTwo;    //欠费中的listview
    @ViewInject(R.id.lvs_three)
    private MyListView lvsThree;   //滞纳金中的listview
    @ViewInject(R.id.content_change_phone)
    private LinearLayout contentChangePhone;
    @ViewInject(R.id.ll_yingjiao)
    private LinearLayout llYingjiao;
    @ViewInject(R.id.ll_lv2)
    private LinearLayout llLv2;
    @ViewInject(R.id.ll_lv3)
    private LinearLayout llLv3;


    /**
     * Holds the parsed reply; stays null until a code-200 response arrives for request 1.
     */
    private BillingDetailsBean bean;

    /**
     * Comes from the "orderId" extra; it is shown in the header and sent as the paymentNo query
     * parameter.
     */
    private String orderId;

    private String hejimoneys;  //合计传过来的值 不需要数字相加了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection has to come before the toolbar and initView lines below, which use the
        // injected fields.
        x.view().inject(this);

        // Clearing the Toolbar's own title leaves only tvTitle's text visible once the toolbar
        // becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_record_detail);

        // getStringExtra gives null when the caller did not put that key.
        orderId = getIntent().getStringExtra("orderId");
        hejimoneys = getIntent().getStringExtra("hejimoney");
        Log.e("tag订单编号", orderId);
        // For example, an orderId of "2023001" displays as "2023001号订单详情".
        oredNumbers.setText(orderId + "号订单详情");
        // The request runs asynchronously; its result comes back through callBackSuccess, so the
        // detail fields stay unfilled until then.
        getRecordDetail(orderId);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    private void getRecordDetail(String paymentNo) {
        // Configs builds the full URL for the getOrderInfoList endpoint, and the order number goes
        // on as a query string.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getOrderInfoList"));
        params.addQueryStringParameter("paymentNo", paymentNo);
        // 1000 * 60 = 60000 ms, so a cached reply up to one minute old can be reused.
        params.setCacheMaxAge(1000 * 60);
        // Request code 1 is the value callBackSuccess checks, which ties the reply to this call.
        httpGet(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        // The base class handles the reply first; this override then acts only on request 1.
        super.callBackSuccess(responseEntry, requestCode);
        if (requestCode == 1) {
            // Only code 200 fills the screen; any other code leaves every field and list as it
            // was.
            if (200 == responseEntry.getCode()) {
                llYingjiao.setVisibility(View.VISIBLE);
                // getData is the JSON payload, mapped field by field onto BillingDetailsBean with
                // Gson.
                bean = new Gson().fromJson(responseEntry.getData(), BillingDetailsBean.class);

                String refund_money = bean.getRefund_money();
                //基础数据
                userName.setText("" + bean.getUserInfo().getUserName());
                phone.setText(bean.getUserInfo().getPhone());
                heatNumber.setText(bean.getUserInfo().getUserCardNumber());
                //应缴金额set值
                String heating_year = bean.getCurMoney().getHeating_year();
                // money is a double, so Java prints it with a decimal part: 1500 becomes
                // "1500.0元".
                double money = bean.getCurMoney().getMoney();
                payableTime.setText(heating_year + "年热费");
                payableMoney.setText(money + "元");
                tuimoney.setText(refund_money + "元");
                // The total comes from the caller's "hejimoney" extra.
                hejimoney.setText(hejimoneys + "元");
                youmoney.setText(bean.getBenefitMoney() + "元");

                //历史欠费、滞纳金
                List<BillingDetailsBean.HistoryListBean> historyList = bean.getHistoryList();
                List<BillingDetailsBean.LateListBean> lateList = bean.getLateList();

                // A null list and an empty list are treated alike and hide the section; a
                // non-empty list gets a new adapter each time.
                if (historyList != null) {

                    if (historyList.size() > 0) {
                        llLv2.setVisibility(View.VISIBLE);
                        HistoeyTwoAdapter historyAdapter = new HistoeyTwoAdapter(this, historyList);
                        lvsTwo.setAdapter(historyAdapter);
                    } else {
                        llLv2.setVisibility(View.GONE);
                    }
                } else {
                    llLv2.setVisibility(View.GONE);
                }
                // Same rule as the history section: the late-fee block is shown only when the list
                // has at least one entry.
                if (lateList != null) {
                    if (lateList.size() > 0) {
                        llLv3.setVisibility(View.VISIBLE);
                        LateListTwoAdapter lateAdapter = new LateListTwoAdapter(this, lateList);
                        lvsThree.setAdapter(lateAdapter);
                    } else {
                        llLv3.setVisibility(View.GONE);
                    }
                } else {
                    llLv3.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so ic_back is the only case
        // handled.
        switch (view.getId()) {
            case R.id.ic_back: // toolbar标题的返回键
                finish();
                break;
        }
    }
}
