/*
 * Opens the question screen from the home's icon and checks that the hotline shown is the one the
 * test server returns for getQuestionTel. It then checks that a confirm dialog guards the call:
 * cancelling closes the dialog and starts nothing, and confirming starts an ACTION_CALL intent for
 * that number.
 */
package com.bm.heattreasure.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.HomeTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "有疑问" from the home: the server's hotline shown, asked before it is dialled. */
@RunWith(RobolectricTestRunner.class)
public class HaveQuestionTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    @Test
    public void callHotline() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
        index.findViewById(R.id.img_yiwen).performClick();
        HaveQuestionActivity question = Robolectric.buildActivity(HaveQuestionActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        // The expected number is read from the server's own data, so the test follows whatever
        // number the server is seeded with.
        String tel = HomeTest.serverData("getQuestionTel").getAsJsonObject().get("telephone").getAsString();
        TextView shown = question.findViewById(R.id.tv_dianhua);
        // The number is filled by an asynchronous request, so the text is polled until it is
        // non-empty before it is compared.
        AppTest.waitFor(() -> shown.getText().length() > 0);
        assertEquals(tel, shown.getText().toString());

        question.findViewById(R.id.lay_dianhua).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_quxiao).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(question).getNextStartedActivity());

        // This time the number text is tapped instead of its row, which shows that both open the
        // same confirm dialog.
        question.findViewById(R.id.tv_dianhua).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_queding).performClick();
        Intent call = shadowOf(question).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getDataString());
    }
}
