/*
 * Drives the product page for user "2", whose cart setUp empties on the server first. The test
 * reaches GoodsDetailActivity from today's picks. It checks the server cart after two add-to-cart
 * clicks, then the intents sent by buy-now, the shop button and the cart button.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product page: its details, add to cart, buy now, its shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Before
    public void setUp() throws Exception {
        Shop.logIn("2");
        // Calling cart with no goods ids only empties the cart, so the counts below start from
        // nothing.
        Shop.cart("2");
    }

    /** Draws the screen once, as the next frame would (the flying icon's animation starts then). */
    private static void frame(GoodsDetailActivity screen) {
        // Draws the whole decor view into a 1080×1920 bitmap. Each add-to-cart click is followed
        // by one such draw before the cart is awaited.
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void productPageAddsToCartAndBuysNow() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        RecyclerView picks = Shop.picks(home);
        // Waits for three rows first, because Shop.row fails at once when no row shows the text.
        Shop.rows(picks, 3);
        Shop.row(picks, "充电暖手宝 双面发热").performClick();
        GoodsDetailActivity product = Shop.next(home, GoodsDetailActivity.class);
        TextView name = product.findViewById(R.id.goods_detail_name);
        AppTest.waitFor(() -> name.getText().length() > 0);
        assertEquals("￥ 49.90", ((TextView) product.findViewById(R.id.goods_new_price)).getText().toString());

        // add to cart twice: one cart line of two
        product.findViewById(R.id.shopping_cart).performClick();
        frame(product);
        // The first click makes exactly one cart line.
        AppTest.waitFor(() -> Shop.lines("2").size() == 1);
        product.findViewById(R.id.shopping_cart).performClick();
        frame(product);
        // The second click raises that same line for goods 3 to a count of 2 instead of adding a
        // second line.
        AppTest.waitFor(() -> Shop.line("2", 3).getInt("goodsCount") == 2);

        product.findViewById(R.id.goods_confirm).performClick();
        // Buy-now opens GoodsConfirmActivity with typeID "1" and goodsID "3", both passed as
        // strings.
        Intent buy = shadowOf(product).getNextStartedActivity();
        assertEquals(GoodsConfirmActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("typeID"));
        assertEquals("3", buy.getStringExtra("goodsID"));

        product.findViewById(R.id.store).performClick();
        // The shop id is an int extra. The default of 0 would fail the check against 1.
        assertEquals(1, shadowOf(product).getNextStartedActivity().getIntExtra("shopID", 0));
        product.findViewById(R.id.iv_right).performClick();
        assertEquals(ShopcartActivity.class.getName(),
                shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }
}
