/*
 * Binds one repair-type row. The constructor looks up the name TextView and registers this holder
 * as click handler on both the row and that TextView, so a tap on either reports to the listener
 * with the holder's position.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

/**
 * Description: 维修model item
 */
public class RepairTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView repairTypeName;

    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    public RepairTypeViewHolder(View itemView,OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        repairTypeName = (TextView)itemView.findViewById(R.id.repair_type_name);
        itemView.setOnClickListener(this);
        repairTypeName.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The listener may be null, in which case taps are ignored. v is the row or the name view,
        // depending on which one was tapped.
        if(recyclerViewItemClickListener!=null){
            recyclerViewItemClickListener.onItemClick(v,getPosition());
        }
    }
}
