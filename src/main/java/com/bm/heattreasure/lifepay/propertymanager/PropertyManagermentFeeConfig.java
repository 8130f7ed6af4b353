/*
 * Shows the property-fee charging standard as a fixed list. getPmfConfigs builds seven rows in
 * display order, each a map with the keys item_info, item_price and all_price, and initView hands
 * them to a PropertyManagermentFeeAdapter set on the ListView. Nothing is loaded or computed at
 * run time, and the back icon is the only click handled.
 */
package com.bm.heattreasure.lifepay.propertymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.PropertyManagermentFeeAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 物业费收费标准
 */
@ContentView(R.layout.activity_property_managerment_fee_config)
public class PropertyManagermentFeeConfig extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.pmf_detail_list)
    private ListView pmfDetailList;

    private PropertyManagermentFeeAdapter propertyManagermentFeeAdapter;

    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_property_managerment_fee_config);
        propertyManagermentFeeAdapter = new PropertyManagermentFeeAdapter(this, getPmfConfigs());
        pmfDetailList.setAdapter(propertyManagermentFeeAdapter);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    /**
     * Insertion order in the ArrayList is the order on screen. The totals are preformatted
     * two-decimal strings that add up to 605.90 (529.20 + 12.00 + 5.70 + 9.00 + 15.00 + 15.00 +
     * 20.00).
     */
    private List<Map<String, Object>> getPmfConfigs() {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("item_info", "物业费");
        map1.put("item_price", "1.8元/平方米/月");
        // Agrees with the rate for the 98 square metres the detail screen shows over three months:
        // 1.8 × 98 × 3 = 529.20.
        map1.put("all_price", "529.20");
        dataList.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("item_info", "电梯用电分摊");
        // Rows priced 无 carry no unit rate, so their total is a flat amount rather than rate times
        // quantity.
        map2.put("item_price", "无");
        map2.put("all_price", "12.00");
        dataList.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("item_info", "楼梯灯用电分摊");
        map3.put("item_price", "无");
        map3.put("all_price", "5.70");
        dataList.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("item_info", "生活垃圾处理费");
        map4.put("item_price", "3元/户/月");
        // A per-household monthly rate times three months: 3 × 3 = 9.00; the greening row likewise
        // gives 5 × 3 = 15.00.
        map4.put("all_price", "9.00");
        dataList.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("item_info", "绿化费");
        map5.put("item_price", "5元/户/月");
        map5.put("all_price", "15.00");
        dataList.add(map5);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("item_info", "水费");
        map6.put("item_price", "5元/吨");
        // For usage-priced rows the total divided by the rate gives the quantity billed: 15.00 / 5
        // = 3 for water, and 20.00 / 0.5 = 40 for electricity.
        map6.put("all_price", "15.00");
        dataList.add(map6);

        Map<String, Object> map7 = new HashMap<>();
        map7.put("item_info", "电费");
        map7.put("item_price", "0.5元/吨");
        map7.put("all_price", "20.00");
        dataList.add(map7);

        return dataList;
    }

    @Override
    public void onClick(View v) {
        // Only ic_back gets this listener in initEvent, so it is the only id handled;
        // closeSoftKeyboard is inherited from BaseActivity.
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
        }
    }
}
