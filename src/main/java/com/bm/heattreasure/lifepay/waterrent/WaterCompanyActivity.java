/*
 * Shows a fixed list of water company names and returns the one the user taps to the caller.
 * onCreate registers the activity with XAtyTask, injects the views through xUtils, then fills the
 * list from a hard-coded array and wires the listeners. A tap puts the name under the
 * "water_company" extra, sets RESULT_OK and finishes, and WaterRentActivity reads that result for
 * its request code 2.
 */
package com.bm.heattreasure.lifepay.waterrent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.WaterCompanyAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc : 选择自来水公司
 */

@ContentView(R.layout.activity_water_company)
public class WaterCompanyActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.water_company_list)
    private ListView waterCompanyList;

    /**
     * The adapter is also the source of the tapped name, so its item order must match the list
     * built by getWaterCompany.
     */
    private WaterCompanyAdapter waterCompanyAdapter;
    private List<String> waterCompany;
    private Intent intent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XAtyTask.getInstance().addAty(this);
        // Injection must run before initView and initEvent, because they use the @ViewInject
        // fields, which are null until then.
        x.view().inject(this);

        // The toolbar's own title is blanked so that only tvTitle shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();

    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_water_company);
        waterCompanyAdapter = new WaterCompanyAdapter(this, getWaterCompany());
        waterCompanyList.setAdapter(waterCompanyAdapter);

    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        waterCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new intent is built on each tap and carries only the chosen name.
                intent = new Intent();
                // The cast holds because the adapter is built from a List<String>; position 0
                // gives the first company in the list.
                intent.putExtra("water_company", (String) waterCompanyAdapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
                outAnimation();
            }
        });

    }

    /**
     * Rebuilds the field on each call; these two entries are the only choices the picker offers.
     */
    private List<String> getWaterCompany() {
        waterCompany = new ArrayList<>();
        waterCompany.add("西安市自来水公司");
        waterCompany.add("阎良区自来水公司");

        return waterCompany;
    }


    @Override
    public void onClick(View v) {
        // The back icon only hands off to the base class's closeSoftKeyboard.
        int id = v.getId();
        switch (id) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
        }

    }
}
