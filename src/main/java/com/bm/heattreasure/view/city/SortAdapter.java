/*
 * Adapts a section-sorted list of SortModel rows to a ListView. getView reuses row views through a
 * ViewHolder. It shows the section header only on the first row of each section, found by
 * comparing the row's own position with getPositionForSection for its section. The section index
 * is simply the char code of the row's sort letter.
 */
package com.bm.heattreasure.view.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bm.heattreasure.R;

import java.util.List;

/**
 * Rows of the pickers: each row shows its name, and the first row of a section also shows the
 * section letter above it. The list must already be sorted by section.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * This is the list passed in, not a copy; updateListView replaces it.
     */
    private List<SortModel> list;
    private final Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /** Shows a new (filtered) list. */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching it keeps the layout params of the
            // item's root.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_sort_item, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) view.findViewById(R.id.sort_item_letter);
            holder.tvTitle = (TextView) view.findViewById(R.id.sort_item_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);
        // For example, with rows "A", "A", "B", row 1 has section 'A' (65), whose first position
        // is 0, not 1, so its header is hidden; row 2 is the first 'B' and shows "B".
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(model.getName());
        return view;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /** The section (first character of the sort letter) of the row at position. */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code, such as 65 for "A", so every row needs a non-empty sort letter.
        return list.get(position).getSortLetters().charAt(0);
    }

    /** The first row of the section, or -1 when no row has that letter. */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan, so each call costs up to one pass over the list, and getView
        // calls it for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Only this side upper-cases the letter; the section values compared here come from
            // getSectionForPosition without upper-casing.
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
