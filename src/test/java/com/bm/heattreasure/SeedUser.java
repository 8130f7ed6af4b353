package com.bm.heattreasure;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support: seed user 1 logged in as the app keeps it after login (its profile and the stored id). */
public final class SeedUser {

    private SeedUser() {
    }

    public static UserInfoBean logIn() throws Exception {
        String reply;
        try (InputStream in = new URL(Configs.getHeatPayRequestUrl("getUserInfoById") + "?user_id=1").openStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        UserInfoBean user = new Gson().fromJson(new JSONObject(reply).getString("data"), UserInfoBean.class);
        HeatTreasureApplication.getInstance().setUserInfoBean(user);
        PreferenceUtils.setPrefString(HeatTreasureApplication.getInstance(), PreferenceUtils.USER_ID, user.getUser_id());
        return user;
    }
}
