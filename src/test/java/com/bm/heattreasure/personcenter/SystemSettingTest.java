/*
 * Checks the settings screen with user 1 logged in on the test server: the push checkbox toggles
 * JPush's stopped state, the update check warns about a non-wifi network and then shows the
 * offered version, and logout clears the user. setUp starts the server, keeps the application
 * context for JPush and preference reads, and logs in before any screen is built.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Settings: the push switch, the update check, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        context = RuntimeEnvironment.getApplication();
        TestUsers.logIn("1");
    }

    @Test
    public void pushSwitchAndUpdateCheck() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // Push starts enabled; each checkbox click flips it, so two clicks restore the starting
        // state.
        assertFalse(JPushInterface.isPushStopped(context));
        settings.findViewById(R.id.ck_jpush_setting).performClick();
        assertTrue(JPushInterface.isPushStopped(context));
        settings.findViewById(R.id.ck_jpush_setting).performClick();
        assertFalse(JPushInterface.isPushStopped(context));

        settings.findViewById(R.id.system_update).performClick();
        // The update check first shows the non-wifi warning; the null test keeps the wait from
        // failing before any alert exists.
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "当前非wifi网络,下载会消耗手机流量!"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work, so the update dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows the version the server offers.
        assertEquals("1.1", ((TextView) update.findViewById(R.id.new_version)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndHomeAsksForLoginAgain() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.system_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(HeatTreasureApplication.getInstance().getUserInfoBean());
        // The default x tells a missing key from one set to empty: each key must hold an empty
        // string after logout.
        for (String key : new String[]{PreferenceUtils.USER_ID, PreferenceUtils.USER_PHONE, PreferenceUtils.PASS_WORD}) {
            assertEquals("", PreferenceUtils.getPrefString(context, key, "x"));
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout opens the login screen and finishes the settings screen.
        assertTrue(settings.isFinishing());

        // With no user left, a new home screen sends the feedback entry to login.
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        home.findViewById(R.id.feedback_main).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
