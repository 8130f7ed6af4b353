/*
 * Reuses the whole heat-pay screen and changes only its heading to the renewal title.
 */
package com.bm.heattreasure;

import android.os.Bundle;
import android.widget.TextView;

import com.bm.heattreasure.heatpay.HeatPay;

/**
 * 类描述：热费续费
 * Paying the heating fee again is done with the heat-pay lookups (heat card, householder name,
 * house address, flux), so this is the heat-pay entry under its own title.
 */
public class RenewalsActivity extends HeatPay {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set after the parent's onCreate, so tv_title exists and this text overrides any title
        // the parent set.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.renewals_title);
    }
}
