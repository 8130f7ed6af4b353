/*
 * Robolectric tests of the life payment screens: water, power, property fee and phone top-up.
 * setUp starts the server, logs user 1 in and grants the location, storage and phone permissions,
 * so each screen starts locating its city at once. Screens are followed by taking each started
 * intent with next and building the target from it. Pickers started for a result are finished by
 * hand, with either the picker screen's own result or a made-up result intent. The last test
 * empties the location client's city property to make locating fail, and clears it afterwards.
 */
package com.bm.heattreasure.lifepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.SelectCityActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.lifepay.phonerafe.TelephoneRafeActivity;
import com.bm.heattreasure.lifepay.powerrent.PowerRentActivity;
import com.bm.heattreasure.lifepay.propertymanager.PropertyManagermentFeeActivity;
import com.bm.heattreasure.lifepay.propertymanager.PropertyManagermentFeeConfig;
import com.bm.heattreasure.lifepay.propertymanager.PropertyManagermentFeeDetailActivity;
import com.bm.heattreasure.lifepay.waterrent.WaterCompanyActivity;
import com.bm.heattreasure.lifepay.waterrent.WaterRentActivity;
import com.bm.heattreasure.lifepay.waterrent.WaterRentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Life payments, started as Android starts LifePaymentActivity: the city from the location
 * service (or picked by hand), the bill checks of each kind of bill, and the pay center's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePaymentTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        TestUsers.logIn("1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Asserts the started screen's class, then builds the screen with its intent so the extras
     * arrive; a null intent fails on getComponent rather than on the assertion.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen started for a result (taken off the started list too). */
    private static ShadowActivity.IntentForResult picker(Activity from) {
        // Both started lists record the same start, so both are emptied.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void waterBillIsFoundInTheLocatedCityAndGoesToThePayCenter() throws Exception {
        LifePaymentActivity life = Robolectric.buildActivity(LifePaymentActivity.class).setup().get();
        click(life, R.id.water_rent_pay);
        WaterRentActivity water = next(life, WaterRentActivity.class);
        // Locating answers asynchronously; the city field fills once it does.
        AppTest.waitFor(() -> text(water, R.id.water_rent_city).equals("西安"));
        assertEquals("定位到：西安", ShadowToast.getTextOfLatestToast());
        // The located city is toasted and also saved in the app's shared preferences.
        assertEquals("西安", HeatTreasureApplication.getInstance().getSharePreferenceUtil().getCity());

        click(water, R.id.choose_water_company);
        ShadowActivity.IntentForResult pick = picker(water);
        WaterCompanyActivity companies = Robolectric.buildActivity(WaterCompanyActivity.class, pick.intent).setup().get();
        shadowOf((ListView) companies.findViewById(R.id.water_company_list)).performItemClick(0);
        // Feeds the company screen's own result back, so the data arrives in the format the water
        // screen reads.
        shadowOf(water).receiveResult(pick.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("西安市自来水公司", text(water, R.id.tv_water_company));

        // The spaces around the number are trimmed before the lookup, as the bare number on the
        // detail screen shows.
        type(water, R.id.et_water_num, " 111101 ");
        click(water, R.id.water_rent_seach);
        WaterRentDetailActivity bill = next(water, WaterRentDetailActivity.class);
        assertEquals("111101", text(bill, R.id.water_detail_pay_num));
        assertEquals("西安市自来水公司", text(bill, R.id.water_detail_company));

        click(bill, R.id.water_rent_pay);
        UserPayCenterActivity pay = next(bill, UserPayCenterActivity.class);
        // The pay center shows the bill's amount with two decimals, followed by 元.
        assertEquals("30.00元", text(pay, R.id.tv_pay_amount));
        click(pay, R.id.pay);
        // Paying this bill from the pay center is not supported: it toasts and starts nothing.
        assertEquals(pay.getString(R.string.nonsupport), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void propertyFeeBillShowsItsChargesAndNeedsAnOrderToPay() throws Exception {
        LifePaymentActivity life = Robolectric.buildActivity(LifePaymentActivity.class).setup().get();
        click(life, R.id.property_managerment_fee_pay);
        PropertyManagermentFeeActivity fee = next(life, PropertyManagermentFeeActivity.class);
        type(fee, R.id.pmf_building_num, "1");
        type(fee, R.id.pmf_unit_num, "1");
        type(fee, R.id.pmf_floor_num, "1");
        type(fee, R.id.et_pmf_room_num, "101");
        click(fee, R.id.pmf_seach);
        PropertyManagermentFeeDetailActivity bill = next(fee, PropertyManagermentFeeDetailActivity.class);
        // The detail screen builds the address from the community and the four numbers typed in.
        assertEquals("怡心家园1号楼1单元1层101号", text(bill, R.id.pmf_detail_host_address));

        click(bill, R.id.tv_right);
        PropertyManagermentFeeConfig charges = next(bill, PropertyManagermentFeeConfig.class);
        // The charges screen lists seven charge lines for this room.
        assertEquals(7, ((ListView) charges.findViewById(R.id.pmf_detail_list)).getAdapter().getCount());

        click(bill, R.id.pmf_pay);
        UserPayCenterActivity pay = next(bill, UserPayCenterActivity.class);
        assertEquals("605.90元", text(pay, R.id.tv_pay_amount));
        click(pay, R.id.pay);
        // Paying needs a property order number that the bill screen never created, so the pay
        // center refuses.
        assertEquals("物业缴费订单号为空，请重新下单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void billChecksRefuseBeforeAnyBillOpens() throws Exception {
        WaterRentActivity water = Robolectric.buildActivity(WaterRentActivity.class).setup().get();
        type(water, R.id.et_water_num, "111101");
        click(water, R.id.water_rent_seach);
        // The company check comes before the number check.
        assertEquals("请先选择自来水公司", ShadowToast.getTextOfLatestToast());
        click(water, R.id.choose_water_company);
        // A made-up result picks a company without building the company screen.
        shadowOf(water).receiveResult(picker(water).intent, Activity.RESULT_OK,
                new Intent().putExtra("water_company", "阎良区自来水公司"));
        // A number of only spaces counts as empty, so the input is trimmed before the check.
        type(water, R.id.et_water_num, "  ");
        click(water, R.id.water_rent_seach);
        assertEquals("缴费单号不能为空", ShadowToast.getTextOfLatestToast());
        type(water, R.id.et_water_num, "111102");
        click(water, R.id.water_rent_seach);
        // A well-formed but unknown number gets its own toast.
        assertEquals("请输入正确的缴费编号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(water).getNextStartedActivity());

        PowerRentActivity power = Robolectric.buildActivity(PowerRentActivity.class).setup().get();
        click(power, R.id.choose_power_company);
        shadowOf(power).receiveResult(picker(power).intent, Activity.RESULT_OK,
                new Intent().putExtra("power_company", "西安供电局"));
        type(power, R.id.et_power_num, "11110");
        click(power, R.id.power_rent_seach);
        // The power screen refuses this number with the same toast the water screen uses.
        assertEquals("请输入正确的缴费编号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(power).getNextStartedActivity());

        PropertyManagermentFeeActivity fee = Robolectric.buildActivity(PropertyManagermentFeeActivity.class).setup().get();
        type(fee, R.id.pmf_building_num, "1");
        type(fee, R.id.pmf_unit_num, "2");
        click(fee, R.id.pmf_seach);
        // Unit 2 is refused even though floor and room are still empty.
        assertEquals("请输入正确的单元号", ShadowToast.getTextOfLatestToast());
        type(fee, R.id.pmf_unit_num, "1");
        type(fee, R.id.pmf_floor_num, "1");
        type(fee, R.id.et_pmf_room_num, "102");
        click(fee, R.id.pmf_seach);
        // Room 102 in an otherwise valid unit is refused.
        assertEquals("请输入正确的房间号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fee).getNextStartedActivity());

        TelephoneRafeActivity phone = Robolectric.buildActivity(TelephoneRafeActivity.class).setup().get();
        type(phone, R.id.et_rafe_phone, "1380000000");
        click(phone, R.id.rafe_recharge);
        // A ten-digit phone number is refused.
        assertEquals(phone.getString(R.string.telephone_rafe_phone_iserror), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_rafe_phone, "13800000001");
        click(phone, R.id.rafe_recharge);
        // With a valid phone number, the next check is the amount.
        assertEquals(phone.getString(R.string.telephone_rafe_money_isnull), ShadowToast.getTextOfLatestToast());
        RadioGroup amounts = phone.findViewById(R.id.rg_rafe_money);
        // Checks the first amount button by its id; recharge then stops at the not-supported
        // toast.
        amounts.check(amounts.getChildAt(0).getId());
        click(phone, R.id.rafe_recharge);
        assertEquals(phone.getString(R.string.nonsupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLocationAsksForTheCityByHand() throws Exception {
        // An empty city property makes locating fail; it is set before the screen is built,
        // because locating starts during setup.
        System.setProperty(AMapLocationClient.CITY_PROPERTY, "");
        try {
            PowerRentActivity power = Robolectric.buildActivity(PowerRentActivity.class).setup().get();
            // The failure dialog appears once the location answer arrives, asynchronously.
            AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog failed = ShadowDialog.getLatestDialog();
            assertEquals("定位失败", ((TextView) failed.findViewById(R.id.alert_dialog_title)).getText().toString());
            // The dialog's positive button starts the city picker for a result.
            failed.findViewById(R.id.alert_dialog_pos).performClick();

            ShadowActivity.IntentForResult pick = picker(power);
            SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
            shadowOf((ListView) cities.findViewById(R.id.select_city_list)).performItemClick(1);
            assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
            // Row 1 of the city list comes back as RESULT_OK, and the power screen shows that
            // city.
            shadowOf(power).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
            assertEquals("上海", text(power, R.id.power_rent_city));
        } finally {
            // Cleared in finally, so later tests locate normally even if this test fails.
            System.clearProperty(AMapLocationClient.CITY_PROPERTY);
        }
    }
}
