/*
 * Tests registration, its checks, the forgotten-password screen and TestActivity against the
 * in-process HeatServer. HeatServer's store is read directly to get the check code sent to a phone
 * and to see the saved user and password. Screens are built directly with Robolectric rather than
 * reached by navigation. Each test uses a fresh phone number from TestUsers, so none depends on
 * another test's users.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.next;
import static com.bm.heattreasure.ui.activity.UiSteps.text;
import static com.bm.heattreasure.ui.activity.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ui register (with its protocol) and forgotten password screens, each with the code sent to the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Only starts the server. No one is logged in, because the registration and password
        // screens work without a user.
        AppTest.startServer();
    }

    private static void toast(String text) throws Exception {
        // Waits until the latest toast has exactly this text.
        AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void sendCode(android.app.Activity screen, String phone) throws Exception {
        // Counts toasts before the click and waits for any new one. This catches the send-code
        // reply whatever its text, and an older toast with the same text cannot satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        type(screen, R.id.edit_phone, phone);
        screen.findViewById(R.id.btn_yanzhengma).performClick();
        AppTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void register() throws Exception {
        String phone = TestUsers.freshPhone();
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class, new Intent()).setup().get();
        reg.findViewById(R.id.tv_zhuce_xieyi).performClick();
        Intent protocol = shadowOf(reg).getNextStartedActivity();
        // The protocol screen is started from the intent the register screen recorded for the
        // protocol link.
        XieYiActivity xieyi = Robolectric.buildActivity(XieYiActivity.class, protocol).setup().get();
        assertTrue(text(xieyi, R.id.tv_xieyi_neirong).startsWith("热力宝用户协议"));

        sendCode(reg, phone);
        toast("验证码已发送，请注意查收");
        type(reg, R.id.edit_pwd, "abc123");
        type(reg, R.id.edit_again_pwd, "abc123");
        type(reg, R.id.edit_true_name, "测试用户甲");
        // The code the server stored for this phone is typed in, so the server accepts the
        // registration.
        type(reg, R.id.edit_code, HeatServer.store().lastCheckCode(phone));
        ((CheckBox) reg.findViewById(R.id.ck_yonghu_xieyi)).setChecked(true);
        reg.findViewById(R.id.btn_zhuce).performClick();
        // The wait peeks so the intent stays queued. next then consumes it and is compared with a
        // class name.
        AppTest.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), next(reg));
        assertEquals(phone, App.getInstance().getInfoBean().getLogin_name());
        // The stored USER_ID preference must equal the logged-in info bean's id.
        assertEquals(App.getInstance().getInfoBean().getUser_id(), PreferenceUtils.getPrefString(reg, PreferenceUtils.USER_ID, ""));
        // The server store must hold the password exactly as typed.
        assertEquals("abc123", HeatServer.store().userByPhone(phone).get("password").getAsString());
    }

    /** Name length and the protocol are checked on the screen; the server wants the code sent to this phone. */
    @Test
    public void registerChecks() throws Exception {
        String phone = TestUsers.freshPhone();
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class, new Intent()).setup().get();
        sendCode(reg, phone);
        type(reg, R.id.edit_pwd, "abc123");
        type(reg, R.id.edit_again_pwd, "abc123");
        type(reg, R.id.edit_true_name, "张三");
        // Picks a code that differs from the one sent: "000000", or "111111" if the sent code
        // happens to be "000000".
        type(reg, R.id.edit_code, "000000".equals(HeatServer.store().lastCheckCode(phone)) ? "111111" : "000000");
        reg.findViewById(R.id.btn_zhuce).performClick();
        // The name-length and protocol checks toast right away, without a wait, so they run on the
        // screen before any request.
        assertEquals("真实姓名长度不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edit_true_name, "测试用户乙");
        reg.findViewById(R.id.btn_zhuce).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.ck_yonghu_xieyi)).setChecked(true);
        reg.findViewById(R.id.btn_zhuce).performClick();
        // Only the code mismatch comes from the server, so it is awaited.
        toast("请先验证手机号");
        // A rejected registration must leave no user for the phone.
        assertNull(HeatServer.store().userByPhone(phone));
    }

    /** A new password with the code of a registered phone; an unknown phone gets no code. */
    @Test
    public void forgotPassword() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent()).setup().get();
        sendCode(forget, TestUsers.freshPhone());
        toast("该手机号未注册");
        // After the refusal, the phone box stays enabled.
        assertTrue(forget.findViewById(R.id.edit_phone).isEnabled());

        String phone = TestUsers.freshPhone();
        TestUsers.register(phone, "123456");
        // A new screen instance, so no state from the refused attempt carries over.
        forget = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent()).setup().get();
        sendCode(forget, phone);
        type(forget, R.id.edit_pwd, "newpass1");
        type(forget, R.id.edit_again_pwd, "newpass1");
        type(forget, R.id.edit_code, HeatServer.store().lastCheckCode(phone));
        forget.findViewById(R.id.btn_baocun).performClick();
        ForgetPwdActivity done = forget;
        // Saving the new password finishes the screen. The toast and the stored password are then
        // checked.
        AppTest.waitFor(done::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", HeatServer.store().userByPhone(phone).get("password").getAsString());
    }

    /** The orphan test screen posts to this machine's server: a code is sent; its fixed code does not register. */
    @Test
    public void testScreen() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent()).setup().get();
        test.findViewById(R.id.btn_code).performClick();
        // The screen sends its code for the fixed phone, and the test waits until the server store
        // has a code for it.
        AppTest.waitFor(() -> HeatServer.store().lastCheckCode("10000000000") != null);
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // The reply to the register click is read from System.out, captured as UTF-8 into a
        // buffer.
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            test.findViewById(R.id.btn_zhuce).performClick();
            AppTest.waitFor(() -> printed.toString("UTF-8").contains("请先验证手机号"));
        } finally {
            // Standard output is restored in finally, even when the wait fails.
            System.setOut(out);
        }
        // The screen's fixed code must not register a user for that phone.
        assertNull(HeatServer.store().userByPhone("10000000000"));
    }
}
