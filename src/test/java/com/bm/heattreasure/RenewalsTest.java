/*
 * Logs in as user "1" before building home, so the renewals button opens RenewalsActivity instead
 * of login. The renewals page is built from that intent and checked for its title, and its
 * go_rlk_pay button must open HeatCardActivity for the heating-fee card lookup.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bm.heattreasure.heatpay.HeatCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Renewals: the home screen's "heat_pay_go_on" button opens the heating-fee lookups under their own title. */
@RunWith(RobolectricTestRunner.class)
public class RenewalsTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // Logging in before home is built means home starts with a user, so its guarded buttons
        // are open.
        TestUsers.logIn("1");
    }

    @Test
    public void homeOpensRenewalsWhichLeadsToTheHeatCardLookup() throws Exception {
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        home.findViewById(R.id.heat_pay_go_on).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RenewalsActivity.class.getName(), intent.getComponent().getClassName());
        RenewalsActivity renewals = Robolectric.buildActivity(RenewalsActivity.class, intent).setup().get();
        assertEquals("热费续费", ((TextView) renewals.findViewById(R.id.tv_title)).getText().toString());

        // The go_rlk_pay button is the path from renewals to the heat card lookup.
        renewals.findViewById(R.id.go_rlk_pay).performClick();
        assertEquals(HeatCardActivity.class.getName(), shadowOf(renewals).getNextStartedActivity().getComponent().getClassName());
    }
}
