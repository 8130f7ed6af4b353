/*
 * Pays the heating bill of seed user "1" end to end through the screens. The flow runs from the
 * heat-pay screen's heat-card button through the city, region and quarters pickers and a card
 * lookup, then the pay center, then the success screen. PaySteps does the picking and the opening
 * of started screens. The server's order list then shows how the payment was recorded. The Alipay
 * answer is set in I_AliPay before the pay button is pressed.
 */
package com.bm.heattreasure.heatpay;

import static com.bm.heattreasure.heatpay.PaySteps.next;
import static com.bm.heattreasure.heatpay.PaySteps.pick;
import static com.bm.heattreasure.heatpay.PaySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.personcenter.PaymentSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: pay the heating bill, from the heat-pay screen the home screen opens, by heat card, to the success screen. */
@RunWith(RobolectricTestRunner.class)
public class HeatPayTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and sets user "1" as logged in before the screens are built.
        PaySteps.logIn("1");
    }

    @Test
    public void payByHeatCard() throws Exception {
        HeatPay heatPay = Robolectric.buildActivity(HeatPay.class, new Intent()).setup().get();
        heatPay.findViewById(R.id.go_rlk_pay).performClick();
        HeatCardActivity card = next(heatPay, HeatCardActivity.class);
        card.findViewById(R.id.selected_city).performClick();
        // Each picker returns its choice as an activity result; the quarters list depends on the
        // city and region already chosen.
        pick(card, "西安市");
        assertTrue(text(card, R.id.notice).startsWith("西安市2024年供暖季"));
        card.findViewById(R.id.selected_region).performClick();
        pick(card, "雁塔区");
        card.findViewById(R.id.selected_quarters).performClick();
        pick(card, "曲江花园");
        PaySteps.type(card, R.id.et_heatcard, "HC10010301");
        card.findViewById(R.id.find_userinfo).performClick();
        // The lookup answers asynchronously, and the wait ends when real_money is filled.
        AppTest.waitFor(() -> !text(card, R.id.real_money).isEmpty());
        assertEquals("张**", text(card, R.id.fw_room_name));
        assertEquals("301", text(card, R.id.room_num));
        assertEquals("4206.60", text(card, R.id.real_money));

        card.findViewById(R.id.heatcard_go_pay_center).performClick();
        UserPayCenterActivity center = next(card, UserPayCenterActivity.class);
        center.findViewById(R.id.ck_ali).performClick();
        // Must be set before the pay click, because it decides the answer of the next Alipay call;
        // 0 here leads to the success screen.
        I_AliPay.setNextResultForTest(0);
        center.findViewById(R.id.pay).performClick();
        AppTest.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        PaymentSuccessActivity success = next(center, PaymentSuccessActivity.class);
        assertEquals(success.getString(R.string.ali_pay), text(success, R.id.pay_type));

        JsonObject order = PaySteps.call("/pay/getOrderList", "user_id", "1", "pageIndex", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("4206.60", order.get("money").getAsString());
        // The test expects payType "2" for an Alipay order. Status stays "0" after the success
        // screen is shown.
        assertEquals("2", order.get("payType").getAsString());
        assertEquals("0", order.get("status").getAsString());
    }
}
