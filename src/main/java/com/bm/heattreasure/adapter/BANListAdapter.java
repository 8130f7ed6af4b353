/*
 * Adapter for a list that shows one building name per row, taken from the BanlistBean list given
 * by BANListActivity. Rows reuse convertView and keep their TextView in a ViewHolder tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.bm.heattreasure.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.BanlistBean;
import com.bm.heattreasure.personcenter.BANListActivity;

import java.util.List;

/**
 * banlistview的适配器
 */

public class BANListAdapter extends BaseAdapter {

    BANListActivity banListActivity;
    /**
     * Held by reference, so changes made through the caller's list show up after
     * notifyDataSetChanged.
     */
    List<BanlistBean> banList;

    public BANListAdapter(BANListActivity banListActivity, List<BanlistBean> banList){
        this.banListActivity = banListActivity;
        this.banList = banList;
    }

    @Override
    public int getCount() {
        return banList.size();
    }

    @Override
    public Object getItem(int position) {
        return banList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BANListAdapter.ViewHolder holder;
        if(convertView == null){
            holder = new BANListAdapter.ViewHolder();
            // Inflated with a null parent, so layout params on the item root are not applied.
            convertView = LayoutInflater.from(banListActivity).inflate(R.layout.item_banlist,null);
            holder.tvnames = convertView.findViewById(R.id.tv_banname);
            convertView.setTag(holder);
        }else{
            holder = (BANListAdapter.ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row still holds the previous building name.
        holder.tvnames.setText(banList.get(position).getBuildingName());
        return convertView;
    }

    class ViewHolder{
        TextView tvnames;
    }

}
