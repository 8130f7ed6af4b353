/*
 * Follows property-repair orders from the record list through detail, cancel and pay screens,
 * checking the orderStatus the server stores after each step. RepairFlow provides the login, order
 * creation, direct server calls, list tabs and the hop to the next started screen; every test logs
 * in through it before building a screen. Server-side events such as an engineer accepting an
 * order are sent with RepairFlow.call before the list is built, so the list loads the order in its
 * new state. Statuses asserted here are 2 once accepted, 3 once paid and 4 once cancelled, and a
 * deleted order reads as null.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.PmfPayOrder;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.heatrepair.RepairFlow;
import com.bm.heattreasure.pmfrepair.PmfPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tracking and paying property-repair orders from PmfRepairRecordActivity, as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class PmfRepairRecordTest {

    @Before
    public void setUp() throws Exception {
        RepairFlow.login();
    }

    /**
     * Presses the positive button of the latest alert, the confirmation that the cancel and delete
     * steps show.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void waitingOrderIsCancelledAndDeletedFromItsDetail() throws Exception {
        int id = RepairFlow.newOrder("estate", "1");
        PmfRepairRecordActivity record = Robolectric.buildActivity(PmfRepairRecordActivity.class).setup().get();
        // The new order is looked up on tab 1; tab 2 is used below for orders an engineer has
        // accepted.
        RecyclerView waiting = RepairFlow.tab(record, 1, id);
        RepairFlow.clickRow(waiting, id, R.id.pmf_view_repair_detail);
        PmfWaitingOrderDetailActivity detail = RepairFlow.next(record, PmfWaitingOrderDetailActivity.class);
        RepairFlow.click(detail, R.id.cancel_this_order);
        confirm();
        // The cancel result is known only once the detail screen starts its next screen; the
        // server then holds status 4.
        AppTest.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(4, RepairFlow.order("estate", id).getInt("orderStatus"));

        PmfCancelOrderActivity cancelled = RepairFlow.next(detail, PmfCancelOrderActivity.class);
        RepairFlow.click(cancelled, R.id.delete_this_order);
        confirm();
        // Deleting returns to the record list and removes the order from the store.
        assertEquals(PmfRepairRecordActivity.class.getName(), RepairFlow.started(cancelled));
        assertNull(RepairFlow.order("estate", id));
    }

    @Test
    public void acceptedOrderIsPaidInCash() throws Exception {
        int id = RepairFlow.newOrder("estate", "1");
        // Accepting fixes the repair fee at 80, which the pay screen's amount is later checked
        // against.
        RepairFlow.call("estate/engineerAccept", "orderId", String.valueOf(id), "money", "80");
        PmfRepairRecordActivity record = Robolectric.buildActivity(PmfRepairRecordActivity.class).setup().get();
        RepairFlow.clickRow(RepairFlow.tab(record, 2, id), id, R.id.pmf_order_pay);
        PmfPayActivity pay = RepairFlow.next(record, PmfPayActivity.class);
        ((TextView) pay.findViewById(R.id.et_pmf_pay_money)).setText("60");
        RepairFlow.click(pay, R.id.btn_cash_pay);
        // An amount of 60 differs from the fee, so the payment is refused with a toast naming the
        // fee with two decimals.
        AppTest.waitFor(() -> "支付金额应为维修费用80.00元".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) pay.findViewById(R.id.et_pmf_pay_money)).setText("80");
        RepairFlow.click(pay, R.id.btn_cash_pay);
        // Cash payment of the exact fee returns to the list, sets status 3 and stores the money as
        // 80.00.
        assertEquals(PmfRepairRecordActivity.class.getName(), RepairFlow.started(pay));
        JSONObject order = RepairFlow.order("estate", id);
        assertEquals(3, order.getInt("orderStatus"));
        assertEquals("80.00", order.getString("money"));
    }

    @Test
    public void onlinePaymentIsDoneOnlyWhenTheProviderNotifies() throws Exception {
        int id = RepairFlow.newOrder("estate", "1");
        RepairFlow.call("estate/engineerAccept", "orderId", String.valueOf(id), "money", "45.5");
        PmfRepairRecordActivity record = Robolectric.buildActivity(PmfRepairRecordActivity.class).setup().get();
        RepairFlow.clickRow(RepairFlow.tab(record, 2, id), id, R.id.pmf_view_repair_detail);
        PmfReceivedOrderActivity received = RepairFlow.next(record, PmfReceivedOrderActivity.class);
        // Waits until the detail screen has loaded the order number before pressing pay.
        AppTest.waitFor(() -> ((TextView) received.findViewById(R.id.order_no)).length() > 0);
        RepairFlow.click(received, R.id.pmf_pay);
        PmfPayActivity pay = RepairFlow.next(received, PmfPayActivity.class);
        ((TextView) pay.findViewById(R.id.et_pmf_pay_money)).setText("45.5");

        RepairFlow.click(pay, R.id.btn_online_pay);
        UserPayCenterActivity center = RepairFlow.next(pay, UserPayCenterActivity.class);
        RepairFlow.click(center, R.id.ck_ali);
        RepairFlow.click(center, R.id.pay);
        // Without a preset result the Alipay attempt ends in the cancel toast, and the order stays
        // at status 2.
        AppTest.waitFor(() -> center.getString(R.string.ali_pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, RepairFlow.order("estate", id).getInt("orderStatus"));

        // Makes the next Alipay attempt end in success, which leads to the success screen.
        I_AliPay.setNextResultForTest(0);
        RepairFlow.click(center, R.id.pay);
        AppTest.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        Intent success = shadowOf(center).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Reaching the success screen does not pay the order; it still has status 2.
        assertEquals(2, RepairFlow.order("estate", id).getInt("orderStatus"));
        PmfPayOrder paid = (PmfPayOrder) success.getSerializableExtra("payOrderInfo");
        // Only the provider notice, sent with the serial code from the payOrderInfo extra, moves
        // the order to status 3.
        assertEquals(200, RepairFlow.call("estate/payNotify", "serialCode", paid.getSerialCode()).getInt("code"));
        assertEquals(3, RepairFlow.order("estate", id).getInt("orderStatus"));
    }

    @Test
    public void payAmountIsCheckedBeforeAnyRequest() throws Exception {
        // Built directly with the orderID and orderCode extras, without going through the list.
        PmfPayActivity pay = Robolectric.buildActivity(PmfPayActivity.class,
                new Intent().putExtra("orderID", 2).putExtra("orderCode", "WX202411250900000002")).setup().get();
        // Each row pairs an entry with its expected toast: empty, zero written as 0.00, and a
        // non-number; both pay buttons are tried for each row.
        String[][] cases = {{"", "支付金额不能为空"}, {"0.00", "支付金额不能为0"}, {"12a", "支付金额必须为数字"}};
        for (String[] c : cases) {
            for (int button : new int[]{R.id.btn_cash_pay, R.id.btn_online_pay}) {
                ((TextView) pay.findViewById(R.id.et_pmf_pay_money)).setText(c[0]);
                RepairFlow.click(pay, button);
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            }
        }
        // No screen was started and order 2 kept status 2, so every refusal happened before any
        // request.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(2, RepairFlow.order("estate", 2).getInt("orderStatus"));
    }
}
