/*
 * Holds one message string, passed in at construction and read back.
 */
package com.bm.heattreasure.event;

public class PayOrderEvent {

    private String mMsg;

    public PayOrderEvent(String msg){
        mMsg  =msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
