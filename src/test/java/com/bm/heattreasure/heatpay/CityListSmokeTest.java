package com.bm.heattreasure.heatpay;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListSmokeTest {
    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    @Test
    public void listsCities() throws Exception {
        final CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
        final ListView lv = a.findViewById(R.id.country_lvcountry);
        AppTest.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        assertTrue(lv.getAdapter().getCount() > 0);
    }
}
