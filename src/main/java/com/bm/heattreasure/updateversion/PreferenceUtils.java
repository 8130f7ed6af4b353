/*
 * Wraps one private SharedPreferences file, named by SP_NAME, for typed reads and writes of
 * boolean, int, long and String values. Every method goes through getSp, which opens the file on
 * first use and then reuses it for all later calls. Each setter, and remove, builds its own editor
 * and commits it at once, so the value is written before the call returns.
 */
package com.bm.heattreasure.updateversion;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 配置文件
 */
public class PreferenceUtils {
    /**
     * Set lazily and then shared by every caller; the Context passed on the first call is the one
     * used to open the file.
     */
    private static SharedPreferences mSp;
    private static final String SP_NAME = "config";

    /**
     * Takes no lock, so the first concurrent calls may each open the file, but every later call
     * returns the cached instance.
     */
    private static SharedPreferences getSp(Context context) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return mSp;
    }

    public static boolean getBoolean(Context ctx, String key,
                                     boolean defaultValue) {
        return getSp(ctx).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context ctx, String key) {
        // An absent key reads as false.
        return getBoolean(ctx, key, false);
    }

    public static void setInt(Context ctx, String key, int value) {
        SharedPreferences.Editor editor = getSp(ctx).edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here; the same
        // pattern is repeated in every setter below.
        editor.commit();
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        SharedPreferences.Editor editor = getSp(ctx).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return getSp(ctx).getString(key, defaultValue);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return getSp(ctx).getInt(key, defaultValue);
    }

    public static String getString(Context ctx, String key) {
        // An absent key reads as null, so callers must check before using the result.
        return getString(ctx, key, null);
    }

    public static void setString(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getSp(ctx).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        return getSp(ctx).getLong(key, defaultValue);
    }

    /**
     * Returns a boxed Long that is 0 when the key is absent, never null.
     */
    public static Long getLong(Context ctx, String key) {
        return getLong(ctx, key, 0l);
    }

    public static void setLong(Context ctx, String key, long value) {
        SharedPreferences.Editor editor = getSp(ctx).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void remove(Context ctx, String key) {
        SharedPreferences.Editor editor = getSp(ctx).edit();
        editor.remove(key);
        editor.commit();
    }
}
