/*
 * Robolectric tests of registration against the local HeatServer, whose store gives back the check
 * code sent and the users created. The flow runs from LoginActivity through RegisterOne (phone,
 * code, protocol box), RegisterSec (real name) and RegisterComplete (password). Each screen is
 * built from the intent the previous one started, which `next` waits for. A fresh phone from
 * TestUsers keeps each run from colliding with users already registered.
 */
package com.bm.heattreasure.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register: phone and check code, name, password; then the new user logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        // Only the server is started; no user is logged in, because registration comes before
        // login.
        AppTest.startServer();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Clicks synchronously; any request it sends is answered later, so callers wait for the
        // toast, dialog or started activity.
        a.findViewById(id).performClick();
    }

    private static Intent next(Activity a) throws Exception {
        // Waits until an activity start is queued, then takes it off the queue, so each call
        // returns the next start only once.
        AppTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** RegisterOne opened from the login screen, with the code sent to phone entered. */
    private RegisterOne codeSent(String phone) throws Exception {
        // Opening RegisterOne from the login screen's register button, rather than building it
        // directly, covers that link too.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.heat_register);
        RegisterOne one = Robolectric.buildActivity(RegisterOne.class, next(login)).setup().get();
        type(one, R.id.heat_register_phone, phone);
        click(one, R.id.get_verify_code);
        // Waits for the server's send confirmation, so the store holds a code for this phone
        // before callers read it.
        AppTest.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) one.findViewById(R.id.ck_register_protocol)).setChecked(true);
        return one;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String phone = TestUsers.freshPhone();
        RegisterOne one = codeSent(phone);
        // Enters the code the server actually stored for this phone.
        type(one, R.id.edit_verify_code, HeatServer.store().lastCheckCode(phone));
        click(one, R.id.register_next_step);

        RegisterSec sec = Robolectric.buildActivity(RegisterSec.class, next(one)).setup().get();
        type(sec, R.id.edit_true_name, "王小明");
        click(sec, R.id.register_sec_next);

        RegisterComplete complete = Robolectric.buildActivity(RegisterComplete.class, next(sec)).setup().get();
        type(complete, R.id.edit_pwd, "secret77");
        type(complete, R.id.edit_repat_pwd, "secret77");
        click(complete, R.id.complete_register);
        assertEquals(UserMainActivity.class.getName(), next(complete).getComponent().getClassName());
        // Registration stores the name given on RegisterSec under the new user's phone.
        String userId = HeatServer.store().userByPhone(phone).get("user_id").getAsString();
        assertEquals("王小明", HeatServer.store().userByPhone(phone).get("name").getAsString());

        Context context = RuntimeEnvironment.getApplication();
        // Clears the stored user id that registration set, so the final assertion proves that the
        // login itself wrote it.
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.heat_edt_user, phone);
        type(login, R.id.heat_edt_pwd, "secret77");
        click(login, R.id.heat_login);
        assertEquals(UserMainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(userId, PreferenceUtils.getPrefString(context, PreferenceUtils.USER_ID, ""));
    }

    @Test
    public void phoneAndCodeChecks() throws Exception {
        RegisterOne one = Robolectric.buildActivity(RegisterOne.class).setup().get();
        // Ten digits is refused on the device, so no code is ever stored for this number.
        type(one, R.id.heat_register_phone, "1380000000");
        click(one, R.id.get_verify_code);
        assertEquals(one.getString(R.string.phone_number_iserror), ShadowToast.getTextOfLatestToast());
        assertNull(HeatServer.store().lastCheckCode("1380000000"));

        // This phone belongs to an existing user, so the server answers with a refusal dialog
        // instead of a code.
        type(one, R.id.heat_register_phone, "13800000002");
        click(one, R.id.get_verify_code);
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号已注册", shadowOf(refused).getMessage().toString());

        String phone = TestUsers.freshPhone();
        one = codeSent(phone);
        String code = HeatServer.store().lastCheckCode(phone);
        // Picks a code sure to differ from the stored one: "111111" if the stored code happens to
        // be "000000", else "000000".
        type(one, R.id.edit_verify_code, code.equals("000000") ? "111111" : "000000");
        click(one, R.id.register_next_step);
        AppTest.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no activity, so RegisterOne stays the current screen.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void passwordsMustMatchAndBackKeepsThePhone() throws Exception {
        String phone = TestUsers.freshPhone();
        // Builds RegisterComplete with the phone and name extras that RegisterSec would pass,
        // skipping the code step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterComplete.class)
                .putExtra("registerphone", phone).putExtra("userTrueName", "王小明");
        RegisterComplete complete = Robolectric.buildActivity(RegisterComplete.class, intent).setup().get();
        type(complete, R.id.edit_pwd, "secret77");
        type(complete, R.id.edit_repat_pwd, "secret78");
        click(complete, R.id.complete_register);
        assertEquals(complete.getString(R.string.psd_and_againpsd_isno_same), ShadowToast.getTextOfLatestToast());

        click(complete, R.id.ic_back);
        // Back from RegisterComplete finishes it and starts RegisterSec with an intent that still
        // carries the phone.
        Intent back = shadowOf(complete).getNextStartedActivity();
        assertTrue(complete.isFinishing());
        RegisterSec sec = Robolectric.buildActivity(RegisterSec.class, back).setup().get();
        type(sec, R.id.edit_true_name, "王小明");
        click(sec, R.id.register_sec_next);
        // The phone survives the round trip and is passed on again to the next step.
        assertEquals(phone, shadowOf(sec).getNextStartedActivity().getStringExtra("registerphone"));
        // The mismatched passwords never reached the server, so no user exists for this phone.
        assertNull(HeatServer.store().userByPhone(phone));
    }
}
