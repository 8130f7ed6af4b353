/*
 * Reads and writes the app's default SharedPreferences under the listed keys; each key keeps one
 * type.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's default preferences: the logged-in user's id, phone, password, photo and the
 * default pay method.
 */
public class PreferenceUtils {

    /** 用户ID */
    public static final String USER_ID = "user_id";
    /** 用户手机号 */
    public static final String USER_PHONE = "user_phone";
    /** 用户密码 */
    public static final String PASS_WORD = "pass_word";
    /** 用户头像 */
    public static final String USER_PHOTO = "user_photo";
    /** 默认支付方式 */
    public static final String DEFAULT_PAYID = "default_payid";

    public static String getPrefString(Context context, String key, String defaultValue) {
        // Reading a key stored as an int with this method throws ClassCastException, and the same
        // holds the other way round for getPrefInt.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit writes to disk synchronously on the caller's thread before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /** 清空所有保存的数据 */
    public static void clearPreference(Context context) {
        // Removes every key in the default file, the pay method included. The city file of
        // SharePreferenceUtils is a separate file and is not touched.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }
}
