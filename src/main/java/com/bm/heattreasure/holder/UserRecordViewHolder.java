/*
 * Binds one payment record row. It looks up the pay-type icon and the status, time, type, address
 * and price views, and registers this holder on the row, the title bar and three buttons. Every
 * tap reaches onItemClick with the holder's position. Taps on the title bar or a button also send
 * onItemEvent carrying one of the four OPERTATING codes.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class UserRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**item 删除订单*/
    public static final int OPERTATING_DELETE = 1;
    /**item 取消订单*/
    public static final int OPERTATING_CANCEL = 2;
    /**item 立即支付*/
    public static final int OPERTATING_PAY = 3;
    /**item 查看详情*/
    public static final int OPERTATING_VIEW_DETAIL = 4;

    public RelativeLayout orderTitle;
    /**充值方式*/
    public ImageView imagePayType;

    /**订单显示的状态*/
    public TextView payState,payTime,payType,payAddress,payPrice,opayType;

    /**取消、删除、继续支付*/
    public Button quitPay,cancelOrder,goonPay;
    /**
     * This field is read on each tap rather than captured, so assigning a new listener to it takes
     * effect on the next click. Setting it to null turns all callbacks off.
     */
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Each button id and the title id must exist in the layout, because setOnClickListener is
     * called on the looked-up views.
     */
    public UserRecordViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        orderTitle = (RelativeLayout)itemView.findViewById(R.id.order_detail_title);
        imagePayType = (ImageView)itemView.findViewById(R.id.image_pay_type);
        payState = (TextView)itemView.findViewById(R.id.tv_pay_state);
        payTime = (TextView)itemView.findViewById(R.id.tv_pay_time);
        payType = (TextView)itemView.findViewById(R.id.tv_pay_type);
        payAddress = (TextView)itemView.findViewById(R.id.tv_pay_address);
        payPrice = (TextView)itemView.findViewById(R.id.tv_pay_price);
        opayType = (TextView)itemView.findViewById(R.id.order_pay_type);
        quitPay = (Button)itemView.findViewById(R.id.btn_quit_pay);
        cancelOrder = (Button)itemView.findViewById(R.id.btn_cancel_order);
        goonPay = (Button)itemView.findViewById(R.id.btn_goon_pay);

        // The title bar, not the whole row, is what maps to the detail event. A tap elsewhere on
        // the row gives only onItemClick.
        itemView.setOnClickListener(this);
        quitPay.setOnClickListener(this);
        goonPay.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        orderTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(recyclerViewItemClickListener!=null){
            recyclerViewItemClickListener.onItemClick(v,getPosition());
        }
        // The mapping goes by view id: quitPay sends OPERTATING_CANCEL (2), goonPay sends
        // OPERTATING_PAY (3), cancelOrder sends OPERTATING_DELETE (1) and the title bar sends
        // OPERTATING_VIEW_DETAIL (4). A listener must switch on the code, not on the button's
        // field name.
        switch (v.getId()){
            case R.id.btn_quit_pay:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_CANCEL,getPosition());
                }
                break;
            case R.id.btn_goon_pay:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_PAY,getPosition());
                }
                break;
            case R.id.btn_cancel_order:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_DELETE,getPosition());
                }
                break;
            case R.id.order_detail_title:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_VIEW_DETAIL,getPosition());
                }
                break;
        }
    }
}
