/*
 * Serves as the base for lists whose items are one line of text: a subclass overrides getText to
 * choose what each row shows. getView inflates item_text_row only when no reusable row is given
 * and keeps that row's TextView in a holder stored as the row tag. Later calls on a recycled row
 * just reset its text.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.heattreasure.R;

import java.util.List;

/**
 * 单行文字列表的适配器：每一项显示 getText 的结果。
 * 列表按引用保存，调用方修改后需自行 notifyDataSetChanged。
 */
public class TextListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Held by reference, so a subclass and its caller share the same list.
     */
    protected List<T> dataList;

    public TextListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * 列表项显示的文字，默认是 String.valueOf(item)。
     */
    protected String getText(T item) {
        return String.valueOf(item);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, so no item positions are requested.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, so a reused row always shows its current item.
        holder.content.setText(getText(dataList.get(position)));
        return convertView;
    }

    static class ViewHolder {
        TextView content;
    }
}
