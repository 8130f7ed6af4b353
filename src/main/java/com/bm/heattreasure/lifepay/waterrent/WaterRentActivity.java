/*
 * Lets the user pick a water company and a city, enter a bill number and open the bill detail.
 * onCreate injects the views and calls initData, which takes the preferences helper and city
 * database from the application and starts AMap location, or first asks for fine location under
 * request code 1. The location listener maps the reported city name through CityDB and posts the
 * result to mHandler, which shows a toast, saves the city and displays it through updateCity; a
 * failed lookup offers a manual choice instead. Picker results come back in onActivityResult (1
 * for the city, 2 for the company), and onResume separately asks for the wider GDNeedPermissions
 * set under request code 0.
 */
package com.bm.heattreasure.lifepay.waterrent;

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
 * @desc : 水费缴费
 */

@ContentView(R.layout.activity_water_rent)
public class WaterRentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.water_rent_seach)
    private LinearLayout waterRentSeach;
    @ViewInject(R.id.tv_water_company)
    private TextView tvWaterCompany;
    @ViewInject(R.id.choose_water_company)
    private RelativeLayout chooseWaterCompany;
    @ViewInject(R.id.water_rent_location)
    private LinearLayout waterRentLocation;
    @ViewInject(R.id.water_rent_city)
    private TextView waterRentCity;
    @ViewInject(R.id.et_water_num)
    private EditText etWaterNum;

    /**
     * Set in initData; mHandler writes the located city name through it.
     */
    private SharePreferenceUtils mSpUtil;
    private HeatTreasureApplication mApplication;
    private Intent intent;
    /**
     * City lookup the location listener uses to turn a reported city name into a City.
     */
    private CityDB mCityDB;
    /**
     * Message code posted by the location listener. It has the same value 0 as
     * PERMISSON_REQUESTCODE, but the two are checked in separate places and never against each
     * other.
     */
    private static final int LOACTION_OK = 0;
    /**
     * Request code for the broad check started in onResume. The fine-location request in
     * ckeckLocationSdk uses 1 instead, and onRequestPermissionsResult tells the two apart by this
     * value.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] GDNeedPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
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
        tvTitle.setText(R.string.title_activity_water_rent);
        tvRight.setText("缴费记录");
        initData();
    }


    /**
     * Reached only from mHandler. A null city shows a toast; otherwise the name is shown and
     * GetWeatherTask is started with mHandler and the city.
     */
    private void updateCity(City city) {
        if (city == null) {
            T.showToastShort(getApplicationContext(), "未找到此城市,请重新定位或选择...");
        } else {
            waterRentCity.setText(city.getName());
            new GetWeatherTask(mHandler, city).execute();
        }
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        waterRentSeach.setOnClickListener(this);
        chooseWaterCompany.setOnClickListener(this);
        waterRentLocation.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.tv_right:
                intent = new Intent(this, WaterRentRecordActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.water_rent_seach:
                // The checks run in order (company first, then an empty bill number, then the
                // number itself), so each tap shows at most one toast.
                if (tvWaterCompany.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "请先选择自来水公司");
                } else if (etWaterNum.getText().toString().trim().equals("")) {
                    T.showToastShort(getApplicationContext(), "缴费单号不能为空");
                } else {
                    // Only the exact trimmed number 111101 opens the detail screen; any other
                    // non-empty number shows an error toast.
                    if (etWaterNum.getText().toString().trim().equals("111101")) {
                        intent = new Intent(this, WaterRentDetailActivity.class);
                        // WaterRentDetailActivity.initView reads both extras under the same keys.
                        intent.putExtra("water_pay_num", etWaterNum.getText().toString().trim());
                        intent.putExtra("water_company", tvWaterCompany.getText().toString().trim());
                        startActivity(intent);
                        innerAnimation();

                    } else {
                        T.showToastShort(getApplicationContext(), "请输入正确的缴费编号");
                    }
                }

                break;
            case R.id.choose_water_company:
                intent = new Intent(this, WaterCompanyActivity.class);
                // onActivityResult matches request code 2 and sets the company text.
                startActivityForResult(intent, 2);
                innerAnimation();
                break;
            case R.id.water_rent_location:
                intent = new Intent(this, SelectCityActivity.class);
                // onActivityResult matches request code 1 and reads a City extra.
                startActivityForResult(intent, 1);
                innerAnimation();
                break;
        }
    }

    private void initData() {

        mApplication = HeatTreasureApplication.getInstance();
        mSpUtil = mApplication.getSharePreferenceUtil();

        // Location starts from here, so it runs once per onCreate, before mCityDB is assigned on
        // the next line.
        ckeckLocationSdk();

        // 定位/选定城市
        mCityDB = mApplication.getCityDB();
    }
    /**
     * 定位成功后更新UI的Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Only LOACTION_OK is handled; any other what value is ignored.
                case LOACTION_OK:
                    City city = (City) msg.obj;
                    if (city != null) {
                        T.showToastShort(getApplicationContext(), "定位到：" + city.getName());

                        // 存储当前选择的城市
                        mSpUtil.setCity(city.getName());
                        // The city is non-null at this point, so updateCity always takes its
                        // display branch here.
                        updateCity(city);
                    }
                    break;
            }
        }
    };

    // 权限申请
    private void ckeckLocationSdk() {
        // Below API 23 permissions are granted at install time, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 验证是否许可权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                getLocation();//开始定位
            }
        } else {
            getLocation();//开始定位
        }
    }

    public AMapLocationClient locationClient = null;

    /**
     * 高德定位
     */
    private void getLocation() {
        // The client belongs to the application; each call registers this activity's listener on
        // it before starting.
        locationClient = HeatTreasureApplication.getInstance().getLocationClient();
        locationClient.setLocationListener(locationListener);//注册监听函数
        locationClient.startLocation();
    }

    /**
     * 定位回调
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix and an empty city name both count as a failure.
            if (aMapLocation != null && !TextUtils.isEmpty(aMapLocation.getCity())) {
                String location = aMapLocation.getCity();
                // The client is stopped as soon as a city name arrives, even if the lookup below
                // then fails.
                locationClient.stopLocation();
                // A name the city database does not know is handled the same way as a failed fix.
                City city = mCityDB.getCity(location);
                if (city != null) {
                    // The result goes through mHandler so that the toast, the preference write and
                    // the label update all run in handleMessage.
                    Message message = mHandler.obtainMessage();
                    message.what = LOACTION_OK;
                    message.obj = city;
                    mHandler.sendMessage(message);
                } else {
                    showLocationFailDialog();
                }

            } else { // 定位失败
                showLocationFailDialog();
            }

        }
    };

    private void showLocationFailDialog() {
        // Choosing yes opens the city picker under request code 1, the same as tapping the
        // location row; choosing no only closes the dialog.
        AlertDialog dialog = new AlertDialog(WaterRentActivity.this);
        dialog.builder()
                .setTitle("定位失败")
                .setMsg("是否手动选择城市?")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(WaterRentActivity.this, SelectCityActivity.class);
                        startActivityForResult(intent, 1);
                        innerAnimation();
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as leaving the picker with back, leaves both
        // labels unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    tvWaterCompany.setText(data.getStringExtra("water_company"));
                    break;
                case 1:
                    // Only the label is updated here. Unlike the located path, the chosen city is
                    // not saved through mSpUtil and no weather task is started.
                    City city = (City) data.getSerializableExtra("city");
                    waterRentCity.setText(city.getName());
                    break;
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 6.0以上版本才需要运行时权限
        if (Build.VERSION.SDK_INT > 23) {
            if (isNeedCheck) {
                // Skipped once isNeedCheck is false, so after a denial this instance does not ask
                // again on later resumes.
                checkPermissions(GDNeedPermissions);
            }
        }
    }


    /**
     * 检查权限
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // An empty list means nothing needs asking, so no system prompt appears.
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 权限判断和申请
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is requested again when it is not granted, or when the system reports
            // that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as fully granted, which is why the request-code-1 branch also
        // checks that the length is above 0.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] paramArrayOfInt) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // Any single denial in the broad request shows the settings dialog and stops further
            // checks from onResume.
            if (!verifyPermissions(paramArrayOfInt)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        } else if (requestCode == 1) {
            // 定位权限授予后开始定位
            if (paramArrayOfInt.length > 0 && verifyPermissions(paramArrayOfInt)) {
                getLocation();
            }
        }
    }

    /**
     * 显示提示对话框
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled, so the user must pick either cancel, which finishes this
        // activity, or settings.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WaterRentActivity.this);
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

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未获得定位权限时定位客户端从未创建
        if (locationClient != null) {
            // The client is stopped before the reference is dropped, so location does not keep
            // running for a destroyed activity.
            locationClient.stopLocation();
        }
        locationClient = null;
    }
}
