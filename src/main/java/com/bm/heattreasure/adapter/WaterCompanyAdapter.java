/*
 * Hands the water company names to TextListAdapter as its String items and adds nothing of its
 * own.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import java.util.List;

/**
 * 自来水公司列表，每一项是公司名称。
 */
public class WaterCompanyAdapter extends TextListAdapter<String> {

    public WaterCompanyAdapter(Context context, List<String> waterCompanys) {
        super(context, waterCompanys);
    }
}
