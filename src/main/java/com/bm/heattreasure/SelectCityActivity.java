/*
 * Reads every city name from the city database into a list when the screen opens and shows them in
 * a plain ListView. On a tap it looks up the full City by the tapped name and hands it back as the
 * activity result. The name list is both the adapter's data and the position lookup for clicks, so
 * the two always agree.
 */
package com.bm.heattreasure;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.City;
import com.bm.heattreasure.city.CityDB;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：手动选择城市(生活缴费)
 * Lists the cities of the city database; the chosen one goes back as the City extra "city" with
 * RESULT_OK.
 */
@ContentView(R.layout.activity_select_city)
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.select_city_list)
    private ListView cityList;

    /**
     * Taken from the application in initView; also used on each click to turn a name into a City.
     */
    private CityDB mCityDB;
    /**
     * Filled once in initView and never cleared.
     */
    private List<String> cityNames = new ArrayList<>();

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
        tvTitle.setText(R.string.select_city_title);
        mCityDB = HeatTreasureApplication.getInstance().getCityDB();
        // 城市库中的全部城市(city表的name列)
        Cursor cursor = mCityDB.getReadableDatabase().rawQuery("SELECT name FROM city ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                cityNames.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        cityList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames));
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes cityNames directly, e.g. tapping the third row reads
                // cityNames.get(2), since the ArrayAdapter shows that same list.
                City city = mCityDB.getCity(cityNames.get(position));
                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(RESULT_OK, intent);
                closeSoftKeyboard();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back://返回
                closeSoftKeyboard();
                break;
        }
    }
}
