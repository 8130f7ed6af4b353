/*
 * Fetches the current user's repair orders of one type, passed at construction, in pages of ten
 * from the estate-repair request URL. loadMoreNews sends userId, pageNumber, pageSize and type.
 * The reply's "data" object is mapped to PmfRepairBeanList with Gson; its list is returned, and
 * its page number and total pages drive loadMore and hasMore.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.PmfRepairBean;
import com.bm.heattreasure.bean.PmfRepairBeanList;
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

public class PmfRepairRecord_AsyncDataSource implements IAsyncDataSource<List<PmfRepairBean>> {
    private int currentPage = 1;
    private int pageSize=10;
    /**
     * Zero until the first successful reply, which makes hasMore false.
     */
    private int mMaxPage;
    /**
     * The 0 default is always replaced by the constructor argument.
     */
    private int type = 0;
    public PmfRepairRecord_AsyncDataSource(int type){
        this.type = type;
    }
    @Override
    public RequestHandle refresh(ResponseSender<List<PmfRepairBean>> sender) throws Exception {
        return loadMoreNews(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<PmfRepairBean>> sender) throws Exception {
        // If the last reply reported page 4, this requests page 5.
        return loadMoreNews(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        return currentPage < mMaxPage;
    }

    private RequestHandle loadMoreNews(ResponseSender<List<PmfRepairBean>> sender, int page) throws Exception {
        GetMethod getMethod = new GetMethod(Configs.getEstateRepairRequestUrl("myRepairOrderList"));
        // The user id is looked up at each request.
        getMethod.addParam("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        getMethod.addParam("pageNumber", page);
        getMethod.addParam("pageSize", pageSize);
        // Unlike the category source, type is added as an int, not converted to a string first.
        getMethod.addParam("type", type);
        getMethod.executeAsync(sender, new ResponseParser<List<PmfRepairBean>>() {
            @Override
            public List<PmfRepairBean> parse(Response response) throws Exception {
                List<PmfRepairBean> list = new ArrayList<>();
                // Without a successful status the empty list is returned and the paging counters
                // keep their values.
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.optString("data");
                    Type listType = new TypeToken<PmfRepairBeanList>() {
                    }.getType();
                    PmfRepairBeanList newsList = new Gson().fromJson(data, listType);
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
