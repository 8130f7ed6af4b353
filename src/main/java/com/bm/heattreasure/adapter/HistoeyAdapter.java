/*
 * Lists historical arrears per heating year, reading the year and amount from each HistoryInfo and
 * labelling the years with the heat-fee format.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.HistoryInfo;

import java.util.List;

/**
 * 历史欠费列表：每行"xxxx年热费"和金额。
 */
public class HistoeyAdapter extends HeatingYearAdapter<HistoryInfo> {

    public HistoeyAdapter(Context context, List<? extends HistoryInfo> historyInfos) {
        // Accepts subtypes of HistoryInfo, which lets the billing-details list reuse this adapter.
        super(context, historyInfos, R.string.adapter_year_heat_fee);
    }

    @Override
    protected String getHeatingYear(HistoryInfo item) {
        return item.getHeating_year();
    }

    @Override
    protected double getMoney(HistoryInfo item) {
        return item.getMoney();
    }
}
