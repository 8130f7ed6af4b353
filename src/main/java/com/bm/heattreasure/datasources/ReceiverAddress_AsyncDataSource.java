/*
 * Loads the logged-in user's receiver addresses from the heat-pay service one page at a time and
 * passes each page to the list framework through its ResponseSender. refresh requests page 1 and
 * loadMore requests the page after currentPage. The response parser then overwrites currentPage
 * and mMaxPage with the server's paging fields, so hasMore always reflects the last page that
 * parsed successfully.
 */
package com.bm.heattreasure.datasources;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.ReceiverAddressBean;
import com.bm.heattreasure.bean.ReceiverAddressEntity;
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
 * 收货地址查询
 *
 */
public class ReceiverAddress_AsyncDataSource implements IAsyncDataSource<List<ReceiverAddressBean>> {

	/**
	 * Page number last reported by the server; it starts at 1, so a loadMore before any response
	 * requests page 2.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Total page count from the last parsed response; it stays 0 until then, so hasMore is false
	 * before the first page arrives.
	 */
	private int mMaxPage;

	@Override
	public RequestHandle refresh(ResponseSender<List<ReceiverAddressBean>> sender) throws Exception {
		return loadMoreNews(sender, 1);
	}

	@Override
	public RequestHandle loadMore(ResponseSender<List<ReceiverAddressBean>> sender) throws Exception {
		return loadMoreNews(sender, currentPage + 1);
	}

	@Override
	public boolean hasMore() {
		// Example: if the server reported pageNumber 2 and totalPage 3, this is true; once page 3
		// arrives, 3 < 3 makes it false.
		return currentPage < mMaxPage;
	}

	private RequestHandle loadMoreNews(final ResponseSender<List<ReceiverAddressBean>> sender, final int pageIndex) throws Exception {
		GetMethod getMethod = new GetMethod(Configs.getHeatPayRequestUrl("getUserReceiverAddress"));

		getMethod.addParam("user_id", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());

		// This endpoint takes the page as "pageIndex", not "pageNumber".
		getMethod.addParam("pageIndex", pageIndex);
		getMethod.addParam("pageSize", pageSize);


		// The parser runs when the response arrives; an empty list comes back if the HTTP status
		// fails or the body's code is not 1, and in those cases the paging fields are left
		// unchanged.
		getMethod.executeAsync(sender, new ResponseParser<List<ReceiverAddressBean>>() {
			@Override
			public List<ReceiverAddressBean> parse(Response response) throws Exception {
				List<ReceiverAddressBean> result = new ArrayList<>();
				if (response.isSuccessful()) {
					String responseString = response.body().string();

					JSONObject obj= new JSONObject(responseString);
					if(obj.optInt("code")==1){
						String Json=  obj.optString("data");
						Gson gson = new Gson();
						Type type = new TypeToken<ReceiverAddressEntity>() {
                        }.getType();
						ReceiverAddressEntity data = gson.fromJson(Json, type);
						// The list passed to the sender is the one Gson built from the "data"
						// object.
						result = data.getList();
						currentPage = data.getPageNumber();
						mMaxPage = data.getTotalPage();

					}
				}
				return result;
			}
		});
		return getMethod;
	}

}
