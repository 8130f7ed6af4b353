/*
 * Shows each floor of a unit as one text row, using the floor number as the row text through
 * TextListAdapter.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.bean.FloorInfo;

import java.util.List;

/**
 * 单元的楼层列表。
 */
public class FloorAdapter extends TextListAdapter<FloorInfo> {

    public FloorAdapter(Context context, List<FloorInfo> floorInfos) {
        super(context, floorInfos);
    }

    @Override
    protected String getText(FloorInfo item) {
        return item.getFloorNo();
    }
}
