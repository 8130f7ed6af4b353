/*
 * Binds one receiver-address row in a RecyclerView and reports taps. The constructor caches the
 * name, phone and address text, the default marker and the edit, delete and set-default controls.
 * It registers the holder on the row and on those three controls. onClick always calls
 * onItemClick, then adds onItemEvent with an operation code when the tapped view is one of the
 * three controls.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class ReceiverAddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * These codes apply only to this holder; 1 means delete here but cancel in the repair-order
     * holders.
     */
    public static final int OPERTATING_DEL = 1;//删除收件地址
    public static final int OPERTATING_EDIT = 2;//编辑收件地址
    public static final int OPERTATING_SETDEFAULT = 3;//设为主要的地址
    public TextView receiverName, receiverPhone, receiverAddress;
    public Button delAddress, editAddress;
    public LinearLayout setDefault;
    /**
     * defaultIcon gets no click handler; taps meant to change the default go through the
     * setDefault container.
     */
    public ImageView defaultIcon;

    public ReceiverAddressViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        receiverName = itemView.findViewById(R.id.item_receiver_name);
        receiverPhone = itemView.findViewById(R.id.item_receiver_phone);
        receiverAddress = itemView.findViewById(R.id.item_receiver_address);
        setDefault = itemView.findViewById(R.id.set_default);
        defaultIcon = itemView.findViewById(R.id.default_icon);
        editAddress = itemView.findViewById(R.id.item_btn_edit);
        delAddress = itemView.findViewById(R.id.item_btn_del);
        itemView.setOnClickListener(this);
        editAddress.setOnClickListener(this);
        delAddress.setOnClickListener(this);
        setDefault.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (recyclerViewItemClickListener != null) {
            recyclerViewItemClickListener.onItemClick(v, getPosition());
        }
        // Example: tapping the edit button yields onItemClick(v, position) and then onItemEvent(v,
        // 2, position); both calls are skipped if the listener is null.
        switch (v.getId()){
            case R.id.set_default:
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_SETDEFAULT, getPosition());
                }
                break;
            case R.id.item_btn_edit:
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_EDIT, getPosition());
                }
                break;
            case R.id.item_btn_del:
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, OPERTATING_DEL, getPosition());
                }
                break;
        }
    }
}
