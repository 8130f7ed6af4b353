/*
 * Binds payment records to rows of item_order_list and turns taps into events for the owning
 * screen. getConvertView maps each record's status string to a status label and to which of the
 * two buttons show and what they say. It then fills the fixed heating-payment type, the date, the
 * address and the amount. Taps on either button or on the row go to mListener with the record, one
 * OPERTATING_STATE code and the position.
 */
package com.bm.heattreasure.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.XBaseAdapter;
import com.bm.heattreasure.bean.RecordListBean;
import com.bm.heattreasure.utils.WidgetTools;

import java.util.List;

public class UsageRecordAdapter extends XBaseAdapter<RecordListBean> {
	public UsageRecordAdapter(Context context, List<RecordListBean> list) {
		super(context, list);
	}

	// 点击事件类型
	public static final int OPERTATING_STATE1 = 1; // 按钮1
	/**
	 * Together with OPERTATING_STATE1 above, these are the codes onItemEvent receives: 1 from
	 * btn_qianse, 2 from btn_huangse, 3 from a tap on the whole row.
	 */
	public static final int OPERTATING_STATE2 = 2; // 按钮2
	public static final int OPERTATING_STATE3 = 3; // item


	@Override
	protected View getConvertView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_list, null);
		}

		TextView tv_zhifu_zhuangtai = get(convertView, R.id.tv_zhifu_zhuangtai);
		TextView tv_time = get(convertView, R.id.tv_time);
		TextView tv_jiaofei_leixing = get(convertView, R.id.tv_jiaofei_leixing);
		TextView tv_xiaoqu = get(convertView, R.id.tv_xiaoqu);
		TextView tv_jiage = get(convertView, R.id.tv_jiage);
		ImageView image_jiaofei_leixing = get(convertView, R.id.image_jiaofei_leixing);
		View view_line = get(convertView, R.id.view_line);
		final Button btn_qianse = get(convertView, R.id.btn_qianse);
		final Button btn_huangse = get(convertView, R.id.btn_huangse);


		// Both buttons are hidden first because a recycled row may still show the buttons of its
		// previous record; each branch then turns on only what it needs.
		btn_qianse.setVisibility(View.GONE);
		btn_huangse.setVisibility(View.GONE);

		// A null or unknown status matches no branch, so no buttons show and the status label
		// keeps whatever text it had before. For example, status "1" shows the closed label and
		// only btn_huangse, labelled to delete the bill.
		String statue = mDataList.get(position).getStatus();
		if("0".equals(statue)){
			btn_qianse.setVisibility(View.VISIBLE);
			btn_huangse.setVisibility(View.VISIBLE);

			WidgetTools.setText(tv_zhifu_zhuangtai, "待付款");
			WidgetTools.setText(btn_qianse, "取消支付");
			WidgetTools.setText(btn_huangse, "继续支付");
		} else if ("2".equals(statue)){
			btn_qianse.setVisibility(View.GONE);
			btn_huangse.setVisibility(View.VISIBLE);

			WidgetTools.setText(tv_zhifu_zhuangtai, "交易成功");
			WidgetTools.setText(btn_huangse, "删除账单");
		}else if ("1".equals(statue)){
			btn_qianse.setVisibility(View.GONE);
			btn_huangse.setVisibility(View.VISIBLE);

			WidgetTools.setText(tv_zhifu_zhuangtai, "交易关闭");
			WidgetTools.setText(btn_huangse, "删除账单");
		} else {
			btn_qianse.setVisibility(View.GONE);
			btn_huangse.setVisibility(View.GONE);
		}

		image_jiaofei_leixing.setImageResource(R.drawable.gongre_);
		WidgetTools.setText(tv_jiaofei_leixing, "供热缴费");
		WidgetTools.setText(tv_time, mDataList.get(position).getCreate_date());
		WidgetTools.setText(tv_xiaoqu, "地址：" + mDataList.get(position).getVidname());
		WidgetTools.setText(tv_jiage, mDataList.get(position).getMoney());


		// btn_huangse reports OPERTATING_STATE2 both for continuing a pending payment and for
		// deleting a finished bill, so the listener must check the record's status to tell them
		// apart. Listeners are set on every bind so the captured position matches the current
		// record.
		btn_huangse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemEvent(getItem(position), OPERTATING_STATE2, position);

				}
			}
		});

		btn_qianse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemEvent(getItem(position), OPERTATING_STATE1, position);

				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemEvent(getItem(position), OPERTATING_STATE3, position);

				}
			}
		});

		return convertView;
	}
}
