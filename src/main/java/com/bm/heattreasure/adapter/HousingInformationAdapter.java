/*
 * Lets the user pick among several rooms found for a query: each row shows a room's address and
 * area, and getItem gives the tapped RoomInfo back to the page. The address is the server's string
 * when present; otherwise it is assembled from the room's parts.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.RoomInfo;

import java.util.List;

/**
 * 查询到多套房屋时供用户选择的列表，每行显示地址和面积。
 */
public class HousingInformationAdapter extends BaseAdapter {

    private Context context;
    private List<RoomInfo> roomInfos;

    public HousingInformationAdapter(Context context, List<RoomInfo> roomInfos) {
        this.context = context;
        this.roomInfos = roomInfos;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        return roomInfos == null ? 0 : roomInfos.size();
    }

    @Override
    public RoomInfo getItem(int position) {
        return roomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_housing_information, parent, false);
            holder = new ViewHolder();
            holder.address = (TextView) convertView.findViewById(R.id.house_address);
            holder.area = (TextView) convertView.findViewById(R.id.house_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomInfo roomInfo = getItem(position);
        holder.address.setText(getAddress(roomInfo));
        holder.area.setText(context.getString(R.string.adapter_room_area, String.valueOf(roomInfo.getArea())));
        return convertView;
    }

    /**
     * 服务器给出的地址为空时，用小区、楼号、单元、楼层、房号拼出，例如"幸福小区3号楼2单元5层502"。
     */
    private String getAddress(RoomInfo roomInfo) {
        if (!TextUtils.isEmpty(roomInfo.getAddress())) {
            return roomInfo.getAddress();
        }
        StringBuilder sb = new StringBuilder();
        // The village and the room number take no suffix; only the building, unit and floor carry
        // a label string.
        append(sb, roomInfo.getVillageName(), "");
        append(sb, roomInfo.getMansion(), context.getString(R.string.order_build_no));
        append(sb, roomInfo.getUnit(), context.getString(R.string.order_unit_no));
        append(sb, roomInfo.getFloor(), context.getString(R.string.order_floor_no));
        append(sb, roomInfo.getRoomNo(), "");
        // If every part is empty, the address is an empty string.
        return sb.toString();
    }

    /**
     * Skips both the value and its suffix when the value is null or empty, so a room with no unit
     * gives e.g. "幸福小区3号楼5层502" with no stray unit label.
     */
    private static void append(StringBuilder sb, String value, String suffix) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(value).append(suffix);
        }
    }

    /**
     * Caches the address and area views of one row.
     */
    static class ViewHolder {
        TextView address, area;
    }
}
