/*
 * Builds the home screen with no user logged in and checks that the finance button opens login.
 * After logging in as user "1", the same button opens FinanceActivity. That activity is built from
 * the captured intent, checked for its title, and closed with back, and the logged-in user must
 * still be in place afterwards.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Heating finance: the home screen's finance button opens its page (after login). */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the shared server running and its address set before the app's Configs
        // is first loaded.
        AppTest.startServer();
    }

    @Test
    public void homeOpensHeatingFinanceForALoggedInUser() throws Exception {
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        home.findViewById(R.id.to_heat_finance).performClick();
        // With no user logged in, the finance button is guarded and opens login instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestUsers.logIn("1");
        home.findViewById(R.id.to_heat_finance).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FinanceActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the intent home actually started checks the page with the extras it would
        // really receive.
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class, intent).setup().get();
        assertEquals("热力金融", ((TextView) finance.findViewById(R.id.tv_title)).getText().toString());
        finance.findViewById(R.id.ic_back).performClick();
        assertTrue(finance.isFinishing());
        // Closing the finance page must not log the user out or replace the user held by the
        // application.
        assertEquals("1", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
    }
}
