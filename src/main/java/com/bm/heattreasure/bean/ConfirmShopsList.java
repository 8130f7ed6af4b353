/*
 * Top of the loadBuyGoods reply. It holds the shops, each with its own goods, plus one order total
 * and the address the order goes to by default.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * Reply of loadBuyGoods: the goods to buy grouped by shop, the total and the default address.
 */
public class ConfirmShopsList {

    /**
     * Taken as sent across every shop in list; nothing here adds up the lines.
     */
    private double totalAmount;
    /** null when the user has no address yet. */
    private Address address;
    private List<ConfirmShops> list;

    public double getTotalAmount() {
        return totalAmount;
    }

    public Address getAddress() {
        return address;
    }

    public List<ConfirmShops> getList() {
        return list;
    }
}
