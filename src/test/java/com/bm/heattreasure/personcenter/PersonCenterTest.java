/*
 * Drives the profile screens under Robolectric against the in-process test server, checking each
 * change both in the server's users table and on the screen the user returns to. setUp starts the
 * server, then registers and logs in a user with a new phone for every test, so the phone and
 * userId fields are unique per test. Those fields feed both the stored-row lookups and the
 * check-code lookups. Screens are chained by building each next activity from the intent the
 * previous one started, and asynchronous replies are awaited with AppTest.waitFor rather than
 * asserted at once. oldPhoneCode covers step one of the phone change with either a right or a
 * wrong code.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;

/** Profile: the new name, photo and phone are stored by the server and shown on return. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    /**
     * Image bytes used both as the picked photo and as the crop output, so the upload can be
     * compared byte for byte with the file the server stored.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Login phone of the user registered in setUp; the server's check codes are looked up by it.
     */
    private String phone;
    /**
     * Server id of that user, used by user() to read its stored row.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // A fresh phone per test keeps register from colliding with a user left by another test.
        phone = TestUsers.freshPhone();
        userId = TestUsers.register(phone, "secret77");
        TestUsers.logIn(userId);
    }

    /**
     * Replaces the whole text of the field; a view id that is not an EditText throws
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Parent folders are created first because the crop output path may name a folder that does
     * not exist yet; try-with-resources closes the stream even if the write throws.
     */
    private static void write(String path, byte[] bytes) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /** A PNG that the media store does not list, as the picker hands it on: a copy in the cache folder. */
    private static String pickedPhoto(Context context) throws Exception {
        // Written under the app's cache folder, so it has a plain file path and no media store
        // entry.
        String path = new File(context.getCacheDir(), "picked_1_0.jpg").getPath();
        write(path, PNG);
        return path;
    }

    /**
     * Reads the row straight from the server's store, bypassing the app; get(0) throws if no row
     * has this user_id.
     */
    private JsonObject user() {
        return HeatServer.store().rows("users", "user_id", userId).get(0);
    }

    /** Sends the check code for step one of the phone change and enters it (wrong when asked). */
    private ChangePhoneActivity oldPhoneCode(Activity from, boolean right) throws Exception {
        // With from null the screen is built from a default intent, as phoneChangeRefusals does;
        // otherwise from the intent the profile screen started.
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                from == null ? null : shadowOf(from).getNextStartedActivity()).setup().get();
        change.findViewById(R.id.get_verify_code_step_one).performClick();
        // The countdown suffix on the button appears only once the send succeeded, so the code can
        // now be read from the server.
        AppTest.waitFor(() -> text(change, R.id.get_verify_code_step_one).endsWith("s后重新获取"));
        String code = HeatServer.store().lastCheckCode(phone);
        // The wrong code always differs from the real one: a real 000000 gets 111111, anything
        // else gets 000000.
        type(change, R.id.edit_verify_code_step_one, right ? code : code.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.go_step_two).performClick();
        return change;
    }

    @Test
    public void newNamePhotoAndPhoneAreShown() throws Exception {
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        PersonCenterActivity center = controller.get();
        // Waits for the profile load to show the name given at registration before anything is
        // changed.
        AppTest.waitFor(() -> "测试用户".equals(text(center, R.id.user_name)));

        center.findViewById(R.id.pre_info_name).performClick();
        FixNameActivity fix = Robolectric.buildActivity(FixNameActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        // The name screen is prefilled with the current name taken from the intent the profile
        // screen started.
        assertEquals("测试用户", text(fix, R.id.et_fixname));
        type(fix, R.id.et_fixname, "李小龙");
        fix.findViewById(R.id.tv_right).performClick();
        // The name screen finishes only after the save, so the stored row can be read right after.
        AppTest.waitFor(fix::isFinishing);
        assertEquals("李小龙", user().get("name").getAsString());
        // Pausing and resuming makes the profile screen show the stored data again; the wait fails
        // if the new name is never reloaded.
        controller.pause().resume();
        AppTest.waitFor(() -> "李小龙".equals(text(center, R.id.user_name)));

        center.findViewById(R.id.pre_info_photo).performClick();
        Intent picker = shadowOf(center).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(pickedPhoto(center));
        // Answers the picker with one path in the SELECTED_PHOTOS list; the profile screen then
        // asks for a crop of that photo.
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop input is shared through the app's own provider, whose authority is the package
        // name plus .updateprovider.
        assertEquals(center.getPackageName() + ".updateprovider", crop.getData().getAuthority());
        // Fills the file the crop intent names as its output, so a cropped image exists when the
        // result arrives.
        write(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), PNG);
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the in-memory user info holds an image path ending in .png.
        AppTest.waitFor(() -> HeatTreasureApplication.getInstance().getUserInfoBean().getImage().endsWith(".png"));
        String image = HeatTreasureApplication.getInstance().getUserInfoBean().getImage();
        // The server stores the image as /files/ plus the last path segment: an app path ending in
        // /ab.png is stored as /files/ab.png.
        assertEquals("/files/" + image.substring(image.lastIndexOf('/') + 1), user().get("image").getAsString());
        assertArrayEquals(PNG, HeatServer.store().file(image.substring(image.lastIndexOf('/') + 1)));

        center.findViewById(R.id.pre_info_phonenum).performClick();
        ChangePhoneActivity change = oldPhoneCode(center, true);
        // The new-phone layout becomes visible only after the server accepts the step-one code.
        AppTest.waitFor(() -> change.findViewById(R.id.lay_change_user_phone).getVisibility() == View.VISIBLE);
        String newPhone = TestUsers.freshPhone();
        type(change, R.id.edit_newphone, newPhone);
        change.findViewById(R.id.get_verify_code_step_two).performClick();
        // The new-phone field is disabled once the step-two code is sent, so the code can be read.
        AppTest.waitFor(() -> !change.findViewById(R.id.edit_newphone).isEnabled());
        type(change, R.id.edit_verify_code_step_two, HeatServer.store().lastCheckCode(newPhone));
        change.findViewById(R.id.go_step_three).performClick();
        AppTest.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        // A finished phone change opens the login screen; the server login name and the saved
        // phone preference both hold the new number.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals(newPhone, user().get("login_name").getAsString());
        assertEquals(newPhone, PreferenceUtils.getPrefString(change, PreferenceUtils.USER_PHONE, ""));
        controller.pause().resume();
        // The middle four digits are masked: for 12345678901 the screen shows 123 **** 8901.
        String shown = newPhone.substring(0, 3) + " **** " + newPhone.substring(7);
        AppTest.waitFor(() -> shown.equals(text(center, R.id.user_phone)));
    }

    @Test
    public void phoneChangeRefusals() throws Exception {
        // A wrong step-one code must bring the server's wrong-or-expired toast and leave step one
        // on screen.
        ChangePhoneActivity change = oldPhoneCode(null, false);
        AppTest.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, change.findViewById(R.id.lay_verify_user_phone).getVisibility());

        // A three-digit code is refused locally with the verify_code_isnull toast.
        type(change, R.id.edit_verify_code_step_one, "123");
        change.findViewById(R.id.go_step_two).performClick();
        assertEquals(change.getString(R.string.verify_code_isnull), ShadowToast.getTextOfLatestToast());

        // The code sent before the wrong attempt is still accepted.
        type(change, R.id.edit_verify_code_step_one, HeatServer.store().lastCheckCode(phone));
        change.findViewById(R.id.go_step_two).performClick();
        AppTest.waitFor(() -> change.findViewById(R.id.lay_change_user_phone).getVisibility() == View.VISIBLE);
        type(change, R.id.edit_newphone, "13800000002");
        change.findViewById(R.id.get_verify_code_step_two).performClick();
        // The server refuses a code for a number it already holds; the send button is clickable
        // again and the login name keeps the old phone.
        AppTest.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.findViewById(R.id.get_verify_code_step_two).isClickable());
        assertEquals(phone, user().get("login_name").getAsString());
    }

    @Test
    public void shortNameIsRefusedBeforeAnyRequest() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The current name comes in the nowName extra, which the name screen shows.
        Intent intent = new Intent(context, FixNameActivity.class).putExtra("nowName", "测试用户");
        FixNameActivity fix = Robolectric.buildActivity(FixNameActivity.class, intent).setup().get();
        type(fix, R.id.et_fixname, "李");
        fix.findViewById(R.id.tv_right).performClick();
        // A one-character name is refused with a toast before any request: the screen stays open
        // and the stored name is unchanged.
        assertEquals(fix.getString(R.string.truename_length_nolong), ShadowToast.getTextOfLatestToast());
        assertFalse(fix.isFinishing());
        assertEquals("测试用户", user().get("name").getAsString());
    }
}
