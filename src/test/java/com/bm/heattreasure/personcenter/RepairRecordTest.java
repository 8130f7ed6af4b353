/*
 * Follows repair orders through RepairRecordActivity. RepairFlow logs in before each test and
 * drives the engineer's side through direct server calls. After each server change the test builds
 * a new record screen so the lists reload, then finds the order in the numbered tab the step
 * should move it to.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.heatrepair.ComplaintActivity;
import com.bm.heattreasure.heatrepair.EvaluateActivity;
import com.bm.heattreasure.heatrepair.MyComplaintActivity;
import com.bm.heattreasure.heatrepair.RepairFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Tracking heating-repair orders from RepairRecordActivity, as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class RepairRecordTest {

    @Before
    public void setUp() throws Exception {
        RepairFlow.login();
    }

    @Test
    public void acceptedOrderIsFollowedToItsEvaluation() throws Exception {
        // newOrder returns the order id that every later lookup, row click and server check uses.
        int id = RepairFlow.newOrder("repair", "1");
        RepairRecordActivity record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RepairFlow.tab(record, 1, id);
        // The engineer accepts with a note, which the received-order screen shows as its tip, and
        // then sends a position.
        RepairFlow.call("repair/engineerAccept", "orderId", String.valueOf(id), "sign", "马上出发");
        RepairFlow.call("repair/engineerPosition", "orderId", String.valueOf(id), "lat", "34.21", "lng", "108.96");

        // A fresh record screen reloads the lists, so the accepted order is now found in tab 2.
        record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RecyclerView accepted = RepairFlow.tab(record, 2, id);
        RepairFlow.clickRow(accepted, id, R.id.view_repair_detail);
        final ReceivedOrderActivity received = RepairFlow.next(record, ReceivedOrderActivity.class);
        // The worker name is filled after a request, so the test waits for it before reading the
        // tip.
        AppTest.waitFor(() -> "王建国".contentEquals(((TextView) received.findViewById(R.id.worker_name)).getText()));
        assertEquals("马上出发", ((TextView) received.findViewById(R.id.electronic_repair_detail_tip)).getText().toString());
        // the engineer is north-west of the customer: the map's bounds are made all the same
        assertEquals(0, ShadowLog.getLogsForTag("LatLngBounds").size());
        // Pressing worker_arrived shows the complete button once the server has moved the order to
        // status 3.
        RepairFlow.click(received, R.id.worker_arrived);
        AppTest.waitFor(() -> received.findViewById(R.id.repair_order_complete).getVisibility() == View.VISIBLE);
        assertEquals(3, RepairFlow.order("repair", id).getInt("orderStatus"));
        RepairFlow.click(received, R.id.repair_order_complete);
        AppTest.waitFor(() -> shadowOf(received).peekNextStartedActivity() != null);
        final CompleteOrderActivity complete = RepairFlow.next(received, CompleteOrderActivity.class);
        // The evaluate button appears after the completed order loads.
        AppTest.waitFor(() -> complete.findViewById(R.id.evaluate).getVisibility() == View.VISIBLE);

        RepairFlow.click(complete, R.id.evaluate);
        EvaluateActivity evaluate = RepairFlow.next(complete, EvaluateActivity.class);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_ratingbar)).setRating(4);
        ((TextView) evaluate.findViewById(R.id.edit_evaluate)).setText("师傅很准时");
        // Four stars and a comment are accepted, the order moves to status 5, and it then shows in
        // tab 3.
        RepairFlow.click(evaluate, R.id.evaluate_commit);
        AppTest.waitFor(() -> evaluate.getString(R.string.evaluate_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, RepairFlow.order("repair", id).getInt("orderStatus"));
        record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RepairFlow.tab(record, 3, id);
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog, which is the confirmation that the
        // cancel and delete buttons open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listCancelIsRefusedOnceTakenElseCancelledThenDeleted() throws Exception {
        int taken = RepairFlow.newOrder("repair", "1");
        int id = RepairFlow.newOrder("repair", "2");
        RepairRecordActivity record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RecyclerView waiting = RepairFlow.tab(record, 1, taken);
        // The order is accepted after the list was loaded, so its row still offers cancel. The
        // server refuses the cancel, and the status stays 2.
        RepairFlow.call("repair/engineerAccept", "orderId", String.valueOf(taken));
        RepairFlow.clickRow(waiting, taken, R.id.cancel_repair_order);
        confirm();
        AppTest.waitFor(() -> "只有待接单的工单可以取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, RepairFlow.order("repair", taken).getInt("orderStatus"));

        RepairFlow.clickRow(waiting, id, R.id.cancel_repair_order);
        confirm();
        // The cancelled row leaves the loaded list without a new screen being built. The status
        // becomes 6, and the order shows in tab 4.
        AppTest.waitFor(() -> RepairFlow.position(waiting, id) < 0);
        assertEquals(6, RepairFlow.order("repair", id).getInt("orderStatus"));
        RecyclerView cancelled = RepairFlow.tab(record, 4, id);
        RepairFlow.clickRow(cancelled, id, R.id.delete_repair_order);
        confirm();
        // Deleting removes the order from the server altogether, so order returns null.
        AppTest.waitFor(() -> RepairFlow.position(cancelled, id) < 0);
        assertNull(RepairFlow.order("repair", id));
    }

    @Test
    public void doneOrderFormsCheckTheirFieldsAndTheComplaintGetsItsReply() throws Exception {
        int id = RepairFlow.newOrder("repair", "1");
        // Accept, arrive and finish are called straight on the server to reach a done order.
        RepairFlow.call("repair/engineerAccept", "orderId", String.valueOf(id));
        RepairFlow.call("repair/repairEngineerArrive", "userId", "1", "orderId", String.valueOf(id));
        RepairFlow.call("repair/repairOrderFinish", "userId", "1", "orderId", String.valueOf(id));
        RepairRecordActivity record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RecyclerView done = RepairFlow.tab(record, 3, id);
        RepairFlow.clickRow(done, id, R.id.complaint);
        ComplaintActivity complaint = RepairFlow.next(record, ComplaintActivity.class);
        ((TextView) complaint.findViewById(R.id.edit_complaint)).setText("来晚了");
        RepairFlow.click(complaint, R.id.complaint_commit);
        // A short complaint is refused on the screen with no request, so the toast is read at
        // once.
        assertEquals(complaint.getString(R.string.complaint_length_too_low), ShadowToast.getTextOfLatestToast());
        ((TextView) complaint.findViewById(R.id.edit_complaint)).setText("师傅比约定时间晚到了两个小时");
        RepairFlow.click(complaint, R.id.complaint_commit);
        // A long enough complaint reaches the server, which marks the order with isComplain 1.
        AppTest.waitFor(() -> RepairFlow.order("repair", id).getInt("isComplain") == 1);

        // EvaluateActivity is built with only the orderID extra. Submitting with no stars is
        // refused, and the status stays 4.
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("orderID", id)).setup().get();
        RepairFlow.click(evaluate, R.id.evaluate_commit);
        assertEquals(evaluate.getString(R.string.evaluate_star_isnull), ShadowToast.getTextOfLatestToast());
        assertEquals(4, RepairFlow.order("repair", id).getInt("orderStatus"));

        // The reply is set on the server. A new record screen then opens the complaint view, and
        // the screen that starts it is the RecyclerView's context.
        RepairFlow.call("repair/replyComplain", "orderId", String.valueOf(id), "replyContent", "已批评教育");
        done = RepairFlow.tab(Robolectric.buildActivity(RepairRecordActivity.class).setup().get(), 3, id);
        RepairFlow.clickRow(done, id, R.id.see_complaint);
        final MyComplaintActivity mine = RepairFlow.next((Activity) done.getContext(), MyComplaintActivity.class);
        AppTest.waitFor(() -> "已批评教育".contentEquals(((TextView) mine.findViewById(R.id.response_content)).getText()));
    }
}
