/*
 * Opens the supermarket home as user "1", goes to the category screen and checks the three levels
 * from the server. The first level is a list, and the grid holds the third level under
 * second-level headers. It also checks that a late reply for a type picked earlier does not
 * replace the grid of the type now selected. Then it opens one third-level category and checks its
 * goods list and the goods id passed on a row tap. cells() filters the grid's adapter down to its
 * Category items, and the waits below poll it.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.Category;
import com.bm.heattreasure.server.HeatServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories: three levels from the server, then a third-level category's goods. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void setUp() throws Exception {
        Shop.logIn("1");
    }

    /** The categories in the grid's cells (not its headers). */
    private static List<Category> cells(GridView grid) {
        // The adapter is checked on every pass, so before the grid has one this returns an empty
        // list instead of throwing.
        List<Category> out = new ArrayList<>();
        for (int p = 0; grid.getAdapter() != null && p < grid.getAdapter().getCount(); p++) {
            // Header items are skipped because they are not Category instances.
            if (grid.getAdapter().getItem(p) instanceof Category) {
                out.add((Category) grid.getAdapter().getItem(p));
            }
        }
        return out;
    }

    @Test
    public void threeLevelsThenTheGoodsOfOne() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        home.findViewById(R.id.goods_frost_fl).performClick();
        ClassifiationOfGoodsActivity types = Shop.next(home, ClassifiationOfGoodsActivity.class);
        ListView first = types.findViewById(R.id.category_left_gdvv);
        GridView third = types.findViewById(R.id.category_right_gdvv);
        // Waits for both levels to load: 2 first-level types and 3 third-level cells.
        AppTest.waitFor(() -> first.getAdapter().getCount() == 2 && cells(third).size() == 3);
        assertEquals("家用电器", ((Category) first.getAdapter().getItem(0)).getTypeName());
        // the grid shows the third level under the second (its header)
        Category heater = cells(third).get(0);
        assertEquals("电暖器", heater.getTypeName());
        // The cell's parent is its second-level header.
        assertEquals("取暖设备", heater.getParentCategory().getTypeName());

        // a reply that comes after the other type was picked back is not shown under it
        shadowOf(first).performItemClick(1);
        // Picking type 1 and then type 0 at once lets the reply for type 1 arrive after type 0 is
        // selected again.
        shadowOf(first).performItemClick(0);
        // lastQuery holds the raw query of the last call to that path, so this waits until the
        // request with typeId=2 has been sent.
        AppTest.waitFor(() -> "typeId=2".equals(HeatServer.lastQuery("/spm/secondGoodsType")));
        // Half a second more gives any late reply time to land before the grid is checked.
        long landed = System.currentTimeMillis() + 500;
        AppTest.waitFor(() -> System.currentTimeMillis() > landed);
        assertEquals("电暖器", cells(third).get(0).getTypeName());

        // another first-level type brings its own third level
        shadowOf(first).performItemClick(1);
        // Type 1 has its own third level: 2 cells, with 暖手宝 first.
        AppTest.waitFor(() -> cells(third).size() == 2 && "暖手宝".equals(cells(third).get(0).getTypeName()));
        shadowOf(first).performItemClick(0);
        AppTest.waitFor(() -> cells(third).size() == 3);

        // Grid positions count the headers too, so the first cell's position is found by identity.
        // That position and the heater's typeId are then passed to the click.
        for (int p = 0; p < third.getAdapter().getCount(); p++) {
            if (third.getAdapter().getItem(p) == cells(third).get(0)) {
                third.performItemClick(null, p, heater.getTypeId());
            }
        }
        GoodsClassifyListDetailActivity goods = Shop.next(types, GoodsClassifyListDetailActivity.class);
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        Shop.rows(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(Shop.withText(list, "美的油汀电暖器 13片"));
        assertNotNull(Shop.withText(list, "艾美特踢脚线电暖器"));
        // A width over 20 after layout shows the title is really drawn, not only bound.
        assertTrue(Shop.withText(Shop.layout(list), "艾美特踢脚线电暖器").getWidth() > 20);
        Shop.row(list, "艾美特踢脚线电暖器").performClick();
        // The tapped row opens its goods with goodsID 6.
        assertEquals(6, shadowOf(goods).getNextStartedActivity().getIntExtra("goodsID", 0));
    }
}
