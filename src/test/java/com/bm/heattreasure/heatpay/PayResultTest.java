/*
 * Tests how the pay center handles each answer from Alipay, UnionPay and WeChat, and a sum the
 * server refuses. It checks what each answer leads to: a toast, the go-home button, or the failure
 * or success screen. lastOrder shows what the server recorded. center builds the pay center
 * directly from a hand-made order record, so no lookup is needed. payWith picks a channel and
 * presses pay. For UnionPay, unionPay runs the provider's screen the pay center started and passes
 * its result back.
 */
package com.bm.heattreasure.heatpay;

import static com.bm.heattreasure.heatpay.PaySteps.next;
import static com.bm.heattreasure.heatpay.PaySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.bean.OrderRecordBean;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.personcenter.PaymentFailureActivity;
import com.bm.heattreasure.personcenter.PaymentSuccessActivity;
import com.bm.heattreasure.personcenter.RecordDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.unpay.I_UNPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The pay center and the result screens: what each answer of the payment leads to, and the order on the server. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    private UserInfoBean user;

    @Before
    public void setUp() throws Exception {
        user = PaySteps.logIn("1");
        // Grants READ_PHONE_STATE and NFC to the application before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.NFC");
    }

    /** The pay center as the lookup screens open it for room 302 of 曲江花园 (its bill: 2208.00). */
    private UserPayCenterActivity center(String amount, String companyId) {
        OrderRecordBean record = new OrderRecordBean();
        record.setUser_id(user.getUser_id());
        record.setTelephone(user.getLogin_name());
        record.setName(user.getName());
        record.setRoomID("102");
        record.setArea("92.0");
        record.setAddress("西安市 雁塔区 曲江花园");
        record.setSumPrice(amount);
        record.setBenefitMoney("0.00");
        Intent intent = new Intent().putExtra("recordBean", record).putExtra("useCashOrNot", 0)
                .putExtra("payType", "0").putExtra("companyId", companyId);
        return Robolectric.buildActivity(UserPayCenterActivity.class, intent).setup().get();
    }

    private static JsonObject lastOrder() throws Exception {
        // Takes the first entry of the order list's first page (ten per page) as the latest order.
        return PaySteps.call("/pay/getOrderList", "user_id", "1", "pageIndex", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    private static void payWith(Activity center, int channel) {
        // Resets toasts so the waits that follow see only the toast from this payment.
        ShadowToast.reset();
        center.findViewById(channel).performClick();
        center.findViewById(R.id.pay).performClick();
    }

    /** Runs the UnionPay screen the activity started and hands its answer back. */
    private static void unionPay(Activity from) throws Exception {
        // The start is recorded both as a for-result start and as a plain start; both are consumed
        // so later checks see only the screen that follows.
        AppTest.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        Activity union = Robolectric.buildActivity(org.lazzy.payjar.unpay.UNPayActivity.class, req.intent).setup().get();
        // Passes the UnionPay screen's result code and data to the pay center as its activity
        // result.
        shadowOf(from).receiveResult(req.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
    }

    @Test
    public void alipayCancelledFailedAndPaidAgain() throws Exception {
        // No Alipay result is set before this payment; the test expects the cancel toast, the
        // go-home button, and an unpaid order of 2208.00.
        UserPayCenterActivity cancelled = center("2208.00", "12");
        payWith(cancelled, R.id.ck_ali);
        AppTest.waitFor(() -> cancelled.getString(R.string.ali_pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.btn_gohome).getVisibility());
        assertEquals("0", lastOrder().get("status").getAsString());
        assertEquals("2208.00", lastOrder().get("money").getAsString());
        cancelled.findViewById(R.id.btn_gohome).performClick();
        PaySteps.started(cancelled, UserMainActivity.class);

        UserPayCenterActivity failed = center("2208.00", "12");
        // The test expects result 13 to lead to the failure screen, which shows the channel and
        // the amount.
        I_AliPay.setNextResultForTest(13);
        payWith(failed, R.id.ck_ali);
        AppTest.waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null);
        PaymentFailureActivity failure = next(failed, PaymentFailureActivity.class);
        assertEquals(failure.getString(R.string.ali_pay), text(failure, R.id.pay_type));
        assertEquals("￥2208.00", text(failure, R.id.pay_money));
        // Setting 0 before the failure screen's retry button leads to the success screen.
        I_AliPay.setNextResultForTest(0);
        failure.findViewById(R.id.repeat_pay).performClick();
        AppTest.waitFor(() -> shadowOf(failure).peekNextStartedActivity() != null);
        PaymentSuccessActivity success = next(failure, PaymentSuccessActivity.class);
        assertEquals("￥2208.00", text(success, R.id.pay_money));
        assertEquals("0", lastOrder().get("status").getAsString()); // paid only when the provider notifies the server

        success.findViewById(R.id.view_bills).performClick();
        RecordDetailActivity bill = next(success, RecordDetailActivity.class);
        // The bill detail loads asynchronously, and the wait ends when its total is shown.
        AppTest.waitFor(() -> !text(bill, R.id.hejimoney).isEmpty());
        assertEquals("2208.00元", text(bill, R.id.hejimoney));
    }

    @Test
    public void unionPayBlockedFailedOrCancelled() throws Exception {
        UserPayCenterActivity blocked = center("2208.00", "93");
        blocked.findViewById(R.id.ck_union).performClick();
        // With companyId "93", ticking UnionPay only shows temporary_support_unnopay.
        assertEquals(blocked.getString(R.string.temporary_support_unnopay), ShadowToast.getTextOfLatestToast());

        UserPayCenterActivity failed = center("2208.00", "12");
        // A "fail" answer leads to the failure screen, and the order is recorded with payType "3".
        I_UNPay.setNextResultForTest("fail");
        payWith(failed, R.id.ck_union);
        unionPay(failed);
        AppTest.waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null);
        assertEquals(failed.getString(R.string.unno_pay), text(next(failed, PaymentFailureActivity.class), R.id.pay_type));
        assertEquals("3", lastOrder().get("payType").getAsString());

        // No UnionPay answer is set here; the test expects the cancel toast and the go-home
        // button.
        UserPayCenterActivity cancelled = center("2208.00", "12");
        payWith(cancelled, R.id.ck_union);
        unionPay(cancelled);
        assertEquals(cancelled.getString(R.string.unno_pay_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.btn_gohome).getVisibility());
    }

    @Test
    public void weChatOrderIsPlacedThroughTheUnifiedOrder() throws Exception {
        UserPayCenterActivity center = center("2208.00", "12");
        payWith(center, R.id.ck_weixin);
        // Only order creation is checked for WeChat: the toast, payType "1" and status "0".
        AppTest.waitFor(() -> center.getString(R.string.wx_pay_create_order).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", lastOrder().get("payType").getAsString());
        assertEquals("0", lastOrder().get("status").getAsString());
    }

    @Test
    public void serverRefusesLessThanTheBill() throws Exception {
        // 100.00 is less than the 2208.00 bill. The server refuses it with a toast, no screen is
        // started, and the go-home button stays hidden.
        UserPayCenterActivity center = center("100.00", "12");
        payWith(center, R.id.ck_ali);
        AppTest.waitFor(() -> "缴费金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(center).getNextStartedActivity());
        assertEquals(View.GONE, center.findViewById(R.id.btn_gohome).getVisibility());
    }
}
