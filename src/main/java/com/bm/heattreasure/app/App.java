/*
 * Gives screens static access to a shared Baidu location client and to the logged-in user held by
 * HeatTreasureApplication. A static block creates the client on the application context and
 * registers a listener. The listener writes each located address into mLocationResult, but only
 * while no community has been picked into cityName. The user getter and setter forward to the
 * application, so every screen reads and writes the same user.
 */
package com.bm.heattreasure.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.bean.UserInfoBean;

/**
 * The ui screens' view of the application state, which lives in {@link HeatTreasureApplication}
 * (the one Application of the app): the logged-in user is the same user for both versions. Also
 * holds the ui home tab's location client and the community picked on the home tab.
 */
public class App {

    private static final App instance = new App();

    /** 首页选择的小区 (城市+行政区+小区), empty until one is picked */
    public static String cityName;
    /** 百度定位客户端, shared by the home tab */
    public static LocationClient mLocationClient;
    /** 显示定位地址的控件 (the home tab's address view) */
    public static TextView mLocationResult;

    static {
        // Runs once, the first time App is touched, and relies on
        // HeatTreasureApplication.getInstance() being set already by the application's onCreate.
        mLocationClient = new LocationClient(HeatTreasureApplication.getInstance());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A picked community stays on screen; otherwise the located address is shown.
                if (mLocationResult != null && TextUtils.isEmpty(cityName)
                        && !TextUtils.isEmpty(location.getAddrStr())) {
                    mLocationResult.setText(location.getAddrStr());
                }
            }
        });
    }

    private App() {
    }

    public static App getInstance() {
        return instance;
    }

    public UserInfoBean getInfoBean() {
        return HeatTreasureApplication.getInstance().getUserInfoBean();
    }

    public void setInfoBean(UserInfoBean infoBean) {
        HeatTreasureApplication.getInstance().setUserInfoBean(infoBean);
    }

    /** 分享给好友 */
    public static void showShare(Context context) {
        HeatTreasureApplication.getInstance().showShare();
    }
}
