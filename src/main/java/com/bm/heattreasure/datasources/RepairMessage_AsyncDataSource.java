/*
 * Pages through the repair messages for the logged-in user, who is sent to the server as the
 * engineer, and delivers each page to the list framework. refresh asks for page 1 and loadMore
 * asks for currentPage + 1. When a response parses, its pageNumber and totalPage replace
 * currentPage and mMaxPage, and hasMore compares those two values.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.RepairMessage;
import com.bm.heattreasure.bean.RepairMessageBean;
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
 * 维修消息
 *
 */
public class RepairMessage_AsyncDataSource implements IAsyncDataSource<List<RepairMessage>> {

	/**
	 * Updated from the server's pageNumber after each parsed page; loadMore builds on this value,
	 * not on the index that was requested.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Stays 0 until a page parses, which keeps hasMore false until then.
	 */
	private int mMaxPage;
	@Override
	public RequestHandle refresh(ResponseSender<List<RepairMessage>> sender) throws Exception {
		return loadMoreNews(sender, 1);
	}

	@Override
	public RequestHandle loadMore(ResponseSender<List<RepairMessage>> sender) throws Exception {
		return loadMoreNews(sender, currentPage + 1);
	}

	@Override
	public boolean hasMore() {
		return currentPage < mMaxPage;
	}

	private RequestHandle loadMoreNews(final ResponseSender<List<RepairMessage>> sender, int index) throws Exception {
		GetMethod getMethod = new GetMethod(Configs.getHeatPayRequestUrl(Configs.myMessageList));
		getMethod.addParam("pageNumber", index);
		getMethod.addParam("pageSize", pageSize);
		// The user id from the application's user info is sent under the name "engineerId".
		getMethod.addParam("engineerId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
		getMethod.executeAsync(sender, new ResponseParser<List<RepairMessage>>() {

			@Override
			public List<RepairMessage> parse(Response response) throws Exception {
				List<RepairMessage> result = new ArrayList<RepairMessage>();
				// Only the HTTP status is checked; the body's "data" field is parsed without
				// reading any result code first.
				if (response.isSuccessful()) {
					String responseString = response.body().string();
					JSONObject obj= new JSONObject(responseString);
					String Json=  obj.optString("data");
					Gson gson = new Gson();
					Type type = new TypeToken<RepairMessageBean>() {
					}.getType();
					// Gson maps the "data" object onto RepairMessageBean, which supplies the item
					// list and both paging counters.
					RepairMessageBean data = gson.fromJson(Json, type);
					result = data.getList();
					currentPage = data.getPageNumber();
					// Example: pageNumber 1 with totalPage 1 makes hasMore false, so no second
					// page is requested.
					mMaxPage = data.getTotalPage();
				}
				return result;
			}
		});
		return getMethod;
	}

}
