// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc.http.okhttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST request whose parameters go in a form-encoded body.
 */
public class PostMethod extends HttpMethod {

    public PostMethod(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
