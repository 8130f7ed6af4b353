// Stand-in for cn.jpush.android.api (JPush SDK), written for this project, called members only.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAliasAndTags; responseCode 0 means they were set.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
