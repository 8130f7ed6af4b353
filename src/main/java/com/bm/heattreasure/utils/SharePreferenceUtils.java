/*
 * Stores one string in its own private preferences file, read and written through the instance's
 * SharedPreferences.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the city chosen or located on the life-payment screens.
 */
public class SharePreferenceUtils {

    private static final String PREF_NAME = "city_pref";
    private static final String CITY = "city";

    private SharedPreferences sp;

    public SharePreferenceUtils(Context context) {
        // The separate "city_pref" file keeps the city out of the default preferences, so clearing
        // those leaves it in place.
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 保存当前城市 */
    public void setCity(String city) {
        sp.edit().putString(CITY, city).commit();
    }

    /** 读取保存的城市, 没有时为"" */
    public String getCity() {
        return sp.getString(CITY, "");
    }
}
