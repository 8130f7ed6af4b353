/*
 * Runs a heat-card payment screen. The user picks a city, a district and a residential community
 * through picker screens, enters a heat-card number, and the screen looks up the room, fetches the
 * amount owed and hands an order to the payment center. Picker results arrive in onActivityResult
 * and fill the id fields, and each new choice clears everything below it. The room lookup reply
 * comes back to callBackSuccess as request code 2; for a payable room, setDetailData then requests
 * the amounts, whose reply arrives as code 1. The vacancy and coupon checkboxes rewrite the
 * displayed payment, and goPayCenter packs the shared fields into an OrderRecordBean.
 */
package com.bm.heattreasure.heatpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.HistoeyAdapter;
import com.bm.heattreasure.adapter.HousingInformationAdapter;
import com.bm.heattreasure.adapter.LateListAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.HistoryInfo;
import com.bm.heattreasure.bean.LateListInfo;
import com.bm.heattreasure.bean.OrderRecordBean;
import com.bm.heattreasure.bean.RoomInfo;
import com.bm.heattreasure.bean.RoomInfoList;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.MyListView;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.view.city.SortModel;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description :热卡缴费服务
 */

@ContentView(R.layout.activity_heat_card)
public class HeatCardActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.selected_city)
    private TextView selectedCity;//城市
    @ViewInject(R.id.selected_region)
    private TextView selectedRegion;//行政区
    @ViewInject(R.id.selected_quarters)
    private TextView selectedQuarters;//小区
    @ViewInject(R.id.building_num)
    private TextView buildingNo;//楼号
    /**
     * The unit, floor, room and area inputs are disabled by isEdit(false) in initView, so they
     * only show values that setDetailData fills in from the room lookup.
     */
    @ViewInject(R.id.unit_num)
    private EditText unitNo;//单元号
    @ViewInject(R.id.floor_num)
    private EditText floorNo;//楼层号
    @ViewInject(R.id.room_num)
    private EditText roomNo;//房屋号
    @ViewInject(R.id.room_area)
    private EditText roomArea;//房屋面积
    @ViewInject(R.id.handle_money)
    private TextView handleMoney;//欠费金额
    /**
     * The text of realMoney becomes the order total in goPayCenter, so every checkbox change that
     * rewrites it also changes what is sent for payment.
     */
    @ViewInject(R.id.real_money)
    private TextView realMoney;//交费金额
    @ViewInject(R.id.et_heatcard)
    private EditText editHeatCard;//热卡编号
    @ViewInject(R.id.heatcard_go_pay_center)
    private Button goPayCenter;//去交费中心
    @ViewInject(R.id.ck_vacancy)
    private CheckBox ckVacancy;//空置
    @ViewInject(R.id.ck_use_carsh)
    private CheckBox ckUseCarsh;//使用卡券
    /**
     * Both checkbox listeners parse this view's text, through userUbuyIbuy, as a number, and it is
     * the coupon amount attached to the order.
     */
    @ViewInject(R.id.user_cashacount)
    private TextView userCashaCount;//账户余额
    @ViewInject(R.id.find_userinfo)
    private Button findUserInfo;//查询
    //交纳的详细信息
    @ViewInject(R.id.payable_time)
    private TextView payabletime;//应缴时间
    @ViewInject(R.id.payable_money)
    private TextView payablemoney;//应缴金额
    @ViewInject(R.id.discounts_money)
    private TextView discountsMoney;//优惠金额
    @ViewInject(R.id.tui_money)
    private TextView tuimoney;//已缴金额
    @ViewInject(R.id.ll_yingjiao)
    private LinearLayout llyingjiao;//应缴分布


    @ViewInject(R.id.fw_room_name)
    private TextView fwRoomName;
    @ViewInject(R.id.notice)
    private TextView notice;
    /**
     * Hidden at start when user info exists, shown with the city's remark once a city is picked,
     * and hidden again when an amount reply carries no oweRemark.
     */
    @ViewInject(R.id.heatcard_bottom_tips)
    private LinearLayout heatCardTips;

    @ViewInject(R.id.ll_lv2)
    private LinearLayout lllv2;//历年欠费分布
    @ViewInject(R.id.lvs_two)
    private MyListView lvstwo;//历年缴费listview
    @ViewInject(R.id.ll_lv3)
    private LinearLayout lllv3;//当年缴费分布
    @ViewInject(R.id.lvs_three)
    private MyListView lvsthree;//当年缴费listview
    @ViewInject(R.id.tv_state)
    private TextView tvState;//用户状态


    /**
     * The city, district and community ids are filled in that order by picker results; an empty
     * one blocks the later pickers and requests with a toast.
     */
    private String cityId = "";//城市ID
    private String regionId = "";//行政区的ID
    private String quartersId = "";//小区的ID
    private String buildingNumStr = "";//楼号
    private String unitStr = "";//单元号
    private String floorStr = "";//楼层号
    private String roomNumStr = "";//房屋号
    private String roomAreaStr = "";//房屋面积
    private String hot_cardno = "";//热卡编号
    private String benefitMoney; //优惠金额
    private String address = "";//查询返回的地址
    /**
     * Set to 1 only when the coupon box is checked and the balance is less than the full amount;
     * goPayCenter sends the whole balance as used only when it is 1.
     */
    private int useCash = 0;//是否使用卡券
    /**
     * Sent as the type of the getPayAmount request and as the order's paymentTypeId; nothing in
     * this class reassigns it.
     */
    int payment_type = 1;
    double cost = 0;
    private String needPayMoney = "";//交费金额
    /**
     * Set to 1 while the vacancy box is checked and 0 otherwise; it is sent as isVacancy in
     * getPayMoney and as isNo on the order.
     */
    int kongzhiStr = 0;
    private UserInfoBean infoBean;//用户信息
    private double vacancyNeedPay;//空置交费金额
    /**
     * Holds payAmount from the latest amount reply. The coupon listener checks the balance against
     * it, and unchecking either box restores it to realMoney.
     */
    private double needPayAllMoney;
    private boolean isfixed = false;
    private String roomOwnerName;//业主名字
    private String roomId;//房屋ID
    /**
     * Kept as the balance text rather than a number, so each use parses it again with
     * Double.parseDouble; it must hold a number before either checkbox fires.
     */
    private String userUbuyIbuy;//卡券余额
    private String addressdata;//查询返回的地址
    private String oweId;//历年欠费使用对象
    private String oweRemark;//欠费说明
    private String paymentTypeId = "";//缴费类型ID
    private String companyId = "";//公司ID
    private OrderRecordBean recordBean;
    private Intent i = null;
    /**
     * The room chooser is kept in a field so that a later successful lookup can dismiss it before
     * handling new results.
     */
    Dialog dialog;
    private int roomState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View injection must run before initView and initEvent, because every annotated view
        // field is null until x.view().inject fills it.
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        // The toolbar's own title is cleared before it becomes the action bar; the visible title
        // is set on tvTitle in initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    /**
     * Locks the inputs and checkboxes, then shows the account balance from the application's user
     * info; the tips bar is hidden only when that user info exists.
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_heat_card);
        isEdit(false);
        infoBean = HeatTreasureApplication.getInstance().getUserInfoBean();
        if (null != infoBean) {
            TextTools.setText(userCashaCount, String.valueOf(infoBean.getCash_count()));
            // The balance is read back from the view, so userUbuyIbuy holds the same text the user
            // sees; without user info it stays null.
            userUbuyIbuy = userCashaCount.getText().toString().trim(); //账户余额
            heatCardTips.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        selectedCity.setOnClickListener(this);
        selectedRegion.setOnClickListener(this);
        selectedQuarters.setOnClickListener(this);
        findUserInfo.setOnClickListener(this);
        goPayCenter.setOnClickListener(this);
        // Checking shows the vacancy amount, less the balance if the coupon is on. Unchecking
        // turns the coupon off and restores the full amount.
        ckVacancy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    kongzhiStr = 1;
                    if (useCash == 1) {
                        realMoney.setText(StringUtils.formateRate(String.valueOf(vacancyNeedPay - Double.parseDouble(userUbuyIbuy))));
                    } else {
                        realMoney.setText(StringUtils.formateRate(String.valueOf(vacancyNeedPay)));
                    }

                } else {
                    // Unchecking the coupon box fires its listener, which writes realMoney while
                    // kongzhiStr is still 1. The line below then overwrites that text, so the
                    // final display is needPayAllMoney with no coupon.
                    ckUseCarsh.setChecked(false);
                    useCash = 0; //是否使用卡券
                    kongzhiStr = 0;
                    realMoney.setText(StringUtils.formateRate(String.valueOf(needPayAllMoney)));
                }
            }
        });

        ckUseCarsh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //使用卡券
                    // With a zero coupon count this branch only shows a toast; useCash and the
                    // displayed amount stay as they were.
                    if (infoBean.getCash_count() == 0) {
                        T.showToastShort(getApplicationContext(), getString(R.string.no_cash_coupon));
                    } else {
                        // The coupon is accepted only when the balance is below the full amount
                        // owed, whether or not the vacancy box is on. With 100 owed and a balance
                        // of 30, the display becomes 70 and useCash 1; with a balance of 120 a
                        // toast appears and nothing changes.
                        if ((needPayAllMoney - Double.parseDouble(userUbuyIbuy)) > 0) {
                            if (kongzhiStr == 1) {
                                realMoney.setText(StringUtils.formateRate(String.valueOf(vacancyNeedPay - Double.parseDouble(userUbuyIbuy))));
                            } else {
                                realMoney.setText(StringUtils.formateRate(String.valueOf(needPayAllMoney - Double.parseDouble(userUbuyIbuy))));
                            }
                            useCash = 1; //使用卡券
                        } else {
                            T.showToastShort(getApplicationContext(), getString(R.string.cash_coupon_is_greater_than_the_amount_paid));
                        }
                    }
                } else {
                    // Unchecking restores the amount without the coupon for the current vacancy
                    // mode: vacancyNeedPay when kongzhiStr is 1, otherwise needPayAllMoney.
                    if (kongzhiStr == 1) {
                        realMoney.setText(StringUtils.formateRate(String.valueOf(vacancyNeedPay)));
                    } else {
                        realMoney.setText(StringUtils.formateRate(String.valueOf(needPayAllMoney)));
                    }
                    useCash = 0; //是否使用卡券
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For the back icon this handler only hides the soft keyboard.
            case R.id.ic_back:
                closeSoftKeyboard(); //隐藏软件盘
                break;
            // The picker request codes 1, 2 and 3 match the cases in onActivityResult. The
            // district picker needs a city, and the community picker needs both a city and a
            // district.
            case R.id.selected_city:
                i = new Intent(HeatCardActivity.this, CityListActivity.class);
                startActivityForResult(i, 1);
                innerAnimation();
                break;
            case R.id.selected_region:
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                } else {
                    i = new Intent(HeatCardActivity.this, com.bm.heattreasure.heatrepair.RepairAdministrativeRegionListActivity.class);
                    i.putExtra("cityid", cityId);
                    i.putExtra("type", "1");
                    startActivityForResult(i, 2);
                    innerAnimation();
                }
                break;
            case R.id.selected_quarters:
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                } else if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                } else {
                    i = new Intent(HeatCardActivity.this, ResidentialQuartersListActivity.class);
                    i.putExtra("region_id", regionId);
                    i.putExtra("datatype", "1");
                    i.putExtra("type", "1");
                    startActivityForResult(i, 3);
                    innerAnimation();
                }
                break;
            case R.id.heatcard_go_pay_center:
                goPayCenter();
                break;
            // The query checks its inputs in order, city, district, community and card number, and
            // toasts the first one missing. A card number of "0" is rejected with the same message
            // as an empty one.
            case R.id.find_userinfo: //查询按钮
                String heatCardNo = editHeatCard.getText().toString().trim();
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                } else if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                } else if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.plot_isnull));
                } else if (TextUtils.isEmpty(heatCardNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.heatcardno_isnull));
                } else if ("0".equals(heatCardNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.heatcardno_isnull));
                } else {
                    getHotCardUserInfo(quartersId, heatCardNo);
                }
                break;
        }
    }

    //根据热卡编号获取用户信息
    private void getHotCardUserInfo(String villageId, String cardNo) {
        // Posts a getRoomInfo lookup with the user id, type 1, the community id and the card
        // number; the reply returns to callBackSuccess as request code 2.
        RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getRoomInfo"));
        // This dereferences the application's user info directly, so a logged-in user is required.
        params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addParameter("type", 1);
        params.addParameter("villageId", quartersId);
        params.addParameter("cardNo", cardNo);
        // The cache age is 1000 × 60 = 60000 ms, so a matching reply can be reused for one minute.
        params.setCacheMaxAge(1000 * 60);
        httpPost(HeatCardActivity.this, params, 2, false);
    }

    /**
     * Copies the displayed building, unit, floor and room text back into the fields, so the order
     * later carries what is on screen. If the ids and room number are present, it requests the
     * payable amount, and the reply returns to callBackSuccess as request code 1.
     */
    private void getPayMoney() {
        buildingNumStr = buildingNo.getText().toString().trim();
        unitStr = unitNo.getText().toString().trim();
        floorStr = floorNo.getText().toString().trim();
        roomNumStr = roomNo.getText().toString().trim();
        if (TextUtils.isEmpty(cityId)) {
            T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
        } else if (TextUtils.isEmpty(regionId)) {
            T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
        } else if (TextUtils.isEmpty(quartersId)) {
            T.showToastShort(getApplicationContext(), getString(R.string.plot_isnull));
        } else if (TextUtils.isEmpty(roomNumStr)) {
            T.showToastShort(getApplicationContext(), getString(R.string.roomno_isnull));
        } else {
            RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getPayAmount"));
            params.addQueryStringParameter("type", String.valueOf(payment_type));
            params.addQueryStringParameter("villageId", quartersId);
            params.addParameter("roomId", roomId);
            params.addQueryStringParameter("area", roomAreaStr);
            // The vacancy flag is sent as it stands when the request is made, so the server
            // computes the amount for that mode.
            params.addQueryStringParameter("isVacancy", String.valueOf(kongzhiStr));
            params.setCacheMaxAge(1000 * 60);
            httpGet(HeatCardActivity.this, params, 1, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice returns null data, which leaves every selection
        // untouched; resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // A new city drops the district and community ids, shows the city's remark in the tips
            // bar after StringUtils.ToDBC, and clears every field below it, including both
            // amounts.
            case 1:
                regionId = "";
                quartersId = "";
                SortModel sortModel = (SortModel) data.getSerializableExtra("sortModel");
                cityId = sortModel.getId();
                heatCardTips.setVisibility(View.VISIBLE);
                TextTools.setText(notice, StringUtils.ToDBC(sortModel.getRemark()));
                TextTools.setText(selectedCity, sortModel.getName());
                TextTools.setText(selectedRegion, "");
                TextTools.setText(selectedQuarters, "");
                TextTools.setText(editHeatCard, "");
                buildingNo.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                handleMoney.setText("");
                realMoney.setText("");
                break;
            // A new district keeps the city but drops the community id and clears the card number,
            // the room fields and the amounts.
            case 2:
                SortModel sortModel_ = (SortModel) data.getSerializableExtra("sortModel");
                regionId = sortModel_.getId();
                quartersId = "";
                TextTools.setText(selectedQuarters, "");
                TextTools.setText(selectedRegion, sortModel_.getName());
                TextTools.setText(editHeatCard, "");
                buildingNo.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                handleMoney.setText("");
                realMoney.setText("");
                break;
            case 3:
                SortModel sortModel_2 = (SortModel) data.getSerializableExtra("sortModel");
                quartersId = sortModel_2.getId();
                // The community's company id is kept only to be passed to the payment center in
                // goPayCenter.
                companyId = sortModel_2.getCompanyid();
                TextTools.setText(selectedQuarters, sortModel_2.getName());
                // Joins the displayed names with single spaces, for example "CityA DistrictB
                // CommunityC". setDetailData later replaces this with the names from the room
                // record.
                address = selectedCity.getText().toString().trim() + " "
                        + selectedRegion.getText().toString().trim() + " " + selectedQuarters.getText().toString().trim();
                TextTools.setText(editHeatCard, "");
                buildingNo.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                handleMoney.setText("");
                realMoney.setText("");
                break;
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            // The amount reply fills the totals, the current-year line and the history and
            // late-fee lists.
            case 1:
                if (200 == responseEntry.getCode()) {
                    llyingjiao.setVisibility(View.VISIBLE);
                    try {
                        JSONObject js = new JSONObject(responseEntry.getData());
                        oweRemark = js.optString("oweRemark");
                        if (!TextUtils.isEmpty(oweRemark)) {
                            TextTools.setText(notice, StringUtils.ToDBC(oweRemark));
                        } else {
                            heatCardTips.setVisibility(View.GONE);
                        }
                        // getDouble throws if payAmount is missing. That jumps to the catch, so
                        // none of the later amounts are shown, but the coupon box is still made
                        // clickable below.
                        double needPayMoeny = js.getDouble("payAmount");
                        // needPayAllMoney must be updated before the coupon box is unchecked,
                        // because that listener reads it when it restores the display.
                        needPayAllMoney = needPayMoeny;
                        // A new amount takes the coupon off (its listener sets useCash to 0).
                        ckUseCarsh.setChecked(false);
                        // The discount is kept as the server's text and is also attached to the
                        // order in goPayCenter.
                        benefitMoney = js.getString("benefitMoney");//优惠金额
                        discountsMoney.setText(benefitMoney + "元");
                        TextTools.setText(handleMoney, StringUtils.formateRate(String.valueOf(needPayMoeny))); //欠费金额
                        TextTools.setText(realMoney, StringUtils.formateRate(String.valueOf(needPayMoeny))); //交费金额

                        JSONObject jscur = js.optJSONObject("curMoney");
                        // A missing curMoney object is replaced with an empty one, so the opt
                        // getters below return their defaults instead of failing on null.
                        if (jscur == null) {
                            jscur = new JSONObject();
                        }
                        String heatingyear = jscur.optString("heating_year");//应缴年份
                        String paymentmoney = js.optString("refund_money");//已缴金额
                        double curcost = jscur.optDouble("money");//应缴金额
                        payabletime.setText(heatingyear + "年热费");
                        payablemoney.setText(curcost + "元");
                        tuimoney.setText(paymentmoney + "元");
                        oweId = js.optString("oweId");

                        // A missing list leaves its section's visibility as it was, while a
                        // present but empty list hides the section.
                        JSONArray hislist = js.optJSONArray("historyList");
                        JSONArray latelist = js.optJSONArray("lateList");
                        if (hislist != null) {//判断json对象不为空
                            ArrayList<HistoryInfo> listdata_2 = new ArrayList<>();
                            for (int i = 0; i < hislist.length(); i++) {
                                JSONObject jsOne = hislist.getJSONObject(i);
                                // getString and getDouble throw on a missing field, which abandons
                                // the rest of the try block, including any list not yet built.
                                String heating_year = jsOne.getString("heating_year");
                                double money = jsOne.getDouble("money");
                                HistoryInfo hs = new HistoryInfo();
                                hs.setHeating_year(heating_year);
                                hs.setMoney(money);
                                listdata_2.add(hs);
                            }
                            if (listdata_2.size() > 0) {
                                lllv2.setVisibility(View.VISIBLE);
                                HistoeyAdapter mHisAdapter = new HistoeyAdapter(HeatCardActivity.this, listdata_2);
                                lvstwo.setAdapter(mHisAdapter);
                            } else {
                                lllv2.setVisibility(View.GONE);
                            }
                        }
                        if (latelist != null) {//判断json对象不为空
                            ArrayList<LateListInfo> listdata_3 = new ArrayList<>();
                            for (int i = 0; i < latelist.length(); i++) {
                                JSONObject jsOne = latelist.getJSONObject(i);
                                String heating_year = jsOne.getString("heating_year");
                                double money = jsOne.getDouble("money");
                                LateListInfo li = new LateListInfo();
                                li.setHeating_year(heating_year);
                                li.setMoney(money);
                                listdata_3.add(li);
                            }
                            if (listdata_3.size() > 0) {
                                lllv3.setVisibility(View.VISIBLE);
                                LateListAdapter mAdapter = new LateListAdapter(HeatCardActivity.this, listdata_3);
                                lvsthree.setAdapter(mAdapter);
                            } else {
                                lllv3.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the coupon box is unlocked here; the vacancy box and the room inputs
                    // stay locked by isEdit(false).
                    ckUseCarsh.setClickable(true);
                }
                // The server message is toasted for every reply that carries one, whether the code
                // is 200 or not.
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(HeatCardActivity.this, responseEntry.getMsg());
                }

                break;
            case 2:
                if (200 == responseEntry.getCode()) {
                    // Closes a chooser left open from an earlier multi-room lookup before the new
                    // results are handled.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String json = responseEntry.getData();
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the concrete RoomInfoList type to build from the
                    // data string.
                    java.lang.reflect.Type roomInfoList = new TypeToken<RoomInfoList>() {
                    }.getType();
                    ArrayList<RoomInfo> roomlist = ((RoomInfoList) gson
                            .fromJson(json, roomInfoList)).getList();
                    // No rooms gives a toast, one room is filled in directly, and several rooms
                    // open the chooser, whose header shows the first room's owner name.
                    if (roomlist.size() == 0) {
                        T.showToastShort(HeatCardActivity.this, "查询无数据");
                    } else if (roomlist.size() == 1) {
                        RoomInfo roomInfo = roomlist.get(0);
                        roomOwnerName = "" + roomInfo.getOwnerName();
                        setDetailData(roomInfo);
                    } else if (roomlist.size() > 1) {
                        roomOwnerName = "" + roomlist.get(0).getOwnerName();
                        showChooseHouse(roomlist);
                    }
                } else {
                    T.showToastShort(HeatCardActivity.this, responseEntry.getMsg());
                }
                break;
        }
    }

    private void setDetailData(RoomInfo roomInfo) {
        // Status "2" blocks payment: a toast is shown, the room fields are not refilled, no amount
        // is requested, and roomId keeps whatever an earlier room set.
        if (roomInfo.getEmpty_status().equals("2")) {
            roomState = 2;
            T.showToastShort(HeatCardActivity.this, "此房屋是拆网状态，不能缴费！");
        } else {
            roomState = 0;
            roomId = roomInfo.getRoomId();
            buildingNumStr = roomInfo.getMansion();
            unitStr = roomInfo.getUnit();
            floorStr = roomInfo.getFloor();
            roomNumStr = roomInfo.getRoomNo();
            // The raw area is kept for the request and the order, while the area box shows it
            // through formateRate with the square-meter suffix added.
            roomAreaStr = String.valueOf(roomInfo.getArea());
            hot_cardno = roomInfo.getCardNo();
            address = roomInfo.getCityName() + " "
                    + roomInfo.getAreaName() + " " + roomInfo.getVillageName();
            roomNo.setSelection(roomNo.getText().length());
            roomArea.setSelection(roomArea.getText().length());
            TextTools.setText(buildingNo, roomInfo.getMansion());
            TextTools.setText(unitNo, roomInfo.getUnit());
            TextTools.setText(floorNo, roomInfo.getFloor());
            TextTools.setText(roomNo, roomInfo.getRoomNo());
            TextTools.setText(roomArea, StringUtils.formateRate(roomAreaStr) + getString(R.string.square_meter));
            // Status codes 1 to 5 map to fixed labels; any other value leaves the previous label
            // in place.
            switch (roomInfo.getIsNo()) {
                case "1":
                    tvState.setText("正常");
                    break;
                case "2":
                    tvState.setText("拆网");
                    break;
                case "3":
                    tvState.setText("停热");
                    break;
                case "4":
                    tvState.setText("空户3");
                    break;
                case "5":
                    tvState.setText("空户5");
                    break;
            }
            String str = roomInfo.getOwnerName();
            if (TextUtils.isEmpty(str)) {
                fwRoomName.setText("");
            } else {
                // The owner name is masked to its first character plus two asterisks, so "Wang" is
                // shown as "W**".
                fwRoomName.setText(str.substring(0, 1) + "**");
            }
            addressdata = roomInfo.getAddress();
            // The amount is requested only when an area is present and flowUser is "N". Any other
            // flowUser value gives a toast, and an empty area does nothing.
            if (roomAreaStr == null || roomAreaStr.equals("")) {
            } else {
                if (roomInfo.getFlowUser().equals("N")) {
                    getPayMoney();
                } else {
                    T.showToastShort(HeatCardActivity.this, "当前用户不是流量用户不能在此缴费！");
                }
            }
        }
    }

    /**
     * Shows the rooms found for one card number in a dialog; choosing one fills the form through
     * setDetailData, as a single result would.
     */
    private void showChooseHouse(final ArrayList<RoomInfo> roomlist) {
        dialog = new Dialog(HeatCardActivity.this, R.style.Dialog_image);// 创建自定义样式dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chooose_house);// 设置布局
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        ListView listRoom = (ListView) dialog.findViewById(R.id.list_room);
        TextView ownerName = (TextView) dialog.findViewById(R.id.owner_name);
        RelativeLayout whitCaca = (RelativeLayout) dialog.findViewById(R.id.whit_caca);
        // Tapping this layout closes the chooser without picking a room, so the form keeps its
        // previous contents.
        whitCaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(roomOwnerName)) {
            ownerName.setText(roomOwnerName);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp1 = window.getAttributes(); // 获取对话框当前的参值

        // The dialog is sized to 60% of the screen height, truncated to whole pixels; on a
        // 1920-pixel screen that is 1152.
        lp1.height = (int) (d.getHeight() * 0.6);
        window.setAttributes(lp1);
        // Touches outside the dialog do not close it, so it can only be left through whitCaca or
        // by choosing a room.
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.show();// 显示对话框
        dialog.getWindow().setAttributes(lp);
        listRoom.setAdapter(new HousingInformationAdapter(this, roomlist));
        listRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomInfo roomInfo = roomlist.get(position);
                setDetailData(roomInfo);
                dialog.dismiss();
            }
        });
    }

    private void goPayCenter() {
        // An empty payment text, as before any lookup or after a picker cleared it, stops the
        // order at the sumPrice check below.
        needPayMoney = realMoney.getText().toString().trim();//交费金额
        userUbuyIbuy = userCashaCount.getText().toString().trim(); //账户余额
        // The card number comes from the edit box as it stands now, replacing the value
        // setDetailData stored.
        hot_cardno = editHeatCard.getText().toString().trim();
        recordBean = new OrderRecordBean();
        // infoBean is used without a check, so user info must have been present when initView ran.
        recordBean.setUser_id(infoBean.getUser_id());
        recordBean.setTelephone(infoBean.getLogin_name());
        recordBean.setPaymentTypeId(String.valueOf(payment_type));//缴费类型ID
        recordBean.setCid(cityId);
        recordBean.setAid(regionId);
        recordBean.setVid(quartersId);
        // Builds the building, unit and floor label, dropping any part that is empty or "0". With
        // no building, only unit and floor appear. With building "3", unit "2" and floor "0", it
        // is "3", the building label, "2" and the unit label.
        if (TextUtils.isEmpty(buildingNumStr) || buildingNumStr.equals("0")) {
            recordBean.setMansion_no(unitStr + getString(R.string.order_unit_no) + floorStr + getString(R.string.order_floor_no));
        } else {
            if (TextUtils.isEmpty(unitStr) || unitStr.equals("0")) {
                recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) + floorStr + getString(R.string.order_floor_no));
            } else if (TextUtils.isEmpty(floorStr) || floorStr.equals("0")) {
                recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) + unitStr + getString(R.string.order_unit_no));
            } else {
                recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) + unitStr
                        + getString(R.string.order_unit_no) + floorStr + getString(R.string.order_floor_no));
            }
        }
        recordBean.setMansion(buildingNumStr);
        recordBean.setUnit(unitStr);
        recordBean.setFloor(floorStr);
        recordBean.setRoom_no(roomNumStr);
        recordBean.setArea(roomAreaStr);
        recordBean.setHot_cardNo(hot_cardno);
        recordBean.setName(infoBean.getName());
        recordBean.setAddress(address);//查询返回的地址
        recordBean.setIsNo("" + kongzhiStr);
        recordBean.setSumPrice(needPayMoney);
        recordBean.setRoomID(roomId);//房屋Id
        recordBean.setBenefitMoney(benefitMoney); //优惠金额
        // With the coupon on, the whole balance text is sent as the amount used; otherwise "0" is
        // sent.
        if (useCash == 1) {
            recordBean.setUse_cashaccount(userUbuyIbuy);
        } else {
            recordBean.setUse_cashaccount("0");
        }
        if (recordBean.getSumPrice().equals("")) {
            T.showToastShort(getApplicationContext(), getString(R.string.prompt));
        } else {
            i = new Intent(HeatCardActivity.this, UserPayCenterActivity.class);
            i.putExtra("recordBean", recordBean);
            // useCash goes as a separate extra alongside the order, with payType "0" and the
            // community's company id.
            i.putExtra("useCashOrNot", useCash);
            i.putExtra("payType", "0");
            i.putExtra("companyId", companyId); //公司ID
            startActivity(i);
        }
    }

    /**
     * Switches the checkboxes' clickability and the room inputs' enabled state together; in this
     * class it is only called with false.
     */
    public void isEdit(boolean b) {
        ckVacancy.setClickable(b);
        ckUseCarsh.setClickable(b);
        buildingNo.setEnabled(b);
        unitNo.setEnabled(b);
        floorNo.setEnabled(b);
        roomNo.setEnabled(b);
        roomArea.setEnabled(b);
    }
}
