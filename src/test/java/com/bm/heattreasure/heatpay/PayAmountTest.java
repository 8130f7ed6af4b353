/*
 * Checks the amounts HeatCardActivity shows for a room against the figures the test server
 * computes, and the 20 cash coupon. lookUp builds a fresh screen, picks city, region and village,
 * types the card number and waits until the real amount has text, so every check reads a finished
 * lookup. The coupon tests tick the coupon box, pay through the pay center, and then look the same
 * card up again to see whether the balance is spent.
 */
package com.bm.heattreasure.heatpay;

import static com.bm.heattreasure.heatpay.PaySteps.next;
import static com.bm.heattreasure.heatpay.PaySteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.HistoryInfo;
import com.bm.heattreasure.bean.LateListInfo;
import com.bm.heattreasure.server.HeatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The amount the server computes from the room's bill, as the heat-card screen shows it, and its coupon. */
@RunWith(RobolectricTestRunner.class)
public class PayAmountTest {

    private static HeatCardActivity lookUp(String city, String region, String village, String card) throws Exception {
        HeatCardActivity screen = Robolectric.buildActivity(HeatCardActivity.class).setup().get();
        PaySteps.village(screen, new int[]{R.id.selected_city, R.id.selected_region, R.id.selected_quarters}, city, region, village);
        PaySteps.type(screen, R.id.et_heatcard, card);
        screen.findViewById(R.id.find_userinfo).performClick();
        // The wait ends once real_money has text, which is what each check then reads.
        AppTest.waitFor(() -> !text(screen, R.id.real_money).isEmpty());
        return screen;
    }

    @Test
    public void owedYearsLateFeesAndBenefit() throws Exception {
        PaySteps.logIn("1");
        HeatCardActivity owing = lookUp("西安市", "雁塔区", "曲江花园", "HC10010301");
        // 4206.60 is this year's 2052.0 plus the 2052.0 owed for 2023 and its 102.6 late fee:
        // 2052.0 + 2052.0 + 102.6 = 4206.6.
        assertEquals("4206.60", text(owing, R.id.handle_money));
        assertEquals("2024年热费", text(owing, R.id.payable_time));
        assertEquals("2052.0元", text(owing, R.id.payable_money));
        assertEquals("0.00元", text(owing, R.id.discounts_money));
        HistoryInfo owed = (HistoryInfo) ((ListView) owing.findViewById(R.id.lvs_two)).getAdapter().getItem(0);
        LateListInfo late = (LateListInfo) ((ListView) owing.findViewById(R.id.lvs_three)).getAdapter().getItem(0);
        assertEquals("2023 2052.0 102.6", owed.getHeating_year() + " " + owed.getMoney() + " " + late.getMoney());
        assertEquals("您有往年欠费2052.00元及滞纳金102.60元,请一并缴纳。", text(owing, R.id.notice));

        // A card with nothing owed hides the owed-years list and the bottom tip.
        HeatCardActivity paidBefore = lookUp("西安市", "雁塔区", "曲江花园", "HC10010302");
        assertEquals("2208.00", text(paidBefore, R.id.real_money));
        assertEquals(View.GONE, paidBefore.findViewById(R.id.ll_lv2).getVisibility());
        assertEquals(View.GONE, paidBefore.findViewById(R.id.heatcard_bottom_tips).getVisibility());

        // Taking 42.14 off gives 2064.86, so the amount before the benefit is 2107.00.
        HeatCardActivity benefit = lookUp("宝鸡市", "渭滨区", "渭滨花园", "HC20050402");
        assertEquals("42.14元", text(benefit, R.id.discounts_money));
        assertEquals("2064.86", text(benefit, R.id.real_money));
    }

    @Test
    public void couponTakesTheBalanceOffOnce() throws Exception {
        PaySteps.logIn("1");
        HeatCardActivity card = lookUp("西安市", "雁塔区", "曲江花园", "HC10010301");
        // Ticking the 20 balance gives 4206.60 - 20 = 4186.60. A second tick restores 4206.60, and
        // a third ticks it again for the payment.
        assertEquals("20", text(card, R.id.user_cashacount));
        card.findViewById(R.id.ck_use_carsh).performClick();
        assertEquals("4186.60", text(card, R.id.real_money));
        card.findViewById(R.id.ck_use_carsh).performClick();
        assertEquals("4206.60", text(card, R.id.real_money));
        card.findViewById(R.id.ck_use_carsh).performClick();

        card.findViewById(R.id.heatcard_go_pay_center).performClick();
        UserPayCenterActivity center = next(card, UserPayCenterActivity.class);
        assertEquals("4186.60元", text(center, R.id.tv_pay_amount));
        center.findViewById(R.id.ck_ali).performClick();
        // The pay library's next result is set for the test, so pressing pay finishes without a
        // payment app.
        I_AliPay.setNextResultForTest(0);
        center.findViewById(R.id.pay).performClick();
        // The server spends the balance once the order is paid. The wait polls the user's
        // cash_count until it is 0, and the first entry of the order list holds the reduced
        // 4186.60.
        AppTest.waitFor(() -> PaySteps.call("/pay/getUserInfoById", "user_id", "1").getAsJsonObject("data").get("cash_count").getAsInt() == 0);
        AppTest.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        assertEquals("4186.60", PaySteps.call("/pay/getOrderList", "user_id", "1", "pageIndex", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("money").getAsString());

        // Logging in again and looking the card up shows the coupon is spent: ticking it only
        // toasts no_cash_coupon, and the amount stays 4206.60.
        PaySteps.logIn("1");
        HeatCardActivity again = lookUp("西安市", "雁塔区", "曲江花园", "HC10010301");
        again.findViewById(R.id.ck_use_carsh).performClick();
        assertEquals(again.getString(R.string.no_cash_coupon), ShadowToast.getTextOfLatestToast());
        assertEquals("4206.60", text(again, R.id.real_money));
    }

    @Test
    public void anotherCardTakesTheCouponOff() throws Exception {
        AppTest.startServer();
        // Setting cash_count to 20 gives this test a balance whatever another test has spent.
        HeatServer.store().userByPhone("13800000001").addProperty("cash_count", 20);
        PaySteps.logIn("1");
        HeatCardActivity card = lookUp("西安市", "雁塔区", "曲江花园", "HC10010301");
        card.findViewById(R.id.ck_use_carsh).performClick();
        assertEquals("4186.60", text(card, R.id.real_money));
        // Looking up another card drops the ticked coupon: the amount is the plain 2208.00 and the
        // pay center gets useCashOrNot 0. A missing extra would read as -1 and fail the check.
        PaySteps.type(card, R.id.et_heatcard, "HC10010302");
        card.findViewById(R.id.find_userinfo).performClick();
        AppTest.waitFor(() -> "2208.00".equals(text(card, R.id.real_money)));
        card.findViewById(R.id.heatcard_go_pay_center).performClick();
        assertEquals(0, PaySteps.started(card, UserPayCenterActivity.class).getIntExtra("useCashOrNot", -1));
    }
}
