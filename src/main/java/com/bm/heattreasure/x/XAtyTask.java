/*
 * Keeps a process-wide singleton list of registered activities: addAty adds each one once, killAty
 * finishes one and removes it, killAllAty finishes every one still running and empties the list,
 * and onExit does that before killing the process.
 */
package com.bm.heattreasure.x;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so one screen, or all of them, can be closed from anywhere.
 */
public class XAtyTask {

    private static XAtyTask instance;

    private final List<Activity> atys = new ArrayList<Activity>();

    private XAtyTask() {
    }

    /**
     * Synchronized so two threads asking first cannot each create an instance.
     */
    public static synchronized XAtyTask getInstance() {
        if (instance == null) {
            instance = new XAtyTask();
        }
        return instance;
    }

    /** 添加Activity到堆栈 */
    public void addAty(Activity aty) {
        if (aty != null && !atys.contains(aty)) {
            atys.add(aty);
        }
    }

    /** 结束指定的Activity并移出堆栈 */
    public void killAty(Activity aty) {
        if (aty != null) {
            atys.remove(aty);
            if (!aty.isFinishing()) {
                aty.finish();
            }
        }
    }

    /** 结束所有Activity */
    public void killAllAty() {
        // Iterates over a copy, so a killAty call that removes from atys while the loop runs
        // cannot break the iteration.
        for (Activity aty : new ArrayList<Activity>(atys)) {
            if (!aty.isFinishing()) {
                aty.finish();
            }
        }
        atys.clear();
    }

    /** 退出应用程序 */
    public void onExit(Context context) {
        killAllAty();
        Process.killProcess(Process.myPid());
    }
}
