/*
 * Robolectric tests of the payment records screen, run against the local pay server that
 * PaySteps.call reaches. Each test first creates orders through the server API. It then opens
 * UserRecordActivity, waits for the rows to load, and taps buttons on row view holders. The rows
 * it sees are checked against the server's order list. Every helper hard-codes user "2", so it
 * depends on the login in setUp, and `confirm` must follow the click that opened a dialog.
 */
package com.bm.heattreasure.personcenter;

import static com.bm.heattreasure.heatpay.PaySteps.call;
import static com.bm.heattreasure.heatpay.PaySteps.next;
import static com.bm.heattreasure.heatpay.PaySteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.heatpay.PaySteps;
import com.bm.heattreasure.holder.UserRecordViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: the payment records the drawer opens: orders in their states, cancel, delete, detail, re-pay. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordTest {

    @Before
    public void setUp() throws Exception {
        // All later server calls and the screen's own requests run as this user, matching the "2"
        // hard-coded in the helpers.
        PaySteps.logIn("2");
    }

    /** An order as the pay center records it, for the whole bill of the room. */
    private static JsonObject order(String roomId, String amount) throws Exception {
        // Creates the order on the server and returns its data object, which holds the "orderNo"
        // and "id" that the tests read back. The order stays unpaid until /pay/payNotify is called
        // with its orderNo.
        return call("/pay/addOrderRecord", "user_id", "2", "roomId", roomId, "telephone", "13800000002", "payType", "2",
                "hot_cardNo", "", "name", "李四", "userNeedPay", amount, "benefitMoney", "0.00").getAsJsonObject("data");
    }

    private static JsonObject serverOrder(String id) throws Exception {
        // Reads a single page of up to 100 orders, so an order past the hundredth is not found. A
        // null return is how the cancel step sees that an order is gone.
        for (JsonElement e : call("/pay/getOrderList", "user_id", "2", "pageIndex", "1", "pageSize", "100")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static UserRecordViewHolder row(RecyclerView list, int position) throws Exception {
        // Scrolling first makes the RecyclerView bind a holder for that position; without it an
        // off-screen row has no holder and the cast below would get null.
        list.scrollToPosition(position);
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (UserRecordViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static UserRecordActivity open(int rows) throws Exception {
        // setup() takes the activity to resumed. The list loads asynchronously, so callers wait
        // until at least the expected number of rows is in the adapter.
        UserRecordActivity records = Robolectric.buildActivity(UserRecordActivity.class, new Intent()).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() >= rows);
        return records;
    }

    private static void confirm() {
        // Always acts on the most recent dialog, so it must be called right after the click that
        // opened the one meant.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ordersInTheirStatesCancelDeleteAndDetail() throws Exception {
        // Two bills for the same room are made and only the first is notified as paid. The list
        // shows the newer unpaid one at position 0 and the paid one below it.
        JsonObject paid = order("106", "1920.00");
        JsonObject unpaid = order("106", "1920.00");
        call("/pay/payNotify", "orderNo", paid.get("orderNo").getAsString());

        UserRecordActivity records = open(2);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        UserRecordViewHolder top = row(list, 0);
        assertEquals(records.getString(R.string.adapter_record_unpaid), top.payState.getText().toString());
        assertEquals(records.getString(R.string.adapter_record_success), row(list, 1).payState.getText().toString());

        // Quitting payment turns the row to the closed state, and the server then reports the
        // order's status as "1".
        top.quitPay.performClick();
        confirm();
        AppTest.waitFor(() -> row(list, 0).payState.getText().toString().equals(records.getString(R.string.adapter_record_closed)));
        assertEquals("1", serverOrder(unpaid.get("id").getAsString()).get("status").getAsString());

        // Cancelling a closed order deletes it on the server. The paid order then moves up to
        // position 0, which is why the success text is awaited there.
        row(list, 0).cancelOrder.performClick();
        confirm();
        AppTest.waitFor(() -> serverOrder(unpaid.get("id").getAsString()) == null);
        AppTest.waitFor(() -> row(list, 0).payState.getText().toString().equals(records.getString(R.string.adapter_record_success)));

        row(list, 0).orderTitle.performClick();
        // `next` takes the intent started from the records screen and builds the detail activity
        // from it; the detail fields fill in asynchronously, so the heat number is awaited before
        // the other fields are read.
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        AppTest.waitFor(() -> !text(detail, R.id.heat_number).isEmpty());
        assertEquals("HC10030202", text(detail, R.id.heat_number));
        assertEquals("2024年热费", text(detail, R.id.payable_time));
        assertEquals("1920.0元", text(detail, R.id.payable_money));
    }

    @Test
    public void rePayUnpaidOrPaid() throws Exception {
        // A 2208.00 bill for room 102, left unpaid, so its row offers continued payment.
        order("102", "2208.00");
        UserRecordActivity records = open(1);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        row(list, 0).goonPay.performClick();
        // No Alipay result is set before this first attempt, and the screen reports a cancel toast
        // and opens the failure page.
        AppTest.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        assertEquals(records.getString(R.string.ali_pay_cancel), ShadowToast.getTextOfLatestToast());
        PaymentFailureActivity failure = next(records, PaymentFailureActivity.class);
        assertEquals(records.getString(R.string.ali_pay), text(failure, R.id.pay_type));
        // Sets the result of the next Alipay attempt; the retry from the failure page then leads
        // to the success page with the bill's amount.
        I_AliPay.setNextResultForTest(0);
        failure.findViewById(R.id.repeat_pay).performClick();
        AppTest.waitFor(() -> shadowOf(failure).peekNextStartedActivity() != null);
        assertEquals("￥2208.00", text(next(failure, PaymentSuccessActivity.class), R.id.pay_money));

        // With the result set again, continuing payment from the list first starts the main screen
        // and then the success page. The main-screen start is taken off the queue before the
        // success page is awaited.
        I_AliPay.setNextResultForTest(0);
        row(list, 0).goonPay.performClick();
        AppTest.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        PaySteps.started(records, com.bm.heattreasure.UserMainActivity.class);
        AppTest.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        PaymentSuccessActivity success = next(records, PaymentSuccessActivity.class);
        assertEquals(records.getString(R.string.ali_pay), text(success, R.id.pay_type));
    }
}
