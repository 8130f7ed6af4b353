/*
 * Robolectric tests of user "2"'s shopping cart, which starts with goods 3, 1 and 5, all checked,
 * for a total of 537.9. Each tap on the cart screen sends a request, and the test waits for the
 * shown total and then checks the server's cart line. From the totals, goods 3 costs 49.9, goods 5
 * costs 89.0 and goods 1 costs 399.0. `total` polls the price view until it matches, and that is
 * what orders each step after the server's answer.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart: counts, checks (item, shop, all) and the total as the server keeps them; delete; check out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * The cart screen opened in setUp, shared by the helpers of the current test.
     */
    private ShopcartActivity cart;

    @Before
    public void setUp() throws Exception {
        Shop.logIn("2");
        // Fills the server-side cart for user 2 with goods 3, 1 and 5, before the screen loads it.
        Shop.cart("2", 3, 1, 5);
        HeatSuperMarketActivity home = Shop.home();
        home.findViewById(R.id.shopcart_inner).performClick();
        cart = Shop.next(home, ShopcartActivity.class);
        total("537.9");
        // the loaded list checks the select-all box, which posts its own request: let its answer land first
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Waiting and then idling the main looper lets the select-all request finish, so it cannot
        // overwrite a later step's total.
        total("537.9");
    }

    /** Waits until the cart shows this total (after the server's answer). */
    private void total(String shown) throws Exception {
        TextView total = cart.findViewById(R.id.tv_total_price);
        AppTest.waitFor(() -> shown.equals(total.getText().toString()));
    }

    /** The cart row (shop or goods) that shows the name. */
    private View line(String name) {
        // Finds the row in the expandable list by its shown text, whether it is a shop header or a
        // goods line.
        return Shop.row(cart.findViewById(R.id.ex_listview), name);
    }

    @Test
    public void countsChecksAndTotalFollowTheServer() throws Exception {
        CheckBox all = cart.findViewById(R.id.all_chekbox);
        assertTrue(all.isChecked());
        line("充电暖手宝 双面发热").findViewById(R.id.shopcart_increase).performClick();
        // One more of goods 3: 537.9 + 49.9 = 587.8, and the server's count for that line becomes
        // 2.
        total("587.8");
        assertEquals(2, Shop.line("2", 3).getInt("goodsCount"));
        assertEquals("2", ((TextView) line("充电暖手宝 双面发热").findViewById(R.id.shopcart_count)).getText().toString());

        line("苏泊尔电水壶 1.7L").findViewById(R.id.shopcart_goods_check).performClick();
        // Unchecking goods 5 removes 89.0 (587.8 − 89.0 = 498.8), and also clears select-all.
        total("498.8");
        assertFalse(all.isChecked());
        assertEquals(0, Shop.line("2", 5).getInt("isChecked"));
        line("热力宝自营店").findViewById(R.id.shopcart_group_check).performClick();
        // Unchecking the shop unchecks all of its goods, so the total drops to 0.0.
        total("0.0");
        all.performClick();
        // Select-all checks every line again, including goods 5, giving 587.8.
        total("587.8");
        assertEquals(1, Shop.line("2", 5).getInt("isChecked"));

        // check out the checked lines; delete the ones checked then
        line("美的油汀电暖器 13片").findViewById(R.id.shopcart_goods_check).performClick();
        // Unchecking goods 1 leaves 2 × 49.9 + 89.0 = 188.8.
        total("188.8");
        cart.findViewById(R.id.tv_go_to_pay).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals("2", checkout.getStringExtra("typeID"));
        // The checkout intent lists the storage ids of the checked lines, goods 3 then goods 5,
        // joined by a comma.
        assertEquals(Shop.line("2", 3).getInt("storageId") + "," + Shop.line("2", 5).getInt("storageId"),
                checkout.getStringExtra("storageID"));
        cart.findViewById(R.id.tv_right).performClick();
        // tv_right switches the cart to its delete mode, and tv_delete removes only the checked
        // lines once the dialog is confirmed.
        cart.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_pos).performClick();
        total("0.0");
        assertNull(Shop.line("2", 3));
        assertNull(Shop.line("2", 5));
        assertEquals(1, Shop.line("2", 1).getInt("goodsCount"));
    }

    @Test
    public void countBelowOneIsRefusedBeforeAnyRequest() throws Exception {
        line("美的油汀电暖器 13片").findViewById(R.id.shopcart_increase).performClick();
        // One more of goods 1: 537.9 + 399.0 = 936.9; the decrease then brings it back to a count
        // of 1.
        total("936.9");
        line("美的油汀电暖器 13片").findViewById(R.id.shopcart_decrease).performClick();
        total("537.9");
        // Clears old toasts, so a null afterwards means this tap showed none.
        ShadowToast.reset();
        // At a count of 1 the decrease is dropped on the device; the wait and idle give any stray
        // request time to show.
        line("美的油汀电暖器 13片").findViewById(R.id.shopcart_decrease).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) line("美的油汀电暖器 13片").findViewById(R.id.shopcart_count)).getText().toString());
        assertEquals(1, Shop.line("2", 1).getInt("goodsCount"));
    }
}
