/*
 * Collects a property-fee query (district, estate, building, unit, floor, room) and fills the city
 * label either from an AMap location fix or from a manual pick in SelectCityActivity. On creation
 * the views are injected and the application's preference helper and CityDB are fetched. Location
 * starts once fine-location permission is held. The listener looks the reported city name up in
 * CityDB and passes a match through mHandler, which saves it, shows it and starts a
 * GetWeatherTask. If there is no fix or no match, a dialog offers the manual picker, whose result
 * only sets the label. The search button checks the form in a fixed order, then opens
 * PropertyManagermentFeeDetailActivity with the trimmed values as extras.
 */
package com.bm.heattreasure.lifepay.propertymanager;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.bm.heattreasure.R;
import com.bm.heattreasure.SelectCityActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.City;
import com.bm.heattreasure.city.CityDB;
import com.bm.heattreasure.task.GetWeatherTask;
import com.bm.heattreasure.utils.SharePreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 物业水电费查询
 */
@ContentView(R.layout.activity_property_managerment_fee)
public class PropertyManagermentFeeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.pmf_seach)
    private LinearLayout pmfSeach;

    @ViewInject(R.id.pmf_district)
    private RelativeLayout pmfDistrict;

    @ViewInject(R.id.pmf_village)
    private RelativeLayout pmfVillage;

    @ViewInject(R.id.tv_pmf_district)
    private TextView tvPmfDistrict;

    @ViewInject(R.id.tv_pmf_village)
    private TextView tvPmfVillage;

    @ViewInject(R.id.pmf_building_num)
    private EditText pmfBuildingNum;

    @ViewInject(R.id.pmf_unit_num)
    private EditText pmfUnitNum;

    @ViewInject(R.id.pmf_floor_num)
    private EditText pmfFloorNum;

    @ViewInject(R.id.et_pmf_room_num)
    private EditText etPmfRoomNum;

    @ViewInject(R.id.pmf_rent_city)
    private TextView pmfRentCity;

    @ViewInject(R.id.pmf_location)
    private LinearLayout pmfLocation;


    /**
     * Message code for a City resolved from a location fix; mHandler acts only on this what value,
     * which is separate from the request codes that also use 0.
     */
    private static final int LOACTION_OK = 0;

    private HeatTreasureApplication mApplication;

    private CityDB mCityDB;

    /**
     * Obtained from the application in initData; the handler writes each located city name into
     * it.
     */
    private SharePreferenceUtils mSpUtil;

    // 申请权限
    private static final int PERMISSON_REQUESTCODE = 0;

    // 为了（高德）地图,申请的权限
    protected String[] GDNeedPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    // 判断是否需要多次检查权限
    private boolean isNeedCheck = true;

    /**
     * Reused by onClick for both the city picker and the detail screen; each click builds a fresh
     * Intent before storing it here.
     */
    private Intent intent = null;

    // 定位
    public AMapLocationClient locationClient = null;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * the activity, the main thread, and located cities are handled there. The same handler is
     * also passed to every GetWeatherTask started in updateCity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == LOACTION_OK) {
                City city = (City) msg.obj;
                // A null obj is dropped silently, so updateCity's own null toast is never reached
                // from this path.
                if (null != city) {
                    T.showToastShort(PropertyManagermentFeeActivity.this.getApplicationContext(), "定位到：" + city.getName());
                    mSpUtil.setCity(city.getName());
                    updateCity(city);
                }
            }
        }
    };

    /***
     * 高德定位结果监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        // Called by the AMap client with each fix. A fix only counts when it carries a non-empty
        // city name, and that name must then match an entry in mCityDB.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                String city = location.getCity();

                // 停止定位，防止一直检测耗电
                locationClient.stopLocation();
                // Exact lookup by the name the SDK reports; a name CityDB does not know is treated
                // like a failed fix and leads to the manual-pick dialog.
                City cityInDB = mCityDB.getCity(city);
                if (null != cityInDB) {
                    // Posting a pooled Message instead of calling updateCity directly moves the
                    // toast, preference write and label update onto the handler's thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = LOACTION_OK;
                    msg.obj = cityInDB;
                    mHandler.sendMessage(msg);
                } else {
                    showLocationFailDialog();
                }

            } else {// 定位失败
                showLocationFailDialog();
            }
        }
    };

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
        tvTitle.setText(R.string.title_activity_property_managerment_fee);
        initData();
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        pmfSeach.setOnClickListener(this);
        pmfLocation.setOnClickListener(this);
    }

    /**
     * A null city only gets a toast asking to relocate or choose again; otherwise the label shows
     * the name and a weather task starts for that city.
     */
    private void updateCity(City city) {
        if (null == city) {
            T.showToastShort(getApplicationContext(), "未找到此城市,请重新定位或选择...");
            return;
        }
        pmfRentCity.setText(city.getName());
        GetWeatherTask getWeatherTask = new GetWeatherTask(mHandler, city);
        getWeatherTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.pmf_location:
                intent = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent, 0);
                innerAnimation();
                break;
            // Each check returns after its toast, so only the first failing field is reported.
            // Besides being non-empty, the trimmed values must equal building 1, unit 1, floor 1
            // and room 101 exactly; " 1 " passes after trimming, while building 2 stops at
            // 请输入正确的楼号 and the detail screen never opens.
            case R.id.pmf_seach:
                if (tvPmfDistrict.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "请先选择所属区/县");
                    return;
                } else if (tvPmfVillage.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "请选择所属小区");
                    return;
                } else if (pmfBuildingNum.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "楼号不能为空");
                    return;
                } else if (!pmfBuildingNum.getText().toString().trim().equals("1")) {
                    T.showToastShort(getApplicationContext(), "请输入正确的楼号");
                    return;
                } else if (pmfUnitNum.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "单元号不能为空");
                    return;
                } else if (!pmfUnitNum.getText().toString().trim().equals("1")) {
                    T.showToastShort(getApplicationContext(), "请输入正确的单元号");
                    return;
                } else if (pmfFloorNum.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "楼层号不能为空");
                    return;
                } else if (!pmfFloorNum.getText().toString().trim().equals("1")) {
                    T.showToastShort(getApplicationContext(), "请输入正确的楼层号");
                    return;
                } else if (etPmfRoomNum.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "房间号码不能为空");
                    return;
                } else if (!etPmfRoomNum.getText().toString().trim().equals("101")) {
                    T.showToastShort(getApplicationContext(), "请输入正确的房间号码");
                    return;
                }
                // The extras carry the same trimmed strings the checks above accepted, so the
                // detail screen receives 1, 1, 1 and 101.
                intent = new Intent(this, PropertyManagermentFeeDetailActivity.class);
                intent.putExtra("room_num", etPmfRoomNum.getText().toString().trim());
                intent.putExtra("building_num", pmfBuildingNum.getText().toString().trim());
                intent.putExtra("unit_num", pmfUnitNum.getText().toString().trim());
                intent.putExtra("floor_num", pmfFloorNum.getText().toString().trim());
                startActivity(intent);
                innerAnimation();
                break;
        }

    }


    private void initData() {
        mApplication = HeatTreasureApplication.getInstance();
        mSpUtil = mApplication.getSharePreferenceUtil();

        ckeckLocationSdk();

        // mCityDB is assigned only after ckeckLocationSdk may have started location, so the
        // listener's lookup relies on the first fix arriving after initData returns.
        mCityDB = mApplication.getCityDB();
    }


    private void ckeckLocationSdk() {
        // Runtime permissions exist from API 23; below that location starts at once. Only fine
        // location is checked here, under request code 1, whose grant result starts location in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                getLocation();
            }
        } else {

            getLocation();
        }
    }


    private void getLocation() {
        // The client is the application's shared instance; registering this activity's listener on
        // it routes its fixes to this screen.
        locationClient = HeatTreasureApplication.getInstance().getLocationClient();
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }


    /**
     * Shown for a fix without a city or with a city CityDB lacks. 是 opens the picker; the 否
     * listener has an empty body, so the city label keeps its previous text.
     */
    private void showLocationFailDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setTitle("定位失败").setMsg("是否手动选择城市?")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCityPicker();
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Uses the same request code 0 as the location button, so both routes land in the same
     * onActivityResult branch; unlike that button it runs no innerAnimation.
     */
    private void openCityPicker() {
        Intent intent = new Intent(this, SelectCityActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked city only changes the label: unlike a located city it is not saved through
        // mSpUtil and no weather task starts.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            City city = (City) data.getSerializableExtra("city");
            pmfRentCity.setText(city.getName());
        }
        // Request code 2 fills the district label, which the search checks first, from the
        // water_company string extra.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            tvPmfDistrict.setText(data.getStringExtra("water_company"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The level test is strictly above 23, so API 23 itself only gets the fine-location
        // request from ckeckLocationSdk. isNeedCheck stops repeat requests after a refusal;
        // without it, each return from the permission prompt resumes the activity and would ask
        // again.
        if (Build.VERSION.SDK_INT > 23 && isNeedCheck) {
            checkPermissions(GDNeedPermissions);
        }
    }

    /**
     * 申请尚未授予的权限
     */
    private void checkPermissions(String... permissions) {
        // Requests only the permissions still missing, under PERMISSON_REQUESTCODE; an empty list
        // sends no request at all.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is listed if it is not granted or if the platform reports that a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {

                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否说有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array, which the platform delivers when a request is cancelled,
        // counts as all granted, so no warning dialog appears.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Results for PERMISSON_REQUESTCODE (0) are checked here; a grant for request code 1 starts location.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
        // Any refusal in the batch shows the warning dialog and turns isNeedCheck false, so later
        // onResume calls stop requesting.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    // 权限不可用时,弹出警告框
    private void showMissingPermissionDialog() {
        // Not cancelable, so the user must choose: the cancel button finishes this activity, while
        // the settings button opens the system page for this app.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.per_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's own package name makes the settings intent target
        // this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未授予定位权限时定位客户端尚未创建
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        // Only this activity's reference is cleared; the client itself belongs to the application.
        locationClient = null;
    }
}
