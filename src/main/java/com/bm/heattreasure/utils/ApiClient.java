/*
 * Fetches a URL with a blocking HTTP GET: null when NetUtils reports no network, the body text for
 * a 200 response, and an empty string for any other status or any exception.
 */
package com.bm.heattreasure.utils;

import com.bm.heattreasure.application.HeatTreasureApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ApiClient {

	public static String connServerForResult(String url) {

		if (NetUtils.getNetworkState(HeatTreasureApplication.getInstance()) == NetUtils.NETWORK_NONE) {
			return null;
		}
		else {
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			String strResult = "";

			try {
				// A new client is made on each call, and the call runs on the caller's thread.
				response = new DefaultHttpClient().execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(response.getEntity());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return strResult;

		}
	}

}
