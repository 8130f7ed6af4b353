package com.bm.heattreasure.bean;

/**
 * One page of saved receiver addresses (getUserReceiverAddress).
 */
public class ReceiverAddressEntity extends PageList<ReceiverAddressBean> {
}
