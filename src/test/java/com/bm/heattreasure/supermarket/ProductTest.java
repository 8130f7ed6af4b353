package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;

import org.json.JSONArray;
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
        Shop.cart("2");
    }

    private static JSONArray cartLines() throws Exception {
        JSONArray shops = Shop.call("spm/shopStorageList", "userId=2").getJSONObject("data").getJSONArray("list");
        return shops.length() == 0 ? new JSONArray() : shops.getJSONObject(0).getJSONArray("goodsList");
    }

    @Test
    public void productPageAddsToCartAndBuysNow() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        RecyclerView picks = Shop.picks(home);
        Shop.rows(picks, 3);
        Shop.row(picks, "充电暖手宝 双面发热").performClick();
        GoodsDetailActivity product = Shop.next(home, GoodsDetailActivity.class);
        TextView name = product.findViewById(R.id.goods_detail_name);
        AppTest.waitFor(() -> name.getText().length() > 0);
        assertEquals("￥ 49.90", ((TextView) product.findViewById(R.id.goods_new_price)).getText().toString());

        // add to cart twice: one cart line of two
        product.findViewById(R.id.shopping_cart).performClick();
        AppTest.waitFor(() -> cartLines().length() == 1);
        product.findViewById(R.id.shopping_cart).performClick();
        AppTest.waitFor(() -> cartLines().getJSONObject(0).getInt("goodsCount") == 2);
        assertEquals(3, cartLines().getJSONObject(0).getInt("goodsId"));

        product.findViewById(R.id.goods_confirm).performClick();
        Intent buy = shadowOf(product).getNextStartedActivity();
        assertEquals(GoodsConfirmActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("typeID"));
        assertEquals("3", buy.getStringExtra("goodsID"));

        product.findViewById(R.id.store).performClick();
        assertEquals(1, shadowOf(product).getNextStartedActivity().getIntExtra("shopID", 0));
        product.findViewById(R.id.iv_right).performClick();
        assertEquals(ShopcartActivity.class.getName(),
                shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }
}
