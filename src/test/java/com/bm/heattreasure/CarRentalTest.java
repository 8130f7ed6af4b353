/*
 * Builds CarRentalActivity through its full lifecycle and checks its title from resources, the
 * height of the construction picture, and that the back icon finishes the page.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Car rental, started as Android starts it: a picture page sized to the screen width, closed by back. */
@RunWith(RobolectricTestRunner.class)
public class CarRentalTest {

    @Test
    public void carRentalPageShowsAndCloses() {
        CarRentalActivity page = Robolectric.buildActivity(CarRentalActivity.class).setup().get();
        assertEquals(page.getString(R.string.title_activity_car_rental),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        int width = page.getResources().getDisplayMetrics().widthPixels;
        // The picture keeps a 750:1206 shape: on a 320px-wide screen the expected height is 320 *
        // 1206 / 750 = 514 with integer division.
        assertEquals(width * 1206 / 750, page.findViewById(R.id.heat_car_construct).getLayoutParams().height);
        page.findViewById(R.id.ic_back).performClick();
        assertTrue(page.isFinishing());
    }
}
