/*
 * Caches the photo, title, content and creation-date views of one news row in a RecyclerView. It
 * passes a tap on the row, with the row's position, to the listener supplied to the constructor.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class MoreNewsViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	
	public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
	public TextView newsTitle, newsContent, newsCreatedate;
	public ImageView newsPhoto;
	
	public MoreNewsViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
		super(itemView);
		this.recyclerViewItemClickListener = recyclerViewItemClickListener;
		// Each lookup runs once per holder, so rebinding a recycled row reuses these references
		// instead of searching the view tree again.
		newsPhoto = itemView.findViewById(R.id.news_photo);
		newsTitle = itemView.findViewById(R.id.news_title);
		newsContent = itemView.findViewById(R.id.news_content);
		newsCreatedate = itemView.findViewById(R.id.news_createdate);
		itemView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (recyclerViewItemClickListener != null) {
			recyclerViewItemClickListener.onItemClick(v, getPosition());
		}
	}
}
