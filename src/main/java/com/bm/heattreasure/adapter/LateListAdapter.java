/*
 * Lists late fees per heating year, reading the year and amount from each LateListInfo and
 * labelling the years with the late-fee format string.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.LateListInfo;

import java.util.List;

/**
 * 滞纳金列表：每行"xxxx年滞纳金"和金额。
 */
public class LateListAdapter extends HeatingYearAdapter<LateListInfo> {

    public LateListAdapter(Context context, List<? extends LateListInfo> lateListInfos) {
        // The wildcard list type lets billing-detail late-fee entries reuse this adapter.
        super(context, lateListInfos, R.string.adapter_year_late_fee);
    }

    @Override
    protected String getHeatingYear(LateListInfo item) {
        return item.getHeating_year();
    }

    @Override
    protected double getMoney(LateListInfo item) {
        return item.getMoney();
    }
}
