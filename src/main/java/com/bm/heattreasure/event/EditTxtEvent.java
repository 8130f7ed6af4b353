/*
 * Holds one message string, set once at construction and read back.
 */
package com.bm.heattreasure.event;

public class EditTxtEvent {
    private String msg;

    public EditTxtEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
