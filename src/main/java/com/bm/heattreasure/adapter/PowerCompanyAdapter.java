/*
 * Lists power company names by handing the name list unchanged to the water company adapter, which
 * does all the binding.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import java.util.List;

/**
 * 电力公司列表，与自来水公司列表相同。
 */
public class PowerCompanyAdapter extends WaterCompanyAdapter {

    public PowerCompanyAdapter(Context context, List<String> powerCompanys) {
        super(context, powerCompanys);
    }
}
