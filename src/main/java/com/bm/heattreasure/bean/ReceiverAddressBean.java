/*
 * Holds one saved receiver address under the server's snake_case keys: an id plus name, phone,
 * area and street. It has getters only, so nothing can change these values on this object.
 */
package com.bm.heattreasure.bean;

/**
 * A saved receiver address (getUserReceiverAddress); passed to UpdateUserAddressActivity as "receiverAddress".
 */
public class ReceiverAddressBean extends BaseBean {

    /**
     * An int that reads 0 when the key is absent.
     */
    private int id;
    private String receiver_name;
    private String receiver_phone;
    private String receiver_area;
    private String receiver_addr;

    public int getId() {
        return id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public String getReceiver_area() {
        return receiver_area;
    }

    public String getReceiver_addr() {
        return receiver_addr;
    }
}
