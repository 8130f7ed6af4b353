/*
 * Fetches the goods of one type, given at construction, one page of ten at a time. refresh and
 * loadMore both go through loadMoreNews, with page 1 or currentPage + 1. The reply's "data" object
 * becomes a GoodsListBean, whose list is returned and whose page number and total pages are stored
 * for hasMore.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.bean.GoodsBean;
import com.bm.heattreasure.bean.GoodsListBean;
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

public class CategoryProducts_AsyncDataSource implements IAsyncDataSource<List<GoodsBean>>{
    private int currentPage = 1;
    private int pageSize=10;
    /**
     * Zero before the first successful parse, which makes hasMore false.
     */
    private int mMaxPage;
    private int typeId;
    /**
     * typeId is fixed for the life of the source; a different category needs a new instance.
     */
    public CategoryProducts_AsyncDataSource(int typeId){
        this.typeId = typeId;
    }
    @Override
    public RequestHandle refresh(ResponseSender<List<GoodsBean>> sender) throws Exception {
        return loadMoreNews(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<GoodsBean>> sender) throws Exception {
        return loadMoreNews(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        return currentPage < mMaxPage;
    }

    private RequestHandle loadMoreNews(ResponseSender<List<GoodsBean>> sender, int page) throws Exception {
        GetMethod getMethod = new GetMethod(Configs.getSpmRequestUrl("goodsListByType"));
        // This endpoint takes the page as pageIndex rather than pageNumber.
        getMethod.addParam("pageIndex", page);
        getMethod.addParam("pageSize", pageSize);
        // Sent as its decimal string, e.g. 12 becomes "12".
        getMethod.addParam("typeId", String.valueOf(typeId));
        getMethod.executeAsync(sender, new ResponseParser<List<GoodsBean>>() {
            @Override
            public List<GoodsBean> parse(Response response) throws Exception {
                List<GoodsBean> list = new ArrayList<>();
                // On a failing status nothing is parsed, so an empty list is returned and paging
                // state stays as it was.
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.optString("data");
                    Type listType = new TypeToken<GoodsListBean>() {
                    }.getType();
                    GoodsListBean newsList = new Gson().fromJson(data, listType);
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
