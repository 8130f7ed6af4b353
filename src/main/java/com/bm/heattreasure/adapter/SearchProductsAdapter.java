/*
 * Presents product search results with exactly the item layout, binding and click handling of the
 * category products adapter, adding nothing of its own.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

/**
 * 商品搜索结果（分页加载），列表项和点击与分类商品列表相同。
 */
public class SearchProductsAdapter extends CategoryProductsAdapter {

    public SearchProductsAdapter(Context context) {
        super(context);
    }
}
