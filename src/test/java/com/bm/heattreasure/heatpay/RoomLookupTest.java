/*
 * Robolectric tests of the three room lookup screens of heat payment. Each test builds a screen,
 * drives its pickers and input through PaySteps, and clicks the lookup button. It then checks the
 * toast, the rooms dialog or the filled fields that the server's answer leads to. setUp logs user
 * 1 in before every test, so every lookup runs as that user against the same server data. The
 * helpers wrap one click each and wait for its effect, because the answer arrives asynchronously.
 * They rely on ShadowToast and ShadowDialog tracking the latest toast and dialog across the whole
 * test.
 */
package com.bm.heattreasure.heatpay;

import static com.bm.heattreasure.heatpay.PaySteps.pick;
import static com.bm.heattreasure.heatpay.PaySteps.text;
import static com.bm.heattreasure.heatpay.PaySteps.type;
import static com.bm.heattreasure.heatpay.PaySteps.village;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding the room to pay for: the checks before the lookup and on the room the server finds. */
@RunWith(RobolectricTestRunner.class)
public class RoomLookupTest {

    /**
     * Both tests expect this text, in opposite cases: the owner screen shows it for a metered
     * room, and the flux screen shows it for an ordinary one.
     */
    private static final String NOT_FLOW = "当前用户不是流量用户不能在此缴费！";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with user 1 logged in.
        PaySteps.logIn("1");
    }

    /**
     * Clicks a button and blocks until the latest toast equals the expected text; a plain
     * assertion right after the click could see no toast yet, because the answer is asynchronous.
     */
    private static void toastAfter(Activity screen, int button, String toast) throws Exception {
        // Clears the recorded toasts first, so that a toast left by an earlier click with the same
        // text cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        AppTest.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Walks the card screen's checks in the order it applies them: village, card number, unknown
     * card, then a room the server refuses to let pay.
     */
    @Test
    public void heatCardChecks() throws Exception {
        HeatCardActivity card = Robolectric.buildActivity(HeatCardActivity.class).setup().get();
        toastAfter(card, R.id.find_userinfo, card.getString(R.string.city_isnull));
        village(card, new int[]{R.id.selected_city, R.id.selected_region, R.id.selected_quarters}, "西安市", "雁塔区", "曲江花园");
        toastAfter(card, R.id.find_userinfo, card.getString(R.string.heatcardno_isnull));
        // A card number of "0" gets the same missing-number toast as no input, so the check treats
        // it like a blank.
        type(card, R.id.et_heatcard, "0");
        toastAfter(card, R.id.find_userinfo, card.getString(R.string.heatcardno_isnull));
        type(card, R.id.et_heatcard, "HC99999999");
        toastAfter(card, R.id.find_userinfo, "查询无数据");
        type(card, R.id.et_heatcard, "HC10020601");
        // A refused room leaves the room number blank, so the pay button below still has nothing
        // to pay for.
        toastAfter(card, R.id.find_userinfo, "此房屋是拆网状态，不能缴费！");
        assertEquals("", text(card, R.id.room_num));
        // With no room found, the pay center button only prompts and starts no screen.
        toastAfter(card, R.id.heatcard_go_pay_center, card.getString(R.string.prompt));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    /**
     * An owner with two rooms gets a dialog listing both; picking the metered one is refused, and
     * picking the other fills the room and its amount.
     */
    @Test
    public void ownerWithSeveralRoomsPicksOne() throws Exception {
        HZXMPayActivity owner = Robolectric.buildActivity(HZXMPayActivity.class).setup().get();
        village(owner, new int[]{R.id.selected_city, R.id.selected_region, R.id.selected_quarters}, "西安市", "雁塔区", "雁塔小区");
        // Without the owner's phone or name, the search stops at this toast.
        toastAfter(owner, R.id.find_userinfo, owner.getString(R.string.user_phone_or_name_isnull));
        owner.findViewById(R.id.xm_loudong).performClick();
        pick(owner, "3号楼");
        type(owner, R.id.et_hzxm, "李四");
        // searchRooms waits for a new dialog, so the list read here is the one this search opened.
        ListView list = searchRooms(owner);
        assertEquals("李四", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.owner_name)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        ShadowToast.reset();
        PaySteps.clickRow(list, 0); // room 201, metered
        assertEquals(NOT_FLOW, ShadowToast.getTextOfLatestToast());
        // The refusal closes the dialog and leaves the amount empty, so picking again needs a new
        // search.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(owner, R.id.real_money));
        // A fresh search is needed because the first dialog was dismissed; row 1 is the second
        // room.
        PaySteps.clickRow(searchRooms(owner), 1); // room 202
        // The amount fills asynchronously after the pick, so the test waits for it before reading
        // the room number.
        AppTest.waitFor(() -> !text(owner, R.id.real_money).isEmpty());
        assertEquals("202", text(owner, R.id.room_num));
    }

    /**
     * The same village and room go through the address screen and the flux screen: the first fills
     * the ordinary room's bill and the second refuses it, while a metered room in the other
     * village passes on the flux screen.
     */
    @Test
    public void addressScreensKeepMeteredAndOrdinaryRoomsApart() throws Exception {
        FWDZPayActivity address = Robolectric.buildActivity(FWDZPayActivity.class).setup().get();
        village(address, new int[]{R.id.fw_selected_city, R.id.fw_selected_region, R.id.fw_selected_quarters}, "西安市", "雁塔区", "曲江花园");
        // The village is already set but no house is picked, so the building check is the one that
        // fires.
        toastAfter(address, R.id.fw_find_userinfo, address.getString(R.string.buildingno_isnull));
        chooseRoom(address, new int[]{R.id.dz_building, R.id.fw_unit_num, R.id.fw_floor_num, R.id.fw_room_num}, "1号楼", "1", "3", "301");
        address.findViewById(R.id.fw_find_userinfo).performClick();
        AppTest.waitFor(() -> !text(address, R.id.fw_real_money).isEmpty());
        // The owner's name comes back masked, and the amount is a string with two decimals.
        assertEquals("张**", text(address, R.id.fw_room_name));
        assertEquals("4206.60", text(address, R.id.fw_real_money));

        FluxPayActivity flux = Robolectric.buildActivity(FluxPayActivity.class).setup().get();
        int[] pickers = {R.id.flux_selected_city, R.id.flux_selected_region, R.id.flux_selected_quarters};
        int[] house = {R.id.flux_loudong, R.id.flux_unit_num, R.id.flux_floor_num, R.id.flux_room_num};
        village(flux, pickers, "西安市", "雁塔区", "曲江花园");
        chooseRoom(flux, house, "1号楼", "1", "3", "301");
        // The ordinary room is refused on the flux screen, and no amount is shown.
        toastAfter(flux, R.id.flux_find_userinfo, NOT_FLOW);
        assertEquals("", text(flux, R.id.flux_real_money));
        village(flux, pickers, "西安市", "雁塔区", "雁塔小区");
        chooseRoom(flux, house, "3号楼", "1", "2", "201");
        flux.findViewById(R.id.flux_find_userinfo).performClick();
        AppTest.waitFor(() -> !text(flux, R.id.flux_real_money).isEmpty());
        // The flux screen reads the owner's name from the fw_room_name id.
        assertEquals("李**", text(flux, R.id.fw_room_name));
        assertEquals("5670.00", text(flux, R.id.flux_real_money));
        // The notice string is compared whole, so any change to its wording or number format
        // breaks this assertion.
        assertEquals("您有往年欠费3600.00元及滞纳金270.00元,请一并缴纳。", text(flux, R.id.flux_notice));
    }

    /** Searches by owner and returns the list of the rooms dialog it opens. */
    private static ListView searchRooms(Activity owner) throws Exception {
        // Remembers the dialog showing before the click; waiting for the latest dialog to differ
        // from it keeps an earlier, dismissed rooms dialog from being returned.
        Dialog before = ShadowDialog.getLatestDialog();
        owner.findViewById(R.id.find_userinfo).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog().findViewById(R.id.list_room);
    }

    /** Building, unit, floor and room through their pickers. */
    private static void chooseRoom(Activity screen, int[] pickers, String... values) throws Exception {
        // Pickers and values go in pairs; values needs at least as many entries as pickers, or
        // values[i] throws.
        for (int i = 0; i < pickers.length; i++) {
            screen.findViewById(pickers[i]).performClick();
            // pick finishes the started list screen and hands the choice back before the next
            // picker is clicked.
            pick(screen, values[i]);
        }
    }
}
