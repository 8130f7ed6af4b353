/*
 * Shows the details of one cancelled repair order and lets the user delete it. onCreate reads
 * "orderID" from the launching intent (0 if absent) and fetches the order detail as request 1;
 * callBackSuccess fills the text views and, when the order has images, the nine-photo grid.
 * Deleting asks for confirmation and then sends request 2; on success it returns to
 * PmfRepairRecordActivity with CLEAR_TOP. Tapping a grid image opens a preview once
 * WRITE_EXTERNAL_STORAGE is granted through EasyPermissions, which reruns photoPreviewWrapper via
 * @AfterPermissionGranted after the user allows it.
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

@ContentView(R.layout.activity_pmf_cancel_order)
public class PmfCancelOrderActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {

    /**
     * Bound by x.view().inject in onCreate and null before it.
     */
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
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
    @ViewInject(R.id.maintenance_address)
    private TextView maintenanceAddress;
    @ViewInject(R.id.failure_describe)
    private TextView failureDescribe;
    @ViewInject(R.id.failure_describe_bga_nine_photolayout)
    private BGANinePhotoLayout bgaNinePhotoLayout;
    @ViewInject(R.id.canceled_img_lay)
    private LinearLayout canceledImgLay;
    @ViewInject(R.id.delete_this_order)
    private Button deleteThisOrder;

    /**
     * Set once in initView and reused by the delete dialog's confirm handler.
     */
    private int orderId; // 订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before the toolbar and the init calls touch the bound fields.
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_cancel_order);
        // The order id must be read before the fetch; the detail is loaded only at creation, not
        // on resume.
        orderId = getIntent().getIntExtra("orderID", 0);
        getOrderDetail(orderId);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        deleteThisOrder.setOnClickListener(this);
    }


    /**
     * 获取维修订单
     */
    private void getOrderDetail(int orderId) {
        RequestParams params = new RequestParams(Configs.getEstateRepairRequestUrl("myRepairOrderDetail"));
        // The user id comes from the bean on the application singleton, which PersonCenterActivity
        // stores after it loads the profile; the reply arrives as request 1.
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId", String.valueOf(orderId));
        params.setCacheMaxAge(60 * 1000);
        httpGet(this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // Here a server code of 200 means success; any other code toasts the message when
                // it is not null.
                if (200 == responseEntry.getCode()) {
                    String data = responseEntry.getData();
                    PmfRepairOrderDetail repairOrderDetail = new Gson().fromJson(data, PmfRepairOrderDetail.class);

                    PmfRepairOrder order = repairOrderDetail.getOrder();
                    ArrayList<RepairImage> imgList = repairOrderDetail.getImgList();

                    // Shows the worker default icon while the engineer's head image loads, then
                    // crops the image to a circle.
                    Glide.with(this)
                            .load(order.getEngineerHeadImg())
                            .placeholder(R.mipmap.worker_default_icon)
                            .bitmapTransform(new CropCircleTransformation(this))
                            .into(workerIcon);
                    TextTools.setText(orderNo, order.getOrderCode());
                    TextTools.setText(orderCreateTime, order.getCreateDate());
                    TextTools.setText(repairType, order.getRepairTypeName());
                    TextTools.setText(contactPerson, order.getLinkName());
                    TextTools.setText(contactPhone, order.getLinkTelephone());
                    TextTools.setText(maintenanceAddress, order.getAddress());
                    TextTools.setText(failureDescribe, order.getDescription());

                    // Collects the image URLs in server order, so three RepairImage entries give a
                    // three-image grid; an empty list hides the whole image section.
                    ArrayList<String> imgs = new ArrayList<String>();
                    if (imgList.size() > 0) {
                        for (int i = 0; i < imgList.size(); i++) {
                            imgs.add(imgList.get(i).getImg());
                        }
                        canceledImgLay.setVisibility(View.VISIBLE);
                        bgaNinePhotoLayout.setDelegate(this);// 设置代理
                        bgaNinePhotoLayout.setData(imgs);
                    } else {
                        canceledImgLay.setVisibility(View.GONE);
                    }

                } else {
                    if (responseEntry.getMsg() != null)
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
            case 2:
                if (200 == responseEntry.getCode()) {
                    // CLEAR_TOP returns to an existing record list and removes this screen and
                    // anything else above it.
                    Intent intent = new Intent(this, PmfRepairRecordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    closeSoftKeyboard();
                } else {
                    if (responseEntry.getMsg() != null)
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon only closes the soft keyboard in this method.
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.delete_this_order:
                // The positive button dismisses the dialog and sends the delete; the negative
                // button only dismisses it.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.delete_payment)
                        .setMessage(R.string.delete_repair_order_msg)
                        .setPositiveButton(R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        deleteRepairOrders(orderId);
                                    }
                                })
                        .setNegativeButton(R.string.give_up,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
        }
    }

    /**
     * 删除一个维修记录订单
     *
     * @param id 要删除的维修记录的ID
     */
    private void deleteRepairOrders(int id) {
        // Sends userId and orderId as body parameters through httpGet with code 2, so
        // callBackSuccess case 2 handles the reply.
        RequestParams params = new RequestParams(Configs.getEstateRepairRequestUrl("deleteRepairOrder"));
        params.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId", String.valueOf(id));
        httpGet(this, params, 2, false);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stores the tapped layout because photoPreviewWrapper takes no arguments, which the
        // @AfterPermissionGranted rerun needs, and reads the layout from this field.
        bgaNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * After the user grants the permissions for this request code, EasyPermissions calls this
     * method again, so the preview opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Guards against a call before any grid item has been tapped.
        if (bgaNinePhotoLayout == null) {
            return;
        }

        // The preview activity receives this directory under the external storage root for saving
        // images.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One image opens a single-image preview of the tapped item; several open the full
            // list at the tapped position; zero opens nothing.
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getCurrentClickItem()));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getData(),
                        bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Shows the rationale text and asks for the permission; the outcome returns through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast, and the preview stays closed.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required so that EasyPermissions can call the granted and denied callbacks
        // and rerun the annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 框架要求必须这么写
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 请求码
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;

}
