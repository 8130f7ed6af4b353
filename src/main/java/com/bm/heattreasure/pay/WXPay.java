/*
 * Feeds the I_WXPay base class its app id, merchant id, API key and notify URL from public static
 * fields, which must be assigned before the base class reads them. The constructor arguments go
 * only to the base constructor.
 */
package com.bm.heattreasure.pay;

import android.content.Context;

import org.lazzy.payjar.wxpay.I_WXPay;

public class WXPay extends I_WXPay {
	
	public static String APP_ID = "";
	public static String MCH_ID = "";
	public static String API_KEY = "";
	public static String NOTIFY_URL = "";

	public WXPay(Context context, String app_id, String app_key, String partnerID, IWXPayListener listener) {
		super(context, app_id, app_key, partnerID, listener);
	}

	@Override
	protected String getAPP_ID() {
		return APP_ID;
	}

	@Override
	protected String getMCH_ID() {
		return MCH_ID;
	}

	@Override
	protected String getAPI_KEY() {
		return API_KEY;
	}

	@Override
	protected String getNotify_url() {
		return NOTIFY_URL;
	}
	
	/**
	 * Static access to the same API_KEY field, usable without a WXPay instance.
	 */
	public static String getApiKey(){
		return API_KEY;
	}

}
