/*
 * Passes billing-detail history entries to HistoeyAdapter unchanged; this compiles only because
 * HistoryListBean is a HistoryInfo subtype.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.bean.BillingDetailsBean;

import java.util.List;

/**
 * 缴费记录详情的历史欠费列表，与缴费页面的历史欠费列表相同。
 */
public class HistoeyTwoAdapter extends HistoeyAdapter {

    public HistoeyTwoAdapter(Context context, List<BillingDetailsBean.HistoryListBean> historyList) {
        super(context, historyList);
    }
}
