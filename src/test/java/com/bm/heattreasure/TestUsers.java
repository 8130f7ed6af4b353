/*
 * Gives tests users of their own through the server's HTTP API and puts one into the app as if it
 * had just logged in. register runs getCheckCode, checkSMSCode and userRegistered in that order.
 * It reads the code from the server's store in between and threads one cookie through all three
 * calls so they share a session. logIn fetches the profile, sets it in HeatTreasureApplication,
 * and writes the id and phone to the preferences. call is the shared HTTP step: it fails the test
 * unless the reply's code is 1.
 */
package com.bm.heattreasure;

import android.content.Context;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.server.HeatServer;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test support: users of one's own, registered through the server's register calls (code, check,
 * register, in one session as the register screens do), and logging one in as LoginActivity does.
 */
public final class TestUsers {

    /**
     * Seeded from the clock modulo 10^8, so different runs tend to start at different numbers.
     */
    private static long next = System.currentTimeMillis() % 100000000L;

    private TestUsers() {
    }

    /** A phone number nobody has registered. */
    public static synchronized String freshPhone() {
        // Formats "139" plus 8 digits, for example next=12345 gives "13900012345". Numbers the
        // server's store already knows are skipped. synchronized keeps concurrent callers from
        // sharing the counter's value.
        String phone;
        do {
            phone = String.format("139%08d", next++ % 100000000L);
        } while (HeatServer.store().userByPhone(phone) != null);
        return phone;
    }

    /** Registers a new user with this password and returns its user_id. */
    public static String register(String phone, String password) throws Exception {
        // The one-element array carries the session cookie; call fills it from the first reply.
        String[] cookie = new String[1];
        call("getCheckCode?type=0&telephone=" + phone, cookie);
        // Answers with the code the server stored for this phone; the reply to getCheckCode is not
        // read.
        call("checkSMSCode?checkNum=" + HeatServer.store().lastCheckCode(phone), cookie);
        // Only the name is URL-encoded; the phone and password are appended as they are.
        JsonObject reply = call("userRegistered?telephone=" + phone + "&password=" + password
                + "&name=" + URLEncoder.encode("测试用户", "UTF-8"), cookie);
        return reply.getAsJsonObject("data").get("user_id").getAsString();
    }

    /** The profile in the application, the id and phone in the preferences, as after a login. */
    public static UserInfoBean logIn(String userId) throws Exception {
        // A fresh cookie array means this call runs without a session.
        JsonObject reply = call("getUserInfoById?user_id=" + userId, new String[1]);
        UserInfoBean user = new Gson().fromJson(reply.get("data"), UserInfoBean.class);
        HeatTreasureApplication.getInstance().setUserInfoBean(user);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, userId);
        // The stored phone is the profile's login_name, not a value from the caller.
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_PHONE, user.getLogin_name());
        return user;
    }

    /** A Pay service call; cookie[0] carries the session from one call to the next. */
    public static JsonObject call(String nameAndQuery, String[] cookie) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Configs.getHeatPayRequestUrl(nameAndQuery)).openConnection();
        // The cookie must be set before getHeaderField, because reading a header sends the
        // request.
        if (cookie[0] != null) {
            conn.setRequestProperty("Cookie", cookie[0]);
        }
        String set = conn.getHeaderField("Set-Cookie");
        if (set != null) {
            // Keeps only the part before the first ";", which is the name=value pair. It replaces
            // cookie[0] whenever the server sends a new one.
            cookie[0] = set.split(";")[0];
        }
        try (InputStream in = conn.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any reply whose code is not 1 fails the test and shows the call and the whole reply.
            if (reply.get("code").getAsInt() != 1) {
                throw new AssertionError(nameAndQuery + ": " + reply);
            }
            return reply;
        }
    }
}
