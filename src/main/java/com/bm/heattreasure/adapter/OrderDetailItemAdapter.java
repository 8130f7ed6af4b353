/*
 * Shows an order's goods in a plain list, one row per OrderDetailGood with its image, name, price
 * and count. The row binding lives in GoodsViewHolder, which GoodsOrderAdapter also uses for
 * confirm-order goods, so both screens show goods the same way.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.ConfirmGoods;
import com.bm.heattreasure.bean.OrderDetailGood;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.xUtilsImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单里的商品列表：图片、名称、单价、数量。
 */
public class OrderDetailItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: it starts empty and setDatas swaps null for a fresh empty list, so getCount
     * needs no null check.
     */
    private List<OrderDetailGood> datas = new ArrayList<>();

    public OrderDetailItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * 换成新的商品列表，null 当作空列表；刷新由调用方 notifyDataSetChanged。
     */
    public void setDatas(List<OrderDetailGood> datas) {
        // Keeps the caller's list by reference, so later changes by the caller show after the next
        // notifyDataSetChanged.
        this.datas = datas == null ? new ArrayList<OrderDetailGood>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public OrderDetailGood getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
            holder = new GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // OrderDetailGood is passed where bind expects ConfirmGoods, so it is a ConfirmGoods
        // subtype.
        holder.bind(context, getItem(position));
        return convertView;
    }

    /**
     * item_order_goods 的控件，确认订单页的商品也用它显示。
     */
    static class GoodsViewHolder {
        ImageView goodsImg;
        TextView goodsName, goodsPrice, goodsNum;

        GoodsViewHolder(View view) {
            goodsImg = (ImageView) view.findViewById(R.id.order_goods_img);
            goodsName = (TextView) view.findViewById(R.id.order_goods_name);
            goodsPrice = (TextView) view.findViewById(R.id.order_goods_price);
            goodsNum = (TextView) view.findViewById(R.id.order_goods_num);
        }

        /**
         * Takes the ConfirmGoods base type, so both adapters can call it with their own goods
         * items.
         */
        void bind(Context context, ConfirmGoods goods) {
            goodsName.setText(goods.getGoodsName());
            // The new price is run through CommonUtils.FormatDouble before it is placed in
            // adapter_price.
            goodsPrice.setText(context.getString(R.string.adapter_price, CommonUtils.FormatDouble(goods.getNewPrice())));
            goodsNum.setText(context.getString(R.string.adapter_goods_count, goods.getGoodsCount()));
            if (TextUtils.isEmpty(goods.getIcon())) {
                // A goods item without an icon clears the image, so a reused row does not keep
                // another item's picture.
                goodsImg.setImageDrawable(null);
            } else {
                xUtilsImageUtils.display(goodsImg, goods.getIcon());
            }
        }
    }
}
