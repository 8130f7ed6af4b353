package com.bm.heattreasure.bean;

/**
 * A goods line of a placed order (myOrderDetail "goodsList" and the goods of a listed order):
 * name, icon, price and quantity.
 */
public class OrderDetailGood extends ConfirmGoods {
}
