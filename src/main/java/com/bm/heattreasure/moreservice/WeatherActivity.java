/*
 * Shows the weather of one city and lets the user switch cities. initView looks up the stored city
 * name in the app's city database and, if the city is found, calls updateCity. Picking a city
 * through SelectCityActivity calls updateCity again from onActivityResult. updateCity shows the
 * city name, blanks the three weather fields and starts a GetWeatherTask. That task later posts
 * WEATHER_OK to mHandler with JSON text that fills the fields. If the task sends nothing, the
 * fields stay empty.
 */
package com.bm.heattreasure.moreservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.SelectCityActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.City;
import com.bm.heattreasure.task.GetWeatherTask;
import com.bm.heattreasure.x.XAtyTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：天气
 * Shows the weather of the city last located or chosen on the life-payment screens; tapping the
 * city picks another one. The weather data read is {"weather", "temperature", "wind"}.
 */
@ContentView(R.layout.activity_weather)
public class WeatherActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.weather_city)
    private TextView weatherCity;
    @ViewInject(R.id.weather_desc)
    private TextView weatherDesc;
    @ViewInject(R.id.weather_temperature)
    private TextView weatherTemperature;
    @ViewInject(R.id.weather_wind)
    private TextView weatherWind;

    /**
     * Request code that onActivityResult matches to identify the city picker's result.
     */
    private static final int REQUEST_CITY = 1;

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
        tvTitle.setText(R.string.weather_title);
        // 已存储的城市(生活缴费定位时保存)
        HeatTreasureApplication application = HeatTreasureApplication.getInstance();
        City city = application.getCityDB().getCity(application.getSharePreferenceUtil().getCity());
        // With no stored city, or a name the database doesn't know, the page starts with every
        // field empty until a city is picked.
        if (city != null) {
            updateCity(city);
        }
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        weatherCity.setOnClickListener(this);
    }

    private void updateCity(City city) {
        weatherCity.setText(city.getName());
        // Cleared first so the previous city's values don't show beside the new name while the
        // request is pending.
        weatherDesc.setText("");
        weatherTemperature.setText("");
        weatherWind.setText("");
        new GetWeatherTask(mHandler, city).execute();
    }

    /**
     * 获取天气后更新UI的Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what are ignored.
            if (msg.what == GetWeatherTask.WEATHER_OK) {
                try {
                    JSONObject weather = new JSONObject((String) msg.obj);
                    // Missing keys don't throw, because optString fills in an empty value, so a
                    // partial reply still sets every field.
                    weatherDesc.setText(getString(R.string.weather_desc, weather.optString("weather")));
                    weatherTemperature.setText(getString(R.string.weather_temperature, weather.optString("temperature")));
                    weatherWind.setText(getString(R.string.weather_wind, weather.optString("wind")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.weather_city:
                startActivityForResult(new Intent(this, SelectCityActivity.class), REQUEST_CITY);
                innerAnimation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives no RESULT_OK, so the current city stays.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            // The picker returns the chosen City as the Serializable "city" extra.
            updateCity((City) data.getSerializableExtra("city"));
        }
    }
}
