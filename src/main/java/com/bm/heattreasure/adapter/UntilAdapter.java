/*
 * Lists a building's units as text rows, showing each UntilInfo's unit value through the shared
 * text adapter.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.bean.UntilInfo;

import java.util.List;

/**
 * 楼栋的单元列表。
 */
public class UntilAdapter extends TextListAdapter<UntilInfo> {

    public UntilAdapter(Context context, List<UntilInfo> untilInfos) {
        super(context, untilInfos);
    }

    @Override
    protected String getText(UntilInfo item) {
        return item.getUnit();
    }
}
