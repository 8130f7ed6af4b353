/*
 * Lists the room numbers of a floor as single text rows, giving the shared text adapter only each
 * room's number.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import com.bm.heattreasure.bean.RoomDataInfo;

import java.util.List;

/**
 * 楼层的房号列表。
 */
public class RoomAdapter extends TextListAdapter<RoomDataInfo> {

    public RoomAdapter(Context context, List<RoomDataInfo> rooms) {
        super(context, rooms);
    }

    @Override
    protected String getText(RoomDataInfo item) {
        return item.getRoomNo();
    }
}
