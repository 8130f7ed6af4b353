/*
 * Shows the details of one repair order that is still waiting, and lets the user cancel it or
 * preview its fault photos. onCreate injects the views and then has initView read the order id
 * from the launching Intent and fire a GET with request code 1. callBackSuccess fills the order
 * fields and the photo grid from that reply. The cancel button confirms through a dialog and sends
 * request code 2, whose success opens CancelOrderActivity. Tapping a photo runs a
 * storage-permission check before opening the photo previewer.
 */
package com.bm.heattreasure.personcenter;

import android.Manifest;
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
import com.bm.heattreasure.bean.RepairImage;
import com.bm.heattreasure.bean.RepairOrder;
import com.bm.heattreasure.bean.RepairOrderDetail;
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
 * The xUtils annotation supplies the layout, so onCreate never calls setContentView; the layout is
 * attached when x.view().inject(this) runs.
 */
@ContentView(R.layout.activity_waiting_order_detail)
public class WaitingOrderDetailActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks,
        BGANinePhotoLayout.Delegate{
    /**
     * EasyPermissions passes this code back so a grant reruns photoPreviewWrapper and a denial can
     * be matched in onPermissionsDenied.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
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
    @ViewInject(R.id.wait_lay_img)
    private LinearLayout waitLayImg;
    @ViewInject(R.id.cancel_this_order)
    private Button cancelThisOrder;
    @ViewInject(R.id.failure_describe_bga_nine_photolayout)
    private BGANinePhotoLayout bgaNinePhotoLayout;
    /**
     * Set once in initView from the Intent. The cancel request and the CancelOrderActivity launch
     * both reuse it.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide activity stack helper.
        XAtyTask.getInstance().addAty(this);
        // Must run before the toolbar and view fields below are touched, since until then every
        // @ViewInject field is still null.
        x.view().inject(this);
        // Clears the toolbar's own title; the visible title is set on tvTitle in initView instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_waiting_order_detail);
        Intent intent = this.getIntent();
        // Falls back to 0 when the launcher passed no "orderID" extra, and 0 is then sent to the
        // server as the order id.
        orderId = intent.getIntExtra("orderID",0);

        getOrderDetail(orderId);

    }

    private void initEvent(){
        icBack.setOnClickListener(this);
        cancelThisOrder.setOnClickListener(this);
    }

    private void  getOrderDetail(int orderId){
        // Query parameters ride on a GET; the user id comes from the logged-in user held by the
        // application object.
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("myRepairOrderDetail"));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId",String.valueOf(orderId));
        // Lets the HTTP layer reuse a cached reply for up to 60,000 ms, so reopening the same
        // order within one minute may show data from that cache.
        params.setCacheMaxAge(1000 * 60L);
        // Request code 1 routes the reply to the first branch of callBackSuccess.
        httpGet(this, params, 1, false);
    }

    /**
     * Both network replies arrive here, told apart by the request code given to httpGet: 1 is the
     * detail load, 2 is the cancel.
     */
    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);
        switch (requestCode){
            case 1 :
                // A code of 200 marks success. Any other code shows the server message as a toast
                // only when one was sent, and otherwise fails silently.
                if(200 == entry.getCode()){
                    String data = entry.getData();
                    Gson gson = new Gson();
                    // Parses the data string into the detail bean; the order and image list below
                    // are read straight from it without null checks.
                    RepairOrderDetail repairOrderDetail = gson.fromJson(data,RepairOrderDetail.class);
                    repairOrderDetail.getEngineerPositionList();
                    RepairOrder order = repairOrderDetail.getOrder();
                    ArrayList<RepairImage> imgList = repairOrderDetail.getImgList();
                    // Loads the engineer's head image as a circle, showing the default worker icon
                    // until it arrives.
                    Glide.with(this)
                            .load(order.getEngineerHeadImg())
                            .placeholder(R.mipmap.worker_default_icon)
                            .bitmapTransform(new CropCircleTransformation(this))
                            .into(workerIcon);
                    TextTools.setText(orderNo,order.getOrderCode());
                    TextTools.setText(orderCreateTime,order.getCreateDate());
                    TextTools.setText(repairType,order.getRepairTypeName());
                    TextTools.setText(contactPerson,order.getLinkName());
                    TextTools.setText(contactPhone,order.getLinkTelephone());
                    TextTools.setText(maintenanceAddress,order.getAddress());
                    TextTools.setText(failureDescribe,order.getDescription());
                    // Collects only the image URLs. For example, three RepairImage entries give
                    // three strings, and the grid becomes visible; an empty list hides the whole
                    // photo block.
                    ArrayList<String> list = new ArrayList<String>();
                    if(imgList.size() > 0){
                        for (int i = 0; i < imgList.size(); i++) {
                            list.add(imgList.get(i).getImg());
                        }
                        waitLayImg.setVisibility(View.VISIBLE);
                        // Registers this activity as the grid's click delegate, so taps reach
                        // onClickNinePhotoItem.
                        bgaNinePhotoLayout.setDelegate(this);
                        bgaNinePhotoLayout.setData(list);
                    }else {
                        waitLayImg.setVisibility(View.GONE);
                    }
                }
                else {
                    if (entry.getMsg() != null){
                        T.showToastShort(getApplicationContext(),entry.getMsg());
                    }
                }
                break;
            case 2 :
                if (200  == entry.getCode()){
                    Intent intent = new Intent(this,CancelOrderActivity.class);
                    // Passes the same order id on so the next screen refers to the order just
                    // cancelled.
                    intent.putExtra("orderID",orderId);
                    startActivity(intent);
                    innerAnimation();
                }else {
                    if (entry.getMsg() != null){
                        T.showToastShort(getApplicationContext(),entry.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.cancel_this_order:
                // The builder call prepares the dialog, and the title, message and buttons are
                // chained before show().
                AlertDialog  cancelDialog = new AlertDialog(this).builder();
                cancelDialog.setTitle(getString(R.string.cancel_payment)).setMsg(getString(R.string.cancel_repair_order_msg))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is sent only from the positive button. The negative
                                // button's listener does nothing beyond letting the dialog close.
                                cancelRepairOrder(orderId);
                            }
                        }).setNegativeButton(getString(R.string.give_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    private void cancelRepairOrder(int orderId){
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("cancelRepairOrder"));
        params.addBodyParameter("userId",HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId",String.valueOf(orderId));
        // Request code 2 sends the reply to the cancel branch of callBackSuccess, which on success
        // moves to CancelOrderActivity.
        httpGet(this, params, 2, false);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Keeps a reference to the grid that was tapped so photoPreviewWrapper reads its clicked
        // item and data.
        bgaNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * When the user grants the permission, EasyPermissions calls this method again, so a granted
     * request resumes the preview without another tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        if (bgaNinePhotoLayout == null) {
            return;
        }

        // Download folder the previewer is given for saving images, under the root of external
        // storage.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One item opens the single-image preview of the clicked photo. More than one opens
            // the full list at the clicked position, and an empty grid opens nothing.
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getCurrentClickItem()));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getData(), bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Without the permission, shows the rationale text and asks for it under the preview
            // request code.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only denials for the preview request produce the toast.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the system's result to EasyPermissions, which then calls the granted or denied
        // callbacks and any @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
