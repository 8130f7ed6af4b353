/*
 * Wraps the JPush calls so a screen can start push and register an alias and a tag. The private
 * constructor keeps only the application context. newInstence returns a new object on every call,
 * so instances share no state. initJPush turns off SDK debug logging and initialises the SDK.
 * setAliasAndTags registers the alias with a one-tag set, and the outcome comes back
 * asynchronously in the callback.
 */
package com.bm.heattreasure.receiver;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * JPush set-up of the home screen: starts the push service and registers the logged-in user's
 * alias and tag, so the server can push to that user.
 */
public class JPushManager {

    private static final String TAG = "JPushManager";

    private final Context context;

    private JPushManager(Context context) {
        // The application context lets a manager outlive the screen that created it without
        // holding on to that activity.
        this.context = context.getApplicationContext();
    }

    public static JPushManager newInstence(Context context) {
        return new JPushManager(context);
    }

    public void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    /** Registers the alias (e.g. "user42") with the single tag (e.g. "user"). */
    public void setAliasAndTags(String alias, String tag) {
        // Wraps the single tag in the Set that the API requires; a LinkedHashSet keeps insertion
        // order.
        Set<String> tags = new LinkedHashSet<String>();
        tags.add(tag);
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // 0 is success; anything else is logged only, the next login sets them again.
                if (responseCode != 0) {
                    Log.w(TAG, "setAliasAndTags failed: " + responseCode + " alias=" + alias);
                }
            }
        });
    }
}
