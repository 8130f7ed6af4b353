/*
 * Shows the details of one canceled repair order and lets the user delete it. onCreate injects the
 * views, then initView reads the "orderID" extra and asks for the order detail. Every network
 * reply comes back through callBackSuccess, and the request code chosen when sending (1 for
 * detail, 2 for delete) picks the branch. The detail reply is parsed with Gson into the order text
 * fields and, when there are images, into the nine-photo grid. Tapping a photo goes through a
 * storage-permission check before the preview screen opens, and the orderId field links the detail
 * request to the later delete confirmation.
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

@ContentView(R.layout.activity_cancel_order)
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks,BGANinePhotoLayout.Delegate{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;      //返回键
    @ViewInject(R.id.worker_icon)
    private ImageView workerIcon;
    @ViewInject(R.id.order_no)
    private TextView orderNo;         //工单号
    @ViewInject(R.id.order_createtime)
    private TextView orderCreateTime; //下单时间
    @ViewInject(R.id.repair_type)
    private TextView repairType;      //维修类型
    @ViewInject(R.id.contact_person)
    private TextView contactPerson;    //联系人
    @ViewInject(R.id.contact_phone)
    private TextView contactPhone;     //联系电话
    @ViewInject(R.id.maintenance_address)
    private TextView maintenanceAddress; //维修地址
    @ViewInject(R.id.failure_describe)
    private TextView failureDescribe;    //故障描述
    @ViewInject(R.id.failure_describe_bga_nine_photolayout)
    private BGANinePhotoLayout bgaNinePhotoLayout;   //故障描述上传的伸缩性图片
    @ViewInject(R.id.canceled_img_lay)
    private LinearLayout canceledImgLay;               //已取消上传图片
    @ViewInject(R.id.delete_this_order)
    private Button deleteThisOrder;      //删除此订单
    /**
     * Read once from the "orderID" intent extra and left at 0 when the extra is missing; that
     * value goes unchanged into both the detail request and the delete request.
     */
    private  int orderId ;                   //订单ID
    private   static  final  int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;   // 预览照片的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将每个activity添加到栈中
        XAtyTask.getInstance().addAty(this);
        // Must run before any view field is used, because initView and initEvent below dereference
        // the injected fields.
        x.view().inject(this);
        // The empty title keeps the toolbar's own title blank, so only tvTitle shows the screen
        // name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_cancel_order);
        //获取订单ID，请求订单界面数据
        orderId = getIntent().getIntExtra("orderID",0);
        // Nothing is returned here; the order data arrives later in callBackSuccess with what ==
        // 1.
        getOrderDetail(orderId);
    }

    private void initEvent(){
        icBack.setOnClickListener(this);
        deleteThisOrder.setOnClickListener(this);
    }

    /**
     * 维修订单详情获取
     */
    private void getOrderDetail(int orderId){
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("myRepairOrderDetail"));
        params.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addQueryStringParameter("orderId",String.valueOf(orderId));
        // 6000 * 10 = 60000 is the cache lifetime handed to xUtils for this detail request.
        params.setCacheMaxAge(6000 * 10);
        // Request code 1 tags the reply so callBackSuccess takes the detail branch.
        httpGet(this, params, 1,false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int what) {
        super.callBackSuccess(responseEntry,what);
        switch (what){
            case 1:
                // Only code 200 counts as success, for both requests in this class; any other code
                // shows the server message, or nothing when that message is null.
                if (200 == responseEntry.getCode()) {
                    //获取维修订单详情LIST数据
                    String data = responseEntry.getData();
                    Gson gson = new Gson();
                    // The payload is a JSON string parsed into RepairOrderDetail; getOrder() and
                    // getImgList() are then used without null checks, so the reply needs both.
                    RepairOrderDetail repairOrderDetail = gson.fromJson(data,RepairOrderDetail.class);
                    repairOrderDetail.getEngineerPositionList();
                    RepairOrder repairOrder = repairOrderDetail.getOrder();
                    ArrayList<RepairImage> img = repairOrderDetail.getImgList();

                    //工程师头像
                    Glide.with(this).load(repairOrder.getEngineerHeadImg()).placeholder(R.mipmap.worker_default_icon)
                            .bitmapTransform(new CropCircleTransformation(this)).into(workerIcon);

                    TextTools.setText(orderNo,repairOrder.getOrderCode());
                    TextTools.setText(orderCreateTime,repairOrder.getCreateDate());
                    TextTools.setText(repairType,repairOrder.getRepairTypeName());
                    TextTools.setText(contactPerson,repairOrder.getLinkName());
                    TextTools.setText(contactPhone,repairOrder.getLinkTelephone());
                    TextTools.setText(maintenanceAddress,repairOrder.getAddress());
                    TextTools.setText(failureDescribe,repairOrder.getDescription());

                    // Turns the RepairImage list into plain URL strings, the form the nine-photo
                    // layout takes; for example, three images give three URLs and the image
                    // section is shown.
                    ArrayList<String> urls = new ArrayList<>();

                    // With no images the whole section is hidden and no delegate is set, so photo
                    // taps can only happen when images exist.
                    if(img.size() >0){
                        for(int i =0 ;i< img.size() ;i++){
                            urls.add(img.get(i).getImg());
                        }
                        canceledImgLay.setVisibility(View.VISIBLE);
                        // Registers this activity so that taps on a photo reach
                        // onClickNinePhotoItem.
                        bgaNinePhotoLayout.setDelegate(this);
                        bgaNinePhotoLayout.setData(urls); //设置上传图片
                    }else{
                        canceledImgLay.setVisibility(View.GONE);
                    }

                }else{
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(),responseEntry.getMsg());
                    }
                }
                break;
            // This branch handles the reply to deleteRepairOrders; on success the user goes to
            // RepairRecordActivity.
            case 2:
                if (200 == responseEntry.getCode()){
                    startActivity(new Intent(this , RepairRecordActivity.class));
                    closeSoftKeyboard();
                }else{
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(),responseEntry.getMsg());
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.delete_this_order:
                // Deletion starts only from the dialog's positive button; the negative button's
                // listener does nothing.
                new AlertDialog(this).builder()
                        .setTitle(getString(R.string.delete_payment))
                        .setMsg(getString(R.string.delete_repair_order_msg))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the orderId field set in initView, not a value taken from
                                // the dialog.
                                deleteRepairOrders(orderId);
                            }
                        })
                        .setNegativeButton(getString(R.string.give_up), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    /**
     *  删除维修订单
     */
    private void deleteRepairOrders(int orderId){
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("deleteRepairOrder"));
        params.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        params.addBodyParameter("orderId",String.valueOf(orderId));
        // Request code 2 sends the reply to the delete branch of callBackSuccess.
        httpGet(this, params, 2,false);
    }

    /**
     * 图片点击事件处理
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stores the tapped layout in the field because photoPreviewWrapper takes no arguments and
        // reads the clicked item and the data from there.
        bgaNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * 图片预览，需要存储权限
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // The method has no parameters because EasyPermissions calls it again by request code once
        // the permission is granted; this check returns early if the field is unset at that point.
        if (bgaNinePhotoLayout == null) {
            return;
        }
        // A folder under external storage, passed to the preview screen as its download directory.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One image opens the single-picture preview of the clicked item. More than one passes
            // the whole list plus the clicked position, so tapping the third of five opens at
            // position 2. An empty grid opens nothing.
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getCurrentClickItem()));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getData(), bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Without the permission, EasyPermissions shows the rationale and makes the system
            // request; the result comes back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            // Only the preview request code shows this denial toast; other codes are ignored.
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and, on a grant, the @AfterPermissionGranted method for this code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
