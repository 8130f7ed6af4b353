/*
 * Shows search keywords as single text rows. With no getText override each row shows
 * String.valueOf of the keyword, so a null entry reads "null".
 */
package com.bm.heattreasure.adapter;

import android.content.Context;

import java.util.List;

/**
 * 商品搜索历史，每一项是一个关键字（文字在 R.id.item_content 中，点击时由页面读取）。
 */
public class SerachHistoryAdapter extends TextListAdapter<String> {

    public SerachHistoryAdapter(Context context, List<String> keywords) {
        super(context, keywords);
    }
}
