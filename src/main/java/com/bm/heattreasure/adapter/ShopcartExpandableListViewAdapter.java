/*
 * Drives the shopping cart's expandable list. Each group row is a shop with a check box and a
 * name. Each child row is a product with check box, image, name, price and quantity buttons.
 * Children are found for a group by turning its shopId into a string key of the children map, so
 * the caller must keep both collections in step. Every click is forwarded with its positions to
 * the CheckInterface or ModifyCountInterface set by the page. Listeners are reattached on every
 * bind, so a recycled row always reports the positions it currently shows.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.shopcart.GroupInfo;
import com.bm.heattreasure.bean.shopcart.ProductInfo;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.xUtilsImageUtils;

import java.util.List;
import java.util.Map;

/**
 * 购物车：按商家分组，子项是该商家的商品（children 以 String.valueOf(shopId) 为键）。
 * 勾选和数量加减只回调页面，由页面请求服务器后用新数据重建列表，这里不改勾选状态。
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * groups and children are held by reference; changes the caller makes to them appear after the
     * next notifyDataSetChanged.
     */
    private List<GroupInfo> groups;
    private Map<String, List<ProductInfo>> children;
    private Context context;
    /**
     * Either callback may be null; each click checks before forwarding, so an unset callback makes
     * that click do nothing.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;

    public ShopcartExpandableListViewAdapter(List<GroupInfo> groups, Map<String, List<ProductInfo>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    private List<ProductInfo> getChildList(int groupPosition) {
        // A shop with shopId 12 looks up key "12"; a missing key returns null, which
        // getChildrenCount treats as zero children.
        return children.get(String.valueOf(groups.get(groupPosition).getShopId()));
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ProductInfo> childs = getChildList(groupPosition);
        return childs == null ? 0 : childs.size();
    }

    @Override
    public GroupInfo getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ProductInfo getChild(int groupPosition, int childPosition) {
        // Called from getChildView with positions the list asks for, which stay below
        // getChildrenCount.
        return getChildList(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the data changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_group, parent, false);
            holder = new GroupHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.shopcart_group_check);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopcart_shop_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        GroupInfo group = getGroup(groupPosition);
        holder.shopName.setText(group.getShopName());
        // A group is checked only when getIsChecked is exactly 1. The state is read from the data
        // on every bind, and the box's new state is never written back to the group.
        holder.check.setChecked(group.getIsChecked() == 1);
        // A click listener rather than a checked-change listener, so the setChecked call above
        // does not trigger it; the page gets the state as it is after the click toggled the box.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
                }
            }
        });
        // Tapping the shop name goes to ModifyCountInterface.clickGroup, not to CheckInterface.
        holder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.clickGroup(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_goods, parent, false);
            holder = new ChildHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.shopcart_goods_check);
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.shopcart_goods_img);
            holder.goodsName = (TextView) convertView.findViewById(R.id.shopcart_goods_name);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.shopcart_goods_price);
            holder.decrease = (TextView) convertView.findViewById(R.id.shopcart_decrease);
            holder.count = (TextView) convertView.findViewById(R.id.shopcart_count);
            holder.increase = (TextView) convertView.findViewById(R.id.shopcart_increase);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        ProductInfo product = getChild(groupPosition, childPosition);
        holder.goodsName.setText(product.getGoodsName());
        // The new price is formatted by CommonUtils.FormatDouble and inserted into the
        // adapter_price resource.
        holder.goodsPrice.setText(context.getString(R.string.adapter_price, CommonUtils.FormatDouble(product.getNewPrice())));
        // The quantity shown comes from the data on each bind; the buttons below never change
        // getGoodsCount here.
        holder.count.setText(String.valueOf(product.getGoodsCount()));
        holder.check.setChecked(product.getIsChecked() == 1);
        // An empty or null icon clears the image, so a recycled row does not keep the previous
        // product's picture.
        if (TextUtils.isEmpty(product.getIcon())) {
            holder.goodsImg.setImageDrawable(null);
        } else {
            xUtilsImageUtils.display(holder.goodsImg, product.getIcon());
        }
        // Reports the product's box state after the click; the group's box is left for the page to
        // update.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
                }
            }
        });
        // holder is final so the anonymous listeners can reach its count view and check box, both
        // read at click time.
        holder.increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // The count view is passed so the page can write the new quantity into it,
                    // along with whether the product is currently ticked.
                    modifyCountInterface.doIncrease(groupPosition, childPosition, holder.count, holder.check.isChecked());
                }
            }
        });
        holder.decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, holder.count, holder.check.isChecked());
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
     * Cached in the group row's tag so findViewById runs only when a row is first inflated.
     */
    static class GroupHolder {
        CheckBox check;
        TextView shopName;
    }

    /**
     * Cached in the product row's tag for the same reuse.
     */
    static class ChildHolder {
        CheckBox check;
        ImageView goodsImg;
        TextView goodsName, goodsPrice, decrease, count, increase;
    }

    /**
     * 勾选商家或商品
     */
    public interface CheckInterface {
        /**
         * @param isChecked 商家的勾选框点击后的状态
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * @param isChecked 商品的勾选框点击后的状态
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 商品数量加减和点击商家
     */
    public interface ModifyCountInterface {
        /**
         * @param showCountView 显示数量的 TextView
         * @param isChecked     该商品是否勾选
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Takes the same arguments as doIncrease and is called from the decrease button.
         */
        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 点击了商家名称
         */
        void clickGroup(int groupPosition);
    }
}
