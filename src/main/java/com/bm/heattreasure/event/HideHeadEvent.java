/*
 * Holds one message string, set once at construction and read back.
 */
package com.bm.heattreasure.event;

public class HideHeadEvent {

    private String msg;

    public HideHeadEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
