/*
 * The middle screen of registration: it collects a real name and an optional avatar and forwards
 * them with the phone number. The avatar click opens PhotoPicker for one image. onActivityResult
 * compresses that image, stores it as Base64 in userPhoto and shows it cropped to a circle. The
 * next click checks the name in a fixed order. Only when every check passes does it start
 * RegisterComplete, and then it removes this activity through XAtyTask.
 */
package com.bm.heattreasure.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.Base64Helper;
import com.bm.heattreasure.utils.ImageSizesUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.x.XAtyTask;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import me.iwf.photopicker.PhotoPicker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：注册第二步, 填写真实姓名和头像(选填)
 * Receives "registerphone" from RegisterOne and passes it on to RegisterComplete together with
 * "userTrueName" and "userPhoto" (the avatar as Base64 text, or null when none was chosen).
 */
@ContentView(R.layout.activity_register_sec)
public class RegisterSec extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.register_photo)
    private ImageView registerPhoto;
    @ViewInject(R.id.edit_true_name)
    private EditText editTrueName;
    @ViewInject(R.id.register_sec_next)
    private Button nextStep;

    /**
     * Request code passed to PhotoPicker and checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 233;
    /**
     * Replaced in initView by the "registerphone" extra; getStringExtra gives null when that extra
     * is absent.
     */
    private String phoneNum = "";
    /**
     * Stays null until a photo is encoded, so it is forwarded as null when no photo was chosen or
     * encoding failed.
     */
    private String userPhoto = null;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        XAtyTask.getInstance().addAty(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.register_sec_title);
        phoneNum = getIntent().getStringExtra("registerphone");
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        registerPhoto.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            // Allows at most one photo, offers the camera, hides GIFs and skips the preview; the
            // result comes back to onActivityResult with REQUEST_CODE_PHOTO.
            case R.id.register_photo:
                //调用相册
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(RegisterSec.this, REQUEST_CODE_PHOTO);
                break;
            case R.id.register_sec_next:
                String name = editTrueName.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty, then emoji, then
                // length, then special characters.
                if (TextUtils.isEmpty(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.truename_isnull));
                    return;
                } else if (StringUtils.containsEmoji(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.truename_no_cantainer_emoji));
                    return;
                } else if (!Tools.isLegalLength(name, 2, 32)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.truename_length_nolong));
                    return;
                } else if (StringUtils.compileExChar(name)) {
                    T.showToastShort(getApplicationContext(), getString(R.string.truename_contains_special_characters));
                    return;
                }
                intent = new Intent(this, RegisterComplete.class);
                intent.putExtra("registerphone", phoneNum);
                intent.putExtra("userTrueName", name);
                // Holds the Base64 text of the last photo that encoded, or null.
                intent.putExtra("userPhoto", userPhoto);
                startActivity(intent);
                innerAnimation();
                // RegisterComplete的返回按钮会重新打开本页面
                XAtyTask.getInstance().killAty(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            // Returning early keeps any avatar chosen before.
            if (photos == null || photos.isEmpty()) {
                return;
            }
            // 压缩后转为Base64
            File photo = ImageSizesUtils.repairsImageSize(photos.get(0));
            // If encoding throws, userPhoto keeps its previous value and the preview is not
            // updated.
            try {
                userPhoto = Base64Helper.encodeBase64File(photo.getPath());
                Glide.with(this).load(photo).bitmapTransform(new CropCircleTransformation(this)).into(registerPhoto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
