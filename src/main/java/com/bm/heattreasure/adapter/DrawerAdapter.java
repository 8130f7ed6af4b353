/*
 * Feeds a side drawer list built from four kinds of DrawerItem: a divider, a plain icon-and-title
 * entry, a user header, and a message entry with an unread marker. getItemViewType maps each
 * item's class to a type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder picks its branch from the holder's class and casts the item at that position to
 * the matching model. Taps on plain and message entries go to two separate listener fields, which
 * are read at tap time, so they can be set before or after binding. Divider and header rows get no
 * click handler here.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 首页侧拉栏单个展示View的数据适配器
 */

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
    // Item的类型
    private static final int TYPE_DIVIDER = 0;
    /**
     * Each constant links one DrawerItem class in getItemViewType to one layout in
     * onCreateViewHolder, so a new item kind needs an entry in both places.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_MSG = 3;
    /**
     * The caller's list, kept by reference; adapter positions index straight into it.
     */
    private List<DrawerItem> dataList;
    Intent intent;
    /**
     * Used by Glide when loading the header avatar.
     */
    Context context;

    /**
     * Receives the same DrawerItemNormal instance that is stored in dataList for the tapped row.
     */
    public interface OnNormalItemClickListener {
        void itemClick(DrawerItemNormal drawerItemNormal);
    }

    /**
     * Receives the same DrawerItemMSG instance that is stored in dataList for the tapped row.
     */
    public interface OnMSGItemClickListener {
        void itemClick(DrawerItemMSG itemMSG);
    }

    /**
     * Public and checked inside each click, so either field may stay null; a tap then does
     * nothing.
     */
    public OnNormalItemClickListener normalItemClickListener;
    public OnMSGItemClickListener msgItemClickListener;

    public DrawerAdapter(Context context, List<DrawerItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Common holder type that lets one adapter return four kinds of holder; it keeps no views of
     * its own.
     */
    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        public DrawerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the row's root view so the whole row, not just the icon or text, takes the click.
     */
    public class NormalViewHolder extends DrawerViewHolder {
        public TextView tv;
        public ImageView iv;
        public View view;

        public NormalViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    public class DividerViewHolder extends DrawerViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The name and the login prompt are never both visible; onBindViewHolder shows one and hides
     * the other.
     */
    public class HeaderViewHolder extends DrawerViewHolder {

        private ImageView workerIcon;
        private TextView workerName;
        private TextView workerLoginOrRegister;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            workerIcon = (ImageView) itemView.findViewById(R.id.worker_icon);
            workerName = (TextView) itemView.findViewById(R.id.worker_name);
            workerLoginOrRegister = (TextView) itemView.findViewById(R.id.worker_login_or_register);
        }
    }

    /**
     * msgcount is an image used only as a shown or hidden marker; no count number is written into
     * it.
     */
    public class MsgViewHolder extends DrawerViewHolder {
        public TextView msgtv;
        public ImageView msgiv;
        public ImageView msgcount;
        public View view;

        public MsgViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            msgtv = (TextView) itemView.findViewById(R.id.msg_tv);
            msgiv = (ImageView) itemView.findViewById(R.id.msg_iv);
            msgcount = (ImageView) itemView.findViewById(R.id.msg_count);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the item's class in order. For example, a DrawerItemMSG gives TYPE_MSG (3). An
        // item of any other class falls through to the base value, 0, which equals TYPE_DIVIDER,
        // so it gets a divider row and no binding.
        DrawerItem item = dataList.get(position);
        if (item instanceof DrawerItemDivider) {
            return TYPE_DIVIDER;
        } else if (item instanceof DrawerItemNormal) {
            return TYPE_NORMAL;
        } else if (item instanceof DrawerItemHeader) {
            return TYPE_HEADER;
        } else if (item instanceof DrawerItemMSG) {
            return TYPE_MSG;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 without calling size(); otherwise the list's size.
        return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the context stored in the constructor.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        DrawerViewHolder holder = null;
        // getItemViewType only yields the values 0 to 3, so each call matches one of these cases.
        switch (viewType) {
            case TYPE_DIVIDER:
                // Passing parent with false gives the row the parent's layout params without
                // attaching it; RecyclerView attaches it itself.
                holder = new DividerViewHolder(mInflater.inflate(
                        R.layout.item_drawer_divider, parent, false));
                break;
            case TYPE_NORMAL:
                holder = new NormalViewHolder(mInflater.inflate(
                        R.layout.item_drawer_normal, parent, false));
                break;
            case TYPE_HEADER:
                holder = new HeaderViewHolder(mInflater.inflate(
                        R.layout.item_drawer_header, parent, false));
                break;
            case TYPE_MSG:
                holder = new MsgViewHolder(mInflater.inflate(
                        R.layout.item_drawer_msg, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Two overloads share this name and Java picks one by the argument's static type; an
     * implicitly typed lambda or a bare null needs a cast to choose.
     */
    public void setOnItemClickListener(OnNormalItemClickListener normalItemClickListener) {
        this.normalItemClickListener = normalItemClickListener;
    }

    public void setOnItemClickListener(OnMSGItemClickListener msgItemClickListener) {
        this.msgItemClickListener = msgItemClickListener;
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        // The holder was created from getItemViewType at this same position, so its class tells
        // which DrawerItem subclass the cast below can expect.
        DrawerItem item = dataList.get(position);
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder viewHolder = (NormalViewHolder) holder;
            final DrawerItemNormal itemNormal = (DrawerItemNormal) item;
            // The icon is set as the view's background, not as its image source.
            viewHolder.iv.setBackgroundResource(itemNormal.iconRes);
            // titleRes is read as a string resource id by setText(int).
            viewHolder.tv.setText(itemNormal.titleRes);
            // A new listener on every bind makes a recycled row report the item bound now, not the
            // one it showed before.
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (normalItemClickListener != null) {
                        normalItemClickListener.itemClick(itemNormal);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            DrawerItemHeader itemHeader = (DrawerItemHeader) item;
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // 头像加载和名字加载

            if (itemHeader.headImg == null || itemHeader.headImg.equals("")) {
                Glide.with(context).load(R.mipmap.ic_login_failed_image).bitmapTransform(new CropCircleTransformation(context))
                        .into(viewHolder.workerIcon);
            } else {
                Glide.with(context)
                        .load(itemHeader.headImg)
                        .placeholder(R.mipmap.ic_login_failed_image)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .into(viewHolder.workerIcon);
            }
            // Both visibilities are set on every bind, so a reused header never keeps the state of
            // an earlier bind.
            if (itemHeader.loginOrNot) {
                viewHolder.workerLoginOrRegister.setVisibility(View.GONE);
                viewHolder.workerName.setVisibility(View.VISIBLE);
                viewHolder.workerName.setText(itemHeader.userName);
            } else {
                viewHolder.workerLoginOrRegister.setVisibility(View.VISIBLE);
                viewHolder.workerName.setVisibility(View.GONE);
            }

        } else if (holder instanceof MsgViewHolder) {
            final DrawerItemMSG itemMSG = (DrawerItemMSG) item;
            MsgViewHolder viewHolder = (MsgViewHolder) holder;
            viewHolder.msgiv.setBackgroundResource(itemMSG.iconRes);
            viewHolder.msgtv.setText(itemMSG.titleRes);
            // Only a count above zero shows the marker. For example, msgNo 5 gives VISIBLE, while
            // 0 or a negative number gives GONE.
            if (itemMSG.msgNo > 0) {
                viewHolder.msgcount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.msgcount.setVisibility(View.GONE);
            }
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgItemClickListener != null) {
                        msgItemClickListener.itemClick(itemMSG);
                    }
                }
            });
        }
    }

    /**
     * Marker type with no methods; the adapter tells the kinds apart only with instanceof.
     */
    public static interface DrawerItem {

    }

    /**
     * Carries no data; its class alone selects the divider layout.
     */
    public static class DrawerItemDivider implements DrawerItem {

    }

    public static class DrawerItemNormal implements DrawerItem {
        public int iconRes; // 图标资源id
        public int titleRes; // 标题资源id

        public DrawerItemNormal(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * userName is only displayed when loginOrNot is true.
     */
    public static class DrawerItemHeader implements DrawerItem {

        public String headImg; // 头像
        public boolean loginOrNot; // 是否登录
        public String userName; // 用户名

        public DrawerItemHeader(String headImg, boolean loginOrNot, String userName) {

            this.headImg = headImg;
            this.loginOrNot = loginOrNot;
            this.userName = userName;

        }

    }

    /**
     * msgNo is only compared with zero; its exact value is never shown.
     */
    public static class DrawerItemMSG implements DrawerItem {
        public int iconRes; // 图标资源id
        public int titleRes; // 标题资源id
        public int msgNo; // 消息条数

        public DrawerItemMSG(int iconRes, int titleRes, int no) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.msgNo = no;
        }
    }
}
