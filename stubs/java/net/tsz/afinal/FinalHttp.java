// Stand-in for net.tsz.afinal (afinal), written for this project, called members only.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client: get/post run on a background thread and report to the AjaxCallBack on the main
 * thread (the body is handed over as a String).
 * As afinal's client, each FinalHttp keeps the cookies its replies set (the server's session).
 */
public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 10 * 1000;
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        request("GET", url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        request("POST", url, params == null ? "" : params.getParamString(), callBack);
    }

    private <T> void request(final String method, final String url, final String body, final AjaxCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URI uri = URI.create(url);
                    conn = (HttpURLConnection) uri.toURL().openConnection();
                    for (Map.Entry<String, List<String>> e : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
                        for (String value : e.getValue()) {
                            conn.addRequestProperty(e.getKey(), value);
                        }
                    }
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    final int status = conn.getResponseCode();
                    cookies.put(uri, conn.getHeaderFields());
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    final String text = in == null ? "" : read(in);
                    if (status >= 300) {
                        deliverFailure(callBack, new IOException("HTTP " + status), status, text);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                callBack.onSuccess((T) text);
                            }
                        });
                    }
                } catch (IOException e) {
                    deliverFailure(callBack, e, 0, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private <T> void deliverFailure(final AjaxCallBack<T> callBack, final Throwable t, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
