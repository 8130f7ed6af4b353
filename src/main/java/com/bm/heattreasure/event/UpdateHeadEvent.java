/*
 * Holds one message string, set once at construction and read back.
 */
package com.bm.heattreasure.event;

public class UpdateHeadEvent {

    private String msg;

    public UpdateHeadEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
