/*
 * Checks that the share entry opens Android's share chooser in both places the home screen offers
 * it: the navigation menu seen before login, and the row list of the drawer after user "1" logs
 * in. Both paths end in assertShareChooser, which takes the next activity start recorded on the
 * application and checks the intent inside it.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share the app from the drawer: Android's share chooser with the app's text. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the server before each test, since the logged-in half fetches the profile and
        // drawer rows from it.
        AppTest.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Consumes the next start recorded on the application, so each share must be asserted before
     * another screen is started.
     */
    private void assertShareChooser() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK, which this check requires.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The chooser wraps the real request; the wrapped intent must be a plain-text ACTION_SEND
        // that carries share_app_text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareFromTheMenuAndFromTheLoggedInDrawer() throws Exception {
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertShareChooser();

        // Logs user "1" in first and then builds a fresh activity, so the drawer is built in its
        // logged-in form.
        TestUsers.logIn("1");
        UserMainActivity loggedIn = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        RecyclerView drawer = loggedIn.findViewById(R.id.rv_drawer);
        // Waits until the drawer is visible and holds at least one row before reading it.
        AppTest.waitFor(() -> drawer.getVisibility() == View.VISIBLE && drawer.getChildCount() > 0);
        // Clicks every row whose tv title equals heat_share; rows without a tv view are skipped.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = drawer.getChildAt(i).findViewById(R.id.tv);
            if (title != null && title.getText().toString().equals(app.getString(R.string.heat_share))) {
                drawer.getChildAt(i).performClick();
            }
        }
        assertShareChooser();
    }
}
