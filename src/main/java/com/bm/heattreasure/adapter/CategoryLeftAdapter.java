/*
 * Left column of a category screen, showing one row per Category with its type name. The row at
 * curSelectRow gets the bg_color background and sys_theme text, and every other row gets white and
 * text_unchange_gary. Until setData receives a non-null list, the count is 0 and getItem and
 * getItemId return null and -1. setData and setSelectIndex only store values; the list shows them
 * after notifyDataSetChanged.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.Category;

import java.util.List;

public class CategoryLeftAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Category> mCategoryLst = null;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectIndex is called.
	 */
	private int curSelectRow = -1;

	public CategoryLeftAdapter(Context cxt) {
		mContext = cxt;
	}
	public void setSelectIndex(int i){
		curSelectRow = i;
	}
	public void setData(List<Category> list){
		// A null list leaves the previous data in place.
		if(list==null){
			return;
		}
		mCategoryLst = list;
	}
	@Override
	public int getCount() {

		if (mCategoryLst == null) {
			return 0;
		}

		return mCategoryLst.size();
	}

	@Override
	public Object getItem(int position) {
		
		if(mCategoryLst==null){
			return null;
		}
		return mCategoryLst.get(position);
	}

	@Override
	public long getItemId(int position) {

		if(mCategoryLst==null){
			return -1;
		}
		
		// The id is the category's typeId rather than the position.
		return mCategoryLst.get(position).getTypeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.category_left_item, parent, false);
			holder = new ViewHolder();
			holder.nameTxtv = (TextView) view
					.findViewById(R.id.catelogy_left_item_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both branches set colors because a recycled row keeps the colors of whatever row it
		// showed before.
		if(curSelectRow==position){
			view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
			holder.nameTxtv.setTextColor(mContext.getResources().getColor(R.color.sys_theme));
		}else{
			view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.nameTxtv.setTextColor(mContext.getResources().getColor(R.color.text_unchange_gary));
		}
		Category category = mCategoryLst.get(position);

		holder.nameTxtv.setText(category.getTypeName());

		return view;
	}

	class ViewHolder {

		TextView nameTxtv;

	}

}
