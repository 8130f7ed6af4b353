/*
 * Robolectric tests of the fault report screens. Each test starts from HeatFixActivity, follows
 * the started intents screen by screen, and drives each screen through RepairFlow's clicks and
 * pickers. The phone path checks that the chosen village's heat company shows and that confirming
 * the dialog starts a call. The online path commits a report and then reads the stored order back
 * from the server through RepairFlow.call and RepairFlow.order. The last test runs step one's
 * field checks in the order the screen applies them.
 */
package com.bm.heattreasure.heatrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting a heating fault from HeatFixActivity: by phone to the area's heat company, or online. */
@RunWith(RobolectricTestRunner.class)
public class HeatFixTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts with the server up and user 1 logged in.
        RepairFlow.login();
    }

    @Test
    public void phoneReportCallsTheHotlineOfTheChosenVillage() throws Exception {
        Activity fix = Robolectric.buildActivity(HeatFixActivity.class).setup().get();
        RepairFlow.click(fix, R.id.heat_fix_telephone);
        Intent next = shadowOf(fix).getNextStartedActivity();
        // Builds the next screen from the started intent, so it gets the extras HeatFixActivity
        // put in.
        final TelephoneRepairActivity phone = Robolectric.buildActivity(TelephoneRepairActivity.class, next).setup().get();
        RepairFlow.click(phone, R.id.get_repair_city);
        RepairFlow.pick(phone, "西安市");
        RepairFlow.click(phone, R.id.get_repair_region);
        RepairFlow.pick(phone, "雁塔区");
        RepairFlow.click(phone, R.id.get_repair_quarters);
        RepairFlow.pick(phone, "曲江花园");
        final TextView company = phone.findViewById(R.id.heat_company);
        // The heat company loads after the village pick, so the test waits until its name shows.
        AppTest.waitFor(() -> company.getText().toString().contains("西安热力有限公司"));

        // Grants CALL_PHONE before the tap, so the path under test runs through the confirm dialog
        // to the call.
        shadowOf(phone.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RepairFlow.click(phone, R.id.trouble_call);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog's positive button is what starts the call intent checked below.
        dialog.findViewById(R.id.alert_dialog_pos).performClick();
        Intent call = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:029-88880012", call.getDataString());
    }

    @Test
    public void onlineReportIsStoredWaiting() throws Exception {
        Activity fix = Robolectric.buildActivity(HeatFixActivity.class).setup().get();
        RepairFlow.click(fix, R.id.heat_fix_online);
        Activity one = Robolectric.buildActivity(ElectronicRepairOne.class, shadowOf(fix).getNextStartedActivity()).setup().get();
        RepairFlow.fillAddress(one);
        RepairFlow.click(one, R.id.repair_next_step);
        Intent next = shadowOf(one).getNextStartedActivity();
        Activity two = Robolectric.buildActivity(ElectronicRepairTwo.class, next).setup().get();
        // Sets the repair type, adds two photos from the picker and enters a description, then
        // commits; the success screen must come next.
        RepairFlow.report(two, "暖气漏水", 2, "厨房暖气片接口一直在滴水，请尽快上门");
        assertEquals(OrderCommitSuccessActivity.class.getName(), RepairFlow.started(two));

        // Lists user 1's orders, type 1, page 1 of 10; the first entry is taken as the order just
        // reported.
        JSONObject list = RepairFlow.call("repair/myRepairOrderList", "userId", "1", "type", "1", "pageNumber", "1", "pageSize", "10");
        JSONObject order = RepairFlow.order("repair", list.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("orderId"));
        // Status 1 is the waiting state the test name refers to.
        assertEquals(1, order.getInt("orderStatus"));
        assertEquals("暖气漏水", order.getString("repairTypeName"));
        // The stored address joins the picks fillAddress made: city, region, village, building,
        // unit, floor and room.
        assertEquals("西安市雁塔区曲江花园1号楼1单元301室", order.getString("address"));
    }

    /**
     * Step one is opened on its own, without an intent, and each tap of next must stop at the next
     * check in order.
     */
    @Test
    public void stepOneRefusesMissingOrWrongFields() throws Exception {
        Activity one = Robolectric.buildActivity(ElectronicRepairOne.class).setup().get();
        RepairFlow.click(one, R.id.repair_next_step);
        // With nothing picked, the city check comes first.
        assertEquals(one.getString(R.string.city_isnull), ShadowToast.getTextOfLatestToast());
        RepairFlow.fillAddress(one);
        ((TextView) one.findViewById(R.id.contacts_name)).setText("张");
        // A one-character contact name is refused by the length check.
        RepairFlow.click(one, R.id.repair_next_step);
        assertEquals(one.getString(R.string.contacts_name_length_nolong), ShadowToast.getTextOfLatestToast());
        ((TextView) one.findViewById(R.id.contacts_name)).setText("张三");
        ((TextView) one.findViewById(R.id.contacts_phone)).setText("1380000");
        // A seven-digit phone number is refused.
        RepairFlow.click(one, R.id.repair_next_step);
        assertEquals(one.getString(R.string.contacts_phone_number_iserror), ShadowToast.getTextOfLatestToast());
        ((TextView) one.findViewById(R.id.contacts_phone)).setText("13800000001");
        RepairFlow.click(one, R.id.repair_house_estate);
        // Re-picking the village leaves no building chosen, as the building-missing toast after it
        // shows.
        RepairFlow.pick(one, "曲江花园");
        RepairFlow.click(one, R.id.repair_next_step);
        assertEquals(one.getString(R.string.repair_building_no_isnull), ShadowToast.getTextOfLatestToast());
        // No check let the screen move on to step two.
        assertNull(shadowOf(one).getNextStartedActivity());
    }
}
