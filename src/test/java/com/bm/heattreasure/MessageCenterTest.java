/*
 * Registers a fresh user in setUp and logs them in, so the message center lists only messages
 * stored for that user. The test adds two messages straight into the server store, deletes one
 * through the list and its confirm dialog, and checks both the list on screen and the store's
 * rows.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.server.HeatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Message center: the user's own messages from the server, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // A freshly registered phone gives a user with no messages from other tests.
        userId = TestUsers.register(TestUsers.freshPhone(), "secret77");
        TestUsers.logIn(userId);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.message_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void ownMessagesAreListedAndOneIsDeleted() throws Exception {
        HeatServer.store().addMessage(userId, "供暖通知", "您所在小区明日恢复供暖。");
        // addMessage returns the new message's id, which is used later to check that its row is
        // gone from the store.
        int repaired = HeatServer.store().addMessage(userId, "维修完成", "您的报修已处理完毕。");

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.msg_recyclerview);
        // The list fills in after a network answer, so the wait holds until both rows are laid
        // out.
        AppTest.waitFor(() -> list.getChildCount() == 2);
        List<String> titles = titles(list);
        // The row is found by its title, so the check does not depend on the order the server
        // lists messages in.
        View row = list.getChildAt(titles.indexOf("维修完成"));
        row.findViewById(R.id.del_message).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the work the confirm click posted before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        AppTest.waitFor(() -> list.getChildCount() == 1);
        assertEquals("供暖通知", titles(list).get(0));
        // The deleted message must be gone from the server store as well as from the screen.
        assertEquals(0, HeatServer.store().rows("messages", "messageId", String.valueOf(repaired)).size());
        assertEquals(1, HeatServer.store().rows("messages", "userId", userId).size());
    }
}
