/*
 * List adapter that shows each AdministrativeRegionBean as one row holding only its region name.
 */
package com.bm.heattreasure.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.XBaseAdapter;
import com.bm.heattreasure.bean.AdministrativeRegionBean;
import com.bm.heattreasure.utils.WidgetTools;

import java.util.List;

public class AdministrativeRegionAdapter extends XBaseAdapter<AdministrativeRegionBean> {

	public AdministrativeRegionAdapter(Context context, List<AdministrativeRegionBean> list) {
		super(context, list);
	}

	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {

		// Only a null convertView is inflated, because a recycled row already has the layout; the
		// name is set on every call, so a reused row never keeps the previous region.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xingzhengqu, null);
		}

		TextView tv_name = get(convertView, R.id.tv_name);

		WidgetTools.setText(tv_name, mDataList.get(position).getRegion_name());

		return convertView;
	}
}
