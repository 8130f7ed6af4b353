/*
 * A cart row carries the goods fields inherited from ConfirmGoods plus one check flag, which can
 * only be read.
 */
package com.bm.heattreasure.bean.shopcart;

import com.bm.heattreasure.bean.ConfirmGoods;

/**
 * A shopping-cart row (shopStorageList): a goods line plus its check state.
 */
public class ProductInfo extends ConfirmGoods {

    /** 1 checked, 0 not. */
    private int isChecked;

    public int getIsChecked() {
        return isChecked;
    }
}
