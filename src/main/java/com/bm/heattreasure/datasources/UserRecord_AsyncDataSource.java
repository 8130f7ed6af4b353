/*
 * Pages through the logged-in user's usage records from the heat-pay service's "getOrderList"
 * endpoint and delivers each page to the list framework. refresh requests the first page and
 * loadMore requests the page after currentPage. The parser copies the server's pageNumber and
 * totalPage into currentPage and mMaxPage, which hasMore compares to decide whether paging can
 * continue.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.RecordListBean;
import com.bm.heattreasure.bean.UsageRecordBean;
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

/**
 * 使用记录
 *
 */
public class UserRecord_AsyncDataSource implements IAsyncDataSource<List<RecordListBean>> {

	/**
	 * Last page number the server returned; loadMore adds one to it.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Stays 0 before the first parsed response, so hasMore is false until data arrives.
	 */
	private int mMaxPage;
	@Override
	public RequestHandle refresh(ResponseSender<List<RecordListBean>> sender) throws Exception {
		return loadMoreNews(sender, 1);
	}

	@Override
	public RequestHandle loadMore(ResponseSender<List<RecordListBean>> sender) throws Exception {
		return loadMoreNews(sender, currentPage + 1);
	}

	@Override
	public boolean hasMore() {
		// Example: after page 1 of 2 this is true; after page 2 it is false.
		return currentPage < mMaxPage;
	}

	private RequestHandle loadMoreNews(final ResponseSender<List<RecordListBean>> sender, final int pageIndex) throws Exception {
		GetMethod getMethod = new GetMethod(Configs.getHeatPayRequestUrl("getOrderList"));

		// This endpoint takes the user as "user_id" and the page as "pageIndex".
		getMethod.addParam("user_id", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
		getMethod.addParam("pageIndex", pageIndex);
		getMethod.addParam("pageSize", pageSize);
		getMethod.executeAsync(sender, new ResponseParser<List<RecordListBean>>() {

			@Override
			public List<RecordListBean> parse(Response response) throws Exception {
				List<RecordListBean> result = new ArrayList<RecordListBean>();
				// A failed HTTP status yields an empty list, and currentPage and mMaxPage keep
				// their earlier values.
				if (response.isSuccessful()) {
					String responseString = response.body().string();
					JSONObject obj= new JSONObject(responseString);
					String Json=  obj.optString("data");
					Gson gson = new Gson();
					Type type = new TypeToken<UsageRecordBean>() {
					}.getType();
					// Gson reads "data" as UsageRecordBean, whose list becomes the page delivered
					// to the sender.
					UsageRecordBean data = gson.fromJson(Json, type);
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
