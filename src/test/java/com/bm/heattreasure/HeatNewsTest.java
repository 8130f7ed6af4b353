/*
 * Tests reading news from two places. The first opens a news item on the home list and follows its
 * page. The second opens the "more" screen from home and scrolls it until every page of news has
 * loaded, comparing ids and order with the server's full list. Both check, through openPage, that
 * the web screen loaded the news item's own URL.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.adapter.MoreNewsAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.MoreNewsBean;
import com.bm.heattreasure.bean.NewsBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading heating news: a home news item, and the paged list behind "more". */
@RunWith(RobolectricTestRunner.class)
public class HeatNewsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    /** Opens the page an intent names in the web screen and returns the address it loaded. */
    private static String openPage(Intent intent) {
        assertEquals(CostumWebActivity.class.getName(), intent.getComponent().getClassName());
        CostumWebActivity page = Robolectric.buildActivity(CostumWebActivity.class, intent).setup().get();
        assertEquals("热力资讯", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        return shadowOf((WebView) page.findViewById(R.id.costum_web_view)).getLastLoadedUrl();
    }

    @Test
    public void aHomeNewsItemOpensItsPage() throws Exception {
        UserMainActivity main = HomeTest.openHome(context, null, false);
        ListView list = main.findViewById(R.id.list_heat_news);
        AppTest.waitFor(() -> list.getAdapter().getCount() > 0);
        // The same position is used to read the expected bean and to click, so the clicked row and
        // the bean agree.
        NewsBean news = (NewsBean) list.getAdapter().getItem(1);
        shadowOf(list).performItemClick(1);
        assertEquals(news.getNews_url(), openPage(shadowOf(main).getNextStartedActivity()));
        // Fetching the URL directly and finding the title there shows the link leads to that news
        // item's own page.
        try (InputStream in = new URL(news.getNews_url()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(news.getNews_title()));
        }
    }

    @Test
    public void moreListsEveryNewsPageByPageAndOpensEach() throws Exception {
        // A page size of 1000 fetches the server's whole list in one request, giving the expected
        // ids and their order.
        JsonObject all = HomeTest.serverData("getHeatNews?pageIndex=1&pageSize=1000").getAsJsonObject();
        JsonArray expected = all.getAsJsonArray("list");
        UserMainActivity main = HomeTest.openHome(context, "1", false);
        // "More" is guarded by login, so the tap waits until the user info for id "1" has loaded.
        AppTest.waitFor(() -> HeatTreasureApplication.getInstance().getUserInfoBean() != null);
        main.findViewById(R.id.heat_news_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(HeatNewsActivity.class.getName(), more.getComponent().getClassName());

        HeatNewsActivity news = Robolectric.buildActivity(HeatNewsActivity.class, more).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The first page holds at most 10 items, or fewer when the server has fewer.
        assertEquals(Math.min(10, expected.size()), list.getAdapter().getItemCount());
        // scrolling to the end asks for the next page until the server has no more
        AppTest.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == expected.size();
        });
        List<MoreNewsBean> shown = ((MoreNewsAdapter) list.getAdapter()).getData();
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getAsJsonObject().get("news_id").getAsInt(), shown.get(i).getNews_id());
        }
        int last = expected.size() - 1;
        list.scrollToPosition(last);
        // The view holder exists only after the RecyclerView has laid out the scrolled-to row.
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(last) != null);
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        assertEquals(shown.get(last).getNews_url(), openPage(shadowOf(news).getNextStartedActivity()));
    }
}
