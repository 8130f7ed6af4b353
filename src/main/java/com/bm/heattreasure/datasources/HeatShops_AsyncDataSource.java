/*
 * Lists all shops in pages of ten, with no filter or user parameter. Each reply's "data" object is
 * read into a ShopsListBean with Gson. Its list goes back to the sender, while its page number and
 * total pages replace currentPage and mMaxPage, so loadMore requests currentPage + 1 and hasMore
 * stops once the two meet.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.bean.ShopsBean;
import com.bm.heattreasure.bean.ShopsListBean;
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

public class HeatShops_AsyncDataSource implements IAsyncDataSource<List<ShopsBean>> {
    private int currentPage = 1;
    private int pageSize=10;
    private int mMaxPage;
    @Override
    public RequestHandle refresh(ResponseSender<List<ShopsBean>> sender) throws Exception {
        return loadMoreShops(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<ShopsBean>> sender) throws Exception {
        return loadMoreShops(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        // Example: page 3 of 3 gives false; page 2 of 3 gives true.
        return currentPage < mMaxPage;
    }

    private RequestHandle loadMoreShops(ResponseSender<List<ShopsBean>> sender, int page) throws Exception {
        GetMethod getMethod = new GetMethod(Configs.getSpmRequestUrl("allShopList"));
        // The page is sent as pageNumber; the reply's own page number, not this value, becomes
        // currentPage.
        getMethod.addParam("pageNumber", page);
        getMethod.addParam("pageSize", pageSize);
        getMethod.executeAsync(sender, new ResponseParser<List<ShopsBean>>() {
            @Override
            public List<ShopsBean> parse(Response response) throws Exception {
                List<ShopsBean> list = new ArrayList<>();
                // Skipping the parse on a failed status returns an empty list and leaves the
                // counters unchanged.
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.optString("data");
                    Type listType = new TypeToken<ShopsListBean>() {
                    }.getType();
                    ShopsListBean newsList = new Gson().fromJson(data, listType);
                    list = newsList.getList();
                    currentPage = newsList.getPageNumber();
                    mMaxPage = newsList.getTotalPage();
                }
                return list;
            }
        });
        // Returned as the handle for the request started by executeAsync.
        return getMethod;
    }
}
