/*
 * Base of ListView adapters that keep their rows in one list, which is never null, and pass each
 * getView to the subclass's getConvertView. Subclasses find a row's views through get, which
 * caches each one in a SparseArray stored as the row's tag, so a recycled row skips findViewById.
 * Row actions go out through one IAdpListener, with a flag picked by the subclass.
 */
package com.bm.heattreasure.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ui list adapters: holds the rows and the row-event listener; subclasses build each
 * row in getConvertView and find its views with get(convertView, id), which keeps them in the
 * row's tag.
 */
public abstract class XBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<T> mDataList;
    protected IAdpListener mListener;

    /** Events of a row: flag says which (the subclass's constants), position the row. */
    public interface IAdpListener {
        void onItemEvent(Object data, int flag, int position);
    }

    public XBaseAdapter(Context context, List<T> list) {
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A list that
        // is passed in is kept, not copied, so the caller's later changes show after
        // notifyDataSetChanged.
        mDataList = list == null ? new ArrayList<T>() : list;
    }

    public void setDataList(List<T> list) {
        mDataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setAdpListener(IAdpListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(position, convertView, parent);
    }

    protected abstract View getConvertView(int position, View convertView, ViewGroup parent);

    /** The view with this id in the row, looked up once per row. */
    @SuppressWarnings("unchecked")
    public <V extends View> V get(View convertView, int id) {
        // The row's tag is reserved for this cache; a tag holding anything other than a
        // SparseArray fails this cast.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id not found in the row stores null, so the next call searches for it again.
            holder.put(id, view);
        }
        return (V) view;
    }
}
