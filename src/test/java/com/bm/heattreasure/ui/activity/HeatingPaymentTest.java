/*
 * Walks the old ui's heating payment against the local server. The payment screen fills the form
 * from the profile, a heat card or manual input, and computes the amount. The confirm screen
 * creates the order and hands it to Alipay, whose next result is set through
 * I_AliPay.setNextResultForTest. The result screens lead on to the bill. Screens are not opened by
 * the activities themselves: each step takes the Intent the previous one started and builds the
 * next activity from it. open() and toast() wait for asynchronous server replies, and
 * confirmRefused covers refusals that only come once the order is attempted.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.call;
import static com.bm.heattreasure.ui.activity.UiSteps.pick;
import static com.bm.heattreasure.ui.activity.UiSteps.text;
import static com.bm.heattreasure.ui.activity.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.server.HeatServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ui heating payment: the amount for the address, the order, the pay stand-in, the result and the bill. */
@RunWith(RobolectricTestRunner.class)
public class HeatingPaymentTest {

    @Before
    public void setUp() throws Exception {
        // Starts the test server before every test.
        AppTest.startServer();
    }

    private static HeatingPaymentActivity open() throws Exception {
        HeatingPaymentActivity pay = Robolectric.buildActivity(HeatingPaymentActivity.class, new Intent()).setup().get();
        // The notice text is filled from the server, so a non-empty notice means the screen has
        // loaded.
        AppTest.waitFor(() -> text(pay, R.id.tv_tishi_xinxi).length() > 0);
        return pay;
    }

