// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc.http.okhttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request whose parameters go into the query string.
 */
public class GetMethod extends HttpMethod {

    public GetMethod(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
