/*
 * Pages through news items, ten per page, from the URL built by getHeatPayRequestUrl. refresh
 * starts at page 1 and loadMore asks for currentPage + 1. The parser pulls the "data" object out
 * of the JSON reply, maps it to MoreNewsData with Gson, and stores its page number and total page
 * count for hasMore.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.bean.MoreNewsBean;
import com.bm.heattreasure.bean.MoreNewsData;
import com.bm.heattreasure.config.Configs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;
import com.shizhefei.mvc.http.okhttp.GetMethod;
import com.shizhefei.mvc.http.okhttp.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class MoreNews_AsyncDataSource implements IAsyncDataSource<List<MoreNewsBean>>{
    private int currentPage = 1;
    private int pageSize=10;
    /**
     * Until a reply sets it, it is 0, so hasMore reports no further pages.
     */
    private int mMaxPage;
    @Override
    public RequestHandle refresh(ResponseSender<List<MoreNewsBean>> sender) throws Exception {
        return loadMoreNews(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<MoreNewsBean>> sender) throws Exception {
        return loadMoreNews(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        return currentPage < mMaxPage;
    }

    private RequestHandle loadMoreNews(ResponseSender<List<MoreNewsBean>> sender, int page) throws Exception {
        GetMethod getMethod = new GetMethod(Configs.getHeatPayRequestUrl("getHeatNews"));
        // pageIndex carries the requested page; e.g. loadMore after page 1 sends 2.
        getMethod.addParam("pageIndex", page);
        getMethod.addParam("pageSize", pageSize);
        getMethod.executeAsync(sender, new ResponseParser<List<MoreNewsBean>>() {
            @Override
            public List<MoreNewsBean> parse(Response response) throws Exception {
                List<MoreNewsBean> list = new ArrayList<>();
                // A failing status returns the empty list created above, without touching
                // currentPage or mMaxPage.
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.optString("data");
                        Type listType = new TypeToken<MoreNewsData>() {
                        }.getType();
                        MoreNewsData newsList = new Gson().fromJson(data, listType);
                    // The list is returned as Gson built it, and the counters follow the server's
                    // reported position.
                    list = newsList.getList();
                    currentPage = newsList.getPageNumber();
                    mMaxPage = newsList.getTotalPage();
                }
                return list;
            }
        });
        return getMethod;
    }
}
