/*
 * Shows the detail of one finished repair order and offers the follow-up actions for it. onCreate
 * registers the page, injects the views and wires the clicks. initView then reads the "orderID"
 * extra and sends a GET whose reply reaches callBackSuccess under request code 1, which fills the
 * engineer card, the order fields, the action buttons and the photo grid. The engineer phone
 * number stored there is used later by the call button, which first goes through the CALL_PHONE
 * permission flow ending in onRequestPermissionsResult. Tapping a photo runs a separate storage
 * permission check before the preview opens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.RepairImage;
import com.bm.heattreasure.bean.RepairOrder;
import com.bm.heattreasure.bean.RepairOrderDetail;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.heatrepair.ComplaintActivity;
import com.bm.heattreasure.heatrepair.EvaluateActivity;
import com.bm.heattreasure.heatrepair.MyComplaintActivity;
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
 * 类: CompleteOrderActivity
 * 功能描述：已完成页面
 */

@ContentView(R.layout.activity_complete_order)
public class CompleteOrderActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {
    /**
     * Request code for the CALL_PHONE prompt; onRequestPermissionsResult matches on it to place
     * the call once the permission is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;
    protected String[] callNeedPermissions = {Manifest.permission.CALL_PHONE};
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.worker_icon)
    private ImageView workerIcon;
    @ViewInject(R.id.worker_name)
    private TextView workerName;
    @ViewInject(R.id.worker_type)
    private TextView workerType;
    @ViewInject(R.id.order_no)
    private TextView orderNo;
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
    @ViewInject(R.id.contacts_phone_call)
    private ImageView contactsPhoneCall;
    /**
     * Order id read from the "orderID" extra, 0 when the extra is absent; it is sent in the detail
     * request and passed on to the complaint, complaint-list and evaluate pages.
     */
    private int orderId;
    @ViewInject(R.id.worker_small_ratingbar)
    private RatingBar workerSmallRatingbar;
    private Intent nextIntent = null;
    @ViewInject(R.id.complaint)
    private Button complaint;
    @ViewInject(R.id.evaluate)
    private Button evaluate;
    @ViewInject(R.id.see_complaint)
    private Button seeComplaint;
    @ViewInject(R.id.complete_lay_img)
    private LinearLayout completeLayImg;
    @ViewInject(R.id.failure_describe_bga_nine_photolayout)
    private BGANinePhotoLayout bgaNinePhotoLayout;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    /**
     * Set from the order detail reply and null until that reply arrives; troubleCall reads it and
     * only shows a toast while it is empty.
     */
    private String engineerTelephone;
    private AMap aMap;
    private UiSettings uiSettings;
    private View inforWindowLayout;
    /**
     * 用来绘制线路
     */
    private Polyline polyline;
    private MarkerOptions markerOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this page with the app's activity stack before the views are injected.
        XAtyTask.getInstance().addAty(this);
        // Injection has to come before any view is touched, because every @ViewInject field is
        // null until this call.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    /**
     * 初始化样式
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_waiting_order_detail);
        // Makes the rating display-only: indicator mode blocks user input, and the 0.5 step lets
        // the server's star value show in half stars.
        workerSmallRatingbar.setIsIndicator(true);
        workerSmallRatingbar.setStepSize(0.5f);
        workerSmallRatingbar.setMax(5);
        orderId = getIntent().getIntExtra("orderID", 0);
        getOrderDetail(orderId);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        complaint.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        seeComplaint.setOnClickListener(this);
        contactsPhoneCall.setOnClickListener(this);
    }

    /**
     * 获取订单详情
     *
     * @param id 订单id
     */
    private void getOrderDetail(int id) {
        // Builds the detail request with the current user id and the order id as query parameters,
        // and sets a cache age of 60000 ms (1000 * 60, one minute). Request code 1 routes the
        // reply to callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("myRepairOrderDetail"));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId", String.valueOf(id));
        params.setCacheMaxAge(1000 * 60);
        httpGet(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        // Only request code 1 is handled here. The payload is parsed only when the server code is
        // 200; any other code shows the server message when one is present.
        super.callBackSuccess(responseEntry, requestCode);
        if (requestCode == 1) {
            if (200 == responseEntry.getCode()) {
                // Maps the data field onto RepairOrderDetail, from which the order itself and its
                // list of fault images are taken.
                RepairOrderDetail repairOrderDetail = new Gson().fromJson(responseEntry.getData(), RepairOrderDetail.class);
                repairOrderDetail.getEngineerPositionList();
                RepairOrder repairOrder = repairOrderDetail.getOrder();
                ArrayList<RepairImage> repairImages = repairOrderDetail.getImgList();
                // Loads the engineer avatar with a default placeholder and crops it to a circle.
                Glide.with(this).load(repairOrder.getEngineerHeadImg())
                        .placeholder(R.mipmap.worker_default_icon)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(workerIcon);
                TextTools.setText(workerName, repairOrder.getEngineerName());
                TextTools.setText(workerType, repairOrder.getJobTypeName());
                // Status 4 shows evaluate and complaint, and status 5 shows complaint only; any
                // other status leaves the buttons as the layout set them. The complaint block
                // below then resets complaint and seeComplaint, so only evaluate's visibility
                // comes from this switch.
                switch (repairOrder.getOrderStatus()) {
                    case 4:
                        evaluate.setVisibility(View.VISIBLE);
                        complaint.setVisibility(View.VISIBLE);
                        seeComplaint.setVisibility(View.GONE);
                        break;
                    case 5:
                        complaint.setVisibility(View.VISIBLE);
                        evaluate.setVisibility(View.GONE);
                        seeComplaint.setVisibility(View.GONE);
                        break;
                }
                // An isComplain value of 0 means no complaint has been filed, so the complaint
                // button is offered; any other value replaces it with the button that shows the
                // existing complaint.
                if (repairOrder.getIsComplain() == 0) {
                    complaint.setVisibility(View.VISIBLE);
                    seeComplaint.setVisibility(View.GONE);
                } else {
                    complaint.setVisibility(View.GONE);
                    seeComplaint.setVisibility(View.VISIBLE);
                }
                // The star value goes through its string form before parsing: for example, 4
                // becomes "4" and then 4.0f, and 4.5 becomes 4.5f.
                workerSmallRatingbar.setRating(Float.parseFloat(String.valueOf(repairOrder.getEngineerCommentStar())));
                // Kept for troubleCall, which reads it when the call button is tapped.
                engineerTelephone = repairOrder.getEngineerTelephone();
                TextTools.setText(orderNo, repairOrder.getOrderCode());
                TextTools.setText(orderCreateTime, repairOrder.getCreateDate());
                TextTools.setText(repairType, repairOrder.getRepairTypeName());
                TextTools.setText(contactPerson, repairOrder.getLinkName());
                TextTools.setText(contactPhone, repairOrder.getLinkTelephone());
                TextTools.setText(maintenanceAddress, repairOrder.getAddress());
                TextTools.setText(failureDescribe, repairOrder.getDescription());
                // Each RepairImage adds its image URL string to the grid list; when there are no
                // images, the whole image section is hidden.
                ArrayList<String> photosList = new ArrayList<>();
                if (repairImages.size() > 0) {
                    for (int i = 0; i < repairImages.size(); i++) {
                        photosList.add(repairImages.get(i).getImg());
                    }
                    completeLayImg.setVisibility(View.VISIBLE);
                    // This page is set as the delegate, so taps in the grid arrive at
                    // onClickNinePhotoItem.
                    bgaNinePhotoLayout.setDelegate(this);
                    bgaNinePhotoLayout.setData(photosList);
                } else {
                    completeLayImg.setVisibility(View.GONE);
                }
            } else {
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // Back is handled by the base class helper closeSoftKeyboard.
                closeSoftKeyboard();
                break;
            case R.id.contacts_phone_call:
                // There are three paths. If the permission is already granted, troubleCall runs at
                // once. If the user denied it before and the system asks for a rationale, a toast
                // appears and the user is sent to this app's settings screen. Otherwise the system
                // prompt is shown, and the answer comes back to onRequestPermissionsResult under
                // code 2.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        T.showToastShort(getApplicationContext(), "请授权拨号权限");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI built from this app's package name makes the settings
                        // screen open on this app's own details page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    troubleCall();
                }
                break;
            case R.id.see_complaint:
                // The complaint list, new complaint and evaluate pages each receive the same
                // orderID extra, and innerAnimation runs right after each start.
                nextIntent = new Intent(this, MyComplaintActivity.class);
                nextIntent.putExtra("orderID", orderId);
                startActivity(nextIntent);
                innerAnimation();
                break;
            case R.id.complaint:
                nextIntent = new Intent(this, ComplaintActivity.class);
                nextIntent.putExtra("orderID", orderId);
                startActivity(nextIntent);
                innerAnimation();
                break;
            case R.id.evaluate:
                nextIntent = new Intent();
                nextIntent.setClass(this, EvaluateActivity.class);
                nextIntent.putExtra("orderID", orderId);
                startActivity(nextIntent);
                innerAnimation();
                break;
        }
    }

    /**
     * 打电话
     */
    private void troubleCall() {
        // A null or empty number stops here with a toast, so no dialog is shown and no call is
        // started.
        if (TextUtils.isEmpty(engineerTelephone)) {
            T.showToastShort(getApplicationContext(), getString(R.string.heat_repair_no_company_info));
            return;
        }
        // Asks for confirmation before dialing; only the positive button does anything.
        new com.bm.heattreasure.view.AlertDialog(this).builder()
                .setTitle(getString(R.string.alertview_tips))
                .setMsg("是否拨打：" + engineerTelephone)
                .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_CALL dials directly, which is why the CALL_PHONE check in onClick
                        // and onRequestPermissionsResult comes before this method.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + engineerTelephone));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout bgaNinePhotoLayout, View view, int position, String model, List<String> models) {
        // Keeps the tapped layout so that photoPreviewWrapper can read its data and the clicked
        // position.
        this.bgaNinePhotoLayout = bgaNinePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * 图片预览，兼容6.0动态权限
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // The field is null until view injection or a tap sets it.
        if (bgaNinePhotoLayout == null) {
            return;
        }
        // Images saved from the preview page go into a BGAPhotoPickerDownload folder on external
        // storage.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With WRITE_EXTERNAL_STORAGE granted, one item opens a single-image preview of the tapped
        // URL and several items open a pager on the full list at the tapped position; zero items
        // do nothing. Without the permission, the prompt is requested under code 1, and
        // @AfterPermissionGranted has the library call this method again once the permission is
        // granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getCurrentClickItem()));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir,
                        bgaNinePhotoLayout.getData(), bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片",
                    REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a storage denial gets a toast here; a call denial is reported in
        // onRequestPermissionsResult.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results go both to the library, which drives the storage flow and its callbacks, and
        // to the switch below, which handles the call request made through ActivityCompat.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions 这里交给框架来内部实现
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty result array counts as a denial here, just like an explicit refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    troubleCall();
                } else {
                    // Permission Denied
                    T.showToastShort(getApplicationContext(), "拨号授权失败");
                }
                break;
        }
    }
}
