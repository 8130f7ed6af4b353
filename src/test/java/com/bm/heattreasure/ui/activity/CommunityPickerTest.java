/*
 * Drives the three-step community picker with Robolectric against a started test server. Tapping
 * the home's address view starts the city list for a result. Each picked row starts the next
 * screen, and the community row leads back to the home with App.cityName set. setUp fixes the
 * location property and clears App.cityName, which is static and shared by every test, so each run
 * starts from the located address. open and pick are called in turn for each screen: open waits
 * until the list is ready, and pick taps a row by name and returns the intent it started.
 */
package com.bm.heattreasure.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.widget.city.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home's community pickers: city, district and community from the server, the community kept for the home. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPickerTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // The home shows this property as its located address, so fixing it keeps the starting
        // address the same on every run.
        System.setProperty("heattreasure.location", "西安市雁塔区");
        App.cityName = null;
    }

    @Test
    public void pickCommunity() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
        index.findViewById(R.id.tv_address).performClick();
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so later
        // calls see only what starts after this point.
        ShadowActivity.IntentForResult cityIntent = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(1, cityIntent.requestCode & 0xffff); // the fragment's request code 1

        Activity cities = open(CityListActivity.class, cityIntent.intent);
        Activity regions = open(AdministrativeRegionActivity.class, pick(cities, "宝鸡市"));
        // The city picked on the first screen must be carried through the district screen into the
        // community screen's intent.
        Intent quartersIntent = pick(regions, "渭滨区");
        assertEquals("宝鸡市", quartersIntent.getStringExtra("cityname"));
        Activity quarters = open(ResidentialQuartersActivity.class, quartersIntent);
        // Picking a community starts the home itself rather than another picker. The intent's
        // target is checked, and the intent is then used to rebuild the home.
        Intent home = pick(quarters, "渭滨花园");

        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("宝鸡市渭滨区渭滨花园", App.cityName);
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
        // Idling the main looper runs the posted work that fills the address view before the view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宝鸡市渭滨区渭滨花园", ((TextView) again.findViewById(R.id.tv_address)).getText().toString());
    }

    /** After a search, a tap picks the row shown (city and community); a district picker with no districts says so. */
    @Test
    public void searchAndEmptyLists() throws Exception {
        // The city list is opened directly with a type extra instead of from the home, so the test
        // skips the fragment and its request code.
        Activity cities = open(CityListActivity.class, new Intent().putExtra("type", "0"));
        ((EditText) cities.findViewById(R.id.filter_edit)).setText("咸阳");
        ListView list = cities.findViewById(R.id.country_lvcountry);
        assertEquals(1, list.getAdapter().getCount());
        // After the search leaves one row, position 0 is that row in the filtered adapter, not the
        // first city of the full list.
        list.performItemClick(null, 0, 0);
        Intent regionsIntent = shadowOf(cities).getNextStartedActivity();
        assertEquals("咸阳市", regionsIntent.getStringExtra("cityname"));

        open(AdministrativeRegionActivity.class, regionsIntent);
        // The district picker for this city gets no districts, so open ends on a toast rather than
        // on an adapter.
        assertEquals("当前行政区下暂无小区信息", ShadowToast.getTextOfLatestToast());

        // Opening the community picker with only a region id skips the city and district screens.
        // Here the pick is returned as the activity's result instead of starting the home.
        Activity quarters = open(ResidentialQuartersActivity.class, new Intent().putExtra("region_id", "610113"));
        ((EditText) quarters.findViewById(R.id.filter_edit)).setText("雁塔");
        ((ListView) quarters.findViewById(R.id.country_lvcountry)).performItemClick(null, 0, 0);
        SortModel picked = (SortModel) shadowOf(quarters).getResultIntent().getSerializableExtra("sortModel");
        assertEquals("1002", picked.getId());
        assertEquals("雁塔小区", picked.getName());
    }

    /** The picker started with this intent, once the server's list is on screen (or a toast says it is empty). */
    private static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        // The toast count is taken before the screen is built, so a toast left by an earlier
        // screen cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = a.findViewById(R.id.country_lvcountry);
        // The wait ends on either outcome: an adapter holding the server's rows, or a new toast
        // for an empty list. Without the toast branch, a screen with nothing to list would keep
        // the wait from ever succeeding.
        AppTest.waitFor(() -> list.getAdapter() != null || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    /** Taps the row with this name; returns the intent the picker starts next. */
    private static Intent pick(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.country_lvcountry);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                // The row is matched by its model's name, not by its position, so the order of the
                // server's list does not matter.
                list.performItemClick(null, i, i);
                return shadowOf(picker).getNextStartedActivity();
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
