/*
 * Changes the password from the settings screen against the test server. Each test registers a
 * fresh phone with secret77 and logs in. fill types the three fields and presses the submit
 * button, and password reads the value the server store now holds.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.server.HeatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password from the settings: the old password must be right. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private String phone;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        phone = TestUsers.freshPhone();
        TestUsers.logIn(TestUsers.register(phone, "secret77"));
    }

    private static void fill(ChangePasswordActivity a, String oldPwd, String newPwd, String repeat) {
        ((EditText) a.findViewById(R.id.old_pwd)).setText(oldPwd);
        ((EditText) a.findViewById(R.id.new_pwd)).setText(newPwd);
        ((EditText) a.findViewById(R.id.repeat_new_pwd)).setText(repeat);
        // The button with id sign_up_date submits the change on this screen.
        a.findViewById(R.id.sign_up_date).performClick();
    }

    private String password() {
        return HeatServer.store().userByPhone(phone).get("password").getAsString();
    }

    @Test
    public void wrongOldPasswordIsRefusedThenTheRightOneChangesIt() throws Exception {
        // Pressing fix_user_pwd must start the change screen, which is then built from that
        // started intent.
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.fix_user_pwd).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // A wrong old password is refused with the server's toast and leaves secret77 stored.
        fill(change, "secret00", "fresh888", "fresh888");
        AppTest.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret77", password());

        // The right old password changes it and sends the user home with change_psd_success. The
        // modifyPwd query must not hold the old password as typed.
        fill(change, "secret77", "fresh888", "fresh888");
        AppTest.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(UserMainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals(change.getString(R.string.change_psd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("fresh888", password());
        assertFalse(HeatServer.lastQuery("/pay/modifyPwd").contains("secret77"));
    }

    @Test
    public void newPasswordsAreCheckedBeforeAnyRequest() throws Exception {
        // No wait follows these clicks, so the mismatch and the too-short fresh must be refused at
        // once, before any request.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fill(change, "secret77", "fresh888", "fresh889");
        assertEquals(change.getString(R.string.pwd_isno_againpwd), ShadowToast.getTextOfLatestToast());
        fill(change, "secret77", "fresh", "fresh");
        // fresh has 5 characters, one below the 6 the message names.
        assertEquals("新密码不能少于6位字符", ShadowToast.getTextOfLatestToast());
    }
}
