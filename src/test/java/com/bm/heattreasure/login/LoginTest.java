/*
 * Drives the login screen against the local test server and checks what the app does with each
 * kind of answer. A good login must open home, finish the login screen, save the user's id, phone,
 * password and photo to preferences, show the user in the home drawer, and prefill the next login
 * screen. A wrong password must leave the screen open with the server's message. Blank or
 * malformed input must be refused on the screen itself. Helpers fill the form, read preferences,
 * and give the user a photo through the same server call the app uses.
 */
package com.bm.heattreasure.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.HomeTest;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the login screen: home with the user, the server's refusal, the form checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * The first test expects user id 2 to be saved after logging in with these values.
     */
    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "654321";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any activity is built, because the screens send their
        // requests as soon as they are used.
        AppTest.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    private LoginActivity open() {
        // setup() runs the activity through create, start and resume, so the form exists and any
        // saved login is already in its fields.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
    }

    private static void submit(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.heat_edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.heat_edt_pwd)).setText(password);
        // The click runs the screen's own checks and, if they pass, its request; each test judges
        // from what follows whether a request was made.
        login.findViewById(R.id.heat_login).performClick();
    }

    private String pref(String key) {
        // The empty default makes a key that was never saved read as "", which the refused case
        // compares against.
        return PreferenceUtils.getPrefString(context, key, "");
    }

    /** Gives the user a photo on the server, as the person center does (Pay:updateUserPhoto, base64 text). */
    private static void setPhoto(String userId) throws Exception {
        byte[] png;
        // The picture comes from the server itself, so the test needs no file of its own.
        try (InputStream in = new URL(Configs.SERVER + "/files/banner2.png").openStream()) {
            png = in.readAllBytes();
        }
        HttpURLConnection post = (HttpURLConnection) new URL(Configs.getHeatPayRequestUrl("updateUserPhoto")).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // Base64 text holds '+', '/' and '=', which form decoding would turn into other
            // characters, so it is URL-encoded before the fields are joined.
            out.write(("user_id=" + userId + "&file=" + URLEncoder.encode(Base64.getEncoder().encodeToString(png), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the answer; anything but 200
        // stops the test here.
        assertEquals(200, post.getResponseCode());
    }

    /** Glide has put the downloaded picture (not its placeholder) on the view. */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // When Glide cross-fades, the view holds a TransitionDrawable whose layer 1 is the
        // incoming picture and layer 0 is what was shown before.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideDrawable;
    }

    @Test
    public void rightPasswordReachesHomeWithTheUserAndIsRememberedForNextTime() throws Exception {
        // The photo is set before the expected value is read, so photo holds what the server will
        // return at login.
        setPhoto("2");
        String photo = HomeTest.serverData("getUserInfoById?user_id=2").getAsJsonObject().get("image").getAsString();
        LoginActivity login = open();
        submit(login, PHONE, PASSWORD);
        // The start comes only after the server answers, so the test waits for it. peek leaves the
        // intent in place so the next line can take it.
        AppTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("2", pref(PreferenceUtils.USER_ID));
        assertEquals(PHONE, pref(PreferenceUtils.USER_PHONE));
        assertEquals(PASSWORD, pref(PreferenceUtils.PASS_WORD));
        assertEquals(photo, pref(PreferenceUtils.USER_PHOTO));

        // Building home from the very intent the login started keeps whatever extras it carried.
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class, home).setup().get();
        RecyclerView drawer = main.findViewById(R.id.rv_drawer);
        // The drawer fills only after its data arrives, so the test waits until it is shown with a
        // first row.
        AppTest.waitFor(() -> drawer.getVisibility() == View.VISIBLE && drawer.getChildCount() > 0);
        assertEquals(PHONE, ((TextView) drawer.getChildAt(0).findViewById(R.id.worker_name)).getText().toString());
        assertEquals(photo, HeatTreasureApplication.getInstance().getUserInfoBean().getImage());
        ImageView drawerPhoto = drawer.getChildAt(0).findViewById(R.id.worker_icon);
        AppTest.waitFor(() -> loaded(drawerPhoto));

        // Preferences persist within a test, so a second login screen reads what the first one
        // saved.
        LoginActivity again = open();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.heat_edt_user)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.heat_edt_pwd)).getText().toString());
        ImageView loginPhoto = again.findViewById(R.id.heat_login_photo);
        AppTest.waitFor(() -> loaded(loginPhoto));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = open();
        submit(login, PHONE, "000000");
        // The message comes back from the server, which is why the test waits before reading it.
        AppTest.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Robolectric gives every test fresh preferences, so an empty id means this refusal saved
        // nothing.
        assertEquals("", pref(PreferenceUtils.USER_ID));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = open();
        // Each toast is read right after the click with no wait, so these checks must happen
        // before any request. "12800000002" is refused although it has eleven digits, and
        // "1380000000" is refused for having ten; both show the same message.
        submit(login, "", PASSWORD);
        assertEquals(context.getString(R.string.phone_number_isnull), ShadowToast.getTextOfLatestToast());
        submit(login, "12800000002", PASSWORD);
        assertEquals(context.getString(R.string.phone_number_iserror), ShadowToast.getTextOfLatestToast());
        submit(login, "1380000000", PASSWORD);
        assertEquals(context.getString(R.string.phone_number_iserror), ShadowToast.getTextOfLatestToast());
        // A password of two spaces counts as no password.
        submit(login, PHONE, "  ");
        assertEquals(context.getString(R.string.password_isnull), ShadowToast.getTextOfLatestToast());
        // a request would answer with the server's message or open home
        long end = System.currentTimeMillis() + 1500;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
        // Four toasts are exactly the four refusals; a fifth toast, or a started activity, would
        // mean a request slipped through.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
