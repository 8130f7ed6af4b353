// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc.http.okhttp;

import okhttp3.Response;

/**
 * Turns an okhttp response into the data handed to the ResponseSender; runs on the okhttp thread.
 */
public interface ResponseParser<DATA> {

    DATA parse(Response response) throws Exception;
}
