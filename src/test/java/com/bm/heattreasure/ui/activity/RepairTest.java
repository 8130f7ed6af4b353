/*
 * Checks the repair screen against the test server. The heating company line is filled from the
 * user's address, and the dial row opens a confirm dialog whose button starts a call to that
 * company's number. dial taps the row, confirms, idles the main looper and shortens the started
 * intent to its action and data, so each check compares a single line.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.next;
import static com.bm.heattreasure.ui.activity.UiSteps.pick;
import static com.bm.heattreasure.ui.activity.UiSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ui repair screen: the heating company of the address, and a call to it. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    /** The profile's community first, then one picked: each time the call goes to its company. */
    @Test
    public void callTheCompanyOfTheAddress() throws Exception {
        UiSteps.user("610100", "610113", "1001", "1", "301", "85.5");
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class, new Intent()).setup().get();
        // The company line is filled by a server reply, so it is polled until it names the company
        // for community 1001.
        AppTest.waitFor(() -> text(repair, R.id.tv_reli_gongsi).equals("您的地址对应的：西安热力有限公司"));
        assertEquals("action.CALL tel:029-88880012", dial(repair));

        // Picking another district and community loads the company for the new community, so the
        // next dial goes to a different number.
        pick(repair, R.id.btn_xingzhengqu, "610116", "长安区");
        pick(repair, R.id.btn_xiaoqu, "1003", "长安公寓");
        AppTest.waitFor(() -> text(repair, R.id.tv_reli_gongsi).equals("您的地址对应的：长安供热站"));
        assertEquals("action.CALL tel:029-85550020", dial(repair));
    }

    /** Without an address no company is found and no call is placed. */
    @Test
    public void noAddressNoCall() throws Exception {
        UiSteps.user(null, null, null, null, null, null);
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class, new Intent()).setup().get();
        // With no address the line keeps only its prefix. Tapping dial then shows a toast instead
        // of the dialog and starts nothing.
        AppTest.waitFor(() -> text(repair, R.id.tv_reli_gongsi).equals("您的地址对应的："));
        repair.findViewById(R.id.lay_bohao).performClick();
        assertEquals("未查询到您所在小区对应的热力公司电话", ShadowToast.getTextOfLatestToast());
        assertNull(next(repair));
    }

    private static String dial(RepairActivity repair) {
        repair.findViewById(R.id.lay_bohao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_queding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the package prefix turns android.intent.action.CALL into action.CALL, the form
        // the expected strings are written in.
        return next(repair).replace("android.intent.", "");
    }
}
