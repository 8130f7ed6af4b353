/*
 * Searches products by keyword on the shop service and returns the matches one page at a time to
 * the list framework. refresh posts a request for page 1 and loadMore posts one for currentPage +
 * 1. Each parsed response resets currentPage and mMaxPage from the server's paging data, and
 * hasMore compares them. No user id is sent, so results depend only on the keyword and the page.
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
import com.shizhefei.mvc.http.okhttp.PostMethod;
import com.shizhefei.mvc.http.okhttp.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 搜索商品
 */
public class SearchProducts_AsyncDataSource implements IAsyncDataSource<List<GoodsBean>> {

	private int currentPage = 1;
	private int pageSize = 10;
	private int mMaxPage;
	/**
	 * Fixed at construction and sent with every page, so a new search term needs a new instance.
	 */
	private String keyWord;
	public SearchProducts_AsyncDataSource(String keyWord){
		this.keyWord=keyWord;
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
		// Example: totalPage 4 with pageNumber 4 gives false and ends paging.
		return currentPage < mMaxPage;
	}

	private RequestHandle loadMoreNews(final ResponseSender<List<GoodsBean>> sender, int index) throws Exception {
		// The request is a POST even though the variable is named getMethod; the same object is
		// returned as the request handle.
		PostMethod getMethod = new PostMethod(Configs.getSpmRequestUrl("indexSearch"));
		getMethod.addParam("pageNumber", index);
		getMethod.addParam("pageSize", pageSize);
		// The keyword is sent as given.
		getMethod.addParam("keyword", keyWord);
		getMethod.executeAsync(sender, new ResponseParser<List<GoodsBean>>() {

			@Override
			public List<GoodsBean> parse(Response response) throws Exception {
				List<GoodsBean> result = new ArrayList<GoodsBean>();
				// When the HTTP status fails, an empty list is delivered and the earlier paging
				// state remains.
				if (response.isSuccessful()) {
					String responseString = response.body().string();
					JSONObject obj= new JSONObject(responseString);
					String Json=  obj.optString("data");
					Gson gson = new Gson();
					Type type = new TypeToken<GoodsListBean>() {
					}.getType();
					GoodsListBean data = gson.fromJson(Json, type);
					// Items and paging counters all come from the "data" object, deserialized as
					// GoodsListBean.
					result = data.getList();
					currentPage = data.getPageNumber();
					mMaxPage = data.getTotalPage();
				}
				return result;
			}
		});
		return getMethod;
	}

}
