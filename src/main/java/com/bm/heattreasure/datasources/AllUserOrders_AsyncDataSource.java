/*
 * Loads the current user's orders page by page for an asynchronous list. refresh requests page 1
 * and loadMore the page after currentPage. The parser reads the JSON object under "data" into an
 * OrderList with Gson, then copies its page number and total page count into currentPage and
 * mMaxPage, which hasMore compares. A reply with a failing HTTP status gives an empty list and
 * leaves both counters untouched.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.OrderList;
import com.bm.heattreasure.bean.OrderShops;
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

public class AllUserOrders_AsyncDataSource implements IAsyncDataSource<List<OrderShops>> {
    private int currentPage = 1;
    private int pageSize=10;
    /**
     * Stays 0 until a reply is parsed, so hasMore is false before the first load.
     */
    private int mMaxPage;
    @Override
    public RequestHandle refresh(ResponseSender<List<OrderShops>> sender) throws Exception {
        return loadOrders(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<OrderShops>> sender) throws Exception {
        // Example: after the server reports page 2, this asks for page 3.
        return loadOrders(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        return currentPage < mMaxPage;
    }

    private RequestHandle loadOrders(ResponseSender<List<OrderShops>> sender, int page) throws Exception {
        GetMethod getMethod = new GetMethod(Configs.getSpmRequestUrl("myOrderList"));
        // The user id is read from the application at every request, not once at construction.
        getMethod.addParam("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        getMethod.addParam("type","1");
        getMethod.addParam("pageNumber", page);
        getMethod.addParam("pageSize", pageSize);
        getMethod.executeAsync(sender, new ResponseParser<List<OrderShops>>() {
            @Override
            public List<OrderShops> parse(Response response) throws Exception {
                List<OrderShops> list = new ArrayList<>();
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.optString("data");
                    Type listType = new TypeToken<OrderList>() {
                    }.getType();
                    OrderList newsList = new Gson().fromJson(data, listType);
                    list = newsList.getList() ;
                    // Using the server's page number keeps the next loadMore aligned with the page
                    // actually served.
                    currentPage = newsList.getPageNumber();
                    mMaxPage = newsList.getTotalPage();
                }
                return list;
            }
        });
        return getMethod;
    }
}
