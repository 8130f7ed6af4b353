/*
 * Binds one order card in the user's order list. The constructor looks up the shop header, status,
 * goods list, totals and the option and tip layouts for the adapter to fill. It registers this
 * holder on the row and on six child views: the cancel, pay, confirm and delete buttons, the shop
 * header and the detail link. Each tap reports onItemClick with the holder's position, and taps on
 * those six views also send onItemEvent with an OPERTATING code naming the action. The option and
 * tip layouts get no handler here.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.view.UnScrollListView;

/**
 * Description: 用户中心 item 我的宝贝 item
 */
public class UserOrdersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**item 去支付*/
    public static final int OPERTATING_PAY_NOW = 1;
    /**item 取消订单*/
    public static final int OPERTATING_CANCEL_ORDER = 2;
    /**item 确认收货*/
    public static final int OPERTATING_CONFIRM_ORDER = 3;
    /**item 删除*/
    public static final int OPERTATING_DEL_ORDER = 5;
    /**item 查看详情*/
    public static final int OPERTATING_VIEW_DETAIL = 6;
    /**item 查看店铺*/
    public static final int OPERTATING_SHOP_DETAIL = 7;

    /**
     * This field may be null, and every dispatch in onClick checks it before calling.
     */
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * These container layouts are only looked up. This holder never changes their visibility or
     * content.
     */
    public LinearLayout orderOption,orderOptionOther,orderTip,orderTipOther,orderOptionComplete;

    public Button cancelOrder,payOrder,confirmOrder,deleteOrder;

    public TextView orderShopName,orderState,viewOrderDetail,orderGoodsCount,orderGoodsPrice,transactionAmount,refundAmount;
    public UnScrollListView orderShopGoodsList;
    public RelativeLayout viewShop;
    /**
     * findViewById returns null for an id absent from the inflated layout. The four buttons, the
     * shop header and the detail link are dereferenced below, so their ids must be present.
     */
    public UserOrdersViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        orderOption = (LinearLayout)itemView.findViewById(R.id.order_option);
        orderOptionOther = (LinearLayout)itemView.findViewById(R.id.order_option_other);
        orderTip = (LinearLayout)itemView.findViewById(R.id.order_tip);
        orderTipOther = (LinearLayout)itemView.findViewById(R.id.order_tip_other);
        orderOptionComplete = (LinearLayout)itemView.findViewById(R.id.order_option_complete);

        cancelOrder = (Button)itemView.findViewById(R.id.cancel_order);
        payOrder = (Button)itemView.findViewById(R.id.pay_order);
        confirmOrder = (Button)itemView.findViewById(R.id.confirm_order);
        deleteOrder = (Button)itemView.findViewById(R.id.delete_order);

        orderShopName = (TextView)itemView.findViewById(R.id.order_shop_name);
        orderState = (TextView)itemView.findViewById(R.id.order_state);
        orderShopGoodsList = (UnScrollListView)itemView.findViewById(R.id.order_shop_goods_list);
        viewShop = (RelativeLayout)itemView.findViewById(R.id.view_shop);
        viewOrderDetail = (TextView)itemView.findViewById(R.id.view_order_detail);
        orderGoodsCount = (TextView)itemView.findViewById(R.id.order_goods_count);
        orderGoodsPrice = (TextView)itemView.findViewById(R.id.order_goods_price);
        transactionAmount = (TextView)itemView.findViewById(R.id.transaction_amount);
        refundAmount = (TextView)itemView.findViewById(R.id.refund_amount);

        // The row is registered too. Tapping empty space on the card still reaches onItemClick,
        // but with no matching case it sends no onItemEvent.
        itemView.setOnClickListener(this);

        cancelOrder.setOnClickListener(this);
        payOrder.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        confirmOrder.setOnClickListener(this);

        viewShop.setOnClickListener(this);
        viewOrderDetail.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // This runs before the switch for every tap, so a listener that handles both callbacks
        // sees two calls for one button press. Pressing pay, for example, gives onItemClick(v, p)
        // and then onItemEvent(v, OPERTATING_PAY_NOW, p).
        if(recyclerViewItemClickListener!=null){
            recyclerViewItemClickListener.onItemClick(v,getPosition());
        }
        // Each case maps one view id to one code: delete 5, confirm 3, detail 6, shop 7, pay 1,
        // cancel 2. These are the fixed values the listener compares against.
        switch (v.getId()){
            case R.id.delete_order:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_DEL_ORDER,getPosition());
                }
                break;
            case R.id.confirm_order:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_CONFIRM_ORDER,getPosition());
                }
                break;
            case R.id.view_order_detail:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_VIEW_DETAIL,getPosition());
                }
                break;
            case R.id.view_shop:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_SHOP_DETAIL,getPosition());
                }
                break;
            case R.id.pay_order:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_PAY_NOW,getPosition());
                }
                break;
            case R.id.cancel_order:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_CANCEL_ORDER,getPosition());
                }
                break;
        }
    }
}
