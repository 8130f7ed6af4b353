/*
 * Loads the current user's repair orders page by page from the repair service, filtered by a type
 * value fixed at construction. refresh fetches page 1 and loadMore fetches the page after the one
 * the server last reported. The response parser writes pageNumber and totalPage back into
 * currentPage and mMaxPage, and hasMore compares them, so paging depends on the order in which
 * responses arrive.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.RepairBean;
import com.bm.heattreasure.bean.RepairBeanList;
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
 * 维修记录
 *
 */
public class RepairRecord_AsyncDataSource implements IAsyncDataSource<List<RepairBean>> {

	/**
	 * Replaced by the server's pageNumber each time a page parses.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Filter sent as the "type" parameter on every request; it cannot change after construction,
	 * so a different filter needs a new instance.
	 */
	private int type=0;
	/**
	 * Zero until the first page parses, so hasMore stays false until a response is handled.
	 */
	private int mMaxPage;
	public RepairRecord_AsyncDataSource(int type) {
		this.type=type;
	}
	@Override
	public RequestHandle refresh(ResponseSender<List<RepairBean>> sender) throws Exception {
		return loadMoreNews(sender, 1);
	}

	@Override
	public RequestHandle loadMore(ResponseSender<List<RepairBean>> sender) throws Exception {
		return loadMoreNews(sender, currentPage + 1);
	}

	@Override
	public boolean hasMore() {
		// Example: after page 2 of 5 this is true and loadMore requests page 3.
		return currentPage < mMaxPage;
	}

	private RequestHandle loadMoreNews(final ResponseSender<List<RepairBean>> sender, final int index) throws Exception {
		GetMethod getMethod = new GetMethod(Configs.getHeatRepairRequestUrl("myRepairOrderList"));
		getMethod.addParam("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
		getMethod.addParam("pageNumber", index);
		getMethod.addParam("pageSize", pageSize);
		// Every page request carries the same filter, so all pages come from one result set.
		getMethod.addParam("type", type);
		getMethod.executeAsync(sender, new ResponseParser<List<RepairBean>>() {

			@Override
			public List<RepairBean> parse(Response response) throws Exception {
				List<RepairBean> result = new ArrayList<RepairBean>();
				// An unsuccessful HTTP status gives an empty list and leaves the paging fields as
				// they were.
				if (response.isSuccessful()) {
					String responseString = response.body().string();
					JSONObject obj= new JSONObject(responseString);
					String Json=  obj.optString("data");
					Gson gson = new Gson();
					// This local Type hides the type field inside the parser; it is the Gson
					// target type, not the order filter.
					Type type = new TypeToken<RepairBeanList>() {
					}.getType();
					RepairBeanList data = gson.fromJson(Json, type);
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