    private static void toast(String text) throws Exception {
        // Toasts come from asynchronous replies, so this polls until the latest one matches.
        AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The profile's address (no room of the store): 80 m² at 24.00 a m², Alipay cancelled, failed, then paid; the bill. */
    @Test
    public void payForTheProfileAddress() throws Exception {
        // The arguments are city, district, estate, building, room and area. The 80 is the m² that
        // the amount is computed from.
        String userId = UiSteps.user("610100", "610113", "1002", "9", "901", "80");
        HeatingPaymentActivity pay = open();
        assertEquals("\t\t西安市2024年供暖季缴费时间为10月1日至11月15日。", text(pay, R.id.tv_tishi_xinxi));
        assertEquals("雁塔小区", text(pay, R.id.btn_xiaoqu));
        pay.findViewById(R.id.btn_zhifu).performClick();
        AppTest.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // 80 m² × 24.00 = 1920.00.
        assertEquals("1920.00", text(pay, R.id.tv_heji));

        Intent confirmIntent = shadowOf(pay).getNextStartedActivity();
        ConfirmPaymentActivity confirm = Robolectric.buildActivity(ConfirmPaymentActivity.class, confirmIntent).setup().get();
        assertEquals("1920.00元", text(confirm, R.id.tv_jiage));
        confirm.findViewById(R.id.btn_queren_zhifu).performClick();
        // The first Alipay attempt ends as cancelled. The order already exists in the store, still
        // unpaid at status "0", and no result screen is started.
        toast("用户取消支付");
        JsonObject order = HeatServer.store().rows("orders", "user_id", userId).get(0);
        assertEquals("0", order.get("status").getAsString());
        assertEquals("1920.00", order.get("money").getAsString());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        I_AliPay.setNextResultForTest(13); // Alipay's failure: the failure screen, whose "pay" goes back to pay again
        confirm.findViewById(R.id.btn_queren_zhifu).performClick();
        AppTest.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        PaymentFailureActivity failed = Robolectric.buildActivity(PaymentFailureActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        // The failure screen's pay button only closes that screen, returning to the confirm screen
        // for another try.
        failed.findViewById(R.id.btn_zhifu).performClick();
        assertTrue(failed.isFinishing());

        I_AliPay.setNextResultForTest(0);
        confirm.findViewById(R.id.btn_queren_zhifu).performClick();
        AppTest.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Paying again reuses the unpaid order instead of creating a second one.
        assertEquals(1, HeatServer.store().rows("orders", "user_id", userId).size()); // the same order again
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Code 1 is the success code the server gives the pay and ui services, while failures get
        // 0.
        assertEquals(1, call("payNotify", "orderNo", order.get("orderNo").getAsString()).get("code").getAsInt());

        PaymentSuccessActivity done = Robolectric.buildActivity(PaymentSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btn_zhangdan).performClick();
        BillingDetailsActivity bill = Robolectric.buildActivity(BillingDetailsActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        // The bill is loaded from the server, so the test waits until the status is filled.
        AppTest.waitFor(() -> text(bill, R.id.tv_jiaoyi_zhaungtai).length() > 0);
        assertEquals("交易成功", text(bill, R.id.tv_jiaoyi_zhaungtai));
        assertEquals("西安市/雁塔区/雁塔小区", text(bill, R.id.tv_dizhi));
        assertEquals("1920.00元", text(bill, R.id.tv_jiaofei_jine));
        assertEquals("支付宝支付", text(bill, R.id.tv_zhifu_fangshi));
        assertEquals("按面积缴费", text(bill, R.id.tv_jiaofei_leixing));
        assertEquals("西安热力有限公司", text(bill, R.id.tv_reli_gongsi));
    }

    /** No profile (it is kept in memory only): pay asks for a login instead of ordering for nobody. */
    @Test
    public void payWithoutAProfileOpensLogin() throws Exception {
        // Clears the in-memory profile, so the form must be filled by hand through the pickers and
        // fields.
        App.getInstance().setInfoBean(null);
        HeatingPaymentActivity pay = Robolectric.buildActivity(HeatingPaymentActivity.class, new Intent()).setup().get();
        pick(pay, R.id.btn_city, "610100", "西安市");
        pick(pay, R.id.btn_xingzhengqu, "610113", "雁塔区");
        pick(pay, R.id.btn_xiaoqu, "1002", "雁塔小区");
        type(pay, R.id.et_louhao, "9");
        type(pay, R.id.et_fanghao, "901");
        type(pay, R.id.ed_mianji, "80");
        pay.findViewById(R.id.btn_zhifu).performClick();
        assertEquals(LoginActivity.class.getName(), UiSteps.next(pay));
    }

    /** A heat card fills and locks the form with its room (98 m² at 21.50); a wrong holder is refused. */
    @Test
    public void heatCardLookup() throws Exception {
        // A profile with no address, so only the heat card can fill the form.
        UiSteps.user(null, null, null, null, null, null);
        HeatingPaymentActivity pay = Robolectric.buildActivity(HeatingPaymentActivity.class, new Intent()).setup().get();
        pay.findViewById(R.id.tv_relika).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_reli_kahao)).setText("HC20050402");
        ((TextView) dialog.findViewById(R.id.et_chikaren)).setText("张三");
        dialog.findViewById(R.id.btn_tijiao).performClick();
        // A wrong holder only toasts and leaves the dialog open, so the same dialog is retried
        // below.
        toast("热力卡号或持卡人不正确");

        ((TextView) dialog.findViewById(R.id.et_chikaren)).setText("李四");
        dialog.findViewById(R.id.btn_tijiao).performClick();
        // The dialog closes only when the card and holder match.
        AppTest.waitFor(() -> !dialog.isShowing());
        AppTest.waitFor(() -> text(pay, R.id.tv_tishi_xinxi).length() > 0);
        assertEquals("HC20050402", text(pay, R.id.tv_relika));
        assertEquals("宝鸡市 渭滨区 渭滨花园 5 402 98.0", text(pay, R.id.btn_city) + " " + text(pay, R.id.btn_xingzhengqu) + " "
                + text(pay, R.id.btn_xiaoqu) + " " + text(pay, R.id.et_louhao) + " " + text(pay, R.id.et_fanghao) + " " + text(pay, R.id.ed_mianji));
        // The area comes from the card's room and cannot be edited.
        assertFalse(pay.findViewById(R.id.ed_mianji).isEnabled());
        pay.findViewById(R.id.btn_jisuan).performClick();
        // 98 m² × 21.50 = 2107.00.
        AppTest.waitFor(() -> "2107.00".equals(text(pay, R.id.tv_heji)));
    }

    /** Form checks before any request; the server refuses a village without online payment, then orders for a cut-off room or a paid season. */
    @Test
    public void refusals() throws Exception {
        UiSteps.user("610100", "610113", "1001", "2", "601", "110");
        HeatingPaymentActivity pay = open();
        // An empty building number is refused on the spot. The toast is read at once, without
        // waiting, because no request is made.
        type(pay, R.id.et_louhao, "");
        pay.findViewById(R.id.btn_jisuan).performClick();
        assertEquals("请输入楼号", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_louhao, "2");
        // With building 2 restored, room 601 is refused only when the order is attempted.
        confirmRefused(pay, "此房屋是拆网状态，不能缴费");

        // room 103 (1-101) paid for this season through an order of its own
        JsonObject order = call("addOrderRecord", "user_id", "1", "payType", "1", "paymentTypeId", "1", "cid", "610100",
                "aid", "610113", "vid", "1001", "mansion_no", "1", "room_no", "101", "area", "60").getAsJsonObject("data");
        // Marks that order paid, so the same room is refused below for the season.
        call("payNotify", "orderNo", order.get("orderNo").getAsString());
        type(pay, R.id.et_louhao, "1");
        type(pay, R.id.et_fanghao, "101");
        confirmRefused(pay, "本供暖季已缴费");

        pick(pay, R.id.btn_xingzhengqu, "610116", "长安区");
        pick(pay, R.id.btn_xiaoqu, "1003", "长安公寓");
        // Changing to this district and estate makes the calculation itself fail, with no confirm
        // step.
        pay.findViewById(R.id.btn_jisuan).performClick();
        toast("该小区暂不支持线上缴费");
    }

    /**
     * Taps pay, opens the confirm screen from the started Intent and taps confirm. It then waits
     * for the refusal toast, since these refusals come from the order request.
     */
    private static void confirmRefused(HeatingPaymentActivity pay, String refusal) throws Exception {
        pay.findViewById(R.id.btn_zhifu).performClick();
        AppTest.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ConfirmPaymentActivity confirm = Robolectric.buildActivity(ConfirmPaymentActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.btn_queren_zhifu).performClick();
        toast(refusal);
    }
}
