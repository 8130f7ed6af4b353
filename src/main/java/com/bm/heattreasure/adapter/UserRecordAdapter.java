/*
 * Shows a paged list of heat payment records in a RecyclerView and also acts as the data adapter
 * of the shizhefei MVC helper, which passes each loaded page to notifyDataChanged. Each bound row
 * gets a fixed type label, the time, the community and the amount. It also gets a pay channel icon
 * and name picked from payType, and a state text with action buttons picked from status. The rows
 * live in one list that getData hands out as is, so the page and this adapter share it. The click
 * listener must be set before rows are created, because each holder receives it when it is made.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.RecordListBean;
import com.bm.heattreasure.holder.UserRecordViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热费缴费记录（分页加载）。状态 "0" 待付款可取消或继续支付，"1" 已关闭、"2" 已成功可删除。
 */
public class UserRecordAdapter extends RecyclerView.Adapter<UserRecordViewHolder> implements IDataAdapter<List<RecordListBean>> {
    /** 支付方式，与缴费页面的编号相同 */
    private static final String PAY_TYPE_WX = "1";
    private static final String PAY_TYPE_ALI = "2";
    private static final String PAY_TYPE_UN = "3";

    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /** getData 返回这个列表本身，页面删改它后调用 notifyDataSetChanged */
    private final List<RecordListBean> recordList = new ArrayList<>();

    public UserRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only holders created after this call get the new listener; holders made earlier keep the one
     * they were given.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public UserRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_record, parent, false);
        return new UserRecordViewHolder(view, recyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(UserRecordViewHolder holder, int position) {
        RecordListBean record = recordList.get(position);
        holder.payType.setText(R.string.pay_type_desc_heatpayment);
        holder.payTime.setText(record.getCreate_date());
        holder.payAddress.setText(context.getString(R.string.adapter_record_address, record.getVidName()));
        holder.payPrice.setText(context.getString(R.string.adapter_price, record.getMoney()));
        // The constant is compared first, so a null payType falls through to the last branch
        // instead of throwing.
        if (PAY_TYPE_WX.equals(record.getPayType())) {
            holder.imagePayType.setImageResource(R.mipmap.weixin_small_icon);
            holder.opayType.setText(R.string.wx_pay);
        } else if (PAY_TYPE_ALI.equals(record.getPayType())) {
            holder.imagePayType.setImageResource(R.mipmap.ali_small_icon);
            holder.opayType.setText(R.string.ali_pay);
        } else if (PAY_TYPE_UN.equals(record.getPayType())) {
            holder.imagePayType.setImageResource(R.mipmap.unno_small_icon);
            holder.opayType.setText(R.string.unno_pay);
        } else {
            // Holders are recycled, so both views are cleared here; otherwise a row with an
            // unknown channel would keep the icon and name of the record bound before it.
            holder.imagePayType.setImageDrawable(null);
            holder.opayType.setText("");
        }

        // Every branch sets all three buttons, so a recycled row never keeps the buttons of its
        // previous status. For example, "0" shows quitPay and goonPay, "2" shows only cancelOrder
        // with the success text, and "5" shows no button.
        String status = record.getStatus();
        String stateText;
        if ("0".equals(status)) {
            stateText = context.getString(R.string.adapter_record_unpaid);
            holder.quitPay.setVisibility(View.VISIBLE);
            holder.goonPay.setVisibility(View.VISIBLE);
            holder.cancelOrder.setVisibility(View.GONE);
        } else if ("1".equals(status) || "2".equals(status)) {
            stateText = context.getString("1".equals(status) ? R.string.adapter_record_closed : R.string.adapter_record_success);
            holder.quitPay.setVisibility(View.GONE);
            holder.goonPay.setVisibility(View.GONE);
            holder.cancelOrder.setVisibility(View.VISIBLE);
        } else {
            stateText = record.getStatusName();
            holder.quitPay.setVisibility(View.GONE);
            holder.goonPay.setVisibility(View.GONE);
            holder.cancelOrder.setVisibility(View.GONE);
        }
        // 按状态显示（取消支付后页面只改 status），其他状态用服务器给的名称
        holder.payState.setText(stateText);
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    @Override
    public void notifyDataChanged(List<RecordListBean> data, boolean isRefresh) {
        // A refresh replaces all rows, while a later page is appended: 10 rows plus a page of 10
        // gives 20.
        if (isRefresh) {
            recordList.clear();
        }
        recordList.addAll(data);
        // The whole list is redrawn because the adapter does not track which positions a page
        // added.
        notifyDataSetChanged();
    }

    @Override
    public List<RecordListBean> getData() {
        return recordList;
    }

    @Override
    public boolean isEmpty() {
        return recordList.isEmpty();
    }
}
