/*
 * Lets a user look up a heating account by owner name and start a heat payment for it. The user
 * picks a city, region and residential quarter, and optionally a building, through child
 * activities; each result clears the fields below the level it changed. The owner-name search
 * posts a room lookup. A single match, or a row tapped in the chooser dialog, fills the read-only
 * room fields and, if the room passes its status and flow checks, asks the server for the payable
 * amount. Both replies arrive in callBackSuccess, told apart by request type 2 for the lookup and
 * 1 for the amount. The pay button packs the selection, room and shown amount into an
 * OrderRecordBean, opens the payment center and closes this screen.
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
import com.bm.heattreasure.personcenter.BANListActivity;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.MyListView;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.view.city.SortModel;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *户主姓名搜索界面
 */

@ContentView(R.layout.activity_hzxmpay)
public class HZXMPayActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.selected_city)
    private TextView selectCity;
    @ViewInject(R.id.selected_region)
    private TextView selectRegion;
    @ViewInject(R.id.selected_quarters)
    private TextView selectQuarters;

    @ViewInject(R.id.et_hzxm)
    private EditText etHzxm;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.building_num)
    private TextView buildingNo;
    @ViewInject(R.id.unit_num)
    private TextView unitNo;
    @ViewInject(R.id.floor_num)
    private TextView floorNo;
    @ViewInject(R.id.room_num)
    private EditText roomNo;
    @ViewInject(R.id.room_area)
    private EditText roomArea;

    @ViewInject(R.id.find_userinfo)
    private Button findUserInfo;
    @ViewInject(R.id.tv_state)
    private TextView tvState;

    //处理费
    @ViewInject(R.id.handle_money)
    private TextView handleMoney;
    //优惠费用
    @ViewInject(R.id.discounts_money)
    private TextView discountsMoney;
    //实付费用
    @ViewInject(R.id.real_money)
    private TextView realMoney;
    //支付中心入口
    @ViewInject(R.id.huxm_go_pay_center)
    private Button goPayCenter;

    @ViewInject(R.id.notice)
    private TextView hzxmNotice;
    @ViewInject(R.id.hzxm_bottom_tips)
    private LinearLayout hzxmTips;

    @ViewInject(R.id.xm_loudong)
    private TextView xmLoudong;
    //热计量计费情况显示
    // 应缴
    @ViewInject(R.id.ll_yingjiao)
    private LinearLayout llyingjiao;
    // 应缴年时间
    @ViewInject(R.id.payable_time)
    private TextView payabletime;
    // 应缴金额
    @ViewInject(R.id.payable_money)
    private TextView payablemoney;
    // 欠费明细年和金额
    @ViewInject(R.id.ll_lv2)
    private LinearLayout lllv2;
    @ViewInject(R.id.lvs_two)
    private MyListView lvstwo;
    // lateList 年和金额
    @ViewInject(R.id.ll_lv3)
    private LinearLayout lllv3;
    @ViewInject(R.id.lvs_three)
    private MyListView lvsthree;


    //退回金额
    @ViewInject(R.id.tui_money)
    private TextView tuimoney;
    // 弹框
    Dialog dialog;
    /**
     * Logged-in user read from the application in initView; goPayCenter copies its user id, login
     * name and name into the order.
     */
    private UserInfoBean infoBean;


    //返回城市地址ID
    private String cityId = "";
    //返回区域ID
    private String regionId = "";
    //返回小区ID
    private String quartersId = "";
    //返回房屋信息参数
    private String buildingNumStr = "";
    private String unitStr = "";
    private String ownerStr = "";
    private String floorStr = "";
    private String roomNumStr = "";
    private String roomAreaStr = "";
    private String hot_cardno = "";
    /**
     * Set from the three picked texts when a quarter is chosen, then replaced by the room's own
     * city, area and village names when a room is applied; the later value is the one the order
     * carries.
     */
    private String address = "";

    //传递参数
    private int useCash = 0;
    /**
     * Stays 1 in this class; sent as the amount query's type and as the order's payment type id.
     */
    private int payment_type = 1;
    private double cost = 0;
    /**
     * Filled from the amount reply's benefitMoney and copied into the order; null until an amount
     * reply has been parsed.
     */
    private String benefitMoney;
    private String userUbuyIbuy;

    /**
     * Holds the trimmed text of realMoney at the moment the pay button is pressed.
     */
    private String needPayMoney = "";
    //作为 isVacancy 参数和订单的 isNo 提交
    private int kongzhiStr = 0;
    private String paymentTypeId = "";
    private String addressdata;
    private String oweId;
    private String oweRemark;
    private String companyId="";

    //返回支付中心对象
    private OrderRecordBean recordBean;
    /**
     * Reused for every child activity launched here; only the latest intent is kept.
     */
    private Intent jumpIntent = null;

    private double needPayAllMoney;
    private double vacancyNeedPay;
    /**
     * Id of the room last applied by setDetailData; the amount query and the order both send it.
     */
    private String roomId;

    /**
     * Building number returned by the building picker (request 4). It is null until a building is
     * picked and is set back to null whenever the city, region or quarter changes. It is sent as
     * the lookup's mansion filter.
     */
    private String Loudong;

    /**
     * Owner name of the first room in the latest lookup reply, or of the room applied; shown as
     * the chooser dialog's title.
     */
    private String roomOwnerName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with XAtyTask so goPayCenter can close it through killAty after
        // opening the payment center.
        XAtyTask.getInstance().addAty(HZXMPayActivity.this);
        // Injection binds every @ViewInject field, so it has to run before initView and initEvent
        // touch any view.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_hzxmpay);
        // The building, unit, floor, room and area fields stay disabled, so they only ever show
        // values copied from the server's room data.
        isEdit(false);
        infoBean = HeatTreasureApplication.getInstance().getUserInfoBean();
        // The bottom tips stay hidden at start; the amount reply may hide them again when it
        // carries no owe remark.
        hzxmTips.setVisibility(View.GONE);


    }


    private void initEvent() {
        icBack.setOnClickListener(this);
        findUserInfo.setOnClickListener(this);
        selectCity.setOnClickListener(this);
        selectRegion.setOnClickListener(this);
        selectQuarters.setOnClickListener(this);
        goPayCenter.setOnClickListener(this);
        xmLoudong.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Selection is a cascade: city (request 1), then region (2), then quarter (3), then
        // optionally building (4). Each step checks that the ids above it are non-empty before
        // launching the picker.
        switch (view.getId()) {
            case R.id.ic_back:
                // The back icon only closes the soft keyboard here; it does not finish the
                // activity.
                closeSoftKeyboard();
                break;

            case R.id.selected_city:
                jumpIntent = new Intent(HZXMPayActivity.this, CityListActivity.class);
                // Request code 1 is matched in onActivityResult, which stores the city and clears
                // everything chosen below it.
                startActivityForResult(jumpIntent, 1);
                innerAnimation();
                break;

            case R.id.selected_region:
                // cityId stays "" until a city result arrives, so the region picker can't open
                // first.
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                jumpIntent = new Intent(HZXMPayActivity.this, com.bm.heattreasure.heatrepair.RepairAdministrativeRegionListActivity.class);
                jumpIntent.putExtra("cityid", cityId);
                jumpIntent.putExtra("type", "1");
                // The picker receives the city id and type "1", and its result comes back under
                // request code 2.
                startActivityForResult(jumpIntent, 2);
                innerAnimation();
                break;

            case R.id.selected_quarters:
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    return;
                }
                jumpIntent = new Intent(HZXMPayActivity.this, ResidentialQuartersListActivity.class);
                jumpIntent.putExtra("region_id", regionId);
                jumpIntent.putExtra("datatype", "1");
                jumpIntent.putExtra("type", "1");
                // The quarter picker gets the region id and returns under request code 3.
                startActivityForResult(jumpIntent, 3);
                innerAnimation();
                break;

            case R.id.find_userinfo:

                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    return;
                }
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.plot_isnull));
                    return;
                }

                // The owner name is trimmed first, so input made only of spaces counts as empty
                // and is rejected.
                ownerStr = etHzxm.getText().toString().trim();
                if (TextUtils.isEmpty(ownerStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.user_phone_or_name_isnull));
                    return;
                }

                    // Loudong is still null when no building has been picked, so the lookup then
                    // goes out without a chosen building number.
                    getHZXMUserInfor(quartersId, ownerStr,Loudong);


                break;


            case R.id.huxm_go_pay_center:
                goPayCenter();
                break;

            case R.id.xm_loudong:
                // The building list is per quarter, so a quarter has to be chosen first; its
                // result returns under request code 4.
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this,"请选择小区");
                    return;
                }
                jumpIntent=new Intent(HZXMPayActivity.this, BANListActivity.class);
                jumpIntent.putExtra("quartersId",quartersId);
                startActivityForResult(jumpIntent,4);
                break;

            default:
                break;
        }
    }

    /*
 根据户主姓名获取用户信息
 */
    private void getHZXMUserInfor(String villageId, String ownerStr, String Loudong) {
        // Posts the owner-name room lookup; the reply is handled in callBackSuccess under request
        // type 2.
        RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getRoomInfo"));
        params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        // Type 2 is fixed for this lookup, alongside the owner name, quarter id and building
        // number.
        params.addParameter("type", 2);
        params.addParameter("ownerName", ownerStr);
        params.addParameter("villageId", villageId);
        params.addParameter("mansion", Loudong);
        httpPost(HZXMPayActivity.this, params, 2, false);

    }

    /**
     * Asks for the payable amount of the room currently applied; the reply is handled in
     * callBackSuccess under request type 1.
     */
    private void getPayMoney() {
        // These reads overwrite the string fields with the view texts; when called from
        // setDetailData, the views were just filled with the same room values.
        buildingNumStr = buildingNo.getText().toString().trim();
        unitStr = unitNo.getText().toString().trim();
        floorStr = floorNo.getText().toString().trim();
        roomNumStr = roomNo.getText().toString().trim();

        if (TextUtils.isEmpty(cityId)) {
            T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
            return;
        }
        if (TextUtils.isEmpty(regionId)) {
            T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
            return;
        }
        if (TextUtils.isEmpty(quartersId)) {
            T.showToastShort(getApplicationContext(), getString(R.string.plot_isnull));
            return;
        }

        // The room number is the only room field checked here; roomAreaStr was already tested for
        // emptiness by the caller.
        if (TextUtils.isEmpty(roomNumStr)) {
            T.showToastShort(getApplicationContext(), getString(R.string.roomno_isnull));
            return;
        }
        RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getPayAmount"));
        params.addQueryStringParameter("type", String.valueOf(payment_type));
        params.addQueryStringParameter("villageId", quartersId);
        params.addParameter("roomId", roomId);
        params.addQueryStringParameter("area", roomAreaStr);
        params.addQueryStringParameter("isVacancy", String.valueOf(kongzhiStr));
        // The reply may be served from cache for up to 60 000 ms, so repeating the same query
        // within a minute can return the earlier amount.
        params.setCacheMaxAge(60 * 1000);
        // Request type 1 routes the reply to the amount branch of callBackSuccess.
        httpGet(HZXMPayActivity.this, params, 1, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return that carries an intent is applied, and a return
        // without one changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // A new city makes the old region, quarter and building meaningless, so they are
                // dropped before the new city id is stored.
                regionId = "";
                quartersId = "";
                Loudong = null;
                SortModel sortModel = (SortModel) data.getSerializableExtra("sortModel");
                cityId = sortModel.getId();
                TextTools.setText(selectCity, sortModel.getName());
                hzxmNotice.setVisibility(View.VISIBLE);
                // The city's remark is shown in the notice after conversion with
                // StringUtils.ToDBC.
                TextTools.setText(hzxmNotice, StringUtils.ToDBC(sortModel.getRemark()));
                TextTools.setText(selectRegion, "");
                TextTools.setText(selectQuarters, "");
                xmLoudong.setText("");
                etHzxm.setText("");
                buildingNo.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;

            case 2:
                SortModel sortModel1 = (SortModel) data.getSerializableExtra("sortModel");
                regionId = sortModel1.getId();
                quartersId = "";
                Loudong = null;
                TextTools.setText(selectRegion, sortModel1.getName());
                TextTools.setText(selectQuarters, "");
                xmLoudong.setText("");
                etHzxm.setText("");
                buildingNo.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;

            case 3:
                SortModel sortModel2 = (SortModel) data.getSerializableExtra("sortModel");
                quartersId = sortModel2.getId();
                Loudong = null;
                companyId=sortModel2.getCompanyid();
                TextTools.setText(selectQuarters, sortModel2.getName());
                // The address is joined with single spaces, for example city text, region text and
                // quarter text giving "A B C".
                address = selectCity.getText().toString().trim()+" "+selectRegion.getText().toString().trim()+" "+selectQuarters.getText().toString().trim();
                xmLoudong.setText("");
                etHzxm.setText("");
                buildingNo.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;

            case 4:
                Serializable buildingName = data.getSerializableExtra("buildingName");
                Serializable buildnumber = data.getSerializableExtra("buildingNo");
                // The building name is only displayed; the building number becomes Loudong for the
                // next owner-name lookup.
                xmLoudong.setText(""+buildingName);
                buildingNo.setText(""+buildnumber);
                Loudong=""+buildnumber;
                etHzxm.setText("");
                unitNo.setText("");
                floorNo.setText("");
                roomNo.setText("");
                roomArea.setText("");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int requestType) {
        super.callBackSuccess(response, requestType);
        // requestType says which call replied: 1 is the amount query and 2 is the owner-name room
        // lookup.
        switch (requestType) {
            case 1:
                // The amount branch only parses data on code 200, but the message toast further
                // down runs for any code.
                if (200 == response.getCode()) {

                    // The payable block becomes visible as soon as a 200 reply arrives, even if
                    // parsing then fails.
                    llyingjiao.setVisibility(View.VISIBLE);

                    try {
                        JSONObject object = new JSONObject(response.getData());

                        // A non-empty owe remark replaces the notice text; an empty one leaves the
                        // notice and only hides the bottom tips.
                        oweRemark = object.optString("oweRemark");
                        if (!TextUtils.isEmpty(oweRemark))
                           {
                            TextTools.setText(hzxmNotice, StringUtils.ToDBC(oweRemark));
                        } else {
                            hzxmTips.setVisibility(View.GONE);

                        }

                        //总费用
                        double payAmount = object.getDouble("payAmount");

                        //优惠费用
                        benefitMoney = object.getString("benefitMoney");
                        // getDouble and getString throw JSONException when a key is missing. That
                        // skips every later step to the catch block and leaves the affected views
                        // with their old text.
                        discountsMoney.setText(benefitMoney+"元");

                        TextTools.setText(handleMoney, StringUtils.formateRate(String.valueOf(payAmount)));

                        // Both the handling fee and the real amount show the same payAmount;
                        // realMoney is the text goPayCenter later submits as the sum price.
                        TextTools.setText(realMoney, StringUtils.formateRate(String.valueOf(payAmount)));

                        //热计量计费显示
                        JSONObject curMoneyObj = object.optJSONObject("curMoney");
                        // A missing curMoney object is replaced by an empty one, so the optional
                        // reads below return their defaults instead of failing.
                        if (curMoneyObj == null) {
                            curMoneyObj = new JSONObject();
                        }
                        //获得年份
                        String heatingYear = curMoneyObj.optString("heating_year");
                        //获得可退热费金额
                        String refundMoney = object.optString("refund_money");
                        //获得应缴金额
                        double money = curMoneyObj.optDouble("money");

                        // With curMoney absent, the year text is empty and optDouble returns NaN,
                        // which appears as "NaN元".
                        payabletime.setText(heatingYear+"年热费");
                        payablemoney.setText(money+"元");
                        tuimoney.setText(refundMoney+"元");
                        //欠费明细和 lateList 数据
                        oweId = object.optString("oweId");
                        // Either list may be absent; an absent array leaves its container's
                        // visibility as it was before this reply.
                        JSONArray historyArray = object.optJSONArray("historyList");
                        JSONArray lateListArray = object.optJSONArray("lateList");

                        // 获取欠费明细列表数据
                        if (historyArray != null){
                            // Each element supplies heating_year and money. A missing key throws
                            // here and aborts the remaining parsing, including the late list.
                            ArrayList<HistoryInfo> datalist = new ArrayList<>();
                            for (int i = 0; i < historyArray.length(); i++) {
                                JSONObject jsonObject1 = historyArray.getJSONObject(i);
                                String HousingYear2 = jsonObject1.getString("heating_year");
                                double Money2 = jsonObject1.getDouble("money");
                                HistoryInfo data = new HistoryInfo();
                                data.setHeating_year(HousingYear2);
                                data.setMoney(Money2);
                                datalist.add(data);
                            }
                            // A present but empty array hides its block, and a non-empty one shows
                            // it with a fresh adapter.
                            if (datalist.size() > 0) {
                                lllv2.setVisibility(View.VISIBLE);
                                HistoeyAdapter histryAdapter = new HistoeyAdapter(HZXMPayActivity.this, datalist);
                                lvstwo.setAdapter(histryAdapter);
                            } else {
                                lllv2.setVisibility(View.GONE);
                            }
                        }

                        // The late list is parsed the same way into LateListInfo rows for the
                        // third list view.
                        if (lateListArray != null){
                            ArrayList<LateListInfo> datalist3 = new ArrayList<>();
                            for (int i = 0; i < lateListArray.length(); i++) {
                                JSONObject jsonObject3 = lateListArray.getJSONObject(i);
                                String HousingYear3 = jsonObject3.getString("heating_year");
                                double Money3 = jsonObject3.getDouble("money");
                                LateListInfo data3 = new LateListInfo();
                                data3.setHeating_year(HousingYear3);
                                data3.setMoney(Money3);
                                datalist3.add(data3);
                            }
                            if (datalist3.size() > 0) {
                                lllv3.setVisibility(View.VISIBLE);
                                LateListAdapter histryAdapter1 = new LateListAdapter(HZXMPayActivity.this, datalist3);
                                lvsthree.setAdapter(histryAdapter1);
                            } else {
                                lllv3.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed; the views keep whatever was set before
                        // the failing read.
                        e.printStackTrace();
                    }
                }
                // The server message is toasted for every amount reply, successful or not,
                // whenever it is non-null.
                if (response.getMsg()!=null){
                    T.showToastShort(HZXMPayActivity.this, response.getMsg());
                }

                break;

            case 2:
                // 获取房屋列表
                if ("200".equals(response.getCode() + "")) {
                    // A chooser left open by an earlier lookup is closed before the new result is
                    // handled.
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    String data = response.getData();
                    Gson gson = new Gson();
                    // The data text is parsed as a RoomInfoList, and its list decides the outcome:
                    // zero rooms gives a toast, one is applied directly, and more opens the
                    // chooser.
                    RoomInfoList roomInfoList = gson.fromJson(data, new TypeToken<RoomInfoList>() {
                    }.getType());
                    final ArrayList<RoomInfo> roomlist = roomInfoList.getList();
                    if (roomlist.size() == 0) {
                        T.showToastShort(HZXMPayActivity.this, "查询无数据");
                    } else if (roomlist.size() == 1) {
                        RoomInfo roomInfo = roomlist.get(0);
                        roomOwnerName = "" + roomInfo.getOwnerName();
                        setDetailData(roomInfo);
                    } else if (roomlist.size() > 1) {
                        // With several matches, the dialog title uses the owner name of the first
                        // room in the reply.
                        roomOwnerName = "" + roomlist.get(0).getOwnerName();
                        showChooseHouse(roomlist);
                    }
                } else {
                    T.showToastShort(HZXMPayActivity.this, response.getMsg());
                }

                break;
        }
    }


    /**
     * Applies one room to the screen and, when allowed, requests its payable amount; it is called
     * for a single lookup match or a tapped chooser row.
     */
    private void setDetailData(RoomInfo roomInfo) {
        // empty_status "2" marks a disconnected room. The method records state 2, shows a toast
        // and returns before any field changes, so the previous room's data stays on screen.
        if (roomInfo.getEmpty_status().equals("2")) {
            //拆网户
            roomState = 2;
            T.showToastShort(HZXMPayActivity.this, "此房屋是拆网状态，不能缴费！");
            return;
        } else {
            roomState = 0;
        }
        // The string fields are set from the room before the views, and getPayMoney later reads
        // the views back into the same fields.
        roomId = roomInfo.getRoomId();
        buildingNumStr = roomInfo.getMansion();
        unitStr = roomInfo.getUnit();
        floorStr = roomInfo.getFloor();
        roomNumStr = roomInfo.getRoomNo();
        roomAreaStr = String.valueOf(roomInfo.getArea());
        roomOwnerName = "" + roomInfo.getOwnerName();

        hot_cardno = roomInfo.getCardNo();
        // This address, built from the room's own names, replaces the one assembled from the
        // pickers and is what the order carries.
        address = roomInfo.getCityName() + " " + roomInfo.getAreaName() + " " + roomInfo.getVillageName();


        roomNo.setSelection(roomNo.getText().length());
        roomArea.setSelection(roomArea.getText().length());
        TextTools.setText(buildingNo, roomInfo.getMansion());

        TextTools.setText(unitNo, roomInfo.getUnit());
        TextTools.setText(floorNo, roomInfo.getFloor());
        TextTools.setText(roomNo, roomInfo.getRoomNo());
        // The area view shows the formatted area followed by the square-meter unit string, while
        // roomAreaStr keeps the unformatted value for the query and the order.
        TextTools.setText(roomArea, StringUtils.formateRate(roomAreaStr) + getString(R.string.square_meter));
        // Maps the isNo code to a label: 1 normal, 2 disconnected, 3 heating stopped, 4 and 5 the
        // two vacancy labels. Any other code leaves the previous label in place.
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
                tvState.setText("空置3");
                break;
            case "5":
                tvState.setText("空置5");
                break;
        }
        addressdata = roomInfo.getAddress();
        // The amount is only requested when an area is present and the room's flow flag is exactly
        // "N"; any other flag shows a toast and no amount is fetched.
        if (roomAreaStr != null && !roomAreaStr.equals("")) {

            if (roomInfo.getFlowUser().equals("N")){
                getPayMoney();
            } else {
                T.showToastShort(HZXMPayActivity.this, "当前用户不是流量用户不能在此缴费！");
            }


        }
    }

    /**
     * Set to 2 by setDetailData for a room with empty_status "2", and to 0 for any other room it
     * applies.
     */
    private int roomState = 0;

    /**
     * Shows the matching rooms in a centred dialog; tapping a row applies that room and closes the
     * dialog.
     */
    private void showChooseHouse(final ArrayList<RoomInfo> roomlist) {
        dialog = new Dialog(HZXMPayActivity.this, R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chooose_house);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        ListView listView = (ListView) dialog.findViewById(R.id.list_room);
        TextView tvRoomName = (TextView) dialog.findViewById(R.id.owner_name);

        RelativeLayout whiteView = (RelativeLayout) dialog.findViewById(R.id.whit_caca);
        // The view whit_caca closes the dialog, because touches outside the dialog are set not to
        // cancel it.
        whiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 显示户主姓名
        if (!TextUtils.isEmpty(roomOwnerName)) {
            tvRoomName.setText(roomOwnerName);
        }

        // dialog居中，高度为屏幕的60%
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The height is 60 percent of the display height, truncated; a 1920 px display gives a
        // 1152 px dialog.
        p.height = (int) (d.getHeight() * 0.6);
        dialogWindow.setAttributes(p);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        HousingInformationAdapter adapter = new HousingInformationAdapter(HZXMPayActivity.this, roomlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The room is applied before the dialog closes, so its amount request is already
                // under way.
                setDetailData(roomlist.get(position));
                dialog.dismiss();
            }
        });

    }

    // 户主姓名后点击支付

    /**
     * 去支付中心方法
     */
    private void goPayCenter() {
        // needPayMoney is empty until an amount reply fills realMoney, and every picker change
        // clears it again, so payment is refused after a change until a new amount loads.
        needPayMoney = realMoney.getText().toString().trim();

        recordBean = new OrderRecordBean();
        recordBean.setUser_id(infoBean.getUser_id());
        recordBean.setTelephone(infoBean.getLogin_name());
        recordBean.setPaymentTypeId(String.valueOf(payment_type));
        recordBean.setCid(cityId);
        recordBean.setAid(regionId);
        recordBean.setVid(quartersId);

        // The readable mansion text drops the building, unit or floor part when it is empty or
        // "0", testing them in that order. For example, building "3", unit "0" and floor "5" give
        // "3", the building suffix, "5" and the floor suffix.
        if (TextUtils.isEmpty(buildingNumStr) || "0".equals(buildingNumStr)) {
            recordBean.setMansion_no(unitStr + getString(R.string.order_unit_no) + floorStr + getString(R.string.order_floor_no));
        } else {
            if (TextUtils.isEmpty(unitStr) || "0".equals(unitStr)) {
                recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) + floorStr + getString(R.string.order_floor_no));
            } else {
                if (TextUtils.isEmpty(floorStr) || "0".equals(floorStr)) {
                    recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) + unitStr + getString(R.string.order_unit_no));
                } else {
                    recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) + unitStr + getString(R.string.order_unit_no) + floorStr + getString(R.string.order_floor_no));
                }
            }
        }

        recordBean.setMansion(buildingNumStr);
        recordBean.setUnit(unitStr);
        recordBean.setFloor(floorStr);
        recordBean.setRoom_no(roomNumStr);
        recordBean.setArea(roomAreaStr);
        recordBean.setName(infoBean.getName());

        recordBean.setAddress(address);

        // kongzhiStr is sent as the order's isNo, the same value the amount query sent as
        // isVacancy.
        recordBean.setIsNo(String.valueOf(kongzhiStr));
        recordBean.setSumPrice(needPayMoney);

        recordBean.setRoomID(roomId);
        //优惠金额
        recordBean.setBenefitMoney(benefitMoney);

        // The cash-account amount is only passed when useCash is 1; otherwise the order carries
        // "0".
        if (useCash == 1) {
            recordBean.setUse_cashaccount(userUbuyIbuy);
        } else {
            recordBean.setUse_cashaccount("0");
        }

        // An empty sum price means no amount was loaded, so a prompt is shown instead of opening
        // the payment center.
        if (recordBean.getSumPrice().equals("")) {
            T.showToastShort(getApplicationContext(), getString(R.string.prompt));
        } else {
            jumpIntent = new Intent(HZXMPayActivity.this, UserPayCenterActivity.class);
            jumpIntent.putExtra("recordBean", recordBean);
            jumpIntent.putExtra("useCashOrNot", useCash);
            jumpIntent.putExtra("payType", "0");
            jumpIntent.putExtra("companyId",companyId);
            startActivity(jumpIntent);
            // This screen is removed from the XAtyTask stack after the payment center starts, so
            // going back from payment does not return here.
            XAtyTask.getInstance().killAty(HZXMPayActivity.this);
            innerAnimation();
        }

    }

    /**
     * Enables or disables the building, unit, floor, room and area fields together; initView
     * passes false, so these fields start read-only.
     */
    public void isEdit(boolean b) {
        if (!b) {
            buildingNo.setEnabled(false);
            unitNo.setEnabled(false);
            floorNo.setEnabled(false);
            roomNo.setEnabled(false);
            roomArea.setEnabled(false);
        } else {
            buildingNo.setEnabled(true);
            unitNo.setEnabled(true);
            floorNo.setEnabled(true);
            roomNo.setEnabled(true);
            roomArea.setEnabled(true);
        }

    }
}
