/*
 * Shows a finished repair order. On creation it reads the order id from the launching Intent and
 * requests the order detail over HTTP. It then fills the engineer, order and description views
 * from the parsed response. The engineer's phone number saved from that response drives the call
 * flow, which checks CALL_PHONE, asks for it if needed and confirms in a dialog before dialing.
 * Tapping a description photo stores the tapped grid and opens a preview once external storage
 * permission is held, and EasyPermissions re-runs the preview after a grant.
 */
package com.bm.heattreasure.personcenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.PmfRepairOrder;
import com.bm.heattreasure.bean.PmfRepairOrderDetail;
import com.bm.heattreasure.bean.RepairImage;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description 封装——已完成工单
 */
@ContentView(R.layout.activity_pmf_complete_order)
public class PmfCompleteOrderActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.worker_icon)
    private ImageView workerIcon;
    @ViewInject(R.id.worker_name)
    private TextView workerName;
    @ViewInject(R.id.worker_type)
    private TextView workerType;
    @ViewInject(R.id.contacts_phone_call)
    private ImageView contactsPhoneCall;
    @ViewInject(R.id.order_no)
    private TextView orderNo;
    @ViewInject(R.id.pmf_pay_money)
    private TextView pmfPayMoney;
    @ViewInject(R.id.order_createtime)
    private TextView orderCreateTime;
    @ViewInject(R.id.repair_type)
    private TextView repairType;
    @ViewInject(R.id.contact_person)
    private TextView contactPerson;
    @ViewInject(R.id.contact_phone)
    private TextView contactPhone;
    @ViewInject(R.id.maintenance_address)
    private TextView maintenanceAddress;
    @ViewInject(R.id.failure_describe)
    private TextView failureDescribe;

    @ViewInject(R.id.complete_lay_img)
    private LinearLayout completeLayImg;
    @ViewInject(R.id.failure_describe_bga_nine_photolayout)
    private BGANinePhotoLayout bgaNinePhotoLayout;//图片展示

    //外部存储文件读写权限
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    //拨号权限
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;

    /**
     * Id of the order on screen, sent as the "orderId" query parameter of the detail request.
     */
    private int orderId;

    /**
     * Null until a successful detail response sets it; troubleCall treats null or empty as no
     * number and only shows a toast.
     */
    private String engineerTelephone;

    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must come before the toolbar and title are used below, because it is what
        // fills the annotated view fields.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // initView starts the network request, so it runs after injection; the views it fills
        // later are already bound when the response arrives.
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_waiting_order_detail);
        // A missing "orderID" extra yields 0, and that 0 is still sent to the server as the order
        // id.
        orderId = getIntent().getIntExtra("orderID", 0);

        getOrderDetail(orderId);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        contactsPhoneCall.setOnClickListener(this);
    }

    /**
     * @param orderId:工单ID
     * @Description 工单详情
     */
    private void getOrderDetail(int orderId) {
        // The detail request carries the current user's id and the order id as query parameters.
        String url = Configs.getEstateRepairRequestUrl("myRepairOrderDetail");
        RequestParams params = new RequestParams(url);
        //请求参数
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        // Cache age is given in milliseconds: 1000 * 60 = 60,000 ms, so a repeat load within one
        // minute may be answered from the cache.
        params.setCacheMaxAge(1000 * 60);

        //发送请求
        httpGet(PmfCompleteOrderActivity.this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);

        // Request code 1 is the one passed to httpGet in getOrderDetail; responses with any other
        // code are ignored here.
        if (1 == requestCode) {
            // Only server code 200 is parsed; any other code shows the server message as a toast
            // when one is present.
            if (200 == entry.getCode()) {

                String responseData = entry.getData();
                PmfRepairOrderDetail pmfRepairOrderDetail = new Gson().fromJson(responseData, PmfRepairOrderDetail.class);

                // The response holds the order itself and a separate list of description images.
                PmfRepairOrder pmfRepairOrder = pmfRepairOrderDetail.getOrder();
                ArrayList<RepairImage> repairImagesList = pmfRepairOrderDetail.getImgList();

                //师傅头像
                Glide.with(this)
                        .load(pmfRepairOrder.getEngineerHeadImg())
                        .placeholder(R.mipmap.worker_default_icon)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(workerIcon);
                //师傅名字
                TextTools.setText(workerName, pmfRepairOrder.getEngineerName());
                //工种
                TextTools.setText(workerType, pmfRepairOrder.getJobTypeName());
                //获取师傅联系方式
                engineerTelephone = pmfRepairOrder.getEngineerTelephone();
                //工单号
                TextTools.setText(orderNo, pmfRepairOrder.getOrderCode());
                //维修费用
                if (pmfRepairOrder.getMoney() != null) {
                    // Set only when a money value is present, otherwise the view keeps its layout
                    // text; for a money value of 50 the label reads 维修费用：50.
                    TextTools.setText(pmfPayMoney, "维修费用：" + pmfRepairOrder.getMoney(), "维修费用");
                }
                //工单创建时间
                TextTools.setText(orderCreateTime, pmfRepairOrder.getCreateDate());
                //维修类型
                TextTools.setText(repairType, pmfRepairOrder.getRepairTypeName());
                //联系人
                TextTools.setText(contactPerson, pmfRepairOrder.getLinkName());
                //联系电话
                TextTools.setText(contactPhone, pmfRepairOrder.getLinkTelephone());
                //所属维修点
                TextTools.setText(maintenanceAddress, pmfRepairOrder.getAddress());
                //情况描述
                TextTools.setText(failureDescribe, pmfRepairOrder.getDescription());
                //情况描述图片
                ArrayList<String> imagList = new ArrayList<>();
                // Image URLs are copied in server order; the photo section becomes visible only
                // when at least one image exists and is hidden otherwise.
                if (repairImagesList.size() > 0) {
                    for (int i = 0; i < repairImagesList.size(); i++) {
                        imagList.add(repairImagesList.get(i).getImg());
                    }

                    completeLayImg.setVisibility(View.VISIBLE);
                    // The delegate routes taps on a photo to onClickNinePhotoItem, which starts
                    // the preview flow.
                    bgaNinePhotoLayout.setDelegate(this);//事件回调接口
                    bgaNinePhotoLayout.setData(imagList);

                } else {
                    completeLayImg.setVisibility(View.GONE);
                }
            } else {
                if (entry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), entry.getMsg());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.contacts_phone_call:

                // Three outcomes: permission held leads to the confirmation dialog; a refusal that
                // warrants a rationale gives a toast and opens this app's system settings page;
                // otherwise a system request with code 2 is made and answered in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(PmfCompleteOrderActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(PmfCompleteOrderActivity.this,
                            Manifest.permission.CALL_PHONE)) {

                        T.showToastShort(getApplicationContext(), "请授权拨号权限");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI built from this app's own package name points the
                        // settings screen at this app's details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(PmfCompleteOrderActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    troubleCall();
                }

                break;
        }
    }

    protected String[] callNeedPermissions = {
            Manifest.permission.CALL_PHONE};

    private void troubleCall() {
        // Before the detail response arrives the number is still null, so tapping the phone icon
        // early shows the no-info toast instead of a dialog.
        if (TextUtils.isEmpty(engineerTelephone)) {
            T.showToastShort(getApplicationContext(), getString(R.string.heat_repair_no_company_info));
        } else {
            new AlertDialog(this)
                    .builder()
                    .setTitle(getString(R.string.alertview_tips))
                    .setMsg("是否拨打：" + engineerTelephone)
                    .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // and it needs CALL_PHONE, which is why that permission is checked
                            // before this dialog can appear.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + engineerTelephone));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // 同意了某些权限可能不是全部
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // 用户拒绝了某些权限
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            // Only the photo preview request goes through EasyPermissions, so code 1 is the only
            // request code that gets a denial toast here.
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // Code 2 comes from the direct ActivityCompat request in onClick and is handled here; the
        // EasyPermissions call above dispatches code 1 to the callbacks and to the annotated
        // preview method.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 授权成功之后，调用系统拨号服务
                troubleCall();
            } else {
                T.showToastShort(getApplicationContext(), "拨号授权失败");
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout bgaNinePhotoLayout, View view, int index, String model, List<String> models) {
        // Stored in the field because photoPreviewWrapper takes no arguments, which lets
        // EasyPermissions call it again after a grant.
        this.bgaNinePhotoLayout = bgaNinePhotoLayout;
        photoPreviewWrapper();
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        if (bgaNinePhotoLayout == null) {
            return;
        }
        /**
         * * 下载目录可以不传，许多功能不需要传递下载目录 * 建议传递下载目录，在某些功能里会用，比如保存图片，下载内容等 * 谨慎传递，要保证这个路径下的文件是本应用可控的，因为有些功能会直接把这个目录下的文件内容展示出来 */
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        // The preview runs only while WRITE_EXTERNAL_STORAGE is held; otherwise it is requested
        // with code 1, and a grant makes EasyPermissions call this method again through the
        // annotation.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One image previews that single item; several pass the full list and the tapped
            // position, so tapping the third of four opens at position 2; an empty grid opens
            // nothing.
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getCurrentClickItem()
                ));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getData(), bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }
}
