/*
 * Shows one repair order: it fetches the order detail, fills the engineer card and the fault
 * section, and draws the engineer's route on a map with a marker sliding along it. Three server
 * calls share the callBackSuccess dispatcher through request codes: 1 for the detail, 2 for the
 * engineer's arrival and 3 for the finished repair. orderId, read from the launching Intent, is
 * the key for all three. engineerTelephone and engineerHeadImage are filled from the detail
 * response and later read by the call dialog and the map info window. Phone calls and photo
 * preview each pass a runtime-permission check first.
 */
package com.bm.heattreasure.personcenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.EngineerPosition;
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
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 待接单详情
 */
@ContentView(R.layout.activity_received_order)
public class ReceivedOrderActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {

    // 通过 id 获取控件

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;// 顶部标题栏
    /**
     * Hosts the route; onCreate, onResume, onPause, onSaveInstanceState and onDestroy of this
     * activity are each forwarded to it.
     */
    @ViewInject(R.id.worker_trance)
    private MapView workerTrance;
    // 以下是控件
    @ViewInject(R.id.electronic_repair_detail_tip)
    private TextView electronicRepairDetailTip;
    @ViewInject(R.id.worker_icon)
    private ImageView workerIcon;
    @ViewInject(R.id.worker_name)
    private TextView workerName;
    @ViewInject(R.id.worker_type)
    private TextView workerType;
    @ViewInject(R.id.worker_small_ratingbar)
    private RatingBar workerSmallRatingbar;
    @ViewInject(R.id.contacts_phone_call)
    private ImageView contactsPhoneCall;
    /**
     * Shown while the order status is 2; a tap reports the engineer's arrival with request code 2.
     */
    @ViewInject(R.id.worker_arrived)
    private Button workerArrived;
    //-----------------------------------------------------------------------//
    // 故障信息
    //-----------------------------------------------------------------------//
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
    /**
     * Shown once the status is 3 or the arrival call succeeds; a tap reports the repair finished
     * with request code 3.
     */
    @ViewInject(R.id.repair_order_complete)
    private Button repairOrderComplete;

    /**
     * Wraps the fault photos and is hidden when the order has no images.
     */
    @ViewInject(R.id.received_lay_img)
    private LinearLayout receivedLayImg;


    /**
     * Code for the storage permission behind photo preview; EasyPermissions uses it to run
     * photoPreviewWrapper again after a grant.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    /**
     * Code for the phone-call permission, handled in the switch of onRequestPermissionsResult. It
     * must differ from the preview code because both results pass through that method.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;


    /**
     * Read from the "orderID" extra, 0 when the extra is absent; sent with every request and
     * passed on to the completion screen.
     */
    private int orderId;
    //高德地图=============================================
    private AMap aMap;
    private UiSettings uiSettings;
    private MarkerOptions markerOption;
    private Polyline polyline;
    /**
     * Null until the detail response arrives, so troubleCall shows only a toast before then.
     */
    private String engineerTelephone;
    /**
     * Shared by the engineer card and the map info window, which loads it when the window view is
     * first built.
     */
    private String engineerHeadImage;
    /**
     * Inflated on the first info-window request and reused for every later one.
     */
    private View inforWindowLayout;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XAtyTask.getInstance().addAty(this);// 添加到管理的 Task 中
        x.view().inject(this);// 控件注解

