package com.bm.heattreasure.bean;

/**
 * 热收费方式
 * 
 */
public class HeatPayType {
	/** 热卡支付 */
	public static final int HEAT_CARD_PAY = 1;
	/** 户名支付 */
	public static final int HOUSE_HOLD_NAME_PAY = 2;
	/** 房间地址支付 */
	public static final int ROOM_ADDRESS_PAY = 3;
}
