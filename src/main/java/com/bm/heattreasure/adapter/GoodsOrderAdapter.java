/*
 * Backs the confirm-order expandable list: each group is a shop from groups, and its children are
 * that shop's goods, looked up in the children map by the shop id as a string. Child rows reuse
 * OrderDetailItemAdapter's goods holder and layout, so goods look the same as in order details. A
 * tap on a child is passed to the optional ModifyCountInterface with the group and child
 * positions.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.ConfirmGoods;
import com.bm.heattreasure.bean.ConfirmShops;

import java.util.List;
import java.util.Map;

/**
 * 确认订单页的商品：按商家分组，子项是该商家的商品（children 以 String.valueOf(shopId) 为键）。
 * 点击商品回调 ModifyCountInterface.doClickItem。
 */
public class GoodsOrderAdapter extends BaseExpandableListAdapter {

    private List<ConfirmShops> groups;
    private Map<String, List<ConfirmGoods>> children;
    private Context context;
    /**
     * Optional; set with setModifyCountInterface, and until then child taps do nothing.
     */
    private ModifyCountInterface modifyCountInterface;

    public GoodsOrderAdapter(List<ConfirmShops> groups, Map<String, List<ConfirmGoods>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    private List<ConfirmGoods> getChildList(int groupPosition) {
        // Builds the key from the shop id, e.g. shopId 12 gives "12"; a shop with no entry in the
        // map returns null.
        return children.get(String.valueOf(groups.get(groupPosition).getShopId()));
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ConfirmGoods> childs = getChildList(groupPosition);
        // A shop missing from the map shows as a group with no children rather than failing.
        return childs == null ? 0 : childs.size();
    }

    @Override
    public ConfirmShops getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ConfirmGoods getChild(int groupPosition, int childPosition) {
        return getChildList(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within their group, so they repeat across groups;
        // hasStableIds returning false matches that.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group rows hold only the shop name, so no holder is kept and the text view is looked
            // up on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_shop, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.confirm_shop_name)).setText(getGroup(groupPosition).getShopName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderDetailItemAdapter.GoodsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
            holder = new OrderDetailItemAdapter.GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailItemAdapter.GoodsViewHolder) convertView.getTag();
        }
        holder.bind(context, getChild(groupPosition, childPosition));
        // A new listener is set on every bind because a recycled row may now stand for a different
        // group and child; the final parameters capture this row's positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.doClickItem(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 商品点击
     */
    public interface ModifyCountInterface {
        /**
         * 点击了某个商家下的某件商品
         */
        void doClickItem(int groupPosition, int childPosition);
    }
}
