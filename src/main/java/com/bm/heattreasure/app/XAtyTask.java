/*
 * Forwards getInstance to the x package's XAtyTask, so both class names reach one activity stack;
 * the private constructor prevents instances.
 */
package com.bm.heattreasure.app;

/**
 * The ui screens' name for the activity stack: the same stack as the main version's
 * {@link com.bm.heattreasure.x.XAtyTask}, which getInstance() returns.
 */
public final class XAtyTask {

    private XAtyTask() {
    }

    public static com.bm.heattreasure.x.XAtyTask getInstance() {
        return com.bm.heattreasure.x.XAtyTask.getInstance();
    }
}
