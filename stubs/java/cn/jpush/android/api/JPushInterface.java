// Stand-in for cn.jpush.android.api (JPush SDK), written for this project, called members only.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Push registration kept on this device only: there is no push server here, so nothing is
 * received, but the stop/resume switch and the alias/tags are kept and can be read back
 * (getAlias/getTags are for tests).
 */
public class JPushInterface {
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    /** There is no SDK log to switch. */
    public static void setDebugMode(boolean enable) {
    }

    /** Nothing to start: there is no push connection. */
    public static void init(Context context) {
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * Keeps the alias (null leaves it as it is) and the tags (null leaves them, empty clears them),
     * then reports code 0 to the callback on the main thread.
     */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null) {
                tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
            }
        }
        if (callback != null) {
            // The SDK sends the alias and tags to its push server and reports that server's
            // response code. This stub only keeps them on the device and always reports 0, posted
            // to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return tags;
    }
}