        // The empty title leaves only the custom tvTitle text visible; it uses the injected
        // toolbar, so injection must run first.
        toolbar.setTitle("");// 顶部标题栏
        setSupportActionBar(toolbar);
        // The map view is resized before it receives onCreate. initGDMap runs after onCreate
        // because it takes the map object from this view.
        initMapView();
        workerTrance.onCreate(savedInstanceState);
        // initView also starts the detail request. Its handler draws on aMap, which initGDMap
        // sets, so the map set-up must be done before a response is handled.
        initView();
        initEvent();
        initGDMap();

    }

    private void initMapView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the width is used: the map's height is set to it, giving a square as wide as the
        // screen, e.g. 1080 by 1080 px on a 1080-pixel-wide display.
        int screenWidth = dm.widthPixels;   // 屏幕宽度（像素）
        int screenHeight = dm.heightPixels; //屏幕高度（像素）

        ViewGroup.LayoutParams mParam = workerTrance.getLayoutParams();
        mParam.height = screenWidth;

        workerTrance.setLayoutParams(mParam);
    }

    //初始化控件-------------------------------------------
    private void initView() {
        tvTitle.setText(R.string.title_activity_waiting_order_detail);

        // The bar only displays the engineer's rating and can't be changed. Half-star steps up to
        // 5 let a value such as 4.5 show as four and a half stars.
        workerSmallRatingbar.setIsIndicator(true);
        workerSmallRatingbar.setStepSize(0.5f);// 设置步长
        workerSmallRatingbar.setMax(5);// 最大值5
        // 获取启动页的信息
        orderId = getIntent().getIntExtra("orderID", 0);
        // The reply comes back to callBackSuccess under request code 1.
        getOrderDetail(orderId);

    }

    /**
     * 初始化控件的监听器事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        workerArrived.setOnClickListener(this);
        contactsPhoneCall.setOnClickListener(this);
        repairOrderComplete.setOnClickListener(this);
    }
    /*待接单详情*/

    private void getOrderDetail(int orderId) {
        RequestParams requestParams = new RequestParams(Configs.getHeatRepairRequestUrl("myRepairOrderDetail"));
        requestParams.addQueryStringParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        requestParams.addQueryStringParameter("orderId", String.valueOf(orderId));
        // 1000 * 60 = 60,000 ms, so a cached reply up to one minute old may be used in place of a
        // new request.
        requestParams.setCacheMaxAge(1000 * 60);
        httpGet(this, requestParams, 1, false);
    }


    /**
     * 抽象方法：服务端数据接收成功的均会执行
     */
    @Override
    protected void callBackSuccess(ResponseEntry responseEntity, int requestCode) {
        super.callBackSuccess(responseEntity, requestCode);
        // The request code tells which call answered: 1 detail, 2 arrival, 3 finished. In each
        // branch a code other than 200 only shows the server's message, if any, and changes
        // nothing else.
        switch (requestCode) {
            case 1:
                if (200 == responseEntity.getCode()) {
                    String responseBody = responseEntity.getData();

                    RepairOrderDetail repairOrderDetail = new Gson().fromJson(responseBody, RepairOrderDetail.class);
                    ArrayList<EngineerPosition> engineerPositionList = repairOrderDetail.getEngineerPositionList();
                    RepairOrder order = repairOrderDetail.getOrder();
                    ArrayList<RepairImage> imgList = repairOrderDetail.getImgList();
                    // An empty arrival note from the engineer falls back to the default "on the
                    // way" text.
                    if (!order.getEngineerArriveSign().equals("")) {//工程师给的接单提示
                        TextTools.setText(electronicRepairDetailTip, order.getEngineerArriveSign());
                    } else {//否则显示正在赶往的途中
                        TextTools.setText(electronicRepairDetailTip, getString(R.string.anticipates_your_arrival));
                    }
                    // 工程师信息
                    engineerHeadImage = order.getEngineerHeadImg();
                    Glide.with(this)
                            .load(engineerHeadImage)
                            .placeholder(R.mipmap.worker_default_icon)//占位图
                            .error(R.mipmap.worker_default_icon)
                            .bitmapTransform(new CropCircleTransformation(this))//图片圆形裁切
                            .into(workerIcon);
                    TextTools.setText(workerName, order.getEngineerName());
                    TextTools.setText(workerType, order.getJobTypeName());
                    // The star value is turned into text and parsed back to a float, e.g. 4.5
                    // becomes "4.5" and then 4.5f, and a whole 4 gives 4.0f.
                    workerSmallRatingbar.setRating(Float.parseFloat(String.valueOf(order.getEngineerCommentStar())));
                    // 拨打电话使用
                    engineerTelephone = order.getEngineerTelephone();

                    // Status 2 shows only the arrival button and 3 only the completion button. Any
                    // other status leaves both as the layout defines them.
                    switch (order.getOrderStatus()) {
                        case 2://待工程师到达
                            workerArrived.setVisibility(View.VISIBLE);
                            repairOrderComplete.setVisibility(View.GONE);
                            break;
                        case 3://已到达
                            workerArrived.setVisibility(View.GONE);
                            repairOrderComplete.setVisibility(View.VISIBLE);
                            break;
                    }

                    // 维修信息
                    TextTools.setText(orderNo, order.getOrderCode());
                    TextTools.setText(orderCreateTime, order.getCreateDate());
                    TextTools.setText(repairType, order.getRepairTypeName());
                    TextTools.setText(contactPerson, order.getLinkName());
                    TextTools.setText(contactPhone, order.getLinkTelephone());
                    TextTools.setText(maintenanceAddress, order.getAddress());
                    TextTools.setText(failureDescribe, order.getDescription());

                    // start is the customer's position and target the engineer's; the route below
                    // runs from target to start.
                    LatLng start= new LatLng(order.getLat(), order.getLng());//客户就位坐标
                    LatLng target= new LatLng(order.getEngineerLat(), order.getEngineerLng());//工程师位置坐标

                    ArrayList<String> imgString = new ArrayList<>();
                    // The nine-photo layout takes plain URL strings, so each image's URL is copied
                    // out. With no images the whole photo block is hidden.
                    if (imgList.size() > 0) {//图片展示
                        for (int i = 0; i < imgList.size(); i++) {
                            imgString.add(imgList.get(i).getImg());
                        }
                        receivedLayImg.setVisibility(View.VISIBLE);
                        // Makes taps on a photo arrive in onClickNinePhotoItem.
                        bgaNinePhotoLayout.setDelegate(this);
                        bgaNinePhotoLayout.setData(imgString);
                    } else {
                        receivedLayImg.setVisibility(View.GONE);
                    }
                    List<LatLng> points = new ArrayList<>();
                    // The route is drawn only when the engineer has reported track points. The
                    // order is engineer position, each track point in list order, then the
                    // customer, so two track points give four points.
                    if (engineerPositionList.size() > 0) {//移动轨迹规划
                        points.add(target);
                        for (int i = 0; i < engineerPositionList.size(); i++) {
                            points.add(new LatLng(engineerPositionList.get(i).getLat(), engineerPositionList.get(i).getLng()));
                        }
                        points.add(start);
                        addPolylineInPlayGround(points);
                    }


                } else {
                    if (responseEntity.getMsg() != null)
                        T.showToastShort(getApplicationContext(),
                                responseEntity.getMsg());
                }
                break;

            case 2:
                if (200 == responseEntity.getCode()) {
                    // A successful arrival report switches the buttons the same way status 3 does,
                    // without fetching the order again.
                    workerArrived.setVisibility(View.GONE);
                    repairOrderComplete.setVisibility(View.VISIBLE);
                } else {
                    if (responseEntity.getMsg() != null)
                        T.showToastShort(getApplicationContext(),
                                responseEntity.getMsg());
                }
                break;

            case 3:
                if (200 == responseEntity.getCode()) {
                    //维修完成跳转到评价页面
                    Intent intent1 = new Intent(ReceivedOrderActivity.this, CompleteOrderActivity.class);
                    // The completion screen gets the same "orderID" extra key that initView reads
                    // here.
                    intent1.putExtra("orderID", orderId);
                    startActivity(intent1);
                    innerAnimation();
                } else {
                    if (responseEntity.getMsg() != null)
                        T.showToastShort(getApplicationContext(),
                                responseEntity.getMsg());
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;// 关闭键盘
            case R.id.worker_arrived://等待工程师到达
                workerArrived(orderId);
                break;
            case R.id.repair_order_complete://维修完成
                repairCompleted(orderId);
                break;
            case R.id.contacts_phone_call:
                // ACTION_CALL in troubleCall needs CALL_PHONE, so the dialog is reached only once
                // the permission is held. When a rationale should be shown, the user is sent to
                // this app's settings page to grant it by hand. Otherwise the system prompt
                // appears and its answer returns in onRequestPermissionsResult with code 2.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        T.showToastShort(getApplicationContext(), "请授权拨号权限");
                        Intent appIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(appIntent);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    troubleCall();
                }
                break;

        }
    }
    /*维修完成*/

    private void repairCompleted(int orderId) {
        // userId and orderId go as body parameters; request code 3 routes the reply to the branch
        // that opens the completion screen.
        RequestParams requestParams = new RequestParams(Configs.getHeatRepairRequestUrl("repairOrderFinish"));
        requestParams.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        requestParams.addBodyParameter("orderId", String.valueOf(orderId));
        httpGet(this, requestParams, 3, false);
    }

    /*等待工程师到达*/

    private void workerArrived(int orderId) {
        // Same request shape as repairCompleted; code 2 routes the reply to the branch that
        // switches the buttons.
        RequestParams requestParams = new RequestParams(Configs.getHeatRepairRequestUrl("repairEngineerArrive"));
        requestParams.addBodyParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
        requestParams.addBodyParameter("orderId", String.valueOf(orderId));
        httpGet(this, requestParams, 2, false);
    }


    /**
     * 故障报修联系电话 -> 弹出提示是否拨打 -> 拨打 或 取消
     */
    private void troubleCall() {
        // A null or empty number shows a toast instead of the dialog.
        if (TextUtils.isEmpty(engineerTelephone)) {
            T.showToastShort(getApplicationContext(),
                    getString(R.string.heat_repair_no_company_info));
        } else {
            new AlertDialog(this).builder()
                    .setTitle(getString(R.string.alertview_tips))
                    .setMsg("是否拨打：" + engineerTelephone).setPositiveButton(getString(R.string.yes), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // ACTION_CALL dials at once instead of opening the dialer, which is why
                    // CALL_PHONE must already be granted before this dialog appears.
                    intent.setAction("android.intent.action.CALL");//直接拨号给用户查看
                    intent.setData(Uri.parse("tel:" + engineerTelephone));
                    startActivity(intent);// 直接拨打电话
                }
            }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {

                // Cancel does nothing further in this listener.
                @Override
                public void onClick(View v) {
                }

            }).show();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The clicked layout is stored in the field so the preview reads its clicked item and
        // data.
        bgaNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * EasyPermissions runs this method again once request code 1 is fully granted, so the preview
     * opens after the user allows access without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Guards against a run, such as the one after a grant, before any photo has been clicked.
        if (bgaNinePhotoLayout == null) {
            return;
        }

        // Handed to the preview screen as its save directory.
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // 声明图片下载保存目录
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One image opens a preview of the clicked item; several open a pager at the clicked
            // position; zero items opens nothing.
            if (bgaNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(ReceivedOrderActivity.this, downloadDir,
                        bgaNinePhotoLayout.getCurrentClickItem()));
            } else if (bgaNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this, downloadDir, bgaNinePhotoLayout.getData(),
                        bgaNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Asks for write access with code 1; a refusal ends in onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    /**
     * Nothing is needed here, since the annotation already runs photoPreviewWrapper again.
     */
    @Override
    public void onPermissionsGranted(int i, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the preview code shows a message; a refusal of the phone permission is reported in
        // onRequestPermissionsResult.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions gets every result so it can call the granted or denied callbacks and the
        // annotated method for code 1. Code 2 is handled in the switch below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:


                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling straight after the grant saves the user a second tap on the phone
                    // icon.
                    troubleCall();
                } else {
                    // Permission DENIED!
                    T.showToastShort(getApplicationContext(), "拨号授权失败");
                }

                break;
        }
    }

    /**
     * activity生命周期onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view follows the activity's lifecycle through this and the three overrides
        // below.
        workerTrance.onDestroy();
    }

    /**
     * activity生命周期onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        workerTrance.onResume();
    }

    /**
     * activity生命周期onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        workerTrance.onPause();
    }

    /**
     * activity生命周期onSaveInstanceState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        workerTrance.onSaveInstanceState(outState);
    }

    /**
     * 初始化高德地图
     */
    private void initGDMap() {
        // The map and its UI settings are fetched once and reused on later calls.
        if (aMap == null) {
            aMap = workerTrance.getMap();
            uiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        }


        // Makes the accuracy circle around the location dot invisible: transparent border and
        // fill, border width 0.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(0f);//设置定位蓝点精度圆圈的边框宽度的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        // The location dot is turned 180 degrees.
        aMap.setMyLocationRotateAngle(180);

        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位模式
        // Tilt gestures are off, the scale bar is on and the zoom buttons are hidden.
        uiSettings.setTiltGesturesEnabled(false);//设置地图是否可以倾斜
        uiSettings.setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示
        uiSettings.setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示


    }

    /**
     * 绘制路径轨迹
     */
    private void addPolylineInPlayGround(List<LatLng> points) {

        List<Integer> colorValues = new ArrayList<Integer>();
        List<BitmapDescriptor> textureIndexs = new ArrayList<BitmapDescriptor>();
        int[] colors = new int[]{Color.argb(255, 0, 255, 0),
                Color.argb(255, 255, 255, 0),
                Color.argb(255, 255, 0, 0)};
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        textureList.add(BitmapDescriptorFactory.fromResource(R.mipmap.custtexture));
        List<Integer> textureIndexS = new ArrayList<Integer>();
        textureIndexS.add(0);
        textureIndexS.add(1);
        textureIndexS.add(2);
        Random random = new Random();

        // Needs at least one point. Index 0 is the engineer's position and the last index the
        // customer's, so the start icon marks the engineer and the end icon the customer.
        addStartMarkersToMap(points.get(0));
        for (int i = 0; i < points.size(); i++) {
            colorValues.add(colors[random.nextInt(3)]);
            textureIndexs.add(textureList.get(0));
        }
        addEndMarkersToMap(points.get(points.size() - 1));
        // Draws every point in list order with the custom texture and gradient on, 12 px wide.
        polyline = aMap.addPolyline(new PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.custtexture))
                .addAll(points)
                .useGradient(true)
                .width(12));
        // The bounds are built from only the first and last points, the engineer's reported
        // position and the customer's position, in whichever direction they lie from each other,
        // so track points outside that box can fall off screen; 120 is the padding in pixels
        // around the box.
        LatLngBounds latLngBounds = LatLngBounds.builder().include(points.get(0)).include(points.get(points.size() - 1)).build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 120));
        // startSmoothMove changes the list in place, so it runs after the polyline and bounds have
        // read it.
        startSmoothMove(points);
    }

    /**
     * 外得标点平滑移动
     */
    private void startSmoothMove(List<LatLng> points) {
        // A new sliding marker is made on each call, so each handled detail response adds one.
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));

        // calShortestDistancePoint returns a pair of an index into points and a position. The
        // entry at that index is overwritten with the start position, so the slide begins exactly
        // at the engineer's point.
        LatLng curLatlng = points.get(0);
        // 第一个轨迹坐标点是滑动 Marker 的起始位置，Marker 会从传入的第一个坐标开始画轨迹。
        // 计算结果决定滑动距离最短的第一个轨迹坐标点的 index，从而截取 List 传入
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(
                points, curLatlng);
        points.set(pair.first, curLatlng);
        // subList is a view of points, so the entry set above belongs to the sliding path and also
        // changes the caller's list.
        List<LatLng> subList = points.subList(pair.first, points.size());
        smoothMarker.setPoints(subList);
        // 10 is the duration of the whole slide, however many points it has.
        smoothMarker.setTotalDuration(10);

        // Set before showInfoWindow so the marker's window uses the custom view with the
        // engineer's photo.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        smoothMarker.getMarker().showInfoWindow();

        smoothMarker.startSmoothMove();
    }

    /**
     * Both callbacks return the same cached view; a non-null result from getInfoWindow replaces
     * the whole default window frame.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };
    /**
     * 标记起点信息信息框
     */
    private void addStartMarkersToMap(LatLng curLatlng) {

        // Centred on the point and laid flat on the map; the options object is kept in
        // markerOption, which the end marker overwrites.
        markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(curLatlng).
                draggable(true).setFlat(true).snippet("我的位置").
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.start_mark_icon)));
        aMap.addMarker(markerOption);

    }

    /**
     * 标记终点信息信息框
     */
    private void addEndMarkersToMap(LatLng curLatlng) {

        // Same as the start marker except for the end icon.
        markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(curLatlng).
                draggable(true).setFlat(true).snippet("我的位置").
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.end_mark_icon)));
        aMap.addMarker(markerOption);

    }

    /**
     * 自定义信息框
     */
    private View getInfoWindowView(Marker marker) {

        // Built once: the head image loads from engineerHeadImage as it is at that moment, so
        // later changes to that field don't reach this view. The marker argument isn't read, so
        // every marker gets the same view.
        if (inforWindowLayout == null) {
            inforWindowLayout = getLayoutInflater().inflate(
                    R.layout.infor_window, null);
            ImageView userIcon = (ImageView) inforWindowLayout.findViewById(R.id.infor_user_icon);
            Glide.with(this)
                    .load(engineerHeadImage)
                    .placeholder(R.mipmap.worker_default_icon)//占位图
                    .error(R.mipmap.worker_default_icon)
                    .bitmapTransform(new CropCircleTransformation(this))//图片圆形裁切
                    .into(userIcon);
        }
        return inforWindowLayout;
    }
}
