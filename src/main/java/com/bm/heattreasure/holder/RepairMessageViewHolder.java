/*
 * Binds one repair-message row in a RecyclerView, caching its title, content and date text plus a
 * view area and a delete icon. The row, the view area and the delete icon all route taps to
 * onClick. onClick reports every tap through onItemClick and also sends onItemEvent with
 * DEL_MESSAGE or VIEW_MESSAGE for the two controls.
 */
package com.bm.heattreasure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;

public class RepairMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * These codes are local to this holder and are passed as the second argument of onItemEvent.
     */
    public static final int DEL_MESSAGE = 1;//删除工单消息
    public static final int VIEW_MESSAGE = 2;//查看消息
    public TextView messageTitle, messageContent, meassageCreatedate;
    public ImageView delMessage;
    public LinearLayout viewMessage;

    public RepairMessageViewHolder(View itemView, OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        super(itemView);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        messageTitle = itemView.findViewById(R.id.message_title);
        messageContent = itemView.findViewById(R.id.message_content);
        meassageCreatedate = itemView.findViewById(R.id.message_create_time);
        viewMessage = itemView.findViewById(R.id.view_message);
        delMessage = itemView.findViewById(R.id.del_message);
        itemView.setOnClickListener(this);
        viewMessage.setOnClickListener(this);
        delMessage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (recyclerViewItemClickListener != null) {
            recyclerViewItemClickListener.onItemClick(v, getPosition());
        }
        // Example: tapping the view area produces onItemClick followed by onItemEvent(v, 2,
        // position), so the listener receives two callbacks for one tap.
        switch (v.getId()){
            case R.id.del_message:
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, DEL_MESSAGE, getPosition());
                }
                break;
            case R.id.view_message:
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemEvent(v, VIEW_MESSAGE, getPosition());
                }
                break;
        }
    }
}
