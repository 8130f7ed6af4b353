/*
 * Shows a fixed list of power companies and returns the one tapped to the caller as a result.
 * onCreate injects the views, then initView builds the list and initEvent wraps it in a
 * PowerCompanyAdapter. initView must run first, or the adapter gets a null list. A tap puts the
 * chosen name in the "power_company" extra with RESULT_OK and closes the screen. PowerRentActivity
 * reads that extra for request code 2.
 */
package com.bm.heattreasure.lifepay.powerrent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.PowerCompanyAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 电费公司
 */

@ContentView(R.layout.activity_power_company)
public class PowerCompanyActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.power_company_list)
    private ListView powerCompanyList;

    private PowerCompanyAdapter powerCompanyAdapter;

    Intent intent = null;
    private List<String> powerCompanys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection fills the @ViewInject fields, so toolbar and the other views are null until
        // this call returns.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_power_company);

        getPowerCompany();
    }

    private void initEvent(){
        icBack.setOnClickListener(this);

        powerCompanyAdapter = new PowerCompanyAdapter(this,powerCompanys);
        powerCompanyList.setAdapter(powerCompanyAdapter);

        powerCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                intent = new Intent();
                // The adapter item is cast to String, so the adapter must hold the same strings as
                // powerCompanys; tapping position 1 returns the second name added in
                // getPowerCompany.
                intent.putExtra("power_company", (String) powerCompanyAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
                outAnimation();
            }
        });
    }

    /**
     * Replaces powerCompanys with a new two-entry list on each call; initView ignores the return
     * value and initEvent reads the field instead.
     */
    private List<String> getPowerCompany(){
        powerCompanys = new ArrayList<>();
        powerCompanys.add("西安市电力公司");
        powerCompanys.add("阎良区电力公司");
        return powerCompanys;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ic_back:
                // The back icon only calls closeSoftKeyboard here and sets no result.
                closeSoftKeyboard();
                break;
        }
    }
}
