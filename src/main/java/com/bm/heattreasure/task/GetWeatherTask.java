/*
 * Fetches the weather off the UI thread and reports it through a Handler instead of a listener.
 * doInBackground builds the request URL, calls ApiClient.connServerForResult and turns every kind
 * of failure into a null result. onPostExecute runs on the UI thread and posts a message only for
 * a non-null result, so the caller's handler is never told about failures.
 */
package com.bm.heattreasure.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.bm.heattreasure.bean.City;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches the weather of a city from the app server (Pay getWeather, query "city" = the city
 * name) in the background and sends the reply's data to the handler as a WEATHER_OK message
 * (obj = the data JSON text). Nothing is sent when there is no network or the reply is not a
 * success (code 1).
 */
public class GetWeatherTask extends AsyncTask<Void, Void, String> {

    /** "what" of the message sent; the callers' own location message uses 0. */
    public static final int WEATHER_OK = 1;

    /**
     * Messages are delivered on this handler's thread; the task itself holds no views.
     */
    private final Handler handler;
    private final City city;

    public GetWeatherTask(Handler handler, City city) {
        this.handler = handler;
        this.city = city;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The name is URL-encoded because it may hold non-ASCII characters or spaces; a space,
            // for example, becomes "+".
            String url = Configs.getHeatPayRequestUrl("getWeather") + "?city=" + URLEncoder.encode(city.getName(), "UTF-8");
            String result = ApiClient.connServerForResult(url);
            // A null or empty reply ends here with no message sent.
            if (result == null || result.length() == 0) {
                return null;
            }
            JSONObject obj = new JSONObject(result);
            // optString turns a data object into its JSON text, which the handler parses back.
            return obj.optInt("code") == 1 ? obj.optString("data") : null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    @Override
    protected void onPostExecute(String weather) {
        if (weather != null) {
            // obtainMessage takes a pooled Message addressed to this handler, and sendToTarget
            // queues it there.
            handler.obtainMessage(WEATHER_OK, weather).sendToTarget();
        }
    }
}
