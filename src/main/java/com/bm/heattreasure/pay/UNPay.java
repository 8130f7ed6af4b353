/*
 * Hands the I_UNPay base class its context and mode string, and answers every isTest query with
 * false.
 */
package com.bm.heattreasure.pay;

import android.app.Activity;

import org.lazzy.payjar.unpay.I_UNPay;

public class UNPay extends I_UNPay{

	public UNPay(Activity context, String versionmode) {
		super(context, versionmode);
	}

	@Override
	protected boolean isTest() {
		return false;
	}

}
