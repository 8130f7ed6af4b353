/*
 * Drives the property repair screens under Robolectric, from the address on step one to the report
 * on step two, and checks what the server stored by calling the estate endpoints directly. Each
 * test starts logged in through setUp. stepTwo is the shared path to the second screen.
 * newestOrder reads the single row of a one-row first page of the order list. The refusal test
 * compares that row before and after, to show that no order was added.
 */
package com.bm.heattreasure.pmfrepair;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bm.heattreasure.R;
import com.bm.heattreasure.heatrepair.RepairFlow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reporting a property repair from PmfElectronicRepairOne, as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class PmfRepairTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen below opens for a logged-in user.
        RepairFlow.login();
    }

    /**
     * Builds step one, fills its address and taps next, then returns the step-two activity that
     * step one started.
     */
    private Activity stepTwo() throws Exception {
        Activity one = Robolectric.buildActivity(PmfElectronicRepairOne.class).setup().get();
        RepairFlow.fillAddress(one);
        RepairFlow.click(one, R.id.repair_next_step);
        return RepairFlow.next(one, PmfElectronicRepairTwo.class);
    }

    @Test
    public void reportIsStoredWithItsPhotos() throws Exception {
        Activity two = stepTwo();
        // The order detail checked below expects engineerType 2 after this choice.
        RepairFlow.click(two, R.id.repair_to_society);
        // The 3 here is the photo count, so the detail's imgList must hold exactly 3 entries.
        RepairFlow.report(two, "维修门窗", 3, "卧室窗户的把手断了，窗户关不上");
        assertEquals(PmfOrderCommitSuccessActivity.class.getName(), RepairFlow.started(two));

        int id = newestOrder();
        JSONObject detail = RepairFlow.call("estate/myRepairOrderDetail", "userId", "1", "orderId", String.valueOf(id)).getJSONObject("data");
        assertEquals(3, detail.getJSONArray("imgList").length());
        assertEquals("维修门窗", detail.getJSONObject("order").getString("repairTypeName"));
        assertEquals(2, detail.getJSONObject("order").getInt("engineerType"));
        // A report that was just stored is expected at orderStatus 1.
        assertEquals(1, detail.getJSONObject("order").getInt("orderStatus"));
    }

    private int newestOrder() throws Exception {
        // A pageSize of 1 means the list holds one order, and that row is taken as the newest.
        JSONObject list = RepairFlow.call("estate/myRepairOrderList", "userId", "1", "type", "0", "pageNumber", "1", "pageSize", "1");
        return list.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("orderId");
    }

    @Test
    public void anotherRegionNeedsItsOwnEstate() throws Exception {
        Activity one = Robolectric.buildActivity(PmfElectronicRepairOne.class).setup().get();
        RepairFlow.fillAddress(one);
        RepairFlow.click(one, R.id.repair_region);
        // The region is changed after the address was filled, so the estate picked by fillAddress
        // no longer counts and next is refused with plot_isnull.
        RepairFlow.pick(one, "长安区");
        RepairFlow.click(one, R.id.repair_next_step);
        assertEquals(one.getString(R.string.plot_isnull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepTwoRefusesBeforeSending() throws Exception {
        // Read before any report, so the last assertion can show that none of the refused reports
        // made an order.
        int newest = newestOrder();
        Activity two = stepTwo();
        // No type with valid text gives the type toast.
        RepairFlow.report(two, null, 1, "卧室窗户的把手断了，窗户关不上");
        assertEquals(two.getString(R.string.must_select_the_file_type), ShadowToast.getTextOfLatestToast());
        RepairFlow.report(two, "维修门窗", 0, "太短了");
        assertEquals(two.getString(R.string.diagnosis_length_too_low), ShadowToast.getTextOfLatestToast());
        // A char array starts as all '\0', so the replace yields 201 copies of one character. Its
        // type is null, yet the expected toast is the length one. The length check therefore has
        // to run before the type check.
        String tooLong = new String(new char[201]).replace('\0', '字');
        RepairFlow.report(two, null, 0, tooLong);
        assertEquals(two.getString(R.string.diagnosis_length_too_high), ShadowToast.getTextOfLatestToast());
        assertEquals(newest, newestOrder());
    }
}
