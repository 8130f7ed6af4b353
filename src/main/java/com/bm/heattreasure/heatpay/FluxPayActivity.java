/*
 * Lets a signed-in user find one room by picking city, district, residential quarter, building,
 * unit, floor and room number, then look up its flow-based heating fee and hand the order to the
 * payment centre. Each picker is a separate activity started for a result; onActivityResult stores
 * the chosen id or number and clears every field below it, so a new choice always forces a new
 * query. The query button sends getRoomInfo (request code 2), and callBackSuccess shows that room
 * or lets the user choose among several. setDetailData then requests getPayAmount (request code
 * 1), whose reply fills the due, refund, history and late-fee views. goPayCenter packs the shown
 * values into an OrderRecordBean and refuses to continue while the paid-amount text is still
 * empty.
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
 * 流量缴费Activity
 */

@ContentView(R.layout.activity_flux_pay)
public class FluxPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * toolbar
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * 返回ImageView
     */
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    /**
     * 标题
     */
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    // 城市
    @ViewInject(R.id.flux_selected_city)
    private TextView selectCity;
    // 行政区
    @ViewInject(R.id.flux_selected_region)
    private TextView selectRegion;
    // 小区
    @ViewInject(R.id.flux_selected_quarters)
    private TextView selectQuarters;
    // 楼栋号
    @ViewInject(R.id.flux_building_num)
    private TextView buildingNo;
    // 单元号
    @ViewInject(R.id.flux_unit_num)
    private TextView unitNo;
    // 楼层号
    @ViewInject(R.id.flux_floor_num)
    private TextView floorNo;
    //房号
    @ViewInject(R.id.flux_room_num)
    private TextView roomNo;
    // 栋号、楼栋号
    @ViewInject(R.id.flux_loudong)
    private TextView fluxLoudong;
    /**
     * 面积
     */
    @ViewInject(R.id.flux_room_area)
    private EditText roomArea;
    /**
     * 底部提示信息部分
     */
    @ViewInject(R.id.flux_bottom_tips)
    private LinearLayout fluxTips;
    /**
     * 提示信息
     */
    @ViewInject(R.id.flux_notice)
    private TextView fluxNotice;

    /**
     * 补水费
     */
    @ViewInject(R.id.basel_fee)
    private TextView baseFee;

    /**
     * 预补水费
     */
    @ViewInject(R.id.pre_basel_fee)
    private TextView preBaseFee;

    /**
     * 补水线性部局
     */
    @ViewInject(R.id.ll_basefee)
    private LinearLayout layBaseFee;

    /**
     * 预补水线性部局
     */
    @ViewInject(R.id.ll_prebasefee)
    private LinearLayout layPreBaseFee;

    /**
     * 应缴年度
     */
    @ViewInject(R.id.payable_time)
    private TextView payabletime;
    /**
     * 应缴金额
     */
    @ViewInject(R.id.payable_money)
    private TextView payablemoney;
    /**
     * 可退金额
     */
    @ViewInject(R.id.tui_money)
    private TextView tuimoney;
    /**
     * 查询用户信息按钮：
     */
    @ViewInject(R.id.flux_find_userinfo)
    private Button findUserInfo;
    /**
     * 优惠金额
     */
    @ViewInject(R.id.discounts_money)
    private TextView discountsMoney;
    /**
     * 实缴金额
     */
    @ViewInject(R.id.flux_real_money)
    private TextView realMoney;
    /**
     * 从缴费中心去支付
     */
    @ViewInject(R.id.flux_heatcard_go_pay_center)
    private Button goPayCenter;
    /**
     * List of yearly arrears, filled from historyList in the getPayAmount reply and shown inside
     * lllv2.
     */
    @ViewInject(R.id.lvs_two)
    private MyListView lvstwo;
    /**
     * List of late-fee rows, filled from lateList in the getPayAmount reply and shown inside
     * lllv3.
     */
    @ViewInject(R.id.lvs_three)
    private MyListView lvsthree;
    /**
     * Shows a word for the room's isNo status code; codes outside 1 to 5 leave the previous text
     * in place.
     */
    @ViewInject(R.id.tv_state)
    private TextView tvState;
    /**
     * Due-year block, made visible only once a getPayAmount reply with code 200 arrives.
     */
    @ViewInject(R.id.ll_yingjiao)
    private LinearLayout llyingjiao;
    /**
     * Container for lvstwo; shown when historyList has at least one entry and hidden when it is
     * present but empty.
     */
    @ViewInject(R.id.ll_lv2)
    private LinearLayout lllv2;
    /**
     * Container for lvsthree; shown when lateList has at least one entry and hidden when it is
     * present but empty.
     */
    @ViewInject(R.id.ll_lv3)
    private LinearLayout lllv3;
    /**
     * Shows the formatted payAmount; cleared by every picker result so a stale amount never stays
     * next to a new selection.
     */
    @ViewInject(R.id.flux_handle_money)
    private TextView handleMoney;
    /**
     * Owner name masked to its first character plus two asterisks.
     */
    @ViewInject(R.id.fw_room_name)
    private TextView fwRoomName;






    private double vacancyNeedPay; // 空置期间应缴纳的金额
    private double needPayAllMoney; // 实缴金额
    private String benefitMoney; // 优惠金额
    /**
     * Empty until a city is picked; the query, district and quarter handlers test it for emptiness
     * rather than null.
     */
    private String cityId = "";
    private String regionId = "";
    /**
     * Set by the quarter picker and sent as villageId to getRoomInfo, getPayAmount and the
     * room-number pickers.
     */
    private String quartersId = "";
    /**
     * The four location strings below are read from the text views when the query button is
     * pressed, then overwritten with the server's values in setDetailData.
     */
    private String buildingNumStr = "";
    private String unitStr = "";
    private String floorStr = "";
    private String roomNumStr = "";
    /**
     * Area as text, taken from the chosen room and sent both to getPayAmount and in the order
     * record.
     */
    private String roomAreaStr = "";
    /**
     * Card number of the chosen room, copied from the room info.
     */
    private String hot_cardno = "";
    /**
     * Built from the three picker labels when a quarter is picked, then replaced by city, district
     * and quarter names from the room info in setDetailData.
     */
    private String address = "";

    private String oweId;
    private String oweRemark;               // 提示信息

    /**
     * When 1, goPayCenter passes userUbuyIbuy as the cash-account amount; any other value sends
     * "0".
     */
    private int useCash = 0;                // 使用现金账户
    /**
     * Sent as type to getPayAmount and as the order's payment type id; nothing in this class
     * reassigns it.
     */
    private int payment_type = 1;           // 缴费类型
    private double cost = 0.00;             // 暖气费
    private int pay_month = 0;              // 共缴费月数
    private double feerate = 0.00;          // 费率,每平米价格
    private double pre_money = 0.0;         // 抵用金额
    private String userUbuyIbuy;            // 添加现金账户（余额）
    private String paymentTypeId = "";
    /**
     * Taken from the picked quarter and passed to the payment centre as companyId.
     */
    private String companyId = "";          // 公司ID
    private String companyid;
    /**
     * Copied from the realMoney text in goPayCenter; an empty value blocks the hand-off.
     */
    private String needPayMoney = "";       // 实缴金额
    /**
     * Sent as isVacancy to getPayAmount and as the order's isNo; nothing in this class reassigns
     * it.
     */
    private int kongzhiStr = 0;// 0：表示非空置期
    private boolean isfixed = false;
    /**
     * Kept as a field so the close area and list click listeners inside showChooseHouse can
     * dismiss it.
     */
    Dialog dialog;
    private String addressdata;
    private Intent intent = null;
    /**
     * Id of the room shown by setDetailData, sent to getPayAmount and stored in the order record.
     */
    private String roomId;           // 房间ID
    /**
     * Taken from the application in initView; goPayCenter reads the user id, login name and name
     * from it, so it must be non-null by then.
     */
    private UserInfoBean infoBean; // 用户信息实体类
    private OrderRecordBean recordBean; // 保存订单的数据

    // 拆网状态为2，否则为0
    private int roomState = 0;
    //业主name
    private String roomOwnerName;

    /**
     * 入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen with XAtyTask so goPayCenter can later close it through the same
        // registry.
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Binds the @ViewInject fields; it must run before initView, since every view field is
        // null until then.
        x.view().inject(this);
        // Blanks the toolbar's own title; the heading text goes into tvTitle in initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_flux_pay);
        infoBean = HeatTreasureApplication.getInstance().getUserInfoBean();
        // The area box stays read-only, because its text comes from the room info rather than from
        // the user.
        isEdit(false);
        // The tips panel stays hidden until a city is picked, when the city's remark is shown in
        // it.
        fluxTips.setVisibility(View.GONE);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Every clickable view is routed to the single onClick below, which switches on the view
        // id.
        icBack.setOnClickListener(this);
        selectCity.setOnClickListener(this);
        selectQuarters.setOnClickListener(this);
        selectRegion.setOnClickListener(this);
        findUserInfo.setOnClickListener(this); // 查询用户信息按钮
        goPayCenter.setOnClickListener(this);
        fluxLoudong.setOnClickListener(this);
        roomNo.setOnClickListener(this);
        floorNo.setOnClickListener(this);
        unitNo.setOnClickListener(this);

    }

    /**
     * 输入框是否可编辑
     *
     * @param b
     */
    public void isEdit(boolean b) {
        roomArea.setEnabled(b);
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back: // 返回按钮
                closeSoftKeyboard();
                break;
            case R.id.flux_heatcard_go_pay_center: // 从缴费中心去支付
                goPayCenter();
                break;
            case R.id.flux_find_userinfo: // 根据用户输入信息，查找用户
                // Takes the current picker labels before validating; checks run from city down to
                // room, and only the first missing value is reported.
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
                } else if (TextUtils.isEmpty(buildingNumStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.buildingno_isnull));
                } else if (TextUtils.isEmpty(unitStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.unitno_isnull));
                } else if (TextUtils.isEmpty(floorStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.floorno_isnull));
                } else if (TextUtils.isEmpty(roomNumStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.roomno_isnull));
                } else {
                    // The quarter id and the four labels go to getRoomInfo; the reply arrives in
                    // callBackSuccess under request code 2.
                    getUserInfo(quartersId, buildingNumStr, unitStr, floorStr, roomNumStr);
                }

                break;
            case R.id.flux_selected_city:// 城市点击事件
                intent = new Intent(this, CityListActivity.class);
                // Request codes 1 to 7 pair with the cases of onActivityResult: 1 city, 2
                // district, 3 quarter, 4 building, 5 unit, 6 floor, 7 room.
                startActivityForResult(intent, 1);
                innerAnimation();
                break;
            case R.id.flux_selected_region: //行政区是否选中
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                } else {
                    // The district list needs the chosen city id, so this picker is refused until
                    // cityId is set.
                    intent = new Intent(this, com.bm.heattreasure.heatrepair.RepairAdministrativeRegionListActivity.class);
                    intent.putExtra("cityid", cityId);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 2);
                    innerAnimation();
                }
                break;
            case R.id.flux_selected_quarters: //选中的小区
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                } else if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                } else {
                    // The quarter list is scoped by region_id, so a district must be chosen first.
                    intent = new Intent(this, ResidentialQuartersListActivity.class);
                    intent.putExtra("region_id", regionId);
                    intent.putExtra("datatype", "1");
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 3);
                    innerAnimation();
                }
                break;
            case R.id.flux_loudong:
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                } else {
                    // The building list is scoped by quartersId; its result comes back under
                    // request code 4.
                    intent = new Intent(FluxPayActivity.this, BANListActivity.class);
                    intent.putExtra("quartersId", quartersId);
                    startActivityForResult(intent, 4);
                }

                break;
            case R.id.flux_room_num: //点击房间号
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                } else if (TextUtils.isEmpty(buildingNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼栋");
                } else if (TextUtils.isEmpty(unitNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择单元");
                } else if (TextUtils.isEmpty(floorNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼层");
                } else {
                    // The same HouseListActivity serves unit, floor and room lists; the type extra
                    // ("1", "2", "3") and the filters passed differ, and the room list needs
                    // building, unit and floor.
                    intent = new Intent(FluxPayActivity.this, HouseListActivity.class);
                    intent.putExtra("villageId", quartersId);
                    intent.putExtra("buildingNo", buildingNo.getText().toString().trim());
                    intent.putExtra("unit", unitNo.getText().toString().trim());
                    intent.putExtra("floorNo", floorNo.getText().toString().trim());
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, 7);
                }

                break;
            case R.id.flux_floor_num:
                //楼层号
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                } else if (TextUtils.isEmpty(buildingNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼栋");
                } else if (TextUtils.isEmpty(unitNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择单元");
                } else {
                    // Floor list request: type "2", filtered by quarter, building and unit,
                    // returned under request code 6.
                    intent = new Intent(FluxPayActivity.this, HouseListActivity.class);
                    intent.putExtra("villageId", quartersId);
                    intent.putExtra("buildingNo", buildingNo.getText().toString().trim());
                    intent.putExtra("unit", unitNo.getText().toString().trim());
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.flux_unit_num:
                //单元
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                } else if (TextUtils.isEmpty(buildingNo.getText().toString())) {
                    T.showToastShort(this, "请选择楼栋");
                } else {
                    // Unit list request: type "1", filtered by quarter and building, returned
                    // under request code 5.
                    intent = new Intent(FluxPayActivity.this, HouseListActivity.class);
                    intent.putExtra("villageId", quartersId);
                    intent.putExtra("buildingNo", buildingNo.getText().toString());
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 5);
                }


                break;
        }
    }

    /**
     * 查询用户信息
     *
     * @param villageId 小区ID
     */
    private void getUserInfo(String villageId, String mansion, String unit, String floor, String roomNo) {
        // getRoomInfo is posted with type 3 plus the user id and the full room address; the reply
        // lands in case 2 of callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getRoomInfo"));
        // Reads the user from the application again rather than from infoBean, so a null user here
        // throws before the request is sent.
        String userId = HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id();
        params.addParameter("userId", userId);
        params.addParameter("type", 3);
        params.addParameter("villageId", villageId);
        params.addParameter("mansion", mansion);
        params.addParameter("unit", unit);
        params.addParameter("floor", floor);
        params.addParameter("roomNo", roomNo);

        httpPost(this, params, 2, false);
    }

    /**
     * 付款金额
     */
    private void getPayMoney() {
        // getPayAmount is sent as a GET; the reply is handled by case 1 of callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getPayAmount"));
        params.addQueryStringParameter("type", String.valueOf(payment_type));
        params.addQueryStringParameter("villageId", quartersId);
        params.addParameter("roomId", roomId);
        params.addQueryStringParameter("area", roomAreaStr);
        params.addQueryStringParameter("isVacancy", String.valueOf(kongzhiStr));
        // The cache age is in milliseconds: 1000 * 60 = 60000, so a repeat request within one
        // minute may be served from cache.
        params.setCacheMaxAge(1000 * 60L);
        httpGet(this, params, 1, false);

    }

    /**
     * 系统调用方法里面直接把数据返回上面来
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data intent changes nothing, and resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:// 城市数据
                // A new city invalidates everything below it: both ids are cleared and every label
                // down to the paid amount is blanked.
                regionId = "";
                quartersId = "";
                // The extra must hold a SortModel, or the cast throws; the same holds for cases 2
                // and 3.
                SortModel city = (SortModel) data.getSerializableExtra("sortModel");
                cityId = city.getId();
                fluxTips.setVisibility(View.VISIBLE);
                // The city's remark fills the tips panel, which becomes visible here for the first
                // time.
                TextTools.setText(fluxNotice, StringUtils.ToDBC(city.getRemark()));
                TextTools.setText(selectCity, city.getName());
                TextTools.setText(selectRegion, "");
                TextTools.setText(selectQuarters, "");
                TextTools.setText(fluxLoudong, "");
                TextTools.setText(buildingNo, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");

                break;
            case 2:
                // 行政区数据
                SortModel area = (SortModel) data.getSerializableExtra("sortModel");
                regionId = area.getId();
                // A new district drops the quarter id but keeps the city id, then blanks every
                // label below the district.
                quartersId = "";
                TextTools.setText(selectRegion, area.getName());
                TextTools.setText(selectQuarters, "");
                TextTools.setText(fluxLoudong, "");
                TextTools.setText(buildingNo, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 3:
                // 小区
                SortModel quarters = (SortModel) data.getSerializableExtra("sortModel");
                quartersId = quarters.getId();
                // The company id comes with the quarter and is later passed to the payment centre
                // unchanged.
                companyId = quarters.getCompanyid();

                TextTools.setText(selectQuarters, quarters.getName());
                // Joins the city, district and quarter labels with single spaces, for example "A B
                // C"; setDetailData replaces it once a room is shown.
                address = selectCity.getText().toString().trim() + " " + selectRegion.getText().toString().trim() + " " + selectQuarters.getText().toString().trim();
                TextTools.setText(fluxLoudong, "");
                TextTools.setText(buildingNo, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 4:
                //清空弹出框数据
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                Serializable buildingName = data.getSerializableExtra("buildingName");
                Serializable buildingNoExtra = data.getSerializableExtra("buildingNo");
                // Concatenating with "" turns the Serializable into text; a missing extra becomes
                // the text "null".
                TextTools.setText(fluxLoudong, buildingName + "");
                // The number goes into buildingNo, which the unit, floor, room and query handlers
                // read; fluxLoudong only displays the name.
                TextTools.setText(buildingNo, buildingNoExtra + "");

                break;
            case 5:

                // A new unit blanks floor, room, area and both amounts, so a floor must be picked
                // again.
                Serializable danyuan = data.getSerializableExtra("danyuan");
                TextTools.setText(unitNo, danyuan + "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 6:
                // A new floor blanks only room, area and both amounts.
                Serializable ceng = data.getSerializableExtra("ceng");
                TextTools.setText(floorNo, ceng + "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");

                break;
            case 7:
                // A new room blanks area and amounts; the query button must be pressed to fetch
                // the room and its fee again.
                Serializable fang = data.getSerializableExtra("fang");
                TextTools.setText(roomNo, fang + "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
        }
    }

    /**
     * 数据回来，json
     */
    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);
        switch (requestCode) {
            case 1: // 付款金额返回结果
                // Only a 200 reply updates the screen; any other code just falls through to the
                // message toast below.
                if (200 == entry.getCode()) {
                    llyingjiao.setVisibility(View.VISIBLE);
                    try {
                        JSONObject obj = new JSONObject(entry.getData());
                        // A non-empty oweRemark replaces the notice text; an empty one hides the
                        // tips panel.
                        if (!TextUtils.isEmpty(obj.optString("oweRemark"))) {
                            TextTools.setText(fluxNotice, StringUtils.ToDBC(obj.optString("oweRemark")));
                        } else {
                            fluxTips.setVisibility(View.GONE);
                        }


                        // getDouble and getString throw JSONException when the key is missing,
                        // which jumps to the catch and leaves every later view unchanged.
                        double payAmount = obj.getDouble("payAmount");
                        // 优惠金额
                        benefitMoney = obj.getString("benefitMoney");
                        discountsMoney.setText(benefitMoney + "元");
                        // 处理金额
                        TextTools.setText(handleMoney, StringUtils.formateRate(String.valueOf(payAmount)));
                        // 实缴金额
                        TextTools.setText(realMoney, StringUtils.formateRate(String.valueOf(payAmount)));


                        // optJSONObject returns null when curMoney is missing; that reads as an
                        // empty object.
                        JSONObject curMoney = obj.optJSONObject("curMoney");
                        if (curMoney == null) {
                            curMoney = new JSONObject();
                        }
                        // optString gives "" and optDouble gives NaN when a key is missing, so the
                        // views would show "年热费" and "NaN元".
                        String heating_year = curMoney.optString("heating_year");
                        String moneys = obj.optString("refund_money");
                        double money = curMoney.optDouble("money");
                        payabletime.setText(heating_year + "年热费");
                        payablemoney.setText(money + "元");
                        tuimoney.setText(moneys + "元");

                        oweId = obj.optString("oweId");

                        /**
                         * 历史欠费信息
                         */
                        JSONArray historyList = obj.optJSONArray("historyList");

                        /**
                         * 滞纳金信息
                         */
                        JSONArray lateList = obj.optJSONArray("lateList");

                        // A missing historyList leaves lllv2 as it was from an earlier reply; only
                        // a present list changes its visibility.
                        if (historyList != null) {
                            //历史欠费
                            ArrayList<HistoryInfo> lvTwo = new ArrayList<>();
                            for (int j = 0; j < historyList.length(); j++) {
                                // Every entry must carry heating_year and money, or getJSONObject
                                // or getString throws and the whole parse stops.
                                JSONObject jb = historyList.getJSONObject(j);
                                String heating_year1 = jb.getString("heating_year");
                                double money1 = jb.getDouble("money");
                                HistoryInfo his = new HistoryInfo();
                                his.setHeating_year(heating_year1);
                                his.setMoney(money1);
                                lvTwo.add(his);
                            }
                            if (lvTwo.size() > 0) {
                                lllv2.setVisibility(View.VISIBLE);
                                HistoeyAdapter lvt = new HistoeyAdapter(FluxPayActivity.this, lvTwo);
                                lvstwo.setAdapter(lvt);
                            } else {
                                lllv2.setVisibility(View.GONE);
                            }

                            //lvstwo是历史欠费
                        }

                        // Handled the same way as historyList: a missing lateList leaves lllv3
                        // untouched.
                        if (lateList != null) {
                            ArrayList<LateListInfo> lvLater = new ArrayList<>();
                            for (int k = 0; k < lateList.length(); k++) {
                                JSONObject jk = lateList.getJSONObject(k);
                                String heating_year2 = jk.getString("heating_year");
                                double money2 = jk.getDouble("money");
                                LateListInfo ha = new LateListInfo();
                                ha.setHeating_year(heating_year2);
                                ha.setMoney(money2);
                                lvLater.add(ha);

                            }
                            if (lvLater.size() > 0) {
                                lllv3.setVisibility(View.VISIBLE);
                                LateListAdapter lta = new LateListAdapter(FluxPayActivity.this, lvLater);
                                lvsthree.setAdapter(lta);
                            } else {
                                lllv3.setVisibility(View.GONE);
                            }

                            //lvsthree 那个是滞纳金
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The server message is toasted whenever it is non-null, whether or not the code
                // was 200.
                if (null != entry.getMsg()) {
                    T.showToastShort(this, entry.getMsg());
                }
                break;
            case 2: // 查询用户信息
                if (200 == entry.getCode()) {
                    String data = entry.getData();
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass carries the RoomInfoList type to Gson; the
                    // reply must contain a non-null list, or size() throws.
                    RoomInfoList info = gson.fromJson(data, new TypeToken<RoomInfoList>() {
                    }.getType());
                    ArrayList<RoomInfo> list = info.getList();
                    // With no match, nothing on the screen changes; with one, it is shown
                    // directly; with several, the user chooses in a dialog.
                    if (list.size() == 0) {
                        T.showToastShort(this, "查询无数据");
                    } else if (list.size() == 1) {
                        // Concatenating with "" turns a null owner name into the text "null".
                        roomOwnerName = list.get(0).getOwnerName() + "";
                        setDetailData(list.get(0));

                    } else if (list.size() > 1) {
                        // The first room's owner name becomes the dialog header, since all matches
                        // are shown under one name.
                        roomOwnerName = list.get(0).getOwnerName() + "";
                        showChooseHouse(list);
                    }
                } else {
                    T.showToastShort(this, entry.getMsg());

                }
                break;
        }

    }

    /**
     * Shows one room and, for flow users only, requests the amount due. Empty_status "2" stops
     * here with a toast and sets roomState to 2, so roomId and the other room fields keep their previous
     * values. Empty_status must be non-null or equals throws.
     */
    private void setDetailData(RoomInfo info) {

        // A 拆网 room stops here; any other status clears roomState and continues.
        if (info.getEmpty_status().equals("2")) {
            //拆网状态不进
            roomState = 2;

            T.showToastShort(this, "此房屋是拆网状态，不能缴费！");
            return;


        } else {
            roomState = 0;
        }
        //其他状态可以进
        roomId = info.getRoomId();
        // The server's values replace the ones typed or picked, so the order record uses the
        // room's own building, unit, floor and number.
        buildingNumStr = info.getMansion();
        unitStr = info.getUnit();
        floorStr = info.getFloor();
        roomNumStr = info.getRoomNo();
        roomAreaStr = String.valueOf(info.getArea());
        roomOwnerName = info.getOwnerName() + "";
        hot_cardno = info.getCardNo();
        address = info.getCityName() + " " + info.getAreaName() + " " + info.getVillageName();
        // Moves the cursor to the end of the area text that is there before the new area is
        // written below.
        roomArea.setSelection(roomArea.getText().length());
        TextTools.setText(buildingNo, info.getMansion());
        TextTools.setText(unitNo, info.getUnit());
        TextTools.setText(floorNo, info.getFloor());
        TextTools.setText(roomNo, info.getRoomNo());
        // Area shown formatted with the square-metre suffix, while roomAreaStr keeps the raw value
        // sent to the server.
        TextTools.setText(roomArea, StringUtils.formateRate(roomAreaStr) + getString(R.string.square_meter));
        String status = info.getIsNo();
        // A Java switch on a null String throws, so isNo must be non-null here.
        switch (status) {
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
        String name = info.getOwnerName();
        if (TextUtils.isEmpty(name)) {
            fwRoomName.setText("");
        } else {
            // Keeps only the first character, so an owner name of three characters shows as its
            // first character followed by "**".
            fwRoomName.setText(name.substring(0, 1) + "**");
        }

        addressdata = info.getAddress();

        // An empty area skips the fee request with no message; otherwise only a flow user ("Y")
        // gets getPayAmount, and flowUser must be non-null.
        if (roomAreaStr == null || roomAreaStr.equals("")) {
        } else {
            //流量用户
            if (info.getFlowUser().equals("Y")) {
                getPayMoney();

            } else {
                T.showToastShort(this, "当前用户不是流量用户不能在此缴费！");
            }
        }
    }


    /**
     * 我们点击房屋弹框
     *
     * @param list
     */
    private void showChooseHouse(ArrayList<RoomInfo> list) {
        // Built anew on each call; the Dialog_image style and layout come from app resources.
        dialog = new Dialog(FluxPayActivity.this, R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chooose_house);
        // Read before resizing and applied again after show below.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        ListView listRoom = (ListView) dialog
                .findViewById(R.id.list_room);
        TextView ownerName = (TextView) dialog
                .findViewById(R.id.owner_name);
        RelativeLayout whitCaca = (RelativeLayout) dialog
                .findViewById(R.id.whit_caca);
        whitCaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Keeps the layout's default header text when no owner name is known.
        if (!TextUtils.isEmpty(roomOwnerName)) {
            ownerName.setText(roomOwnerName);
        }


        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog takes 60% of the display height, for example 1920 * 0.6 = 1152 pixels.
        p.height = (int) (d.getHeight() * 0.6);
        window.setAttributes(p);

        // Taps outside do not close it; only the whit_caca area or picking a room dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        // Resizing happens before show, then the earlier attribute object is reapplied.
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

        HousingInformationAdapter housingInformationAdapter = new HousingInformationAdapter(FluxPayActivity.this, list);
        listRoom.setAdapter(housingInformationAdapter);
        // Captured by the item listener so a click can look up the tapped room by its position.
        final ArrayList<RoomInfo> finalList = list;
        listRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped room goes through the same path as a single match, including the 拆网
                // and flow-user checks; the dialog closes either way.
                setDetailData(finalList.get(position));
                dialog.dismiss();
            }
        });
    }

    /**
     * 从缴费中心去支付
     */
    private void goPayCenter() {
        // The paid amount is read from the realMoney label, which every picker change blanks, so a
        // fresh query is needed after any change.
        needPayMoney = realMoney.getText().toString().trim();

        // 把数据保存至实体类中
        recordBean = new OrderRecordBean();
        recordBean.setUser_id(infoBean.getUser_id());     // 用户ID
        recordBean.setTelephone(infoBean.getLogin_name());// 电话
        recordBean.setPaymentTypeId(String.valueOf(payment_type));// 支付类型为：集中供暖缴费
        recordBean.setCid(cityId);                          // 城市ID
        recordBean.setAid(regionId);                        // 行政区ID
        recordBean.setVid(quartersId);                      // 小区ID
        // 楼宇号
        if (!TextUtils.isEmpty(buildingNumStr) && !"0".equals(buildingNumStr)) {
            if (!TextUtils.isEmpty(unitStr) && !"0".equals(unitStr)) {
                if (!TextUtils.isEmpty(floorStr) && !"0".equals(floorStr)) {
                    recordBean.setMansion_no(buildingNumStr + this.getResources().getString(R.string.order_build_no) + unitStr + this.getResources().getString(R.string.order_unit_no) + floorStr + this.getResources().getString(R.string.order_floor_no));
                } else {
                    recordBean.setMansion_no(buildingNumStr + this.getResources().getString(R.string.order_build_no) + unitStr + this.getResources().getString(R.string.order_unit_no));
                }
            } else {
                // A unit that is empty or "0" drops the unit part, giving building plus floor,
                // even when the floor is empty.
                recordBean.setMansion_no(buildingNumStr + this.getResources().getString(R.string.order_build_no) + floorStr + this.getResources().getString(R.string.order_floor_no));
            }

        } else {
            // A building that is empty or "0" gives unit plus floor only.
            recordBean.setMansion_no(unitStr + this.getResources().getString(R.string.order_unit_no) + floorStr + this.getResources().getString(R.string.order_floor_no));
        }
        recordBean.setMansion(buildingNumStr);              // 楼栋号
        recordBean.setUnit(unitStr);                        // 单元号
        recordBean.setFloor(floorStr);                  // 楼层号
        recordBean.setRoom_no(roomNumStr);                  // 房号
        recordBean.setArea(roomAreaStr);                    // 面积
        recordBean.setName(infoBean.getName());
        recordBean.setAddress(address);                      // 地址

        recordBean.setIsNo(String.valueOf(kongzhiStr)); //是否空置期
        recordBean.setSumPrice(needPayMoney); // 实缴金额
        recordBean.setRoomID(roomId);
        recordBean.setBenefitMoney(benefitMoney);//优惠金额

        // The cash-account amount is sent only when useCash is 1, otherwise "0".
        if (useCash == 1) {
            recordBean.setUse_cashaccount(userUbuyIbuy);
        } else {
            recordBean.setUse_cashaccount("0");
        }

        // Reads back the sum just set from needPayMoney; an empty sum shows the prompt and keeps
        // the user on this screen.
        if (recordBean.getSumPrice().equals("")) {
            T.showToastShort(getApplicationContext(), getString(R.string.prompt));
        } else {
            // The record, cash flag, pay type "1" and company id go to UserPayCenterActivity.
            intent = new Intent(this, UserPayCenterActivity.class);
            intent.putExtra("recordBean", recordBean);
            intent.putExtra("useCashOrNot", useCash);
            intent.putExtra("payType", "1");
            intent.putExtra("companyId", companyId);
            startActivity(intent);
            // After the payment centre starts, this screen is closed through the registry it
            // joined in onCreate, so it is not kept on the back stack.
            XAtyTask.getInstance().killAty(this);
            innerAnimation();
        }
    }
}
