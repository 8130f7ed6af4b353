/*
 * Walks the user through choosing a city, then a region in it, then a residential quarter, and
 * from those three ids fetches the heating company's repair telephone so it can be dialled. Each
 * choice is made in a child screen started for a result with request code 1, 2 or 3;
 * onActivityResult stores the chosen id and clears the choices below it, and the quarters result
 * triggers getRepairTel. Tapping the call button checks the CALL_PHONE permission, and troubleCall
 * dials only after a confirmation dialog.
 */
package com.bm.heattreasure.heatrepair;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ThermoticsInc;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.view.city.SortModel;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报修1
 */
@ContentView(R.layout.activity_heat_repair)
public class TelephoneRepairActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.get_repair_city)
    private TextView repairCity;

    @ViewInject(R.id.get_repair_region)
    private TextView repairRegion;

    @ViewInject(R.id.get_repair_quarters)
    private TextView repairQuarters;

    @ViewInject(R.id.heat_company)
    private TextView heatCompany;

    @ViewInject(R.id.trouble_call)
    private TextView troubleCall;

    /**
     * cityId, quId and xiaoquId hold the ids of the chosen city, region and quarter; each later
     * picker refuses to open until the earlier ones are set.
     */
    private String cityId = "";

    private String quId = "";

    private String xiaoquId = "";

    /**
     * Repair number from the last successful getRepairTel reply; while it is empty, troubleCall
     * only shows a toast.
     */
    private String phone = "";

    private UserInfoBean infoBean = null;

    private Intent i = null;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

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
        tvTitle.setText(R.string.title_activity_heat_repair);


    }


    private void initEvent() {
        icBack.setOnClickListener(this);
        troubleCall.setOnClickListener(this);

        repairCity.setOnClickListener(this);
        repairRegion.setOnClickListener(this);
        repairQuarters.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.trouble_call:
                /**
                 * 电话
                 */
                if (ContextCompat.checkSelfPermission(this
                        , Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is true after an earlier denial; this
                    // branch then opens the app's system settings page instead of asking again,
                    // and no call is placed from here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        T.showToastShort(getApplicationContext(), "请授权拨号权限");
                        //如果用户拒绝了权限申请则判断是否需要告诉用户为什么需要这一权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } else {
                        // Reached on a first request, or after the user chose not to be asked
                        // again; the outcome comes back in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    troubleCall();

                }
                break;
            case R.id.get_repair_city:
                i = new Intent(TelephoneRepairActivity.this, RepairCityListActivity.class);
                // Request code 1 marks the city result in onActivityResult.
                startActivityForResult(i, 1);
                innerAnimation();
                break;
            case R.id.get_repair_region:
                // The region picker needs a city id, so it refuses to open until a city has been
                // chosen.
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                i = new Intent(TelephoneRepairActivity.this, RepairAdministrativeRegionListActivity.class);
                i.putExtra("cityid", cityId);
                i.putExtra("type", "1");
                startActivityForResult(i, 2);
                innerAnimation();
                break;
            case R.id.get_repair_quarters:
                if (TextUtils.isEmpty(cityId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.city_isnull));
                    return;
                }
                // Quarters can only be listed for a region, and choosing a new city clears quId,
                // so both checks are needed.
                if (TextUtils.isEmpty(quId)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.region_isnull));
                    return;
                }
                i = new Intent(TelephoneRepairActivity.this, RepairResidentialQuartersListActivity.class);
                // region_id is what the quarters screen sends in its list request.
                i.putExtra("region_id", quId);
                i.putExtra("datatype", "2");
                i.putExtra("type", "1");
                startActivityForResult(i, 3);
                innerAnimation();
                break;

        }
    }

    /**
     * phone stays empty until a quarters choice has produced a number. The dial happens only on
     * the dialog's positive button; the negative button's listener does nothing further.
     */
    private void troubleCall() {
        if (TextUtils.isEmpty(phone)) {
            T.showToastShort(getApplicationContext(), getString(R.string.heat_repair_no_company_info));
            return;
        }
        new AlertDialog(this).builder().setTitle(getString(R.string.alertview_tips))
                .setMsg("是否拨打：" + phone)
                .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which is why CALL_PHONE must be granted before this point.
                        intent.setAction(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);

                    }
                }).setNegativeButton(getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; a child that closes without setting a result delivers null
        // data and is ignored here.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // A new city invalidates the region, quarter and phone, so all of them are reset
                // and the company line is hidden.
                SortModel sortModel = (SortModel) data.getSerializableExtra("sortModel");
                cityId = sortModel.getId();
                TextTools.setText(repairCity, sortModel.getName());
                quId = "";
                xiaoquId = "";
                phone = "";
                heatCompany.setVisibility(View.GONE);
                TextTools.setText(repairRegion, "");
                TextTools.setText(repairQuarters, "");
                break;
            case 2:
                // A new region keeps the city but clears the quarters text, the phone and the
                // company line.
                SortModel sortModel2 = (SortModel) data.getSerializableExtra("sortModel");
                quId = sortModel2.getId();
                phone = "";
                heatCompany.setVisibility(View.GONE);
                TextTools.setText(repairQuarters, "");
                TextTools.setText(repairRegion, sortModel2.getName());
                break;
            case 3:
                SortModel sortModel3 = (SortModel) data.getSerializableExtra("sortModel");
                xiaoquId = sortModel3.getId();
                TextTools.setText(repairQuarters, sortModel3.getName());
                // The repair number is fetched only here, once all three ids are known.
                getRepairTel(cityId, quId, xiaoquId);

                break;
        }
    }

    /**
     * 获取报修电话
     */
    private void getRepairTel(String cityId, String regionId, String quartersId) {
        // Action 1 routes the reply to callBackSuccess, and cached replies up to one minute old
        // may be reused for the same three ids.
        RequestParams rp = new RequestParams(Configs.getHeatPayRequestUrl("getRepairTel"));
        rp.addQueryStringParameter("cid", cityId);
        rp.addQueryStringParameter("aid", regionId);
        rp.addQueryStringParameter("vid", quartersId);
        rp.setCacheMaxAge(60000L);
        httpGet(this, rp, 1, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues the tap that triggered the request, so the confirmation dialog
                    // appears right after the permission is granted.
                    troubleCall();
                } else {
                    T.showToastShort(getApplicationContext(), "拨号授权失败");
                }
                break;
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int action) {
        super.callBackSuccess(responseEntry, action);
        switch (action) {
            case 1:
                if (1 == responseEntry.getCode()) {
                    ThermoticsInc thermoticsInc = new Gson().fromJson(responseEntry.getData(), ThermoticsInc.class);
                    // getTelephone may return null or empty; both are normalised to "" so
                    // troubleCall shows its toast and the company line stays hidden.
                    phone = thermoticsInc.getTelephone();
                    if (TextUtils.isEmpty(phone)) {
                        phone = "";
                        TextTools.setText(heatCompany, StringUtils.ToDBC("您的地址对应的："));
                        heatCompany.setVisibility(View.GONE);
                    } else {
                        heatCompany.setVisibility(View.VISIBLE);
                        TextTools.setText(heatCompany, StringUtils.ToDBC("您的地址对应的：" + thermoticsInc.getName()));
                    }

                } else {
                    // A reply with any code other than 1 leaves phone untouched; only the server's
                    // message, if any, is shown.
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

}
