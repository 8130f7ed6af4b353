/*
 * Lets a logged-in user find a heated home by picking city, district, residential compound,
 * building, unit, floor and room through a chain of list screens. It then looks the room up on the
 * heat-payment server, shows the amount due with payment and arrears history, and hands an order
 * to the payment screen. Each picker is started with startActivityForResult, and onActivityResult
 * stores the choice and blanks every field below it, so the address is filled top-down. The owner
 * query posts with request code 2, and callBackSuccess picks one room, either directly or through
 * a dialog; setDetailData fills the form and calls getPayMoney, whose reply arrives as request
 * code 1 and fills the amounts. goPayCenter packs the shared fields into an OrderRecordBean and
 * starts the pay center.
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

@ContentView(R.layout.activity_fwdzpay)
public class FWDZPayActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Builds the order from the current form and opens the payment screen through goPayCenter.
     */
    @ViewInject(R.id.fw_heatcard_go_pay_center)
    private Button goPayCenter;
    /**
     * Checks every address level and then posts the room lookup.
     */
    @ViewInject(R.id.fw_find_userinfo)
    private Button findUserInfo;

    @ViewInject(R.id.ll_lv2)
    private LinearLayout lllv2;//缴费历史记录
    @ViewInject(R.id.ll_lv3)
    private LinearLayout lllv3;//欠费记录

    @ViewInject(R.id.lvs_two)
    private MyListView lvstwo;//缴费历史
    @ViewInject(R.id.lvs_three)
    private MyListView lvsthree;//欠费历史

    /**
     * Tapping opens the city picker (activity result 1); the name shows here and the chosen id is
     * kept in cityId.
     */
    @ViewInject(R.id.fw_selected_city)
    private TextView selectCity;
    @ViewInject(R.id.fw_selected_region)
    private TextView selectRegion;
    @ViewInject(R.id.fw_selected_quarters)
    private TextView selectQuarters;
    /**
     * Shows the building name from the building picker, while buildingNo below holds the building
     * number that the queries send.
     */
    @ViewInject(R.id.dz_building)
    private TextView dzBuilding;

    /**
     * Building, unit, floor and room values live only in these views; the pickers write them and
     * both queries read them back as trimmed text.
     */
    @ViewInject(R.id.fw_building_num)
    private TextView buildingNo;
    @ViewInject(R.id.fw_unit_num)
    private TextView unitNo;
    @ViewInject(R.id.fw_floor_num)
    private TextView floorNo;
    @ViewInject(R.id.fw_room_num)
    private TextView roomNo;
    @ViewInject(R.id.fw_room_name)
    private TextView fwRoomName;
    @ViewInject(R.id.fwdz_bottom_tips)
    private LinearLayout fwdzTips;
    /**
     * Disabled in initView, so the area only comes from a looked-up room; it shows the formatted
     * area plus a square-meter suffix, while the raw value goes to roomAreaStr.
     */
    @ViewInject(R.id.fw_room_area)
    private EditText roomArea;
    /**
     * Amount before discount; callBackSuccess writes the formatted payAmount here.
     */
    @ViewInject(R.id.fw_handle_money)
    private TextView handleMoney;
    @ViewInject(R.id.payable_time)
    private TextView payabletime;//应缴热费时间
    @ViewInject(R.id.payable_money)
    private TextView payablemoney;//应缴热费金额
    @ViewInject(R.id.tui_money)
    private TextView tuimoney;//可退金额
    /**
     * Routes every click registered in initEvent by view id. The pickers enforce the address
     * order: the district needs a city, the compound needs city and district, and building, unit,
     * floor and room each need every level above them, with a toast naming the first missing one.
     * Activity request codes 1 to 7 match the cases in onActivityResult and are numbered apart
     * from the httpPost codes 1 and 2 handled in callBackSuccess.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
            closeSoftKeyboard();

                break;
            case R.id.fw_heatcard_go_pay_center://去缴费中心

                FWDZPayActivity.this.goPayCenter();

                break;
            case R.id.fw_find_userinfo://查询业主信息

                // Copies the four view values into the shared fields before checking them; checks
                // run from city down to room number, and the first empty one shows its own toast
                // and stops the query.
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


                if (TextUtils.isEmpty(buildingNumStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.buildingno_isnull));
                    return;
                }
                if (TextUtils.isEmpty(unitStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.unitno_isnull));
                    return;
                }
                if (TextUtils.isEmpty(floorStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.floorno_isnull));
                    return;
                }
                if (TextUtils.isEmpty(roomNumStr)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.roomno_isnull));
                    return;
                }

                // City and district ids are only checked, not sent; the lookup uses the compound
                // id plus the four text values.
                getUserInfo(quartersId, buildingNumStr, unitStr, floorStr, roomNumStr);

                break;
            case R.id.fw_selected_city://选择城市

                // The choice arrives in onActivityResult case 1, which clears everything chosen
                // below the city.
                intent = new Intent(this, CityListActivity.class);

                startActivityForResult(intent, 1);
                innerAnimation();

                break;
            case R.id.fw_selected_region://选择行政区域

                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                // Opens the district list for the chosen city with type "1"; the choice comes back
                // as case 2.
                intent = new Intent(this, com.bm.heattreasure.heatrepair.RepairAdministrativeRegionListActivity.class);
                intent.putExtra("cityid", cityId);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 2);
                innerAnimation();

                break;
            case R.id.fw_selected_quarters://选择小区

                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));

                    return;
                }

                // Lists compounds of the chosen district; the SortModel returned in case 3 also
                // supplies companyId.
                intent = new Intent(this, ResidentialQuartersListActivity.class);
                intent.putExtra("region_id", regionId);
                intent.putExtra("datatype", "1");
                intent.putExtra("type", "1");
                startActivityForResult(intent, 3);
                innerAnimation();

                break;
            case R.id.dz_building:


                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }

                // The building picker returns both a number and a display name, handled as case 4.
                intent = new Intent(this, BANListActivity.class);
                intent.putExtra("quartersId", quartersId);
                startActivityForResult(intent, 4);

                break;
            case R.id.fw_unit_num:
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                if (TextUtils.isEmpty(buildingNo.getText().toString())) {
                    T.showToastShort(this, "请选择楼栋");
                    return;
                }
                // HouseListActivity serves three levels chosen by the type extra: "1" lists units
                // of a building (result 5), "2" floors of a unit (result 6) and "3" rooms of a
                // floor (result 7).
                intent = new Intent(this, HouseListActivity.class);
                intent.putExtra("villageId", quartersId);
                intent.putExtra("buildingNo", buildingNo.getText().toString());
                intent.putExtra("type", "1");
                startActivityForResult(intent, 5);
                break;
            case R.id.fw_floor_num:
                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                if (TextUtils.isEmpty(buildingNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼栋");
                    return;
                }
                if (TextUtils.isEmpty(unitNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择单元");
                    return;
                }
                // Floor mode also passes the unit so the list is narrowed to it.
                intent = new Intent(this, HouseListActivity.class);
                intent.putExtra("villageId", quartersId);
                intent.putExtra("buildingNo", buildingNo.getText().toString().trim());
                intent.putExtra("unit", unitNo.getText().toString().trim());
                intent.putExtra("type", "2");
                startActivityForResult(intent, 6);
                break;
            case R.id.fw_room_num:

                if (TextUtils.isEmpty(quartersId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                if (TextUtils.isEmpty(buildingNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼栋");
                    return;
                }
                if (TextUtils.isEmpty(unitNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择单元");
                    return;
                }
                if (TextUtils.isEmpty(floorNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼层");
                    return;
                }
                // Room mode needs all four parent values.
                intent = new Intent(this, HouseListActivity.class);
                intent.putExtra("villageId", quartersId);
                intent.putExtra("buildingNo", buildingNo.getText().toString().trim());
                intent.putExtra("unit", unitNo.getText().toString().trim());
                intent.putExtra("floorNo", floorNo.getText().toString().trim());
                intent.putExtra("type", "3");
                startActivityForResult(intent, 7);
                break;
            default:

                break;
        }
    }


    @ViewInject(R.id.fw_notice)//提示提醒
    private TextView fwNotice;

    @ViewInject(R.id.discounts_money)
    private TextView discountsMoney;//热费优惠
    @ViewInject(R.id.fw_real_money)
    private TextView realMoney;

    /**
     * Ids from the city, district and compound pickers; an empty string means not chosen, which is
     * what the TextUtils.isEmpty checks test. Choosing a higher level resets the ids below it.
     */
    private String cityId = "";
    private String regionId = "";
    private String quartersId = "";
    /**
     * Copies of the building, unit, floor and room values; refreshed from the views by the owner
     * query and getPayMoney, and replaced by setDetailData with the server's room values.
     */
    private String buildingNumStr = "";
    private String unitStr = "";
    private String floorStr = "";
    private String roomNumStr = "";

    /**
     * Server room id set by setDetailData; sent to getPayAmount and stored in the order.
     */
    private String roomId;
    /**
     * Heat card number and address label of the chosen room; address is first built from the
     * picker texts and later replaced by the server's city, district and compound names.
     */
    private String hot_cardno = "";
    private String address = "";

    /**
     * Area as text from the looked-up room; an empty value stops setDetailData before the amount
     * request.
     */
    private String roomAreaStr = "";
    private int useCash = 0;//使用默认的不是用热惠值
    /**
     * Sent as the type of getPayAmount and as the order's payment type id.
     */
    private int payment_type = 1;//热费缴费方式默认编号
    /**
     * Logged-in user, read once in initView; goPayCenter takes the user id, login name and name
     * from it.
     */
    private UserInfoBean infoBean;

    private double cost = 0;//优惠后的价格；
    private String needPayMoney = "";//需要支付的热费

    /**
     * Sent as isVacancy to getPayAmount and as isNo in the order; nothing in this screen changes
     * it from 0.
     */
    private int kongzhiStr = 0;//默认是0
    private String userUbuyIbuy;
    private String paymentTypeId = "";
    private int pay_month = 0;
    private double pre_money = 0;

    private String addressdata;
    private double needPayAllMoney;
    private double vacancyNeedPay;

    /**
     * Reused for every screen this activity starts.
     */
    private Intent intent = null;

    /**
     * Receives replies of httpPost by the code passed there: 1 is the amount reply from
     * getPayMoney and 2 the room lookup from getUserInfo. Both read JSON text from
     * responseEntry.getData() and parse it only when the code is 200.
     */
    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                if (200 == responseEntry.getCode()) {
                    // The amount-due section is shown as soon as a 200 reply arrives, before any
                    // parsing.
                    llyingjiao.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(responseEntry.getData());
                        // A non-empty oweRemark replaces the notice text; otherwise the whole tips
                        // bar is hidden, including the city remark set in onActivityResult.
                        if (!TextUtils.isEmpty(jsonObject.optString("oweRemark"))){
                            oweRemark = jsonObject.optString("oweRemark");
                            TextTools.setText(fwNotice, StringUtils.ToDBC(oweRemark));
                        }else {
                            fwdzTips.setVisibility(View.GONE);
                        }

                        //应缴热费
                        double payAmount = jsonObject.getDouble("payAmount");

                        //优惠金额
                        benefitMoney = jsonObject.getString("benefitMoney");

                        // getDouble and getString throw JSONException when payAmount or
                        // benefitMoney is missing, and the catch below then skips every later
                        // step, so labels and lists keep their old content. Both the before- and
                        // after-discount labels get the same payAmount, and realMoney's text is
                        // what goPayCenter sends as the order sum.
                        discountsMoney.setText(benefitMoney + "元");

                        //优惠前的金额
                        TextTools.setText(handleMoney, StringUtils.formateRate(String.valueOf(payAmount)));
                        //优惠后的金额
                        TextTools.setText(realMoney, StringUtils.formateRate(String.valueOf(payAmount)));

                        // optJSONObject returns null when "curMoney" is absent; that reads as an
                        // empty object.
                        JSONObject object = jsonObject.optJSONObject("curMoney");//当前应缴
                        if (object == null) {
                            object = new JSONObject();
                        }
                        // The due year and amount come from curMoney, while the refundable amount
                        // sits on the outer object; optDouble gives NaN when money is absent, so
                        // the label would then read NaN元.
                        String heating_year = object.optString("heating_year");//年份
                        String refund_money = jsonObject.optString("refund_money");//可退金额
                        double money = object.optDouble("money");//金额
                        payabletime.setText(heating_year +"年热费");
                        payablemoney.setText(money+"元");
                        tuimoney.setText(refund_money+"元");
                        //获取oweid
                        oweId = jsonObject.optString("oweId");
                        //欠费记录和缴费记录
                        JSONArray jsonArray1= jsonObject.optJSONArray("historyList");//缴费记录
                        JSONArray lateJsonArray= jsonObject.optJSONArray("lateList");//欠费列表
                        // Each list is rebuilt only when its array is present: an absent array
                        // leaves the old list and its visibility as they were, while an empty one
                        // hides its section. Every item must carry heating_year and money, or
                        // getString/getDouble throws and the whole parse stops.
                        if (null != jsonArray1){
                            ArrayList<HistoryInfo> list = new ArrayList<HistoryInfo >();
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                String heating_year1 = jsonObject1.getString("heating_year");//年份
                                double money1 = jsonObject1.getDouble("money");//金额
                                HistoryInfo info =  new HistoryInfo();
                                info.setHeating_year(heating_year1);
                                info.setMoney(money1);
                                list.add(info);
                            }
                            if (list.size() > 0){
                                lllv2.setVisibility(View.VISIBLE);
                                HistoeyAdapter histoeyAdapter = new HistoeyAdapter(this,list);
                                lvstwo.setAdapter(histoeyAdapter);
                            }else {
                                lllv2.setVisibility(View.GONE);
                            }
                        }
                        // The arrears list follows the same rules as the payment history above.
                        if (null != lateJsonArray){
                            ArrayList<LateListInfo> lateList = new ArrayList<LateListInfo >();
                            for (int i = 0; i < lateJsonArray.length(); i++) {
                                JSONObject lateJsonObject = lateJsonArray.getJSONObject(i);
                                String heating_year1 = lateJsonObject.getString("heating_year");//年份
                                double money1 = lateJsonObject.getDouble("money");//金额
                                LateListInfo info =  new LateListInfo();
                                info.setHeating_year(heating_year1);
                                info.setMoney(money1);
                                lateList.add(info);
                            }
                            if (lateList.size() > 0){
                                lllv3.setVisibility(View.VISIBLE);
                                LateListAdapter lateListAdapter = new LateListAdapter(this,lateList);
                                lvsthree.setAdapter(lateListAdapter);
                            }else {
                                lllv3.setVisibility(View.GONE);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                // The server message is toasted for any code, including after a successful 200
                // reply.
                if (null != responseEntry.getMsg()) {
                    T.showToastShort(this, responseEntry.getMsg());
                }

                break;
            case 2:
                if (200 == responseEntry.getCode()) {

                    // Dismisses a house-choice dialog left from an earlier lookup before handling
                    // the new reply.
                    if (dialog != null) {

                        dialog.dismiss();
                    }

                    String data = responseEntry.getData();
                    Gson gson = new Gson();
                    // Gson maps the data into RoomInfoList. Example: a list of one room goes
                    // straight to setDetailData, while three rooms open the chooser with the first
                    // room's owner name as its header.
                    RoomInfoList roomInfo = gson.fromJson(data, new TypeToken<RoomInfoList>() {
                    }.getType());
                    final ArrayList<RoomInfo> roomInfos = roomInfo.getList();
                    if (roomInfos.size() == 0) {
                        T.showToastShort(this, "查询无数据");
                    } else if (roomInfos.size() == 1) {
                        RoomInfo roomInfo1 = roomInfos.get(0);
                        roomOwnerName = roomInfo1.getOwnerName() + "";
                        setDetailData(roomInfo1);

                    } else if (roomInfos.size() > 1) {
                        roomOwnerName = roomInfos.get(0).getOwnerName() + "";
                        showChooseHouse(roomInfos);
                    }
                } else {
                    // Non-200 replies only show the server message.
                    T.showToastShort(this, responseEntry.getMsg());

                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the form from one server room and, when allowed, asks for the amount due; it is called
     * both for a single-result lookup and from the chooser dialog. A room whose empty_status is
     * "2" is refused with a toast before any field changes, so the form keeps the previous room.
     */
    private void setDetailData(RoomInfo roomInfo) {

        if (roomInfo.getEmpty_status().equals("2")) {
            // roomState records the outcome: 2 for a refused room, 0 otherwise.
            roomState = 2;
            T.showToastShort(this, "此房屋是拆网状态，不能缴费！");
            return;
        } else {
            roomState = 0;

        }

        // Server values replace what the user picked, so the order carries the server's mansion,
        // unit, floor and room number.
        roomId = roomInfo.getRoomId();

        buildingNumStr = roomInfo.getMansion();
        unitStr = roomInfo.getUnit();
        floorStr = roomInfo.getFloor();
        roomNumStr = roomInfo.getRoomNo();
        roomAreaStr = String.valueOf(roomInfo.getArea());
        roomOwnerName = roomInfo.getOwnerName() + "";
        hot_cardno = roomInfo.getCardNo();
        address = roomInfo.getCityName() + " " + roomInfo.getAreaName() + " " + roomInfo.getVillageName();

        roomArea.setSelection(roomArea.getText().length());
        TextTools.setText(buildingNo, roomInfo.getMansion());
        TextTools.setText(unitNo, roomInfo.getUnit());
        TextTools.setText(floorNo, roomInfo.getFloor());
        TextTools.setText(this.roomNo, roomInfo.getRoomNo());
        // The area view shows the formatted area with the square-meter suffix, while roomAreaStr
        // keeps the unformatted value for the requests.
        TextTools.setText(this.roomArea, StringUtils.formateRate(roomAreaStr) + getString(R.string.square_meter));
        //供暖状态（1.正常,2.拆网，3.停热，4.空户3,5.空户5）
        String statusNo = roomInfo.getIsNo();
        // isNo codes "1" to "5" are first mapped to indexes 0 to 4 and then to labels; any other
        // code gives -1, which matches no label case and leaves tvState's text unchanged.
        int stateIndex;
        switch (statusNo) {
            case "1":
                stateIndex = 0;
                break;
            case "2":
                stateIndex = 1;
                break;
            case "3":
                stateIndex = 2;
                break;
            case "4":
                stateIndex = 3;
                break;
            case "5":
                stateIndex = 4;
                break;
            default:
                stateIndex = -1;
                break;
        }

        switch (stateIndex) {
            case 0:
                tvState.setText("正常");
                break;
            case 1:
                tvState.setText("拆网");
                break;
            case 2:
                tvState.setText("停热");
                break;
            case 3:
                tvState.setText("空户3");
                break;
            case 4:
                tvState.setText("空户5");
                break;
        }
        // Only the first character of the owner name is shown, e.g. "Wang" becomes "W**"; an empty
        // or null name clears the label.
        String ownerName = roomInfo.getOwnerName();
        if (TextUtils.isEmpty(ownerName)) {
            fwRoomName.setText("");
        } else {
            fwRoomName.setText(ownerName.substring(0, 1) + "**");
        }

        addressdata = roomInfo.getAddress();
        // Without an area string no amount can be requested, so the method stops after filling the
        // form.
        if (null == roomAreaStr || roomAreaStr.equals("")) {
            return;
        }
        //查询是否是流量用户,流量用户不能缴费
        if (roomInfo.getFlowUser().equals("N")){

            // Reached only when the flow-user flag equals "N"; any other value shows a toast and
            // sends nothing. getPayMoney re-reads the views just filled, and its reply arrives as
            // code 1.
            getPayMoney();
        }else {
            T.showToastShort(this,"当前用户不是流量用户不能在此缴费！");
        }



    }

    /**
     * 查询到多套房屋时弹框选择
     */
    private void showChooseHouse(final ArrayList<RoomInfo> roomInfos) {
        // Keeps the dialog in the shared field so callBackSuccess and the item click can dismiss
        // it. The list shows the same rooms through HousingInformationAdapter, and tapping
        // position p passes roomInfos.get(p) to setDetailData.
        dialog = new Dialog(this, R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chooose_house);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        ListView listRoom = (ListView) dialog.findViewById(R.id.list_room);
        TextView ownerNameText = (TextView) dialog.findViewById(R.id.owner_name);
        ((RelativeLayout) dialog.findViewById(R.id.whit_caca)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The header is the first room's owner name, set in callBackSuccess before this call.
        if (!TextUtils.isEmpty(roomOwnerName)) {
            ownerNameText.setText(roomOwnerName);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //弹框高度为屏幕高度的60%
        double screenHeight = display.getHeight();
        // Height is 60% of the display height, e.g. 1920 pixels gives 1152.
        layoutParams.height = (int) (screenHeight * 0.6);
        window.setAttributes(layoutParams);
        // Outside taps are ignored; the whit_caca area or an item choice closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setAttributes(attributes);
        listRoom.setAdapter(new HousingInformationAdapter(this, roomInfos));
        listRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setDetailData(roomInfos.get(position));
                dialog.dismiss();
            }
        });
    }


    /**
     * Posts the room lookup for the logged-in user with type 3, the compound id and the four
     * address values; the reply comes back to callBackSuccess as request code 2.
     */
    private void getUserInfo(String villageId, String mansion, String unit, String floor, String roomNo) {

        RequestParams params = new RequestParams(Configs.getHeatPaymentRequestUrl("getRoomInfo"));
        params.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addParameter("type",3);
        params.addParameter("villageId",villageId);
        params.addParameter("mansion",mansion);
        params.addParameter("unit",unit);
        params.addParameter("floor",floor);
        params.addParameter("roomNo",roomNo);
        //得到房屋信息
        httpPost(this, params, 2, false);

    }

    /**
     * Owner name of the first room found, used as the chooser header.
     */
    private String roomOwnerName;
    /**
     * House chooser built by showChooseHouse; null until the first lookup that finds several
     * rooms.
     */
    Dialog dialog;
    private int roomState = 0;

    /**
     * oweId and oweRemark come from the amount reply; oweRemark also becomes the notice text.
     */
    private String oweId;
    private String oweRemark;
    @ViewInject(R.id.tv_state)
    private TextView tvState;
    @ViewInject(R.id.ll_yingjiao)
    private LinearLayout llyingjiao;

    /**
     * 请求应缴热费信息
     */
    private void getPayMoney() {

        // Re-reads the four address views, then checks city, district, compound and room number;
        // building, unit and floor are not checked here. The request sends payment_type, the
        // compound id, roomId, the raw area and the vacancy flag, and its reply arrives in
        // callBackSuccess as code 1.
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
        // Cache age is in milliseconds: 1000 * 60 is 60000, one minute.
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 1, false);
    }

    /**
     * Stores the result of each picker by its request code and clears every level beneath it,
     * along with the area and both amount labels. A null Intent returns before anything changes.
     * Picking a city also resets both lower ids, and picking a district resets the compound id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 1://选择城市
                regionId = "";
                quartersId = "";
                SortModel city = (SortModel) data.getSerializableExtra("sortModel");

                cityId = city.getId();
                TextTools.setText(selectCity, city.getName());

                // A chosen city shows the tips bar with its remark, passed through
                // StringUtils.ToDBC; the amount reply may later replace or hide it.
                fwdzTips.setVisibility(View.VISIBLE);
                TextTools.setText(fwNotice, StringUtils.ToDBC(city.getRemark()));
                TextTools.setText(selectRegion, "");
                TextTools.setText(selectQuarters, "");
                TextTools.setText(dzBuilding, "");
                TextTools.setText(buildingNo, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 2://行政区域
                SortModel sortModel = (SortModel) data.getSerializableExtra("sortModel");

                regionId = sortModel.getId();
                quartersId = "";

                TextTools.setText(selectQuarters, "");
                TextTools.setText(selectRegion, sortModel.getName());
                TextTools.setText(dzBuilding, "");
                TextTools.setText(buildingNo, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 3://小区
                SortModel villageModel = (SortModel) data.getSerializableExtra("sortModel");
                quartersId = villageModel.getId();
                // companyId from the compound is handed to the pay center by goPayCenter.
                companyId = villageModel.getCompanyid();
                TextTools.setText(selectQuarters, villageModel.getName());
                // Builds the address label from the three picker texts, e.g. city A, district B
                // and compound C give "A B C".
                address = selectCity.getText().toString().trim() + " "
                        + selectRegion.getText().toString().trim() + " "
                        + selectQuarters.getText().toString().trim();
                TextTools.setText(dzBuilding, "");
                TextTools.setText(buildingNo, "");
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;

            case 4:
                // Building number and display name go to separate views; only buildingNo's text is
                // sent in queries.
                Serializable buildingNoExtra = data.getSerializableExtra("buildingNo");//楼号
                Serializable buildingName = data.getSerializableExtra("buildingName");//楼栋名字
                buildingNo.setText(""+buildingNoExtra);
                dzBuilding.setText(""+buildingName);
                TextTools.setText(unitNo, "");
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 5:
                Serializable danyuan = data.getSerializableExtra("danyuan");
                TextTools.setText(unitNo, ""+danyuan);
                TextTools.setText(floorNo, "");
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 6:
                Serializable ceng = data.getSerializableExtra("ceng");
                TextTools.setText(floorNo, ""+ceng);
                TextTools.setText(roomNo, "");
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            case 7:
                Serializable fang = data.getSerializableExtra("fang");
                TextTools.setText(roomNo, ""+fang);
                TextTools.setText(roomArea, "");
                TextTools.setText(handleMoney, "");
                TextTools.setText(realMoney, "");
                break;
            default:
                break;
        }

    }

    /**
     * 缴费属性
     */
    private OrderRecordBean recordBean;
    private String benefitMoney;//热费优惠

    /**
     * Copies the form's shared fields into a new OrderRecordBean and starts the payment screen.
     * The sum is realMoney's text, so it only has content after an amount reply; while it is empty
     * a prompt toast is shown and nothing starts. Once the payment screen starts, this activity is
     * closed through XAtyTask.
     */
    private void goPayCenter() {
        needPayMoney = realMoney.getText().toString().trim();

        recordBean = new OrderRecordBean();


        //用户信息
        recordBean.setUser_id(infoBean.getUser_id());
        recordBean.setTelephone(infoBean.getLogin_name());

        //paymentTypeId
        recordBean.setPaymentTypeId(String.valueOf(payment_type));


        //地址信息
        recordBean.setCid(cityId);
        recordBean.setAid(regionId);
        recordBean.setVid(quartersId);


        // Mansion_no leaves out the first of building, unit or floor that is empty or "0", checked
        // in that order. Example: building "0", unit "2", floor "5" gives "2" + order_unit_no +
        // "5" + order_floor_no; with all three set, each value is followed by its own suffix.
        if (TextUtils.isEmpty(buildingNumStr) || "0".equals(buildingNumStr)) {
            recordBean.setMansion_no(unitStr + getString(R.string.order_unit_no) +
                    floorStr + getString(R.string.order_floor_no));
        } else if (TextUtils.isEmpty(unitStr) || "0".equals(unitStr)) {


            recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) +
                    floorStr + getString(R.string.order_floor_no));

        } else if (TextUtils.isEmpty(floorStr) || "0".equals(floorStr)) {

            recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) +
                    unitStr + getString(R.string.order_unit_no));

        } else {
            recordBean.setMansion_no(buildingNumStr + getString(R.string.order_build_no) +
                    unitStr + getString(R.string.order_unit_no) + floorStr + getString(R.string.order_floor_no));
        }
        recordBean.setMansion(buildingNumStr);
        recordBean.setUnit(unitStr);
        recordBean.setFloor(floorStr);
        recordBean.setRoom_no(roomNumStr);
        recordBean.setArea(roomAreaStr);
        recordBean.setName(infoBean.getName());
        recordBean.setAddress(address);
        recordBean.setIsNo(String.valueOf(kongzhiStr));

        //缴费信息
        recordBean.setSumPrice(needPayMoney);
        recordBean.setRoomID(roomId);

        recordBean.setBenefitMoney(benefitMoney);


        // With useCash 0 the cash-account value is "0"; userUbuyIbuy is used only when useCash is
        // 1.
        if (useCash == 1) {
            recordBean.setUse_cashaccount(userUbuyIbuy);
        } else {
            recordBean.setUse_cashaccount("0");
        }

        if (recordBean.getSumPrice().equals("")) {

            T.showToastShort(getApplicationContext(), getString(R.string.prompt));
        } else {

            intent = new Intent(this, UserPayCenterActivity.class);

            intent.putExtra("recordBean", recordBean);
            intent.putExtra("useCashOrNot", useCash);
            //缴热费类型
            intent.putExtra("payType", "0");
            intent.putExtra("companyId", companyId);
            startActivity(intent);
            // killAty closes this screen through the registration made in onCreate.
            XAtyTask.getInstance().killAty(this);
            innerAnimation();
        }
    }


    /**
     * 当activity初始化调用
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with XAtyTask so goPayCenter can close this screen, then injects the views;
        // the toolbar setup, initView and initEvent all need the injected fields.
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        //初始化标题与toolbar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    /**
     * 初始化界面与用户信息
     */
    private void initView() {
        // Reads the logged-in user once for goPayCenter. The area view is disabled and the tips
        // bar hidden until a city is picked.
        tvTitle.setText(R.string.title_activity_fwdzpay);
        infoBean = HeatTreasureApplication.getInstance().getUserInfoBean();

        roomArea.setEnabled(false);

        fwdzTips.setVisibility(View.GONE);

    }

    /**
     * Points every tappable view at this activity's onClick, which tells them apart by id; the
     * building row listens on dzBuilding, not buildingNo.
     */
    private void initEvent() {

        //返回
        icBack.setOnClickListener(this);
        //去缴费
        goPayCenter.setOnClickListener(this);
        //查询业主信息
        findUserInfo.setOnClickListener(this);
        //城市选择监听
        selectCity.setOnClickListener(this);

        //选择行政区域
        selectRegion.setOnClickListener(this);
        //选择小区
        selectQuarters.setOnClickListener(this);

        //楼栋、单元、楼层、房号
        dzBuilding.setOnClickListener(this);
        floorNo.setOnClickListener(this);
        unitNo.setOnClickListener(this);
        roomNo.setOnClickListener(this);

    }

    private String companyid;
    /**
     * Set from the chosen compound in onActivityResult and passed to the pay center as companyId.
     */
    private String companyId = "";
}
