/*
 * Passes billing-detail late-fee entries to LateListAdapter; this compiles only because
 * LateListBean is a LateListInfo subtype.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.bean.BillingDetailsBean;

import java.util.List;

/**
 * 缴费记录详情的滞纳金列表，与缴费页面的滞纳金列表相同。
 */
public class LateListTwoAdapter extends LateListAdapter {

    public LateListTwoAdapter(Context context, List<BillingDetailsBean.LateListBean> lateList) {
        super(context, lateList);
    }
}
