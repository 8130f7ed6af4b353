/*
 * Collects a repair address one level at a time (city, region, estate, building, unit, floor,
 * room) and a contact name and phone, then passes them all to ElectronicRepairTwo. Each address
 * row starts a list screen for a result, with its own request code. onActivityResult writes the
 * choice back into the id fields or row texts and clears some of the levels that depend on it.
 * onClick checks these same fields and texts before it starts a deeper list, so the user must pick
 * the levels in order. The contact fields are only read and checked when the next-step button is
 * pressed.
 */
package com.bm.heattreasure.heatrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.heatpay.HouseListActivity;
import com.bm.heattreasure.personcenter.BANListActivity;
import com.bm.heattreasure.utils.MobileUtil;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.view.city.SortModel;
import com.bm.heattreasure.x.XAtyTask;

import java.io.Serializable;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子报修
 */
@ContentView(R.layout.activity_electronic_repair)
public class ElectronicRepairOne extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.repair_city)
    private RelativeLayout repairCity;
    @ViewInject(R.id.repair_city_name)
    private TextView repairCityName;
    @ViewInject(R.id.repair_region)
    private RelativeLayout repairRegion;
    @ViewInject(R.id.repair_region_name)
    private TextView repairRegionName;
    @ViewInject(R.id.repair_house_estate)
    private RelativeLayout repairHouseEstate;
    @ViewInject(R.id.repair_house_estate_name)
    private TextView repairHouseEstateName;
    /**
     * Unit, floor and room are filled only from list results, because a tap on these rows starts a
     * list screen rather than editing text.
     */
    @ViewInject(R.id.repair_unit_no)
    private TextView repairUnitNo;
    @ViewInject(R.id.repair_floor_no)
    private TextView repairFloorNo;
    @ViewInject(R.id.repair_room_no)
    private TextView repairRoomNo;
    @ViewInject(R.id.contacts_name)
    private EditText contactsName;
    @ViewInject(R.id.contacts_phone)
    private EditText contactsPhone;
    @ViewInject(R.id.repair_next_step)
    private Button repairNextStep;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Shows the building name for display only, while repairBuildNo holds the building number that
     * is used in checks and sent in intents.
     */
    @ViewInject(R.id.tv_loudong)
    private TextView tvLoudong;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * 楼栋No
     */
    @ViewInject(R.id.repair_build_no)
    private TextView repairBuildNo;
    @ViewInject(R.id.rl_loudong)
    private RelativeLayout rlLoudong;


    /**
     * One intent field is reused by every branch of onClick; each branch builds a new intent
     * before starting it.
     */
    private Intent i = null;
    /**
     * The empty string means "not chosen yet". Every check uses TextUtils.isEmpty, and
     * onActivityResult resets these ids to "" when a higher level changes.
     */
    private String cityId = "";
    private String regionId = "";
    private String houseEstateId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection fills every @ViewInject field, so it must run before the toolbar and any other
        // view below is touched, or they would still be null.
        x.view().inject(this);
        // Blanks the toolbar's own title before it becomes the action bar; the visible title is
        // set on tvTitle in initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_electronic_repair);
    }

    /**
     * Only tappable rows and buttons are routed to onClick. The two contact EditTexts get no
     * listener and are read only when the next-step button is pressed.
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        repairCity.setOnClickListener(this);
        repairRegion.setOnClickListener(this);
        repairHouseEstate.setOnClickListener(this);
        repairNextStep.setOnClickListener(this);
        rlLoudong.setOnClickListener(this);
        repairUnitNo.setOnClickListener(this);
        repairFloorNo.setOnClickListener(this);
        repairRoomNo.setOnClickListener(this);
    }

    /**
     * Request codes 1 to 7 started here match the cases in onActivityResult. Each branch checks
     * its upstream selections first, shows a toast and returns on the first one missing. For
     * example, tapping the unit row with an estate but no building gives "请选择楼栋" and starts
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard(); // 关闭软键盘
                break;
            case R.id.repair_city:
                i = new Intent(this, RepairCityListActivity.class);
                // Request code 1 is the city list; its result resets region and estate.
                startActivityForResult(i, 1);
                innerAnimation();
                break;
            case R.id.repair_region:
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                // The region list is filtered by the chosen city id and returns through request
                // code 2.
                i = new Intent(this, RepairAdministrativeRegionListActivity.class);
                i.putExtra("cityid", cityId);
                i.putExtra("type", "1");
                startActivityForResult(i, 2);
                innerAnimation();
                break;

            // Unit, floor and room all open HouseListActivity; the "type" extra ("1", "2", "3")
            // picks the level. Each deeper level sends one more filter: building, then unit, then
            // floor.
            case R.id.repair_unit_no:
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                if (TextUtils.isEmpty(repairBuildNo.getText().toString())) {
                    T.showToastShort(this, "请选择楼栋");
                    return;
                }

                i = new Intent(this, HouseListActivity.class);
                i.putExtra("villageId", houseEstateId);
                i.putExtra("buildingNo", repairBuildNo.getText().toString());
                i.putExtra("type", "1");
                startActivityForResult(i, 5);
                break;
            case R.id.repair_house_estate:
                // Both city and region must be set, although only the region id is sent to the
                // estate list.
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    return;
                }
                i = new Intent(this, RepairResidentialQuartersListActivity.class);
                i.putExtra("region_id", regionId);
                i.putExtra("datatype", "2");
                i.putExtra("type", "1");
                startActivityForResult(i, 3);
                innerAnimation();
                break;
            // Each field is trimmed once. The trimmed values are both checked and sent, so spaces
            // typed around the name or phone never reach the next screen.
            case R.id.repair_next_step:
                String contactsName_str = contactsName.getText().toString().trim();
                String contactsPhone_str = contactsPhone.getText().toString().trim();
                String repairBuildingNo_str = repairBuildNo.getText().toString().trim();
                String repairUnitNo_str = repairUnitNo.getText().toString().trim();
                String repairFloorNo_str = repairFloorNo.getText().toString().trim();
                String repairRoomNo_str = repairRoomNo.getText().toString().trim();

                // Checks run from city down to room, then the name and then the phone; only the
                // first failure is shown, because each check returns.
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    return;
                }
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.plot_isnull));
                    return;
                }

                if (TextUtils.isEmpty(repairBuildingNo_str)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_building_no_isnull));
                    return;
                }

                if (TextUtils.isEmpty(repairUnitNo_str)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_unit_no_isnull));
                    return;
                }

                if (TextUtils.isEmpty(repairFloorNo_str)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_floor_no_isnull));
                    return;
                }

                if (TextUtils.isEmpty(repairRoomNo_str)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_room_no_isnull));
                    return;
                }


                if (TextUtils.isEmpty(contactsName_str)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_name_isnull));
                    return;
                }
                // Emoji and special-character checks run before the length check. A name that
                // fails several rules therefore reports the emoji problem first.
                if (StringUtils.containsEmoji(contactsName_str)) {
                    T
                            .showToastShort(getApplicationContext(), getString(R.string.contacts_name_no_cantainer_emoji));
                    return;
                }
                if (StringUtils.compileExChar(contactsName_str)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.contacts_name_contains_special_characters));
                    return;
                }


                // The bounds 2 and 32 are passed to Tools.isLegalLength; for example, a
                // one-character trimmed name stops here with the length toast.
                if (!Tools.isLegalLength(contactsName_str, 2, 32)) {
                    T
                            .showToastShort(getApplicationContext(), getString(R.string.contacts_name_length_nolong));
                    return;
                }

                if (TextUtils.isEmpty(contactsPhone_str)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.contacts_phone_number_isnull));
                    return;
                }
                // The phone is checked for emptiness first, so the format check only ever sees a
                // non-empty string.
                if (!MobileUtil.isMobileNO(contactsPhone_str)) {
                    T.showToastShort(getApplicationContext(),
                            getString(R.string.contacts_phone_number_iserror));
                    return;
                }

                // These extra keys ("cityID", "buildNO" and so on) differ in case from the keys
                // used for the list screens; ElectronicRepairTwo must read exactly these names.
                // The next screen is started without a request code, so nothing comes back to
                // onActivityResult.
                i = new Intent(this, ElectronicRepairTwo.class);
                i.putExtra("contactsName", contactsName_str);
                i.putExtra("contactsPhone", contactsPhone_str);
                i.putExtra("cityID", cityId);
                i.putExtra("regionID", regionId);
                i.putExtra("houseEstateID", houseEstateId);
                i.putExtra("buildNO", repairBuildingNo_str);
                i.putExtra("unitNO", repairUnitNo_str);
                i.putExtra("floorNO", repairFloorNo_str);
                i.putExtra("roomNO", repairRoomNo_str);
                startActivity(i);
                innerAnimation();
                break;


            // Building selection needs only the estate; its result comes back through request code
            // 4.
            case R.id.rl_loudong:
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                i = new Intent(this, BANListActivity.class);
                i.putExtra("quartersId", houseEstateId);
                startActivityForResult(i, 4);
                break;
            case R.id.repair_floor_no:
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                if (TextUtils.isEmpty(repairBuildNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼栋");
                    return;
                }
                if (TextUtils.isEmpty(repairUnitNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择单元");
                    return;
                }
                i = new Intent(this, HouseListActivity.class);
                i.putExtra("villageId", houseEstateId);
                i.putExtra("buildingNo", repairBuildNo.getText().toString().trim());
                i.putExtra("unit", repairUnitNo.getText().toString().trim());
                i.putExtra("type", "2");
                startActivityForResult(i, 6);
                break;

            case R.id.repair_room_no:
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(this, "请选择小区");
                    return;
                }
                if (TextUtils.isEmpty(repairBuildNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼栋");
                    return;
                }
                if (TextUtils.isEmpty(repairUnitNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择单元");
                    return;
                }
                if (TextUtils.isEmpty(repairFloorNo.getText().toString().trim())) {
                    T.showToastShort(this, "请选择楼层");
                    return;
                }
                i = new Intent(this, HouseListActivity.class);
                i.putExtra("villageId", houseEstateId);
                i.putExtra("buildingNo", repairBuildNo.getText().toString().trim());
                i.putExtra("unit", repairUnitNo.getText().toString().trim());
                i.putExtra("floorNo", repairFloorNo.getText().toString().trim());
                i.putExtra("type", "3");
                startActivityForResult(i, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the selection returned by the list screen started for the given request code.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return that carries an intent is applied; a return
        // with no intent leaves all selections unchanged.
        if (data == null)
            return;

        // Each case applies one level and then blanks the levels below it that are handled here. A
        // row that is blanked must be picked again before the next-step checks pass.
        switch (requestCode) {
            case 1:
                // city
                SortModel bean = (SortModel) data.getSerializableExtra("sortModel");
                // A new city invalidates region and estate. Both ids and both name texts are
                // reset, so the region and estate rows will ask for a city or region again.
                cityId = bean.getId();
                TextTools.setText(repairCityName, bean.getName());
                regionId = "";
                houseEstateId = "";
                TextTools.setText(repairRegionName, "");
                TextTools.setText(repairHouseEstateName, "");
                break;
            case 2:
                // region
                SortModel bean2 = (SortModel) data.getSerializableExtra("sortModel");
                // A new region resets only the estate id and name; the city stays as chosen.
                regionId = bean2.getId();
                houseEstateId = "";
                TextTools.setText(repairHouseEstateName, "");
                TextTools.setText(repairRegionName, bean2.getName());
                break;
            case 3:
                // house_estate
                SortModel bean3 = (SortModel) data.getSerializableExtra("sortModel");
                // A new estate clears the building name and number and the unit, floor and room
                // texts, since those belong to the previous estate.
                houseEstateId = bean3.getId();
                TextTools.setText(repairHouseEstateName, bean3.getName());
                tvLoudong.setText("");
                repairBuildNo.setText("");
                TextTools.setText(repairUnitNo, "");
                TextTools.setText(repairFloorNo, "");
                TextTools.setText(repairRoomNo, "");
                break;
            case 4:
                //楼栋
                Serializable buildingName = data.getSerializableExtra("buildingName");
                Serializable buildingNo = data.getSerializableExtra("buildingNo");
                // Appending "" turns the Serializable extra into text. If the extra is absent, the
                // result is the four-character text "null", which is not empty and so passes the
                // isEmpty checks.
                tvLoudong.setText(buildingName + "");
                repairBuildNo.setText(buildingNo + "");
                // Unit, floor and room are cleared because they were chosen under the previous
                // building.
                TextTools.setText(repairUnitNo, "");
                TextTools.setText(repairFloorNo, "");
                TextTools.setText(repairRoomNo, "");
                break;
            case 5:
                // The unit is read from the "danyuan" extra; floor and room are then cleared
                // because they depend on it.
                Serializable danyuan = data.getSerializableExtra("danyuan");
                TextTools.setText(repairUnitNo, danyuan + "");
                TextTools.setText(repairFloorNo, "");
                TextTools.setText(repairRoomNo, "");
                break;
            case 6:
                // The floor is read from the "ceng" extra; only the room depends on it and is
                // cleared.
                Serializable floor = data.getSerializableExtra("ceng");
                TextTools.setText(repairFloorNo, floor + "");
                TextTools.setText(repairRoomNo, "");
                break;

            case 7:
                // The room is the last level, so nothing below it is cleared.
                Serializable room = data.getSerializableExtra("fang");
                TextTools.setText(repairRoomNo, room + "");
                break;
            default:
                break;
        }
    }
}
