// Stand-in for com.umeng.update (Umeng update SDK), written for this project, called members only.
package com.umeng.update;

/** Result of an update check: 0 update available, 1 no update, 2 no wifi (wifi-only check), 3 time out. */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
