/*
 * Shows a single repair order awaiting acceptance, and lets the user preview its photos or cancel
 * it. The order id arrives as the orderID extra and drives a detail request tagged 1. A cancel
 * request tagged 2 is sent only after a confirm dialog. callBackSuccess routes each response by
 * that tag: request 1 fills the text views, engineer avatar and photo grid, and request 2 opens
 * PmfCancelOrderActivity. Tapping a photo goes through an EasyPermissions storage check before
 * BGAPhotoPreviewActivity opens, and the check reruns the preview once permission is granted.
 */
package com.bm.heattreasure.personcenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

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

@ContentView(R.layout.activity_pmf_waiting_order_detail)
public class PmfWaitingOrderDetailActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.worker_icon)
    private ImageView workerIcon;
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
    @ViewInject(R.id.failure_describe)
    private TextView failureDescribe;
    @ViewInject(R.id.wait_lay_img)
    private LinearLayout waitLayImg;
    @ViewInject(R.id.failure_describe_bga_nine_photolayout)
    private BGANinePhotoLayout bgaNinePhotoLayout;
    @ViewInject(R.id.cancel_this_order)
    private Button cancelThisOrder;
    @ViewInject(R.id.maintenance_address)
    private TextView maintenanceAddress;

    /**
     * Set once from the orderID extra, 0 when absent, and reused for the cancel request and for
     * the extra passed to the cancel screen.
     */
    private int orderId;


    private Intent backIntent = null;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;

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
        tvTitle.setText(R.string.title_activity_waiting_order_detail);
        orderId = getIntent().getIntExtra("orderID",0);
        getOrderDetail(orderId);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        cancelThisOrder.setOnClickListener(this);
    }

    private void getOrderDetail(int orderId) {
        // Builds the order-detail request URL, with the current user's id and the order id as
        // query parameters.
        RequestParams params = new RequestParams(Configs.getEstateRepairRequestUrl("myRepairOrderDetail"));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        // The cache age is in milliseconds, so 1000 * 60 allows a cached response up to one minute
        // old.
        params.setCacheMaxAge(1000 * 60);
        // Request code 1 routes the response to the first branch of callBackSuccess.
        httpGet(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry result, int requestCode) {
        super.callBackSuccess(result, requestCode);
        Gson gson;
        switch (requestCode) {
            case 1:
                // Only code 200 fills the screen; any other code leaves the views as they were and
                // shows the server message if there is one.
                if (200 == result.getCode()) {
                    String resultStr = result.getData();
                    gson = new Gson();
                    // The data field is a JSON string holding the order and its image list, parsed
                    // here with Gson.
                    PmfRepairOrderDetail repairOrderDetail = gson.fromJson(resultStr, PmfRepairOrderDetail.class);
                    PmfRepairOrder order = repairOrderDetail.getOrder();
                    ArrayList<RepairImage> repairImages = repairOrderDetail.getImgList();
                    // Shows a placeholder until the engineer's photo loads, then crops it into a
                    // circle.
                    Glide.with(PmfWaitingOrderDetailActivity.this).load(order.getEngineerHeadImg())
                            .placeholder(R.mipmap.worker_default_icon)
                            .bitmapTransform(new CropCircleTransformation(PmfWaitingOrderDetailActivity.this))
                            .into(workerIcon);
                    TextTools.setText(orderNo, order.getOrderCode());
                    TextTools.setText(orderCreateTime, order.getCreateDate());
                    TextTools.setText(repairType, order.getRepairTypeName());
                    TextTools.setText(contactPerson, order.getLinkName());
                    TextTools.setText(contactPhone, order.getLinkTelephone());
                    TextTools.setText(maintenanceAddress, order.getAddress());
                    TextTools.setText(failureDescribe, order.getDescription());
                    // Collects the image URLs, e.g. three RepairImage entries give three strings.
                    // An empty list hides the photo section entirely.
                    ArrayList<String> images = new ArrayList<>();
                    if (repairImages.size() > 0) {
                        for (int i = 0; i < repairImages.size(); i++) {
                            images.add(repairImages.get(i).getImg());
                        }
                        waitLayImg.setVisibility(View.VISIBLE);
                        // Registering the delegate routes photo taps to onClickNinePhotoItem.
                        bgaNinePhotoLayout.setDelegate(this);
                        bgaNinePhotoLayout.setData(images);
                    } else {
                        waitLayImg.setVisibility(View.GONE);
                    }
                } else {
                    if (null != result.getMsg())
                        T.showToastShort(getApplicationContext(), result.getMsg());
                }
                break;
            case 2:
                if (200 == result.getCode()) {
                    // A successful cancel opens the cancellation screen with the same order id.
                    Intent intent = new Intent(PmfWaitingOrderDetailActivity.this, PmfCancelOrderActivity.class);
                    intent.putExtra("orderID", orderId);
                    startActivity(intent);
                } else {
                    if (null != result.getMsg())
                        T.showToastShort(getApplicationContext(), result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                backIntent = new Intent();
                backIntent.setClass(PmfWaitingOrderDetailActivity.this, PmfRepairRecordActivity.class);
                // Returns to the repair record list with CLEAR_TOP, finishing activities above an
                // existing instance of it.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                break;
            case R.id.cancel_this_order:
                // The cancel request goes out only from the positive button; the negative button
                // just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.cancel_payment)
                        .setMessage(R.string.cancel_repair_order_msg)
                        .setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelRepairOrder(orderId);
                            }
                        })
                        .show();
                break;
        }
    }

    private void cancelRepairOrder(int orderId) {
        RequestParams params = new RequestParams(Configs.getEstateRepairRequestUrl("cancelRepairOrder"));
        params.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId", String.valueOf(orderId));
        // Request code 2 routes the response to the cancel branch of callBackSuccess.
        httpGet(this, params, 2, false);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Keeps the grid that was tapped, because the preview reads the clicked item and position
        // from it.
        bgaNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * EasyPermissions calls this method again once the code-1 permission request is granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Guards a rerun that happens before any photo was tapped.
        if (bgaNinePhotoLayout == null) {
            return;
        }
        // Preview downloads are saved to a BGAPhotoPickerDownload folder under external storage,
        // which is why write permission is checked first.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One photo opens a single-image preview of the clicked item. Several photos open the
            // whole list at the clicked position, and zero photos open nothing.
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getCurrentClickItem()));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getData(), bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Asks for storage permission with a rationale message; the outcome returns through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows a toast only for the photo-preview request, telling the user the permission was
        // refused.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and triggers the annotated rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it reopens the repair record list with CLEAR_TOP, the
        // same as the back icon.
        super.onBackPressed();
        closeSoftKeyboard();
        backIntent = new Intent();
        backIntent.setClass(PmfWaitingOrderDetailActivity.this, PmfRepairRecordActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
    }
}
