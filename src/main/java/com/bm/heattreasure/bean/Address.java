/*
 * Carries one delivery address: its id, the receiver's name and phone, and the full address line.
 * Name and phone have setters so a screen can change them, while the id and full address are only
 * read.
 */
package com.bm.heattreasure.bean;

/**
 * A delivery address: the default address of the order confirmation (loadBuyGoods "address").
 */
public class Address extends BaseBean {

    private int addressId;
    private String receiverName;
    private String receiverTelephone;
    /** Province, city, area and street in one line. */
    private String fullAddress;

    public int getAddressId() {
        return addressId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverTelephone() {
        return receiverTelephone;
    }

    public void setReceiverTelephone(String receiverTelephone) {
        this.receiverTelephone = receiverTelephone;
    }

    public String getFullAddress() {
        return fullAddress;
    }
}
