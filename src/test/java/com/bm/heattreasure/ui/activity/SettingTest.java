/*
 * Exercises the settings, password change, feedback and about-us screens against the test server,
 * each test with a freshly registered, logged-in user who has no address. Where a result follows a
 * server call, the test waits with AppTest.waitFor for the toast or for the screen to finish, then
 * reads server state from HeatServer's store. Checks shown by the screen itself are asserted at
 * once. The update agent's static listener and wifi flag are reset after each test, so no setting
 * carries over into the next test.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.next;
import static com.bm.heattreasure.ui.activity.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ui settings (password, feedback, update check, logout), about us and sharing from the personal center. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Id of the user registered in setUp; the tests use it to find that user's rows in the server
     * store.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // All six address arguments are null, so UiSteps.user skips updateUserInfo and only
        // registers with password 123456 and logs in. That is why 123456 is the correct old
        // password below.
        userId = UiSteps.user(null, null, null, null, null, null);
    }

    /** The update check's listener and wifi setting are kept by the (static) update agent: back to its defaults. */
    @After
    public void tearDown() {
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
    }

    /**
     * Polls instead of checking once, because the toast awaited here follows a server reply and
     * may not be shown yet.
     */
    private static void toast(String text) throws Exception {
        AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsAndLogout() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.relay_xiugai_mima).performClick();
        assertEquals(ChangePwdActivity.class.getName(), next(settings));
        settings.findViewById(R.id.relay_yijian_fankui).performClick();
        assertEquals(FeekBackActivity.class.getName(), next(settings));
        settings.findViewById(R.id.lay_banben_gengxin).performClick();
        settings.findViewById(R.id.lay_banben_gengxin).performClick();
        toast("当前已是最新版本");

        // Logout must both start IndexActivity and clear the session. The info bean becomes null
        // and the saved user id becomes the empty string; the default "x" makes a missing key fail
        // the assertion.
        settings.findViewById(R.id.btn_tuichu).performClick();
        assertEquals(IndexActivity.class.getName(), next(settings));
        assertNull(App.getInstance().getInfoBean());
        assertEquals("", PreferenceUtils.getPrefString(settings, PreferenceUtils.USER_ID, "x"));
    }

    /** The new password twice, the old one checked by the server. */
    @Test
    public void changePassword() throws Exception {
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class, new Intent()).setup().get();
        type(pwd, R.id.old_pwd, "1234567");
        type(pwd, R.id.new_pwd, "654321");
        type(pwd, R.id.again_new_pwd, "654322");
        pwd.findViewById(R.id.btn_tijiao).performClick();
        // Asserted with no wait, so the click must reject the two different new passwords itself,
        // without waiting for the server.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.again_new_pwd, "654321");
        pwd.findViewById(R.id.btn_tijiao).performClick();
        // 1234567 is not the registered 123456, so the server refuses the change and the screen
        // stays open.
        toast("原密码错误");
        assertFalse(pwd.isFinishing());

        type(pwd, R.id.old_pwd, "123456");
        pwd.findViewById(R.id.btn_tijiao).performClick();
        AppTest.waitFor(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The user's row in the store must now hold the new password.
        assertEquals("654321", HeatServer.store().rows("users", "user_id", userId).get(0).get("password").getAsString());
    }

    /** A phone or e-mail to answer to, checked on the screen; the server wants 10 to 200 characters. */
    @Test
    public void feedback() throws Exception {
        FeekBackActivity back = Robolectric.buildActivity(FeekBackActivity.class, new Intent()).setup().get();
        type(back, R.id.ed_neirong, "暖气不热");
        type(back, R.id.ed_lianxi_fangshi, "abc");
        back.findViewById(R.id.btn_tijiao).performClick();
        // "abc" is neither a phone number nor an e-mail, so the screen refuses it at once.
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());
        type(back, R.id.ed_lianxi_fangshi, "someone@heat.example");
        back.findViewById(R.id.btn_tijiao).performClick();
        // The four-character content is under the server's 10-character minimum. This refusal
        // comes from the server, hence the wait.
        toast("反馈内容应为10-200个字");

        type(back, R.id.ed_neirong, "卧室的暖气片一直不热，麻烦尽快安排师傅上门看看。");
        back.findViewById(R.id.btn_tijiao).performClick();
        AppTest.waitFor(back::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one suggestions row for the user: only the accepted submission was stored.
        assertEquals(1, HeatServer.store().rows("suggestions", "user_id", userId).size());
    }

    @Test
    public void aboutUsAndShare() throws Exception {
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class, new Intent()).setup().get();
        about.findViewById(R.id.lay_dianhua).performClick();
        // The phone item opens a dialog; its confirm button starts the CALL intent that next reads
        // back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_queding).performClick();
        assertEquals("android.intent.action.CALL tel:400-0000-000", next(about));

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
        index.findViewById(R.id.tab_rb_4).performClick();
        // Idling the main looper lets the tab switch take effect before relay_fengxiang is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.relay_fengxiang).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // A chooser wraps the share intent in EXTRA_INTENT, so the SEND action is read from that
        // extra.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
