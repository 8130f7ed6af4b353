/*
 * Shows a paged list of supermarket orders, one card per shop order. Each card has its goods in a
 * nested list, the total item count, amounts, a status label and the action area for that status.
 * Each holder gets its own OrderDetailItemAdapter when it is created, and binding only swaps that
 * adapter's data. Pages arrive through notifyDataChanged into one final list, which getData and
 * getOrderShops both return. A status code outside 1 to 8 hides every action area and leaves the
 * label empty.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.OrderDetailGood;
import com.bm.heattreasure.bean.OrderShops;
import com.bm.heattreasure.holder.UserOrdersViewHolder;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.CommonUtils;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市订单列表（分页加载），每张订单按状态显示操作：
 * 1 待付款（取消、支付），2 待发货，3 待收货（确认收货），4 待评价、5 已完成、6 已取消（删除），
 * 7 退款中，8 已退款（删除）。
 */
public class UserOrdersAdapter extends RecyclerView.Adapter<UserOrdersViewHolder> implements IDataAdapter<List<OrderShops>> {
    /**
     * Compared against getOrderStatus; for example 4, 5, 6 and 8 all show orderOptionComplete.
     */
    public static final int STATUS_UNPAID = 1;
    public static final int STATUS_TO_SHIP = 2;
    public static final int STATUS_TO_RECEIVE = 3;
    public static final int STATUS_TO_REVIEW = 4;
    public static final int STATUS_DONE = 5;
    public static final int STATUS_CANCELLED = 6;
    public static final int STATUS_REFUNDING = 7;
    public static final int STATUS_REFUNDED = 8;

    private Context context;
    private OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Final and refilled in place, so references from getOrderShops or getData stay live across
     * refreshes.
     */
    private final List<OrderShops> orderShops = new ArrayList<>();

    public UserOrdersAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public List<OrderShops> getOrderShops() {
        return orderShops;
    }

    @Override
    public UserOrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_order, parent, false);
        final UserOrdersViewHolder holder = new UserOrdersViewHolder(view, recyclerViewItemClickListener);
        // One nested adapter per holder, created here rather than in bind; onBindViewHolder
        // depends on this through its cast.
        holder.orderShopGoodsList.setAdapter(new OrderDetailItemAdapter(context));
        // 点商品等于查看订单详情
        holder.orderShopGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // performClick runs viewOrderDetail's own click handling, so tapping a goods line
                // has the same effect as tapping that button.
                holder.viewOrderDetail.performClick();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(UserOrdersViewHolder holder, int position) {
        OrderShops order = orderShops.get(position);
        holder.orderShopName.setText(order.getShopName());

        OrderDetailItemAdapter goodsAdapter = (OrderDetailItemAdapter) holder.orderShopGoodsList.getAdapter();
        // The nested list is rebound on every bind, so a recycled card never shows another order's
        // goods.
        goodsAdapter.setDatas(order.getGoodsList());
        goodsAdapter.notifyDataSetChanged();
        // Adds up quantities, not lines: goods with counts 2 and 3 give 5. A null goods list gives
        // 0.
        int count = 0;
        if (order.getGoodsList() != null) {
            for (OrderDetailGood goods : order.getGoodsList()) {
                count += goods.getGoodsCount();
            }
        }
        // Formatted once and used for the pay, transaction and refund lines alike, so all three
        // show the same value.
        String payAmount = CommonUtils.FormatDouble(order.getPayAmount());
        holder.orderGoodsCount.setText(context.getString(R.string.adapter_order_goods_count, count));
        holder.orderGoodsPrice.setText(context.getString(R.string.adapter_order_pay_amount, payAmount));
        holder.transactionAmount.setText(context.getString(R.string.adapter_order_transaction, payAmount));
        holder.refundAmount.setText(context.getString(R.string.adapter_order_refund, payAmount));

        int status = order.getOrderStatus();
        holder.orderState.setText(getStateText(status));
        // Each known status shows one area, except 8, which shows both orderTipOther and
        // orderOptionComplete; 7 shows orderTipOther only.
        holder.orderOption.setVisibility(status == STATUS_UNPAID ? View.VISIBLE : View.GONE);
        holder.orderTip.setVisibility(status == STATUS_TO_SHIP ? View.VISIBLE : View.GONE);
        holder.orderOptionOther.setVisibility(status == STATUS_TO_RECEIVE ? View.VISIBLE : View.GONE);
        holder.orderTipOther.setVisibility(status == STATUS_REFUNDING || status == STATUS_REFUNDED ? View.VISIBLE : View.GONE);
        holder.orderOptionComplete.setVisibility(status == STATUS_TO_REVIEW || status == STATUS_DONE
                || status == STATUS_CANCELLED || status == STATUS_REFUNDED ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a status code to its localized label; an unknown code gives an empty string.
     */
    private String getStateText(int status) {
        switch (status) {
            case STATUS_UNPAID:
                return context.getString(R.string.adapter_order_unpaid);
            case STATUS_TO_SHIP:
                return context.getString(R.string.adapter_order_to_ship);
            case STATUS_TO_RECEIVE:
                return context.getString(R.string.adapter_order_to_receive);
            case STATUS_TO_REVIEW:
                return context.getString(R.string.adapter_order_to_review);
            case STATUS_DONE:
                return context.getString(R.string.adapter_order_done);
            case STATUS_CANCELLED:
                return context.getString(R.string.adapter_order_cancelled);
            case STATUS_REFUNDING:
                return context.getString(R.string.adapter_order_refunding);
            case STATUS_REFUNDED:
                return context.getString(R.string.adapter_order_refunded);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return orderShops.size();
    }

    @Override
    public void notifyDataChanged(List<OrderShops> data, boolean isRefresh) {
        // On refresh the old orders are dropped; otherwise the page is appended, and a non-null
        // page is required by addAll.
        if (isRefresh) {
            orderShops.clear();
        }
        orderShops.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<OrderShops> getData() {
        return orderShops;
    }

    @Override
    public boolean isEmpty() {
        return orderShops.isEmpty();
    }
}
