/*
 * Tests the search flow. The screen sends the typed word to the server, and the results screen
 * shows the matching goods. Searched words are kept in a history that outlives the screen, can be
 * tapped to search again, and is emptied by the clear button after a confirm dialog.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search: results from the server, the words searched kept in the local history until cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Shop.logIn("1");
    }

    /**
     * Sets the text, gives the box real focus and also sets the shadow's current focus, then sends
     * an Enter key-down to the box. Returning the screen allows chaining.
     */
    private static GoodsSerachActivity search(GoodsSerachActivity screen, String word) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(word);
        box.requestFocus();
        shadowOf(screen).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return screen;
    }

    @Test
    public void searchShowsTheServersGoodsAndKeepsTheHistory() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        home.findViewById(R.id.iv_right).performClick();
        GoodsSerachActivity screen = Shop.next(home, GoodsSerachActivity.class);
        ListView history = screen.findViewById(R.id.serach_list);
        // The history is expected to be empty when the test starts.
        assertEquals(0, history.getAdapter().getCount());

        search(screen, "暖风机");
        GoodsSerachHistoryActivity results = Shop.next(screen, GoodsSerachHistoryActivity.class);
        RecyclerView list = results.findViewById(R.id.recyclerview);
        // Waits for two laid-out rows, so the count and the text lookups see real children.
        Shop.rows(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(Shop.withText(list, "米家暖风机"));
        // After layout, the title view must have real width, so the row is not zero-sized.
        assertTrue(Shop.withText(Shop.layout(list), "米家暖风机").getWidth() > 20);
        Shop.row(list, "格力暖风机 NBFC-20").performClick();
        // The tapped result opens goodsID 2.
        assertEquals(2, shadowOf(results).getNextStartedActivity().getIntExtra("goodsID", 0));

        // the word is kept once, newest first, also for the next visit
        search(screen, "电水壶");
        // The searches run word A, then word B, then A again, and leave [B, A]. The repeat adds no
        // entry and does not move A to the top.
        search(screen, "暖风机");
        // A new screen instance proves the history is stored beyond the first screen.
        GoodsSerachActivity again = Shop.start(GoodsSerachActivity.class, new Intent());
        ListView kept = again.findViewById(R.id.serach_list);
        assertEquals(2, kept.getAdapter().getCount());
        assertEquals("电水壶", kept.getAdapter().getItem(0));
        // a word from the history searches again
        shadowOf(kept).performItemClick(1);
        assertEquals("暖风机", shadowOf(again).getNextStartedActivity().getStringExtra("keyWord"));

        again.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_pos).performClick();
        // The list is looked up again after the clear, and the test expects its adapter to show no
        // entries.
        assertEquals(0, ((ListView) again.findViewById(R.id.serach_list)).getAdapter().getCount());
    }
}
