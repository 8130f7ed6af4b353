/*
 * Starts the libraries when the process starts and keeps the state the screens share. onCreate
 * stores the instance first, then initialises xUtils and Handler_Inject. It also installs a
 * default handler that reacts to any uncaught exception by opening CrashActivity in a fresh task
 * and killing the process. The user, news cache, categories and counters are plain fields behind
 * getters and setters. The location client, the city database and the preference helper are
 * created on first request under the instance lock and then reused. showShare opens the system
 * share chooser from the application context.
 */
package com.bm.heattreasure.application;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.amap.api.location.AMapLocationClient;
import com.android.pc.util.Handler_Inject;
import com.bm.heattreasure.CrashActivity;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.Category;
import com.bm.heattreasure.bean.NewsBean;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.city.CityDB;
import com.bm.heattreasure.utils.SharePreferenceUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: initialises xUtils and the ui version's view injection (Handler_Inject), and keeps the state the screens share (the logged-in
 * user, the cached news, the top goods categories, the location client, the city database).
 * An uncaught exception ends the process with the crash page (CrashActivity) shown in a new task.
 */
public class HeatTreasureApplication extends Application {

    private static HeatTreasureApplication instance;

    /** 当前登录的用户, 未登录时为null */
    private UserInfoBean userInfoBean;
    /** 首页热力资讯缓存 */
    private List<NewsBean> newsBean = new ArrayList<NewsBean>();
    /** 商品一级分类 */
    private List<Category> categorys = new ArrayList<Category>();
    /** 购物车商品数量 */
    private int goodsCountNum;
    /** 更新提示的选择(取消更新时为1) */
    private int index;

    private AMapLocationClient locationClient;
    private CityDB cityDB;
    private SharePreferenceUtils sharePreferenceUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code that reaches the application through getInstance, such
        // as App's static block, finds it.
        instance = this;
        x.Ext.init(this);
        Handler_Inject.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                Intent crash = new Intent(HeatTreasureApplication.this, CrashActivity.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK drops the crashed task's screens so the crash page stands alone.
                crash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(crash);
                // The process ends right after the crash page is requested, so no screen keeps
                // running in the state that threw.
                Process.killProcess(Process.myPid());
            }
        });
    }

    public static HeatTreasureApplication getInstance() {
        return instance;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    public List<NewsBean> getNewsBean() {
        return newsBean;
    }

    public void setNewsBean(List<NewsBean> newsBean) {
        // A null list becomes an empty one, so getNewsBean never returns null.
        this.newsBean = newsBean == null ? new ArrayList<NewsBean>() : newsBean;
    }

    public void setCategorys(List<Category> categorys) {
        this.categorys = categorys;
    }

    public void setGoodsCountNum(int goodsCountNum) {
        this.goodsCountNum = goodsCountNum;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** 高德定位客户端(全局共用一个) */
    public synchronized AMapLocationClient getLocationClient() {
        // These getters are synchronized, so two threads asking at the same moment get one shared
        // instance instead of each creating its own; the same holds for getCityDB and
        // getSharePreferenceUtil.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        return locationClient;
    }

    public synchronized CityDB getCityDB() {
        if (cityDB == null) {
            cityDB = new CityDB(this);
        }
        return cityDB;
    }

    public synchronized SharePreferenceUtils getSharePreferenceUtil() {
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = new SharePreferenceUtils(this);
        }
        return sharePreferenceUtil;
    }

    /** 分享应用: 系统分享选择框 */
    public void showShare() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
        Intent chooser = Intent.createChooser(send, getString(R.string.share_chooser_title));
        // NEW_TASK is required because the chooser is started from the application rather than
        // from an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }
}
