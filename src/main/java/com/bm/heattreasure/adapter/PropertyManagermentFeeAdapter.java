/*
 * Binds each fee map to one item_pmf_config row through SimpleAdapter, copying three keyed values
 * into three text views.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.bm.heattreasure.R;

import java.util.List;
import java.util.Map;

/**
 * 物业费收费标准列表。每个 Map 用 item_info（项目）、item_price（单价）、all_price（金额）三个键。
 */
public class PropertyManagermentFeeAdapter extends SimpleAdapter {

    public PropertyManagermentFeeAdapter(Context context, List<Map<String, Object>> pmfConfigs) {
        // The key array and the id array pair up by index, so reordering one without the other
        // puts values in the wrong view.
        super(context, pmfConfigs, R.layout.item_pmf_config,
                new String[]{"item_info", "item_price", "all_price"},
                new int[]{R.id.item_info, R.id.item_price, R.id.all_price});
    }
}
