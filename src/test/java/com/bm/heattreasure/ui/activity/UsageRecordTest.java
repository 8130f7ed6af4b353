/*
 * Drives the payment-record list and bill screens against the test server, for a user registered
 * with an address of 50 m². Orders are created, and marked paid, through direct server calls. The
 * screens' buttons are then clicked, and both the displayed state and the orders rows in the
 * server store are checked. Store status values seen here are 0 unpaid, 1 closed and 2 paid; a
 * deleted order has no row at all.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.call;
import static com.bm.heattreasure.ui.activity.UiSteps.next;
import static com.bm.heattreasure.ui.activity.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.server.HeatServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ui payment records: cancel an unpaid one, delete a closed one, pay again, the bill of one. */
@RunWith(RobolectricTestRunner.class)
public class UsageRecordTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // Arguments are city, district, village, building, room and area; order() sends the same
        // values for its orders.
        userId = UiSteps.user("610100", "610113", "1002", "8", "801", "50");
    }

    /** An unpaid order of the user for 50 m² (1200.00), paid with this ui pay type (1 Alipay, 2 UnionPay). */
    private JsonObject order(String payType) throws Exception {
        // The reply's data object is the new order; the tests use its id and orderNo.
        return call("addOrderRecord", "user_id", userId, "payType", payType, "paymentTypeId", "1", "cid", "610100",
                "aid", "610113", "vid", "1002", "mansion_no", "8", "room_no", "801", "area", "50").getAsJsonObject("data");
    }

    private static String status(JsonObject order) {
        // Reads the status of the order's single row; a deleted order has no row, so get(0)
        // throws.
        return HeatServer.store().rows("orders", "id", order.get("id").getAsString()).get(0).get("status").getAsString();
    }

    private static UsageRecordActivity open(int rows) throws Exception {
        UsageRecordActivity records = Robolectric.buildActivity(UsageRecordActivity.class, new Intent()).setup().get();
        // The list fills after setup from the server, so the test waits until the adapter holds
        // the expected number of orders.
        AppTest.waitFor(() -> records.adapter.getCount() == rows);
        return records;
    }

    private static View row(UsageRecordActivity records, int position) {
        // getView with a null convertView builds a fresh row for the position, so rows can be read
        // without laying out the ListView.
        return records.adapter.getView(position, null, records.findViewById(R.id.lv_dingdan));
    }

    private static String state(UsageRecordActivity records, int position) {
        return ((TextView) row(records, position).findViewById(R.id.tv_zhifu_zhuangtai)).getText().toString();
    }

    @Test
    public void cancelDeleteRepayAndBill() throws Exception {
        JsonObject paid = order("1");
        call("payNotify", "orderNo", paid.get("orderNo").getAsString());
        JsonObject again = order("1");
        JsonObject dropped = order("2");
        // The list shows the newest first. Position 0 is dropped (pay type 2), 1 is again and 2 is
        // the paid order, which matches the states asserted next.
        UsageRecordActivity records = open(3);
        assertEquals("待付款", state(records, 0));
        assertEquals("交易成功", state(records, 2));

        // btn_qianse on the unpaid row cancels it: the row turns to transaction closed and the
        // stored status to 1.
        row(records, 0).findViewById(R.id.btn_qianse).performClick();
        AppTest.waitFor(() -> "交易关闭".equals(state(records, 0)));
        assertEquals("1", status(dropped));
        // On the now closed row, btn_huangse deletes the order: the list drops to two rows and the
        // store row is gone. On an unpaid row the same button pays, below.
        row(records, 0).findViewById(R.id.btn_huangse).performClick();
        AppTest.waitFor(() -> records.adapter.getCount() == 2);
        assertTrue(HeatServer.store().rows("orders", "id", dropped.get("id").getAsString()).isEmpty());

        // After the deletion, position 0 is again and position 1 is the paid order; clicking a row
        // starts the bill with the order id as orderId.
        row(records, 1).performClick();
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(paid.get("id").getAsString(), detail.getStringExtra("orderId"));
        BillingDetailsActivity bill = Robolectric.buildActivity(BillingDetailsActivity.class, detail).setup().get();
        AppTest.waitFor(() -> "交易成功".equals(text(bill, R.id.tv_jiaoyi_zhaungtai)));
        assertEquals(paid.get("orderNo").getAsString(), text(bill, R.id.tv_jiaofei_danhao));

        // Fixes the result of the next Alipay payment to one that ends on PaymentSuccessActivity.
        I_AliPay.setNextResultForTest(0);
        row(records, 0).findViewById(R.id.btn_huangse).performClick();
        // peek leaves the started intent in place, so next() can still read it after the wait.
        AppTest.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        assertEquals(PaymentSuccessActivity.class.getName(), next(records));
        assertTrue(records.isFinishing());
        assertEquals("0", status(again)); // paid on the server only when Alipay notifies it
    }

    /** Only an unpaid order can be cancelled: one paid after the list was loaded is refused; the bill screen closes and deletes. */
    @Test
    public void cancelRules() throws Exception {
        JsonObject order = order("1");
        UsageRecordActivity records = open(1);
        // The order is paid on the server after the list loaded, so the row still offers cancel.
        // The refusal tested here comes from the server, and the stored status stays 2.
        call("payNotify", "orderNo", order.get("orderNo").getAsString());
        row(records, 0).findViewById(R.id.btn_qianse).performClick();
        AppTest.waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", status(order));

        JsonObject open = order("1");
        BillingDetailsActivity bill = Robolectric.buildActivity(BillingDetailsActivity.class,
                new Intent().putExtra("orderId", open.get("id").getAsString())).setup().get();
        AppTest.waitFor(() -> "等待付款".equals(text(bill, R.id.tv_jiaoyi_zhaungtai)));
        // For an unpaid order the bill's btn_huishouye offers cancel order, and clicking it
        // cancels (stored status 1).
        assertEquals("取消订单", text(bill, R.id.btn_huishouye));
        bill.findViewById(R.id.btn_huishouye).performClick();
        AppTest.waitFor(() -> "交易关闭".equals(text(bill, R.id.tv_jiaoyi_zhaungtai)));
        assertEquals("1", status(open));
        // Once the order is closed, btn_baocun deletes it and finishes the screen; after the wait
        // its store row must be gone.
        bill.findViewById(R.id.btn_baocun).performClick();
        AppTest.waitFor(bill::isFinishing);
        assertTrue(HeatServer.store().rows("orders", "id", open.get("id").getAsString()).isEmpty());
    }
}
