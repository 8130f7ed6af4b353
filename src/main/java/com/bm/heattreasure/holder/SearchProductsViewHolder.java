/*
 * Holds the views of one product search result (name, price, old price, description and image) for
 * an adapter to fill. A tap on the row is forwarded to the listener together with the holder's
 * position.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class SearchProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public SearchProductsViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        goodsName = (TextView)itemView.findViewById(R.id.goods_tital);
        goodsPrice = (TextView)itemView.findViewById(R.id.goods_jg);
        goodsOldPrice = (TextView)itemView.findViewById(R.id.goods_old_jg);
        goodsDiscribe = (TextView)itemView.findViewById(R.id.goods_ms);
        goodsImg = (ImageView)itemView.findViewById(R.id.goods_img);

        // Only the row itself is registered here. None of the child views get their own handler
        // from this holder.
        itemView.setOnClickListener(this);
    }

    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * These fields are declared after the constructor but assigned in it by layout id, so an id
     * absent from the layout leaves its field null.
     */
    public TextView goodsName,goodsPrice,goodsOldPrice,goodsDiscribe;
    public ImageView goodsImg;
    @Override
    public void onClick(View v) {
        if(recyclerViewItemClickListener!=null){
            recyclerViewItemClickListener.onItemClick(v,getPosition());
        }
    }
}
