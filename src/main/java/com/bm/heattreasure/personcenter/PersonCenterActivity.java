/*
 * Shows the signed-in user's profile (masked phone, name, avatar, app version) and lets the user
 * change the avatar, the name or the phone number. Every onResume fetches the profile by the
 * stored user id as request 1, puts the parsed bean on the application singleton and fills the
 * views. Tapping the photo row opens a single-pick photo picker (request 233); the chosen file
 * goes to the system crop activity (request 100), which writes into tempFile. The cropped image is
 * then shown, Base64-encoded and posted as the new avatar (request 2), and a successful upload
 * triggers a fresh profile fetch. The request codes given to httpGet and httpPost come back in
 * callBackSuccess, where they select the handler.
 */
package com.bm.heattreasure.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.Base64Helper;
import com.bm.heattreasure.utils.BitmapsUtils;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.VersionNunUtil;
import com.bm.heattreasure.view.CircleImageView;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.iwf.photopicker.PhotoPicker;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人中心 个人信息界面
 */
@ContentView(R.layout.activity_person_center)
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The views are filled by x.view().inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.user_photo)
    private CircleImageView userPhoto;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.user_phone)
    private TextView userPhone;
    @ViewInject(R.id.version)
    private TextView versions;
    @ViewInject(R.id.pre_info_photo)
    private RelativeLayout presonInfoPhoto;
    @ViewInject(R.id.pre_info_name)
    private RelativeLayout preInfoName;
    @ViewInject(R.id.pre_info_phonenum)
    private RelativeLayout personInfoPhonenum;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Holds the last profile parsed in callBackSuccess case 1; the same object is also handed to
     * the application singleton.
     */
    private UserInfoBean userInfoBean = null;
    private Intent navIntent = null;
    private Bundle bundle = null;

    // 相机
    private static final int PHOTO_CARMERA = 1;
    // 相册
    private static final int PHOTO_PICK = 2;
    // 剪切图片
    private static final int PHOTO_CUT = 3;
    //更新名字
    public static final int REQUSET = 4;

    private String imageBase64 = "";
    /**
     * The file name is fixed when the activity instance is created, so every crop within one
     * instance writes over the same file in the external storage root; a new instance gets a new
     * timestamped name.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection sets the layout from @ContentView and binds the @ViewInject fields; the
        // toolbar setup and the init calls after it depend on it having run first.
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        // Refetching on every resume makes a name or phone changed in FixNameActivity or
        // ChangePhoneActivity appear on return, without reading their results.
        super.onResume();
        initdata();
    }

    private void initdata() {
        // The user id comes from preferences, or an empty string if none is stored; the reply
        // arrives in callBackSuccess as request 1, and the response may be cached for 60 seconds.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getUserInfoById"));
        params.addQueryStringParameter("user_id", PreferenceUtils.getPrefString(this, PreferenceUtils.USER_ID, ""));
        params.setCacheMaxAge(60 * 1000);
        httpGet(this, params, 1, false);
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_person_center);
        versions.setText(VersionNunUtil.getVersion(this));

    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        presonInfoPhoto.setOnClickListener(this);
        preInfoName.setOnClickListener(this);
        personInfoPhonenum.setOnClickListener(this);
    }

    private String getPhotoFileName() {
        // The quoted 'PNG' is literal text, so names take the form PNG_yyyyMMdd_HHmmss.png, with
        // the time to the second.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This first switch handles the crop result and returns once the upload has started; the
        // second switch handles the picker result.
        switch (requestCode) {
            // 裁剪结果
            case 100:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The image is loaded from tempFile and not from data, because EXTRA_OUTPUT
                    // sent the crop output there; data is only checked for null.
                    Glide.with(this).load(tempFile.getPath()).bitmapTransform(new CropCircleTransformation(this)).into(userPhoto);
                    try {
                        // If encoding throws, the trace is printed, nothing is uploaded, and
                        // control falls through to the second switch, which has no case for 100.
                        String imageBase64 = Base64Helper.encodeBase64File(tempFile.getPath());
                        if (!TextUtils.isEmpty(imageBase64)) {
                            uploadHeadImg(imageBase64);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        switch (requestCode) {
            case 233:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Only the first path is used because the picker is limited to one photo;
                        // turning it into a content Uri lets the crop activity read it under the
                        // granted read permission.
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        Uri contentUri = BitmapsUtils.getImageContentUri(getApplicationContext(), new File(photos.get(0)));
                        caijiandata(contentUri);
                    }
                    break;
                }
        }
    }

    private void caijiandata(Uri contentUri) {
        // Crops to a 1:1 aspect at 150 by 150 pixels, writes the output to tempFile, and returns
        // to onActivityResult as request 100.
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(contentUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing UserMainActivity in
            // the task instead of stacking a new copy.
            case R.id.ic_back:
                closeSoftKeyboard();
                navIntent = new Intent();
                navIntent.setClass(this, UserMainActivity.class);
                navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navIntent);
                break;
            case R.id.pre_info_photo:
                //调用相册
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(PersonCenterActivity.this, 233);
                break;
            case R.id.pre_info_name:
                navIntent = new Intent(PersonCenterActivity.this, FixNameActivity.class);
                // The currently shown name is passed as "nowName"; onActivityResult has no case
                // for REQUSET, so the new name appears through the onResume refetch.
                bundle = new Bundle();
                bundle.putString("nowName", userName.getText().toString());
                navIntent.putExtras(bundle);
                startActivityForResult(navIntent, REQUSET);
                innerAnimation();
                break;
            case R.id.pre_info_phonenum:
                navIntent = new Intent(PersonCenterActivity.this, ChangePhoneActivity.class);
                startActivity(navIntent);
                innerAnimation();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; it then starts the same navigation as the back icon.
        super.onBackPressed();
        closeSoftKeyboard();
        navIntent = new Intent();
        navIntent.setClass(this, UserMainActivity.class);
        navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(navIntent);
    }

    /**
     * 更换头像
     */
    private void uploadHeadImg(String imgbase) {
        // Posts the user id and "file", which holds the Base64 text with ".png" appended, or an
        // empty string if the text is empty; the reply arrives as request 2.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("updateUserPhoto"));
        params.addParameter("user_id", PreferenceUtils.getPrefString(this, PreferenceUtils.USER_ID, ""));
        if (TextUtils.isEmpty(imgbase)) {
            params.addParameter("file", "");
        } else {
            params.addParameter("file", imgbase + ".png");
        }
        params.setCacheMaxAge(60 * 1000);
        httpPost(this, params, 2, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // For both requests on this screen, the server code 1 means success.
                if (1 == responseEntry.getCode()) {
                    userInfoBean = new Gson().fromJson(responseEntry.getData(), UserInfoBean.class);
                    HeatTreasureApplication.getInstance().setUserInfoBean(userInfoBean);
                    String login_name = userInfoBean.getLogin_name();
                    // Masks characters 3 to 6 of the login name; for example "13812345678" has
                    // substring "1234", which gives "138 **** 5678". String.replace swaps every
                    // occurrence of those four characters.
                    String s = login_name.replace(userInfoBean.getLogin_name().substring(3, 7), " **** ");
                    TextTools.setText(userPhone, s);
                    TextTools.setText(userName, userInfoBean.getName());
                    // A null or empty image URL falls back to the local failed-image mipmap, also
                    // cropped to a circle.
                    if (userInfoBean.getImage() != null && !userInfoBean.getImage().equals(""))
                        Glide.with(this).load(userInfoBean.getImage()).bitmapTransform(new CropCircleTransformation(this)).into(userPhoto);
                    else
                        Glide.with(this).load(R.mipmap.ic_login_failed_image).bitmapTransform(new CropCircleTransformation(this)).into(userPhoto);
                }
                break;
            case 2:
                if (1 == responseEntry.getCode()) {
                    // On success the profile is refetched so that the stored bean and the views
                    // pick up the new image URL; the server message is toasted in both branches.
                    initdata();
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                } else {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
        }
    }
}
