// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared part of GetMethod and PostMethod: collects the parameters, runs the request on okhttp's
 * threads, parses the reply there and hands the result to the sender on the main thread.
 */
abstract class HttpMethod implements RequestHandle {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private volatile Call call;
    private volatile boolean running;

    HttpMethod(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    protected abstract Request buildRequest();

    public <DATA> RequestHandle executeAsync(final ResponseSender<DATA> sender, final ResponseParser<DATA> parser) {
        running = true;
        final Call c = CLIENT.newCall(buildRequest());
        call = c;
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(c, sender, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(c, sender, parser.parse(response), null);
                } catch (Exception e) {
                    deliver(c, sender, null, e);
                } finally {
                    response.close();
                }
            }
        });
        return this;
    }

    private <DATA> void deliver(final Call c, final ResponseSender<DATA> sender, final DATA data, final Exception error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request reports nothing.
                if (c.isCanceled()) {
                    return;
                }
                running = false;
                if (error != null) {
                    sender.sendError(error);
                } else {
                    sender.sendData(data);
                }
            }
        });
    }

    @Override
    public void cancel() {
        running = false;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
