/*
 * Walks the forgotten-password flow from the login screen against the test server. stepOne opens
 * the first step from the login screen's link and asks for a code. The test then reads that code
 * from the server's store, opens the completion step from the started intent and sets a new
 * password. logIn then shows that the new password works and the old one fails, and the recorded
 * queries are checked for the new password as typed.
 */
package com.bm.heattreasure.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.server.HeatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: a code to the registered phone, then a new password that replaces the old. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Intent next(Activity a) throws Exception {
        AppTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The login screen's answer to phone and password: the screen it opens, or null and a toast. */
    private static Intent logIn(String phone, String password) throws Exception {
        // A new login screen is built for each call, so the fields typed for one check do not
        // carry into the next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.heat_edt_user, phone);
        type(login, R.id.heat_edt_pwd, password);
        // Clearing toasts first keeps an earlier toast from ending the wait at once. When only a
        // toast appears, the method returns null.
        ShadowToast.reset();
        login.findViewById(R.id.heat_login).performClick();
        AppTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private ForgetPasswordStepOne stepOne(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.heat_forget_pwd).performClick();
        ForgetPasswordStepOne one = Robolectric.buildActivity(ForgetPasswordStepOne.class, next(login)).setup().get();
        type(one, R.id.heat_forget_pwd_phone, phone);
        ShadowToast.reset();
        one.findViewById(R.id.get_verify_code).performClick();
        // A sent code and a refusal both show a toast, so the wait ends either way, and each test
        // checks which one came.
        AppTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        return one;
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        String phone = TestUsers.freshPhone();
        TestUsers.register(phone, "oldpass1");
        ForgetPasswordStepOne one = stepOne(phone);
        // The code is taken from the server's store for this phone, as the phone would receive it.
        type(one, R.id.edit_verify_code, HeatServer.store().lastCheckCode(phone));
        one.findViewById(R.id.forget_pwd_stepone).performClick();

        ForgetPasswordComplete complete = Robolectric.buildActivity(ForgetPasswordComplete.class, next(one)).setup().get();
        type(complete, R.id.edit_forget_new_pwd, "newpass2");
        type(complete, R.id.forget_edit_repat_pwd, "newpass2");
        complete.findViewById(R.id.complete_forget_pwd).performClick();
        assertEquals(LoginActivity.class.getName(), next(complete).getComponent().getClassName());
        // The findPwd request must not carry the new password as typed.
        assertFalse(HeatServer.lastQuery("/pay/findPwd").contains("newpass2"));

        assertEquals(UserMainActivity.class.getName(), logIn(phone, "newpass2").getComponent().getClassName());
        assertFalse(HeatServer.lastQuery("/pay/login").contains("newpass2"));
        // The old password no longer opens any screen, and the toast gives the refusal text.
        assertNull(logIn(phone, "oldpass1"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unregisteredPhoneIsRefused() throws Exception {
        String phone = TestUsers.freshPhone();
        stepOne(phone);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // No code is stored for a phone that is not registered.
        assertNull(HeatServer.store().lastCheckCode(phone));
    }
}
