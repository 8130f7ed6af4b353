/*
 * Holds the views of one product row in a RecyclerView and reports taps on that row. The
 * constructor finds the name, price, old price, description and image views once, so binding code
 * can fill them through the public fields. It also makes the holder the row's click handler.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class CategoryProductsViewHolder extends
		RecyclerView.ViewHolder implements
		View.OnClickListener {
	
	public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
	public TextView goodsName, goodsPrice, goodsDiscribe, goodsOldPrice;
	public ImageView goodsImg;
	
	public CategoryProductsViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
		super(itemView);
		this.recyclerViewItemClickListener = recyclerViewItemClickListener;
		goodsName = itemView.findViewById(R.id.goods_tital);
		goodsPrice = itemView.findViewById(R.id.goods_jg);
		goodsOldPrice = itemView.findViewById(R.id.goods_old_jg);
		goodsDiscribe = itemView.findViewById(R.id.goods_ms);
		goodsImg = itemView.findViewById(R.id.goods_img);
		itemView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A null listener turns taps into no-ops; otherwise the listener gets the tapped view and
		// the holder's position.
		if (recyclerViewItemClickListener != null) {
			recyclerViewItemClickListener.onItemClick(v, getPosition());
		}
	}
}
