/*
 * Checks the shop home against the server's data. The carousel is expected to have two pictures:
 * the first opens a product page, and the second opens its page in CostumWebActivity. The
 * today's-picks list must show five goods, and tapping one opens that goods' product page.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's home: the carousel opens a product or a page by the picture's type; today's picks. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

    @Before
    public void setUp() throws Exception {
        Shop.logIn("1");
    }

    @Test
    public void carouselAndTodaysPicksOpenWhatTheServerSays() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        // The carousel's ViewPager is read as the first child of spm_slider.
        ViewPager carousel = (ViewPager) ((ViewGroup) home.findViewById(R.id.spm_slider)).getChildAt(0);
        // Waits until both pictures are in the adapter before any item is selected.
        AppTest.waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2);

        // picture 1 has type 1: the product page of its goods
        carousel.setCurrentItem(0, false);
        // Idles the main looper so the page change settles before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        carousel.getChildAt(0).performClick();
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), product.getComponent().getClassName());
        // Picture 1 is expected to open goodsID 1.
        assertEquals(1, product.getIntExtra("goodsID", 0));
        // picture 2 has another type: its page in the web screen
        carousel.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        carousel.getChildAt(1).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CostumWebActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of htmlURL is checked, so the server's base address does not matter.
        assertTrue(page.getStringExtra("htmlURL").endsWith("/news/12"));

        // today's picks: the recommended goods in stock, two columns
        RecyclerView list = Shop.picks(home);
        // Waits for five laid-out rows, so that getChildAt below returns real rows.
        Shop.rows(list, 5);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(Shop.withText(list, "九阳恒温电水壶") != null);
        // Child 1 matches adapter position 1 here, and it is expected to open goodsID 2.
        list.getChildAt(1).performClick();
        Intent picked = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals(2, picked.getIntExtra("goodsID", 0));
    }
}
