/*
 * Right-hand grid for StickyGridHeaders. setData flattens each top-level Category's
 * getThreeTypeList into a single list of subcategories, linking each one back to its parent. Grid
 * positions therefore run through all parents in order, with each parent's children kept together.
 * getHeaderId groups consecutive cells by the parent's typeId, and getHeaderView shows the
 * parent's type name. Cells marked isBlank keep their space but hide their text and image.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.Category;
import com.bm.heattreasure.utils.xUtilsImageUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private String TAG = "CategoryRightAdapter";
	private List<Category> mCategoryLst = null;
	private Context mContext = null;
	/**
	 * Cached size of the flattened list; getCount returns it only once a list exists.
	 */
	private int totalCount = 0;
	/**
	 * Holds the category of the cell bound last; it is read only inside getView.
	 */
	private Category category = null;

	public CategoryRightAdapter(Context cxt) {

		mContext = cxt;
	}

	@Override
	public int getCount() {

		if (mCategoryLst == null) {
			return 0;
		}

		return totalCount;
	}

	/**
	 * Example: A with [a1, a2], B with a null list, and C with [c1, null, c2] give [a1, a2, c1,
	 * c2], so totalCount is 4 and the header ids are A, A, C, C.
	 */
	public void setData(List<Category> mCategoryList) {

		// A null argument keeps the previous data and does not redraw.
		if (mCategoryList == null) {
			return;
		}
		// A new list on each call, so earlier data is replaced, not merged.
		mCategoryLst = new ArrayList<Category>();
		for (Category c : mCategoryList) {
			List<Category> lst = c.getThreeTypeList();
			if (lst == null) {
				continue;
			}
			lst.size();
			for (Category subCategory : lst) {
				if (subCategory == null) {
					continue;
				}
				// This changes the caller's subcategory objects; getHeaderId and getHeaderView
				// depend on this link.
				subCategory.setParentCategory(c);
				mCategoryLst.add(subCategory);
			}
		}

		totalCount = mCategoryLst.size();

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {

		if (mCategoryLst == null) {
			return null;
		}

		return mCategoryLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (mCategoryLst == null) {
			return -1;
		}

		// The id is the subcategory's typeId, not the position.
		return mCategoryLst.get(position).getTypeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ImageItemHolder holder = null;

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.category_right_item, parent, false);
			holder = new ImageItemHolder();
			holder.r1View = view.findViewById(R.id.category_item_r1_layout);
			holder.r1Imgv = (ImageView) view.findViewById(R.id.category_item_r1_imgv);
			holder.r1Txtv = (TextView) view.findViewById(R.id.category_item_r1_txtv);

			view.setTag(holder);
		} else {
			holder = (ImageItemHolder) view.getTag();
		}

		if (mCategoryLst == null) {
			Log.w(TAG, "getView mCategoryLst is null .");
			return null;
		}

		// If the position is out of range, the view is returned without rebinding.
		if (position < mCategoryLst.size()) {

			category = mCategoryLst.get(position);

			// INVISIBLE rather than GONE keeps the cell's size, so blank cells still fill their
			// grid slot.
			if (category.isBlank()) {
				holder.r1Txtv.setVisibility(View.INVISIBLE);
				holder.r1Imgv.setVisibility(View.INVISIBLE);
			} else {
				holder.r1Txtv.setVisibility(View.VISIBLE);
				holder.r1Imgv.setVisibility(View.VISIBLE);
				holder.r1Txtv.setText(category.getTypeName());
				// No icon means no load, and the recycled cell's earlier image is cleared.
				if(category.getIcon() == null || category.getIcon().equals("")){
					// A missing icon skips the load and clears the recycled cell's earlier image.
					holder.r1Imgv.setImageDrawable(null);
				}else {
					xUtilsImageUtils.display(holder.r1Imgv,category.getIcon());
				}
			}
		}

		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// Adjacent cells with the same parent id share one header; the flattening keeps each
		// parent's children contiguous, so every parent has a single header.
		return mCategoryLst.get(position).getParentCategory().getTypeId();
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {

		HeaderViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new HeaderViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.category_grid_title_item, parent, false);
			holder.titleTxtv = (TextView) view
					.findViewById(R.id.catelogy_right_title_txtv);

			view.setTag(holder);
		} else {
			holder = (HeaderViewHolder) view.getTag();
		}

		Category parent1 = mCategoryLst.get(position).getParentCategory();

		holder.titleTxtv.setText(parent1.getTypeName());

		return view;
	}

	class ImageItemHolder {

		/**
		 * getView fills only the r1 fields; the r2 and r3 fields stay null.
		 */
		View r1View, r2View, r3View;
		ImageView r1Imgv, r2Imgv, r3Imgv;
		TextView r1Txtv, r2Txtv, r3Txtv;
	}

	class HeaderViewHolder {

		TextView titleTxtv;
	}
}
