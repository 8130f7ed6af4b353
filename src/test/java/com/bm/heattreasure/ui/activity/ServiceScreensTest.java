/*
 * Opens seven service screens under Robolectric and checks that each one's back button finishes
 * it. It then checks that the two download images start a VIEW intent for their link, and that the
 * construction screen's button starts IndexActivity.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ui service and entertainment screens: static pages that go back, the two app download links, "under construction". */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    @Test
    public void staticPagesAndLinks() {
        for (Class<? extends Activity> page : new Class[]{ThermalserviceActivity.class, PropertyPaymentActivity.class,
                BroadbandTVActivity.class, HydroNaturalGasActivity.class, ThermalSupermarketActivity.class,
                MOKAActivity.class, LoveCardamomActivity.class}) {
            // setup() drives create, start and resume, so the layout and its click handlers are in
            // place before the click.
            Activity screen = Robolectric.buildActivity(page, new Intent()).setup().get();
            screen.findViewById(R.id.imbtn_fanhui).performClick();
            // The simple class name is the assertion message, so a failure names the screen that
            // did not finish.
            assertTrue(page.getSimpleName(), screen.isFinishing());
        }
        assertEquals("action.VIEW http://zhushou.360.cn/detail/index/soft_id/2579060", link(MOKAActivity.class, R.id.img_moka_down));
        assertEquals("action.VIEW http://www.idoukou.com/public/downloads", link(LoveCardamomActivity.class, R.id.img_aidoukou_down));

        Activity building = Robolectric.buildActivity(ConstructionActivity.class, new Intent()).setup().get();
        building.findViewById(R.id.btn_gohome).performClick();
        assertEquals(IndexActivity.class.getName(), next(building));
    }

    private static String link(Class<? extends Activity> page, int image) {
        Activity screen = Robolectric.buildActivity(page, new Intent()).setup().get();
        screen.findViewById(image).performClick();
        // next gives "action data" for an intent without a component. Stripping the
        // android.intent. prefix leaves action.VIEW followed by the data URI, which is what the
        // assertions above compare.
        return next(screen).replace("android.intent.", "");
    }
}
