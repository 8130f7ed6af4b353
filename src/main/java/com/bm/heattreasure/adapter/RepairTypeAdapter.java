/*
 * Lists repair types by name, relying on the shared single-line text adapter for layout and view
 * reuse and supplying only each item's text.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.bean.RepairType;

import java.util.List;

/**
 * 维修类型列表，显示类型名称；点击由页面的 ListView 处理。
 */
public class RepairTypeAdapter extends TextListAdapter<RepairType> {

    public RepairTypeAdapter(Context context, List<RepairType> repairTypes) {
        super(context, repairTypes);
    }

    @Override
    protected String getText(RepairType item) {
        return item.getName();
    }
}
