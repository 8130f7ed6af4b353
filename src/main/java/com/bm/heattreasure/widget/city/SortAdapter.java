/*
 * Hands the ui pickers' List<SortModel> to the view.city adapter as a raw List, both at
 * construction and in updateListView. Row binding, section headers and section lookup all come
 * from the inherited adapter.
 */
package com.bm.heattreasure.widget.city;

import android.content.Context;

import java.util.List;

/**
 * Rows of the ui pickers: the main version's {@link com.bm.heattreasure.view.city.SortAdapter},
 * fed with this package's SortModel rows.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SortAdapter extends com.bm.heattreasure.view.city.SortAdapter {

    public SortAdapter(Context context, List<SortModel> list) {
        super(context, (List) list);
    }

    /** Shows a new (filtered) list of this package's SortModel rows (raw List: overrides the main one). */
    @Override
    public void updateListView(List list) {
        super.updateListView(list);
    }
}
