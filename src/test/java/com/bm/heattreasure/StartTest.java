/*
 * Checks where the splash screen leads against the test server: the guide on a first run, home on
 * a later one, and what a stored user id changes. Each test starts the server. runSplash builds a
 * fresh splash and waits until it either opens a screen or finishes, so every test reads its
 * result from the returned intent. The failure test stops the server and then restarts it on the
 * same port, so later tests find it again.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * The start: splash, then the guide on a first run or home on a later one; a stored user id
 * loads that user's profile first. Run alone (README), it prints the screen each run reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    private Activity splash;

    /** Starts the splash screen as Android does and returns the screen it opens (null: none). */
    private Intent runSplash() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait ends on either outcome, a started screen or the splash finishing without one.
        // An exit therefore returns null instead of waiting on.
        AppTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("start: SplashActivity -> "
                + (next == null ? "exit" : next.getComponent().getShortClassName()));
        return next;
    }

    @Test
    public void firstRunGoesThroughTheGuideThenHome() throws Exception {
        Intent next = runSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Paging to index 2, the third page, comes before reading the latest popup, whose button
        // leaves the guide.
        pager.setCurrentItem(2);
        PopupWindow entry = shadowOf(guide.getApplication()).getLatestPopupWindow();
        entry.getContentView().findViewById(R.id.immediate_experience).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), home.getComponent().getClassName());

        // A second splash after the guide goes straight home, so the guide is shown on the first
        // run only.
        assertEquals(UserMainActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    @Test
    public void storedUserLoadsTheProfileBeforeHome() throws Exception {
        // Writing isFirstIn as false makes the splash treat this as a later run and skip the
        // guide.
        context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, "1");
        Intent next = runSplash();
        assertEquals(UserMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("check_update", false));
        assertEquals("1", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
    }

    @Test
    public void failedProfileRequestGoesOnWithoutIt() throws Exception {
        context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, "1");
        // The port is read from the server property before stopping, so the finally block can
        // restart the server where the other tests expect it.
        int port = URI.create(System.getProperty("heattreasure.server")).getPort();
        HeatServer.stop();
        try {
            assertEquals(UserMainActivity.class.getName(), runSplash().getComponent().getClassName());
        } finally {
            HeatServer.start(port);
        }
    }

    @Test
    public void unknownStoredUserGoesOnWithoutAProfile() throws Exception {
        // Id 999 has no profile on the server, and isFirstIn is not set here. The splash still
        // opens the guide, finishes, and leaves no user loaded.
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, "999");
        assertEquals(GuideActivity.class.getName(), runSplash().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(HeatTreasureApplication.getInstance().getUserInfoBean());
    }
}
