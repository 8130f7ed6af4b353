/*
 * Tests the home screen against data read directly from the replacement server. serverData fetches
 * the reference data and openHome launches home with an optional stored user id and update check.
 * The cases cover what a logged-in user sees, the login guard on every entry point, the update
 * offer and APK download, no offer when the version is current, and double back to leave.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bm.heattreasure.bean.NewsBean;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.updateversion.UpdateVersionService;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen: the server's pictures, news and user, the login guard, the update check, back to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    /** The data of a Pay service answer, read straight from the server. */
    public static JsonElement serverData(String methodAndQuery) throws Exception {
        try (InputStream in = new URL(Configs.getHeatPayRequestUrl(methodAndQuery)).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    /**
     * Home as the splash opens it (checking for updates) or as another screen does; with a user id stored
     * when logged in. A test that asks for the update check waits for its answer.
     */
    static UserMainActivity openHome(Context context, String userId, boolean checkUpdate) {
        // The id is written to preferences before the activity is built, so home finds it when it
        // starts; a null id leaves any stored value unchanged.
        if (userId != null) {
            PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, userId);
        }
        // The check_update extra decides whether home runs the version check when it starts.
        Intent intent = new Intent(context, UserMainActivity.class).putExtra("check_update", checkUpdate);
        return Robolectric.buildActivity(UserMainActivity.class, intent).setup().get();
    }

    /** The latest dialog once it is not the "checking for updates" one. */
    private static Dialog waitForDialogAfterCheck() throws Exception {
        // The version check first shows a ProgressDialog, so the wait skips past it to whatever
        // dialog comes next.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static void assertOpensLogin(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeShowsTheServersPicturesNewsAndUser() throws Exception {
        JsonObject user = serverData("getUserInfoById?user_id=1").getAsJsonObject();
        JsonArray news = serverData("getHeatNews?pageIndex=1&pageSize=3").getAsJsonObject().getAsJsonArray("list");
        JsonArray pictures = serverData("getPictureList?type=1").getAsJsonArray();

        UserMainActivity main = openHome(context, "1", false);
        ListView list = main.findViewById(R.id.list_heat_news);
        RecyclerView drawer = main.findViewById(R.id.rv_drawer);
        // The slider's first child is the ViewPager whose adapter holds the pictures.
        ViewPager slider = (ViewPager) ((ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
        // News, drawer user and pictures arrive from separate requests, so the wait holds until
        // all three have filled in.
        AppTest.waitFor(() -> list.getAdapter().getCount() > 0 && drawer.getChildCount() > 0
                && slider.getAdapter() != null);

        // Home asks for three news items, matching the pageSize=3 reference request.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(news.get(i).getAsJsonObject().get("news_title").getAsString(),
                    ((NewsBean) list.getAdapter().getItem(i)).getNews_title());
        }
        assertEquals(View.GONE, main.findViewById(R.id.heat_new_main_tip).getVisibility());
        assertEquals(pictures.size(), slider.getAdapter().getCount());
        // A logged-in user does not see the navigation view; the logged-out test below expects it
        // visible.
        assertEquals(View.GONE, main.findViewById(R.id.nav_view).getVisibility());
        assertEquals(user.get("login_name").getAsString(),
                ((TextView) drawer.getChildAt(0).findViewById(R.id.worker_name)).getText().toString());
        // The unread marker is visible only when the server reports more than zero unread
        // messages.
        assertEquals(user.get("unreadMessageCount").getAsInt() > 0 ? View.VISIBLE : View.GONE,
                main.findViewById(R.id.unread_msg).getVisibility());
    }

    @Test
    public void loggedOutEveryEntryOpensLogin() throws Exception {
        UserMainActivity main = openHome(context, null, false);
        // Every home button that needs a user must open login when no id is stored.
        for (int id : new int[]{R.id.heat_pay, R.id.heat_fix, R.id.heat_pay_go_on, R.id.feedback_main,
                R.id.heat_supermarket, R.id.to_pmf_repair, R.id.to_heat_finance, R.id.heat_news_more}) {
            main.findViewById(id).performClick();
            assertOpensLogin(shadowOf(main).getNextStartedActivity());
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, nav.getVisibility());
        for (int id : new int[]{R.id.nav_person_center, R.id.nav_use_record, R.id.nav_pmf_record,
                R.id.nav_repair_record, R.id.nav_message_center, R.id.nav_about_us, R.id.nav_system_setting}) {
            // Drawer menu entries are triggered through the menu itself, with the same expectation
            // of opening login.
            nav.getMenu().performIdentifierAction(id, 0);
            assertOpensLogin(shadowOf(main).getNextStartedActivity());
        }
        ViewPager slider = (ViewPager) ((ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
        AppTest.waitFor(() -> slider.getChildCount() > 0);
        slider.getChildAt(0).performClick();
        assertOpensLogin(shadowOf(main).getNextStartedActivity());

        // The login-or-register link opens login and also finishes home.
        nav.getHeaderView(0).findViewById(R.id.heat_login_or_register).performClick();
        assertOpensLogin(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        JsonObject version = serverData("getAPPVersion?type=android").getAsJsonObject();
        // External storage is marked mounted so the download has somewhere to write the APK.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserMainActivity main = openHome(context, null, true);
        // on mobile data a warning comes first
        AlertDialog warning = (AlertDialog) waitForDialogAfterCheck();
        // Accepting the warning moves on to the update dialog.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.new_version) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(version.get("versionName").getAsString(),
                ((TextView) update.findViewById(R.id.new_version)).getText().toString());
        // The now_version field shows the version name of the installed package.
        assertEquals("1.0", ((TextView) update.findViewById(R.id.now_version)).getText().toString());
        update.findViewById(R.id.go_update).performClick();

        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), start.getComponent().getClassName());
        assertEquals(version.get("url").getAsString(), start.getStringExtra("downloadUrl"));
        // The service is created and started by hand with the intent home sent, so the download
        // runs as it would on a device.
        UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // peekNextStartedActivity leaves the intent in place so getNextStartedActivity can read it
        // next.
        AppTest.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent installer = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "updateVersion/heattreasure.apk");
        try (InputStream in = new FileInputStream(apk); InputStream published = new URL(version.get("url").getAsString()).openStream()) {
            // The downloaded file must match the published APK byte for byte.
            assertArrayEquals(published.readAllBytes(), in.readAllBytes());
        }
    }

    @Test
    public void noUpdateIsOfferedWhenTheServersVersionIsNotNewer() throws Exception {
        JsonObject version = serverData("getAPPVersion?type=android").getAsJsonObject();
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Giving the installed package the server's versionCode makes the server's version not
        // newer, so no update is offered.
        installed.versionCode = version.get("versionCode").getAsInt();
        Dialog previous = null;
        for (int start = 1; start <= 2; start++) { // each start of home checks again, showing that it checks
            // The toast count keeps growing across starts, so the expected count is 1 after the
            // first start and 2 after the second.
            final int toasts = start;
            UserMainActivity main = openHome(context, null, true);
            Dialog checking = ShadowDialog.getLatestDialog();
            assertTrue(checking instanceof ProgressDialog);
            // Each start must show its own new progress dialog, not reuse the previous one.
            assertNotSame(previous, checking);
            previous = checking;
            AppTest.waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("当前已经是最新版本!", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // No download service may start when no update is offered.
            assertNull(shadowOf(main).getNextStartedService());
        }
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        UserMainActivity main = openHome(context, null, false);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast and keeps home open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A second back press right after the first finishes home.
        assertTrue(main.isFinishing());
    }
}
