/*
 * Lists the logged-in user's shop orders of one category, fetched page by page from the shop
 * service and passed to the list framework. refresh loads page 1 and loadMore loads currentPage +
 * 1 through loadOrders. The parser stores the server's pageNumber and totalPage in currentPage and
 * mMaxPage, and hasMore uses them to decide whether another page exists.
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

/**
 * 我的订单
 *
 */
public class UserOrders_AsyncDataSource implements IAsyncDataSource<List<OrderShops>> {

	/**
	 * Reset from the server after each parsed page; loadMore depends on it being current.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Zero until a response parses, so hasMore is false at first.
	 */
	private int mMaxPage;
	/**
	 * Order category sent as "type"; it is set once in the constructor.
	 */
	private int typeId =0;

	public UserOrders_AsyncDataSource(int  typeId){
		this.typeId=typeId;
	}
	@Override
	public RequestHandle refresh(ResponseSender<List<OrderShops>> sender) throws Exception {
		return loadOrders(sender, 1);
	}

	@Override
	public RequestHandle loadMore(ResponseSender<List<OrderShops>> sender) throws Exception {
		return loadOrders(sender, currentPage + 1);
	}

	@Override
	public boolean hasMore() {
		// Example: pageNumber 3 and totalPage 3 gives false, so no further request is made.
		return currentPage < mMaxPage;
	}

	private RequestHandle loadOrders(final ResponseSender<List<OrderShops>> sender,  int pageNumber) throws Exception {
		GetMethod getMethod = new GetMethod(Configs.getSpmRequestUrl("myOrderList"));
		getMethod.addParam("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());//用户id
		// The category goes with every page, so paging stays within one kind of order.
		getMethod.addParam("type", typeId);
		getMethod.addParam("pageNumber", pageNumber);
		getMethod.addParam("pageSize", pageSize);
		getMethod.executeAsync(sender, new ResponseParser<List<OrderShops>>() {

			@Override
			public List<OrderShops> parse(Response response) throws Exception {
				List<OrderShops> result = new ArrayList<OrderShops>();
				// Any non-success HTTP status produces an empty list without touching the paging
				// fields.
				if (response.isSuccessful()) {
					String responseString = response.body().string();
					JSONObject obj= new JSONObject(responseString);
					String Json=  obj.optString("data");
					Gson gson = new Gson();
					Type type = new TypeToken<OrderList>() {
					}.getType();
					// The "data" object is mapped onto OrderList, which supplies the shop entries
					// returned here and the two paging counters.
					OrderList data = gson.fromJson(Json, type);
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
