/*
 * Lets the user edit their profile (name, ID card number, heat card number and card holder) and
 * avatar, then saves the changes to the server. Init fills the form from the user bean cached in
 * App. Tapping the avatar opens a chooser for the camera or the gallery; either result goes
 * through crop, and the cropped bitmap is shown and kept as a string in imageBase64. Save sends
 * the fields plus that string as action 1; a success reply starts action 2, which reloads the user
 * record into App's cache and closes the screen.
 */
package com.bm.heattreasure.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.ImageUtil;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.CircularImage;
import com.google.gson.Gson;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

@InjectLayer(R.layout.activity_geren_ziliao)
public class ChangeUserMsgActivity extends BaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private View top_view;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private CircularImage img_touxiang;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private Button btn_baocun;

	/**
	 * Set only when the camera returns, to the same external-storage path the camera was asked to
	 * write to.
	 */
	private File tempFile;
	private Bitmap bitmap;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private EditText et_xingming;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private EditText et_shenfenzheng;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private EditText et_reli_kahao;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private EditText et_chikaren;

	/**
	 * Empty until a crop returns a bitmap; modifyImg sends an empty "file" while it is empty,
	 * otherwise this string with ".jpg" appended.
	 */
	String imageBase64 = "";

	UserInfoBean bean = null;

	/**
	 * The camera writes to this name and the camera-result branch reads it back, so both sides
	 * must use the same name.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	private final String IMAGE_TYPE = "image/*";
	DisplayMetrics dm = null;

	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		if (Tools.getVersion(this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}

		// The form is prefilled only when a bean is cached; otherwise all four fields start empty.
		bean = App.getInstance().getInfoBean();
		if (bean != null) {
			WidgetTools.setText(et_xingming, bean.getName());
			WidgetTools.setText(et_shenfenzheng, bean.getId_card());
			WidgetTools.setText(et_reli_kahao, bean.getHot_cardno());
			WidgetTools.setText(et_chikaren, bean.getHot_cardname());

			// Moves each cursor to the end of its prefilled text so typing appends instead of
			// inserting at the start.
			et_xingming.setSelection(et_xingming.getText().length());
			et_shenfenzheng.setSelection(et_shenfenzheng.getText().length());
			et_reli_kahao.setSelection(et_reli_kahao.getText().length());
			et_chikaren.setSelection(et_chikaren.getText().length());
			fb.display(img_touxiang, bean.getImage());
		}
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(ChangeUserMsgActivity.this);
			break;
		case R.id.img_touxiang:
			showPhotosDialog();
			break;
		case R.id.btn_baocun:
			modifyImg();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a bottom-anchored chooser dialog that closes on an outside touch. Each of its three
	 * buttons dismisses it before acting, and camera and gallery start activities whose results
	 * arrive in onActivityResult under their own request codes.
	 */
	private void showPhotosDialog() {
		dm = new DisplayMetrics();
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_image);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_image);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setLayout(dm.heightPixels - 1, dm.widthPixels - 10);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button photograph = (Button) dialog.findViewById(R.id.photograph);

		photograph.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// The output file is requested only when external storage is mounted; the
				// camera-result branch checks hasSdcard again before reading that file.
				if (hasSdcard()) {
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									PHOTO_FILE_NAME)));
				}
				startActivityForResult(getImageByCamera, PHOTO_REQUEST_CAMERA);
			}
		});

		Button album = (Button) dialog.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				/** 从相册里取头像 */
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(IMAGE_TYPE);
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the crop activity for a square 1:1 selection scaled to 350x350. With return-data set,
	 * the bitmap comes back in the result's "data" extra, which the PHOTO_REQUEST_CUT branch
	 * reads.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_TYPE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("outputFormat", "png");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * The name is checked first, then the ID card number; the first empty one shows its toast and
	 * nothing is sent. The two heat card fields may be empty. The request is posted as action 1,
	 * which callBackSuccess handles.
	 */
	private void modifyImg() {
		AjaxParams params = new AjaxParams();
		String id_code = et_shenfenzheng.getText().toString().trim();
		String trueName = et_xingming.getText().toString().trim();
		String hot_cardno = et_reli_kahao.getText().toString().trim();
		String hot_cardname = et_chikaren.getText().toString().trim();

		if (TextUtils.isEmpty(trueName)) {
			showToast(getString(R.string.truename_isno), 0);
		} else if (TextUtils.isEmpty(id_code)) {
			showToast(getString(R.string.id_cade_isno), 0);
		} else {
			// The user id is read from the cached bean, or from preferences as in the follow-up
			// request when no bean is cached yet.
			UserInfoBean infoBean = App.getInstance().getInfoBean();
			params.put("user_id", infoBean != null ? infoBean.getUser_id()
					: PreferenceUtils.getPrefString(mContext, PreferenceUtils.USER_ID, ""));
			// With no new avatar the server gets an empty "file" value.
			if (TextUtils.isEmpty(imageBase64)) {
				params.put("file", "");
			} else {
				params.put("file", imageBase64 + ".jpg");
			}
			// Reads the same trimmed name text as trueName.
			params.put("user_name", et_xingming.getText().toString().trim());
			params.put("id_card", id_code);
			params.put("hot_cardno", hot_cardno);
			params.put("hot_cardname", hot_cardname);
			httpPost("/interfacte/InterfacteAction/modifyImg", params, 1, true);
		}
	}

	private boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; any other storage state counts as no card.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code leads to the next step: gallery and camera results are passed to crop,
		// and the crop result becomes the new avatar.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 从相机返回的数据
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				// The camera returns nothing usable in the intent because its output went to the
				// file, so the file path is cropped instead.
				crop(Uri.fromFile(tempFile));
			} else {
				showToast(getString(R.string.no_find_sdka), 0);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			try {
				// Any exception here is caught and printed, leaving the previous avatar and
				// imageBase64 unchanged.
				bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					img_touxiang.setImageBitmap(bitmap);
					// The string kept here is what modifyImg sends on the next save.
					imageBase64 = ImageUtil.bitmaptoString(bitmap, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			showToast(entry.getMsg(), 0);
			if (1 == entry.getCode()) {
				String userId = PreferenceUtils.getPrefString(mContext,
						PreferenceUtils.USER_ID, "");
				AjaxParams params = new AjaxParams();
				params.put("user_id", userId);
				httpPost("/interfacte/InterfacteAction/getUserInfoById",
						params, 2, false);
			}
			break;
		case 2:
			System.out.println(entry.getData());
			if (1 == entry.getCode()) {
				String json = entry.getData();
				Gson gson = new Gson();
				UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
				App.getInstance().setInfoBean(bean);
				XAtyTask.getInstance().killAty(ChangeUserMsgActivity.this);
			}
			break;
		default:
			break;
		}

		System.out.println(entry.getData());
	}

}
