package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.heatrepair.EvaluateActivity;
import com.bm.heattreasure.heatrepair.RepairFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        int id = RepairFlow.newOrder("repair", "1");
        RepairRecordActivity record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RepairFlow.tab(record, 1, id);
        RepairFlow.call("repair/engineerAccept", "orderId", String.valueOf(id), "sign", "马上出发");
        RepairFlow.call("repair/engineerPosition", "orderId", String.valueOf(id), "lat", "34.21", "lng", "108.96");

        record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RecyclerView accepted = RepairFlow.tab(record, 2, id);
        RepairFlow.clickRow(accepted, id, R.id.view_repair_detail);
        final ReceivedOrderActivity received = RepairFlow.next(record, ReceivedOrderActivity.class);
        AppTest.waitFor(() -> "王建国".contentEquals(((TextView) received.findViewById(R.id.worker_name)).getText()));
        assertEquals("马上出发", ((TextView) received.findViewById(R.id.electronic_repair_detail_tip)).getText().toString());
        RepairFlow.click(received, R.id.worker_arrived);
        AppTest.waitFor(() -> received.findViewById(R.id.repair_order_complete).getVisibility() == View.VISIBLE);
        assertEquals(3, RepairFlow.order("repair", id).getInt("orderStatus"));
        RepairFlow.click(received, R.id.repair_order_complete);
        AppTest.waitFor(() -> shadowOf(received).peekNextStartedActivity() != null);
        final CompleteOrderActivity complete = RepairFlow.next(received, CompleteOrderActivity.class);
        AppTest.waitFor(() -> complete.findViewById(R.id.evaluate).getVisibility() == View.VISIBLE);

        RepairFlow.click(complete, R.id.evaluate);
        EvaluateActivity evaluate = RepairFlow.next(complete, EvaluateActivity.class);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_ratingbar)).setRating(4);
        ((TextView) evaluate.findViewById(R.id.edit_evaluate)).setText("师傅很准时");
        RepairFlow.click(evaluate, R.id.evaluate_commit);
        AppTest.waitFor(() -> evaluate.getString(R.string.evaluate_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, RepairFlow.order("repair", id).getInt("orderStatus"));
        record = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        RepairFlow.tab(record, 3, id);
    }
}
