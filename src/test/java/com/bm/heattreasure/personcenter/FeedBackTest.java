/*
 * Sends feedback as user 1 from the home screen and checks that the server stores it along with
 * the user and the contact. It then checks that the form refuses empty text, a malformed contact
 * and text that is too short, all before sending.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.server.HeatServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the home screen: the server keeps it; the form is checked first. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // Feedback is stored under the logged-in user's id, which is checked below as "1".
        TestUsers.logIn("1");
    }

    private static void send(FeedBackActivity a, String contact, String text) {
        ((EditText) a.findViewById(R.id.phone_or_email)).setText(contact);
        ((EditText) a.findViewById(R.id.msg_suggest_feedback)).setText(text);
        a.findViewById(R.id.submit_suggest).performClick();
    }

    @Test
    public void feedbackIsStored() throws Exception {
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        home.findViewById(R.id.feedback_main).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The nano time makes the text unique, so looking it up finds this run's row even if other
        // rows exist.
        String text = "缴费页面希望能显示历年账单 " + System.nanoTime();
        send(feedback, "me@example.com", text);
        // The screen finishes once the server accepts the feedback, and the toast is read only
        // after that.
        AppTest.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.suggest_seccuss), ShadowToast.getTextOfLatestToast());
        // rows returns the suggestions rows whose suggest field equals the text; the first is this
        // test's.
        JsonObject row = HeatServer.store().rows("suggestions", "suggest", text).get(0);
        assertEquals("1", row.get("user_id").getAsString());
        assertEquals("me@example.com", row.get("contactWay").getAsString());
    }

    @Test
    public void formIsCheckedBeforeSending() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Text made only of spaces counts as empty.
        send(feedback, "13800000001", "   ");
        assertEquals(feedback.getString(R.string.suggest_content_is_null), ShadowToast.getTextOfLatestToast());
        // "12345" passes as neither a phone number nor an email.
        send(feedback, "12345", "缴费页面希望能显示历年账单");
        assertEquals(feedback.getString(R.string.contact_is_illagel), ShadowToast.getTextOfLatestToast());
        // Three characters are too few, so the length check refuses this text.
        send(feedback, "13800000001", "太慢了");
        assertEquals(feedback.getString(R.string.feedback_length_too_low), ShadowToast.getTextOfLatestToast());
    }
}
