/*
 * Walks from the shop home to the shop list, then into one shop. The shop's tabs must come from
 * its own goods types, and the first tab must list that shop's goods of that type. The test then
 * calls the merchant through a confirm dialog and opens the shop's description screen to check its
 * count and introduction.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.fragment.ShopGoodsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shops: the list, a shop's goods by its own goods types, its description, calling it. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @Before
    public void setUp() throws Exception {
        Shop.logIn("1");
    }

    @Test
    public void shopListShopGoodsByTypeAndCallTheMerchant() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        // goods_frost_sp opens the shop list.
        home.findViewById(R.id.goods_frost_sp).performClick();
        HeatShopsActivity shops = Shop.next(home, HeatShopsActivity.class);
        RecyclerView list = shops.findViewById(R.id.recyclerview);
        Shop.rows(list, 2);
        Shop.row(list, "暖居家电专营店").performClick();
        ShopsDetailActivity shop = Shop.next(shops, ShopsDetailActivity.class);

        TabLayout tabs = shop.findViewById(R.id.shop_tabs);
        TextView name = shop.findViewById(R.id.shop_name);
        // The two tab titles and the shop name are read only after both the tab count and the name
        // are in place.
        AppTest.waitFor(() -> tabs.getTabCount() == 2 && name.getText().length() > 0);
        assertEquals("厨房电器", tabs.getTabAt(0).getText().toString());
        assertEquals("取暖热卖", tabs.getTabAt(1).getText().toString());
        assertEquals("暖居家电专营店", name.getText().toString());
        // the first tab lists the shop's goods of that type
        RecyclerView goods = null;
        // The fragment for tab 0 is found by its "index" argument, and its own recyclerview is
        // taken from its view.
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopGoodsFragment && f.getArguments().getInt("index") == 0) {
                goods = f.getView().findViewById(R.id.recyclerview);
            }
        }
        Shop.rows(goods, 2);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertNotNull(Shop.withText(goods, "苏泊尔电水壶 1.7L"));
        assertNotNull(Shop.withText(goods, "九阳恒温电水壶"));

        // call the merchant: asked first, then dialled
        shadowOf(shop.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shop.findViewById(R.id.contact_merchant).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.alert_dialog_pos).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        // The intent must be ACTION_CALL with the merchant's tel: data, not a dialer intent.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:029-85552002", call.getDataString());

        // the description screen
        shop.findViewById(R.id.shop_depict).performClick();
        ShopDepictActivity depict = Shop.next(shop, ShopDepictActivity.class);
        // The description screen is expected to show the count "4" and the shop's introduction
        // text.
        assertEquals("4", ((TextView) depict.findViewById(R.id.shop_depict_count)).getText().toString());
        assertEquals("品牌小家电专营，正品行货，全国联保。", ((TextView) depict.findViewById(R.id.shop_depict_intro)).getText().toString());
    }
}
