/*
 * Supplies payment-library settings to the I_AliPay base class by overriding its five getters.
 * Four of them read the public static fields, which callers must assign before the base class asks
 * for them; the public key comes from the instance field RSA_PUBLIC instead.
 */
package com.bm.heattreasure.pay;

import android.app.Activity;

import org.lazzy.payjar.alipay.I_AliPay;

public class AliPay extends I_AliPay {

	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String notify_url = "";
	
	public String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	/**
	 * The arguments reach only the base constructor; the getters below ignore them and return the
	 * fields.
	 */
	public AliPay(Activity context, String ali_partner, String ali_seller, String private_key, String ali_publicKey) {
		super(context, ali_partner, ali_seller, private_key, ali_publicKey);
	}

	@Override
	protected String getAliPartner() {
		return PARTNER;
	}

	@Override
	protected String getAliAccount() {
		return SELLER;
	}

	@Override
	protected String getRsaPrivate() {
		return RSA_PRIVATE;
	}

	@Override
	protected String getRsaPublic() {
		return RSA_PUBLIC;
	}

	@Override
	protected String getNotify_url() {
		return notify_url;
	}

}
