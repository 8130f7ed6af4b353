/*
 * Builds IndexActivity with Robolectric against the test server and reaches each tab's view
 * through the activity's fragments list. setUp resets the static state the home reads: the
 * location property, App.cityName and the application's logged-in user. This keeps one test's
 * login or picked community from leaking into the next. click idles the main looper so a tab
 * switch is applied before the tab's view is read. next consumes the started intent, so each
 * tile's target is checked on its own.
 */
package com.bm.heattreasure.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.HomeTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.widget.ImageCycleView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ui version's home: four tabs, the located address, the carousels, the login guards, the personal center. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        System.setProperty("heattreasure.location", "西安市雁塔区");
        App.cityName = null;
        HeatTreasureApplication.getInstance().setUserInfoBean(null);
    }

    /** IndexActivity as goHome opens it, for a user whose address is 曲江花园. */
    @Test
    public void fourTabs() throws Exception {
        // A fresh phone keeps this registration from colliding with users left behind by other
        // tests.
        String phone = TestUsers.freshPhone();
        String userId = TestUsers.register(phone, "123456");
        // The address ids are set on the user's stored row before logging in. The personal tab
        // later shows the community name for vid 1001.
        JsonObject row = HeatServer.store().rows("users", "user_id", userId).get(0);
        row.addProperty("cid", "610100");
        row.addProperty("aid", "610113");
        row.addProperty("vid", "1001");
        TestUsers.logIn(userId);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
        TextView address = tab(index, 0).findViewById(R.id.tv_address);
        // The home tab shows the located address from the property, not the user's own address.
        AppTest.waitFor(() -> "西安市雁塔区".contentEquals(address.getText()));
        // Tabs 0, 1 and 2 read pictures of types 1, 2 and 3 respectively.
        assertCarousel(index, 0, "1");
        index.findViewById(R.id.lay_jiaofei).performClick();
        assertEquals(HeatingPaymentActivity.class.getName(), next(index));

        click(index, R.id.tab_rb_2);
        assertCarousel(index, 1, "2");
        click(index, R.id.tab_rb_3);
        assertCarousel(index, 2, "3");
        click(index, R.id.tab_rb_4);
        View me = tab(index, 3);
        AppTest.waitFor(() -> ((TextView) me.findViewById(R.id.tv_address)).getText().length() > 0);
        assertEquals("曲江花园", ((TextView) me.findViewById(R.id.tv_address)).getText().toString());
        // The phone is shown masked: the first three digits, four stars, then the digits from the
        // eighth on. For example, 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("测试用户", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Logged out, every service tile and the personal tab open login; back from login the home tab is shown again. */
    @Test
    public void loggedOutGoesToLogin() throws Exception {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
        IndexActivity index = controller.get();
        // Logged out, each of the five tiles must start login. next consumes each intent, so every
        // pass of the loop checks only its own tile.
        for (int tile : new int[]{R.id.lay_jiaofei, R.id.lay_gongre_baoxiu, R.id.lay_jingrong, R.id.lay_shuidian, R.id.lay_chaoshi}) {
            index.findViewById(tile).performClick();
            assertEquals(LoginActivity.class.getName(), next(index));
        }
        click(index, R.id.tab_rb_4);
        assertEquals(LoginActivity.class.getName(), next(index));
        // Pausing and resuming plays the return from login. After it, the home must have switched
        // back to the first tab and be showing it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) index.findViewById(R.id.tab_rb_1)).isChecked());
        assertTrue(tab(index, 0).isShown());
    }

    /** A community picked earlier is shown instead of the located address. */
    @Test
    public void pickedCommunityOverLocation() throws Exception {
        // A community already in App.cityName takes priority over the located address when the
        // home is built.
        App.cityName = "西安市长安区长安公寓";
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西安市长安区长安公寓", ((TextView) tab(index, 0).findViewById(R.id.tv_address)).getText().toString());
    }

    private static View tab(IndexActivity index, int i) {
        // The fragments list is read directly from the activity, so its order is the tab order
        // used here, from 0 for home to 3 for personal.
        return index.fragments.get(i).getView();
    }

    private static void click(IndexActivity index, int id) {
        index.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(IndexActivity index) {
        return shadowOf(index).getNextStartedActivity().getComponent().getClassName();
    }

    /** The tab's carousel has one page per server picture of this type, the first one loaded from the server. */
    private static void assertCarousel(IndexActivity index, int tab, String type) throws Exception {
        int count = HomeTest.serverData("getPictureList?type=" + type).getAsJsonArray().size();
        // The ImageCycleView's first child is taken as its ViewPager.
        ViewPager pager = (ViewPager) ((ImageCycleView) tab(index, tab).findViewById(R.id.ad_view)).getChildAt(0);
        // The page count must equal the size of the server's picture list. The first page's image
        // must also finish loading, so both conditions are polled.
        AppTest.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count);
        AppTest.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }
}
