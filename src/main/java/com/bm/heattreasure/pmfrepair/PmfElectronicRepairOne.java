/*
 * Collects the location and contact details for the first step of a property-management repair
 * request, then passes them to PmfElectronicRepairTwo as intent extras. The location is chosen
 * from the top level down, each level on its own list screen started for a result with a request
 * code from 1 to 7: city, administrative region, residential estate, building, unit, floor and
 * room. Before opening a picker, onClick checks that every level above it has already been chosen.
 * onActivityResult stores the returned value and clears the levels below it, so a lower choice
 * made under an earlier parent does not survive a change above it. City, region and estate are
 * kept as ID fields, while building, unit, floor and room exist only as the text of their
 * TextViews, and both methods read that text back.
 */
package com.bm.heattreasure.pmfrepair;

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
import com.bm.heattreasure.heatrepair.RepairAdministrativeRegionListActivity;
import com.bm.heattreasure.heatrepair.RepairCityListActivity;
import com.bm.heattreasure.heatrepair.RepairResidentialQuartersListActivity;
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
 * 物管电子报修第一步界面
 */
@ContentView(R.layout.activity_electronic_pmf_repair)
public class PmfElectronicRepairOne extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    /**
     * Shows the chosen city's name; the ID itself is held in cityId, which is what the guards and
     * extras use.
     */
    @ViewInject(R.id.repair_city_name)
    private TextView repairCityName;
    @ViewInject(R.id.repair_city)
    private RelativeLayout repairCity;
    @ViewInject(R.id.repair_region_name)
    private TextView repairRegionName;
    @ViewInject(R.id.repair_region)
    private RelativeLayout repairRegion;
    @ViewInject(R.id.repair_house_estate_name)
    private TextView repairHouseEstateName;
    @ViewInject(R.id.repair_house_estate)
    private RelativeLayout repairHouseEstate;
    /**
     * Tapping this row opens the building picker; the building's display name goes into tvLoudong
     * and its number into repairBuildNo.
     */
    @ViewInject(R.id.rl_loudong)
    private RelativeLayout rlLoudong;
    /**
     * Holds the building number that is sent as "buildingNo" to HouseListActivity and checked as
     * the "building chosen" condition, so its text is data as well as display.
     */
    @ViewInject(R.id.repair_build_no)
    private TextView repairBuildNo;
    @ViewInject(R.id.repair_floor_no)
    private TextView repairFloorNo;
    @ViewInject(R.id.repair_unit_no)
    private TextView repairUnitNo;
    @ViewInject(R.id.repair_next_step)
    private Button repairNextStep;
    @ViewInject(R.id.repair_room_no)
    private TextView repairRoomNo;
    @ViewInject(R.id.contacts_phone)
    private EditText contactsPhone;
    @ViewInject(R.id.contacts_name)
    private EditText contactsName;
    /**
     * Shared by every branch of onClick; each branch assigns a new Intent before starting an
     * activity, so no value carries over from one click to the next.
     */
    private Intent i = null;
    /**
     * The three IDs start as empty strings, and TextUtils.isEmpty on them is the test for "not
     * chosen yet" throughout onClick.
     */
    private String cityId = "";//城市ID
    private String regionId = "";//行政区ID
    private String houseEstateId = "";//小区ID
    @ViewInject(R.id.tv_loudong)
    private TextView tvLoudong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils fills the ViewInject fields in this call, and the toolbar and listener setup
        // below dereference them, so it must run before they do.
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        // The toolbar title is emptied before it becomes the support action bar, leaving the
        // visible heading to tvTitle, which initView sets.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_pmf_repair);
    }

    private void initEvent() {
        // All nine views share this activity as their listener, and onClick tells them apart by
        // view id.
        icBack.setOnClickListener(this);
        repairCity.setOnClickListener(this);
        repairRegion.setOnClickListener(this);
        repairHouseEstate.setOnClickListener(this);
        repairNextStep.setOnClickListener(this);
        rlLoudong.setOnClickListener(this);
        // Unit, floor and room are plain TextViews used as buttons; the text a picker writes into
        // them is the only record of the choice.
        repairUnitNo.setOnClickListener(this);
        repairFloorNo.setOnClickListener(this);
        repairRoomNo.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each picker branch checks the chosen levels above it in order, shows a toast and breaks
        // on the first missing one, then starts a list screen with the parent key as extras and
        // the request code that onActivityResult switches on.
        switch (v.getId()) {
            case R.id.ic_back://返回按钮
                closeSoftKeyboard();
                break;
            case R.id.repair_city://选择城市
                // The city picker needs no earlier choice and returns with request code 1.
                i = new Intent(this, RepairCityListActivity.class);
                startActivityForResult(i, 1);
                break;
            case R.id.repair_region: // 选择行政区
                // Opening the region picker requires a city, whose ID is sent as "cityid" together
                // with type "1".
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    break;
                }
                i = new Intent(this, RepairAdministrativeRegionListActivity.class);
                i.putExtra("cityid", cityId);
                i.putExtra("type", "1");
                startActivityForResult(i, 2);
                break;
            case R.id.repair_house_estate://选择小区
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    break;
                }
                // Opening the estate picker requires both a city and a region, but only the region
                // ID is passed.
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    break;
                }
                i = new Intent(this, RepairResidentialQuartersListActivity.class);
                i.putExtra("region_id", regionId);
                i.putExtra("datatype", "2");
                i.putExtra("type", "1");
                startActivityForResult(i, 3);
                break;
            case R.id.rl_loudong://选择楼栋
                // Opening the building picker requires only an estate, whose ID is sent under the
                // key "quartersId".
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择小区");
                    break;
                }
                i = new Intent(this, BANListActivity.class);
                i.putExtra("quartersId", houseEstateId);
                startActivityForResult(i, 4);
                break;
            case R.id.repair_unit_no://选择单元
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择小区");
                    break;
                }

                // Unit, floor and room all reuse HouseListActivity, with type "1", "2" and "3" and
                // request codes 5, 6 and 7; each deeper level adds one more filter extra. For
                // example, opening the floor picker sends villageId, buildingNo, unit and type "2"
                // with code 6.
                if (TextUtils.isEmpty(repairBuildNo.getText().toString())) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择楼栋");
                    break;
                }
                i = new Intent(this, HouseListActivity.class);
                i.putExtra("villageId", houseEstateId);
                i.putExtra("buildingNo", repairBuildNo.getText().toString());
                i.putExtra("type", "1");
                startActivityForResult(i, 5);
                break;
            case R.id.repair_floor_no://选择楼层
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择小区");
                    break;
                }

                // These levels have no ID field, so the guards re-read the trimmed text of the
                // TextViews.
                if (TextUtils.isEmpty(repairBuildNo.getText().toString().trim())) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择楼栋");
                    break;
                }

                if (TextUtils.isEmpty(repairUnitNo.getText().toString().trim())) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择单元");
                    break;
                }

                i = new Intent(this, HouseListActivity.class);
                i.putExtra("villageId", houseEstateId);
                i.putExtra("buildingNo", repairBuildNo.getText().toString().trim());
                i.putExtra("unit", repairUnitNo.getText().toString().trim());
                i.putExtra("type", "2");
                startActivityForResult(i, 6);
                break;
            case R.id.repair_room_no://选择房号
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择小区");
                    break;
                }

                if (TextUtils.isEmpty(repairBuildNo.getText().toString().trim())) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择楼栋");
                    break;
                }

                if (TextUtils.isEmpty(repairUnitNo.getText().toString().trim())) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择单元");
                    break;
                }

                // Opening the room picker requires all four text levels, ending with the floor.
                if (TextUtils.isEmpty(repairFloorNo.getText().toString().trim())) {
                    T.showToastShort(PmfElectronicRepairOne.this, "请选择楼层");
                    break;
                }
                i = new Intent(this, HouseListActivity.class);
                i.putExtra("villageId", houseEstateId);
                i.putExtra("buildingNo", repairBuildNo.getText().toString().trim());
                i.putExtra("unit", repairUnitNo.getText().toString().trim());
                i.putExtra("floorNo", repairFloorNo.getText().toString().trim());
                i.putExtra("type", "3");
                startActivityForResult(i, 7);
                break;
            case R.id.repair_next_step://下一步
                // All values are read and trimmed before any check, so whitespace-only input
                // counts as empty.
                String name = contactsName.getText().toString().trim();
                String phone = contactsPhone.getText().toString().trim();
                String buildNo = repairBuildNo.getText().toString().trim();
                String unitNo = repairUnitNo.getText().toString().trim();
                String floorNo = repairFloorNo.getText().toString().trim();
                String roomNo = repairRoomNo.getText().toString().trim();
                // The checks follow the form from top to bottom, and the first failure shows its
                // message and stops. For example, a form that is complete except for an empty
                // phone passes every location and name check and then stops at the empty-phone
                // toast.
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    break;
                }
                if (TextUtils.isEmpty(regionId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    break;
                }
                if (TextUtils.isEmpty(houseEstateId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.plot_isnull));
                    break;
                }
                if (TextUtils.isEmpty(buildNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_building_no_isnull));
                    break;
                }
                if (TextUtils.isEmpty(unitNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_unit_no_isnull));
                    break;
                }
                if (TextUtils.isEmpty(floorNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_floor_no_isnull));
                    break;
                }
                if (TextUtils.isEmpty(roomNo)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.repair_room_no_isnull));
                    break;
                }
                if (TextUtils.isEmpty(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_name_isnull));
                    break;
                }
                // The name must contain no emoji and no characters that StringUtils.compileExChar
                // flags, and it must pass Tools.isLegalLength with the bounds 2 and 32.
                if (StringUtils.containsEmoji(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_name_no_cantainer_emoji));
                    break;
                }
                if (StringUtils.compileExChar(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_name_contains_special_characters));
                    break;
                }
                if (!Tools.isLegalLength(name, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_name_length_nolong));
                    break;
                }

                if (TextUtils.isEmpty(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_phone_number_isnull));
                    break;
                }
                // The phone is checked only after it is known to be non-empty, and
                // MobileUtil.isMobileNO decides its format.
                if (!MobileUtil.isMobileNO(phone)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.contacts_phone_number_iserror));
                    break;
                }
                // These extra keys, such as "cityID" and "buildNO", differ from the keys used for
                // the pickers, and the second step has to read exactly these names.
                i = new Intent(this, PmfElectronicRepairTwo.class);
                i.putExtra("contactsName", name);
                i.putExtra("contactsPhone", phone);
                i.putExtra("cityID", cityId);
                i.putExtra("regionID", regionId);
                i.putExtra("houseEstateID", houseEstateId);
                i.putExtra("buildNO", buildNo);
                i.putExtra("unitNO", unitNo);
                i.putExtra("floorNO", floorNo);
                i.putExtra("roomNO", roomNo);
                startActivity(i);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read here, so any returned Intent is applied; when the Intent is null
        // the method returns early and no state changes.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1://选择城市
                // Codes 1 to 3 expect a SortModel under "sortModel" and take its ID and name from
                // it.
                SortModel currentCity = (SortModel) data.getSerializableExtra("sortModel");
                cityId = currentCity.getId();
                TextTools.setText(repairCityName, currentCity.getName());
                // A new city makes the region and estate invalid, so their IDs and labels are
                // emptied, and the onClick guards require them again before any lower picker
                // opens.
                regionId = "";
                houseEstateId = "";
                TextTools.setText(repairRegionName, "");
                TextTools.setText(repairHouseEstateName, "");

                break;
            case 2://选择当前行政区
                SortModel regionCity = (SortModel) data.getSerializableExtra("sortModel");
                regionId = regionCity.getId();
                // A new region clears the estate, both its ID and its label.
                houseEstateId = "";
                TextTools.setText(repairHouseEstateName, "");
                TextTools.setText(repairRegionName, regionCity.getName());

                break;
            case 3://选择小区
                SortModel houseEstate = (SortModel) data.getSerializableExtra("sortModel");
                // Building, unit, floor and room all belong to an estate, so choosing a new estate
                // empties every one of them, including the building name in tvLoudong.
                houseEstateId = houseEstate.getId();
                TextTools.setText(repairHouseEstateName, houseEstate.getName());
                tvLoudong.setText("");
                repairBuildNo.setText("");
                TextTools.setText(repairUnitNo, "");
                TextTools.setText(repairFloorNo, "");
                TextTools.setText(repairRoomNo, "");

                break;
            case 4://获取楼栋
                // The building picker returns the name and the number separately. Concatenating
                // each with an empty string gives its string form, and an extra that is absent
                // appears as the text null.
                Serializable buildingName = data.getSerializableExtra("buildingName");
                Serializable buildingNo = data.getSerializableExtra("buildingNo");
                repairBuildNo.setText(buildingNo + "");
                tvLoudong.setText(buildingName + "");
                TextTools.setText(repairUnitNo, "");
                TextTools.setText(repairFloorNo, "");
                TextTools.setText(repairRoomNo, "");

                break;
            case 5://获取单元
                // A unit arrives under "danyuan"; the floor and room below it are cleared.
                Serializable danyuan = data.getSerializableExtra("danyuan");
                TextTools.setText(repairUnitNo, danyuan + "");
                TextTools.setText(repairFloorNo, "");
                TextTools.setText(repairRoomNo, "");
                break;
            case 6://获取楼层
                // A floor arrives under "ceng", and only the room below it is cleared.
                Serializable ceng = data.getSerializableExtra("ceng");
                TextTools.setText(repairFloorNo, ceng + "");
                TextTools.setText(repairRoomNo, "");
                break;
            case 7: //获取房号
                // A room arrives under "fang"; it is the lowest level, so nothing below it needs
                // clearing.
                Serializable fang = data.getSerializableExtra("fang");
                TextTools.setText(repairRoomNo, fang + "");
                break;
            default:
                break;
        }

    }

}
