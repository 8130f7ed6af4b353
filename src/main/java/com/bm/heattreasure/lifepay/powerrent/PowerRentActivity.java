/*
 * Collects a power company and a payment number, fills the city field from device location or a
 * city picker, and opens the bill detail screen. initData starts location: below Android M, or
 * once fine location is granted, getLocation attaches locationListener to the shared client;
 * otherwise it requests that permission with code 1, and onRequestPermissionsResult starts
 * location after a grant. The listener matches the located city name in CityDB and posts
 * LOACTION_OK to mHandler, which saves the name and calls updateCity; if no city is found, a
 * dialog leads to the city picker. Child screens answer through onActivityResult, using codes 0
 * and 1 for cities and 2 for the company. onResume separately checks the wider GDNeedPermissions
 * set.
 */
package com.bm.heattreasure.lifepay.powerrent;

import android.Manifest;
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
 * @Description 电费收缴
 */

@ContentView(R.layout.activity_power_rent)
public class PowerRentActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.et_power_num)
    private EditText etPowerNum;
    @ViewInject(R.id.tv_power_company)
    private TextView tvPowerCompany;
    @ViewInject(R.id.power_rent_city)
    private TextView powerRentCity;
    @ViewInject(R.id.choose_power_company)
    private RelativeLayout choosePowerCompany;
    @ViewInject(R.id.power_rent_location)
    private LinearLayout powerRentLocation;
    @ViewInject(R.id.power_rent_seach)
    private LinearLayout powerRentSeach;

    private Intent intent;

    private SharePreferenceUtils mSpUtil;
    private HeatTreasureApplication mApplication;
    private CityDB mCityDB;
    /**
     * Message code that locationListener sends to mHandler when the located city is found in
     * CityDB.
     */
    private static final int LOACTION_OK = 0;
    /**
     * Request code for the onResume permission batch; only this code gets the missing-permission
     * dialog, so the single-permission request with code 1 in ckeckLocationSdk gets no dialog when
     * it is refused.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Permissions checked on each onResume; any that still need asking are requested together
     * under PERMISSON_REQUESTCODE.
     */
    protected String[] GDNeedPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Cleared after a refused onResume batch, so later resumes of this instance, such as coming
     * back from app settings, stop requesting again.
     */
    private boolean isNeedCheck = true;

    public AMapLocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // The injected views are null before this call, so toolbar and the other view fields can
        // only be used after it.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_power_rent);
        tvRight.setText("缴费记录");

        
        initData();
    }

    /**
     * A null City means CityDB had no match: the toast is shown and the field keeps its old text.
     * Otherwise the name is shown and GetWeatherTask is started with mHandler and the city.
     */
    private void updateCity(City result) {
        if (result == null) {
            T.showToastShort(
                    getApplicationContext(), "未找到此城市,请重新定位或选择...");
            return;
        }
        powerRentCity.setText(result.getName());

        new GetWeatherTask(mHandler, result).execute();
    }

    private void initEvent(){
        icBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        powerRentSeach.setOnClickListener(this);
        choosePowerCompany.setOnClickListener(this);
        powerRentLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.tv_right:
                intent = new Intent(this, PowerRentRecordActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
            // Request code 2 routes the PowerCompanyActivity result to the company branch of
            // onActivityResult.
            case R.id.choose_power_company:
                intent = new Intent(this, PowerCompanyActivity.class);
                startActivityForResult(intent,2);
                innerAnimation();
                break;
            case R.id.power_rent_location:
                // Request code 0 shares the city branch of onActivityResult with code 1, which the
                // location-fail dialog uses.
                intent = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent,0);
                innerAnimation();
                break;
            // The checks run in order, and the first failure shows its toast and breaks out: no
            // company chosen, then an empty number, then a trimmed number other than the single
            // fixed literal accepted here. Only input that passes all three reaches the detail
            // screen, with both values trimmed.
            case R.id.power_rent_seach:
                if (tvPowerCompany.getText().toString().trim().equals("")){
                    T.showToastShort(getApplicationContext(),"请先选择电力公司");
                    break;
                }else if (etPowerNum.getText().toString().trim().equals("")){
                    T.showToastShort(getApplicationContext(),"缴费单号不能为空");
                    break;
                }else if (!etPowerNum.getText().toString().trim().equals("111101")){
                    T.showToastShort(getApplicationContext(),"请输入正确的缴费编号");
                    break;
                }
                intent = new Intent(this,PowerRentDetailActivity.class);
                intent.putExtra("power_pay_num",etPowerNum.getText().toString().trim());
                intent.putExtra("power_company",tvPowerCompany.getText().toString().trim());
                startActivity(intent);
                innerAnimation();
                break;
        }
    }

    /**
     * mSpUtil must be set before mHandler handles a located city, because the handler saves the
     * name through it.
     */
    private void initData() {
        mApplication = HeatTreasureApplication.getInstance();
        mSpUtil = mApplication.getSharePreferenceUtil();
        ckeckLocationSdk();

        this.mCityDB = mApplication.getCityDB();
    }

    /**
     * The runtime check applies from Android M on; older versions start location without one. A
     * refused request comes back through onRequestPermissionsResult with code 1 and starts
     * nothing.
     */
    private void ckeckLocationSdk(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //验证是否许可权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //申请权限

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                getLocation();
            }
        } else {
            getLocation();
        }
    }

    /**
     * The client comes from HeatTreasureApplication; this activity attaches its own listener and
     * starts a fix, and onDestroy stops it.
     */
    private void getLocation() {
        locationClient = HeatTreasureApplication.getInstance().getLocationClient();
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Shown when location yields no usable city. Yes opens the city picker with request code 1; No
     * does nothing and leaves the city field unchanged.
     */
    private void showLocationFailDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setTitle("定位失败").setMsg(
                "是否手动选择城市?").setPositiveButton("是",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        intent = new Intent(PowerRentActivity.this,
                                SelectCityActivity.class);
                        startActivityForResult(intent, 1);
                        innerAnimation();
                    }
                }).setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        dialog.show();
    }

    /**
     * Only RESULT_OK results are applied. Codes 0 and 1 read the serialized City from the "city"
     * extra and only set the field text; a located city is also saved by mHandler and starts the
     * weather task. Code 2 copies the "power_company" string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    City c = (City) data.getSerializableExtra("city");
                    powerRentCity.setText(c.getName());
                    break;
                case 2:
                    tvPowerCompany.setText(data.getStringExtra("power_company"));
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After isNeedCheck has been cleared by a refused batch, resumes skip this check entirely.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && isNeedCheck) {
            checkPermissions(GDNeedPermissions);
        }
    }

    private void checkPermissions(String... permissions) {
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
     * A permission is listed when it is not granted or when the system says a rationale should be
     * shown; an empty list means checkPermissions requests nothing.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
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
     * Returns false at the first entry that is not granted, so [GRANTED, DENIED] gives false; an
     * empty array gives true, so a request that returns no results shows no dialog.
     */
    private boolean verifyPermissions(int[] grantResults) {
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
        // A refused onResume batch shows the dialog once and turns off further onResume checks.
        // For code 1, only a grant in the first result starts location, and a refusal does
        // nothing.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        } else if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    /**
     * 显示提示信息
     *
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled, so the user must press a button: cancel finishes this
        // screen, and setting opens the app's system details page.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PowerRentActivity.this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 关闭当前页面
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
     *
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 定位结果回调函数
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only a non-empty city name counts as a fix; updates are then stopped and the name is
            // looked up in CityDB. A null location, a blank city or a name CityDB does not know
            // each leads to showLocationFailDialog.
            if (null != aMapLocation && !TextUtils.isEmpty(aMapLocation.getCity())) {
                String city = aMapLocation.getCity();

                locationClient.stopLocation();
                City localCity = mCityDB.getCity(city);
                if (localCity != null) {
                    // message.obj carries the matched City, which mHandler casts back and checks
                    // for null.
                    Message message = mHandler.obtainMessage();
                    message.what = LOACTION_OK;
                    message.obj = localCity;
                    mHandler.sendMessage(message);
                } else {
                    showLocationFailDialog();
                }
            } else {
                showLocationFailDialog();
            }
        }
    };

    /**
     * Handles only LOACTION_OK: it shows a toast with the name, saves it through mSpUtil and calls
     * updateCity. Any other what value falls through unhandled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOACTION_OK:
                    City city = (City) msg.obj;
                    if (city != null) {
                        T.showToastShort(getApplicationContext(),
                                "定位到：" + city.getName());
                        mSpUtil.setCity(city.getName());
                        updateCity(city);
                    }
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers runs where getLocation never ran, such as a refused location
        // permission; the field is cleared afterwards.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        // 销毁定位客户端。
        locationClient = null;
    }
}
