/*
 * Caches the name, address, description, logo and rating views of one shop row in a RecyclerView.
 * It forwards a tap on the row, with the row's position, to a listener given at construction.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class HeatShopsViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	
	public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
	public TextView shopName, shopAddress, shopDiscribe;
	/**
	 * shopRating is an ImageView, so the rating is shown as an image, not as text.
	 */
	public ImageView shopLogo, shopRating;
	
	public HeatShopsViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
		super(itemView);
		this.recyclerViewItemClickListener = recyclerViewItemClickListener;
		shopName = itemView.findViewById(R.id.goods_shop_tital);
		shopAddress = itemView.findViewById(R.id.goods_shop_dz);
		shopDiscribe = itemView.findViewById(R.id.goods_shop_ms);
		shopLogo = itemView.findViewById(R.id.goods_shop_list_item_img);
		shopRating = itemView.findViewById(R.id.goods_shop_xx);
		itemView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Without a listener the tap is dropped.
		if (recyclerViewItemClickListener != null) {
			recyclerViewItemClickListener.onItemClick(v, getPosition());
		}
	}
}
