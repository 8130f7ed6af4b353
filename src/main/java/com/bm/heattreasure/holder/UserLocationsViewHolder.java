/*
 * Binds one saved-address row and turns taps into listener calls. The constructor registers the
 * holder on the row and on the edit, delete, set-default and address views. onClick first reports
 * every tap through onItemClick. For those four child views it then also sends onItemEvent with
 * one of the OPERTATING codes, so the listener can tell which action was chosen.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class UserLocationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**item 编辑地址*/
    public static final int OPERTATING_EDIT = 1;
    /**item 删除地址*/
    public static final int OPERTATING_DEL = 2;
    /**item 设为默认*/
    public static final int OPERTATING_SETDEFAULT = 3;
    /**item 使用地址*/
    public static final int OPERTATING_USED = 4;
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    public TextView itemReceiverName,itemReceiverPhone,itemReceiverAddress,itemBtnEdit,itemBtnDel;
    public ImageView defaultIcon;
    public LinearLayout setDefault,receiverAddress;
    /**
     * Every view looked up here must exist in the item layout. findViewById returns null
     * otherwise, and the setOnClickListener calls below would throw a NullPointerException for the
     * four clickable children.
     */
    public UserLocationsViewHolder(View itemView,OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        itemReceiverName = (TextView)itemView.findViewById(R.id.item_receiver_name);
        itemReceiverPhone = (TextView)itemView.findViewById(R.id.item_receiver_phone);
        itemReceiverAddress = (TextView)itemView.findViewById(R.id.item_receiver_address);
        defaultIcon = (ImageView)itemView.findViewById(R.id.default_icon);
        itemBtnEdit = (TextView)itemView.findViewById(R.id.item_btn_edit);
        itemBtnDel = (TextView)itemView.findViewById(R.id.item_btn_del);
        setDefault = (LinearLayout)itemView.findViewById(R.id.set_default);
        receiverAddress = (LinearLayout)itemView.findViewById(R.id.receiver_address);


        itemView.setOnClickListener(this);
        itemBtnEdit.setOnClickListener(this);
        itemBtnDel.setOnClickListener(this);
        setDefault.setOnClickListener(this);
        receiverAddress.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // This runs for every registered view, so one tap can produce two callbacks in order. A
        // tap on the delete button, for example, gives onItemClick(v, position) and then
        // onItemEvent(v, OPERTATING_DEL, position).
        if(recyclerViewItemClickListener!=null){
            recyclerViewItemClickListener.onItemClick(v,getPosition());
        }
        // A tap on the row itself matches no case and yields only the onItemClick call above.
        switch (v.getId()){
            case R.id.item_btn_del:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_DEL,getPosition());
                }
                break;
            case R.id.item_btn_edit:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_EDIT,getPosition());
                }
                break;
            // The whole receiver-address block maps to OPERTATING_USED (4), not to edit.
            case R.id.receiver_address:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_USED,getPosition());
                }
                break;
            case R.id.set_default:
                if(recyclerViewItemClickListener!=null){
                    recyclerViewItemClickListener.onItemEvent(v,OPERTATING_SETDEFAULT,getPosition());
                }
                break;
        }
    }
}
