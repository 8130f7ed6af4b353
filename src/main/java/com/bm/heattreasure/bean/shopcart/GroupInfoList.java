/*
 * The top-level cart result: the shop groups, a cart-wide check flag and the total amount, all
 * filled in by parsing and read back through getters.
 */
package com.bm.heattreasure.bean.shopcart;

import java.util.List;

/**
 * The whole shopping cart as every shopStorage* call returns it.
 */
public class GroupInfoList {

    private List<GroupInfo> list;
    private int isAllChecked;
    /** Sum of the checked rows. */
    private double totalAmount;

    public List<GroupInfo> getList() {
        return list;
    }

    public int getIsAllChecked() {
        return isAllChecked;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
