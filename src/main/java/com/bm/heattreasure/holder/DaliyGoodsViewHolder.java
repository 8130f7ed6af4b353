/*
 * Caches the name, price, old price and image views of one goods row in a RecyclerView, so binding
 * code can set them through public fields. It reports a tap on the row to the listener passed to
 * the constructor.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class DaliyGoodsViewHolder extends
		RecyclerView.ViewHolder implements
		View.OnClickListener {
	
	public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
	public TextView goodsName, goodsPrice, goodsOldPrice;
	public ImageView goodsImg;
	
	public DaliyGoodsViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
		super(itemView);
		this.recyclerViewItemClickListener = recyclerViewItemClickListener;
		goodsName = itemView.findViewById(R.id.goods_name);
		goodsPrice = itemView.findViewById(R.id.goods_price);
		goodsOldPrice = itemView.findViewById(R.id.goods_oldprice);
		goodsImg = itemView.findViewById(R.id.goods_img);
		// The whole row is the click target, so a tap anywhere in it reaches onClick below.
		itemView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (recyclerViewItemClickListener != null) {
			recyclerViewItemClickListener.onItemClick(v, getPosition());
		}
	}
}
