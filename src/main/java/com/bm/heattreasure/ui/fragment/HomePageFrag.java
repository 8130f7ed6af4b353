/*
 * Home tab: runs location updates, shows a banner of server-supplied images and routes taps on the
 * service tiles. init runs once through @InjectInit. It sets the context and image loader, shows
 * any city already in App.cityName, configures and starts the shared App.mLocationClient, and
 * stores tv_address in App.mLocationResult. Each onResume posts a picture-list request with action
 * id 1. callBackSuccess turns the reply into a URL list for ad_view, which loads each image
 * through mAdCycleViewListener. Each of the five service tiles opens the login screen instead when
 * App has no user info bean.
 */
package com.bm.heattreasure.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.base.BaseFragment;
import com.bm.heattreasure.bean.ImagePathBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.ui.activity.CityListActivity;
import com.bm.heattreasure.ui.activity.HaveQuestionActivity;
import com.bm.heattreasure.ui.activity.HeatingPaymentActivity;
import com.bm.heattreasure.ui.activity.HydroNaturalGasActivity;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.ui.activity.RepairActivity;
import com.bm.heattreasure.ui.activity.ThermalSupermarketActivity;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.ImageCycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class HomePageFrag extends BaseFragment {
	FinalBitmap fb;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageCycleView ad_view; // 顶部轮播图
	/**
	 * Rebuilt from scratch on every successful picture reply, so it holds only the latest URLs.
	 */
	private ArrayList<String> mImageUrl = null; // 轮播图片集合

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private TextView tv_address; // 当前定位地点

	/*** 百度经纬度、地址 **/
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Mode and coordinate type are read only by initLocation when it builds the client options.
	 */
	private String tempcoor = "gcj02";
	private LocationClient mLocationClient;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageView img_yiwen;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_jiaofei;  //供热缴费
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_gongre_baoxiu;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_jingrong;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_shuidian;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_chaoshi;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private View top_view;

	@Override
	protected int initLayout() {
		return R.layout.frag_shouye;
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_address: // 当前定位地点
			// Opens the city list with type "0" and request code 1, so the choice returns through
			// this fragment's activity-result callback.
			Intent intent2 = new Intent(mContext, CityListActivity.class);
			intent2.putExtra("type", "0");
			startActivityForResult(intent2, 1);
			break;
		case R.id.img_yiwen: // 有问题
			startActivity(new Intent(mContext, HaveQuestionActivity.class));
			break;
		case R.id.lay_jiaofei: // 供热缴费
			// With no info bean in App, every service tile starts LoginActivity instead of the
			// service; the same check repeats in each case below.
			if(App.getInstance().getInfoBean()==null){
				startActivity(new Intent(mContext, LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, HeatingPaymentActivity.class));
			}
			break;
		case R.id.lay_gongre_baoxiu: // 供热报修
			if(App.getInstance().getInfoBean()==null){
				startActivity(new Intent(mContext, LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, RepairActivity.class));
			}
			break;
		case R.id.lay_jingrong: // 金融保险
			if(App.getInstance().getInfoBean()==null){
				startActivity(new Intent(mContext, LoginActivity.class));
			}else{
				goConstructin(mContext);
			}
			break;
		case R.id.lay_shuidian: // 水电燃气
			if(App.getInstance().getInfoBean()==null){
				startActivity(new Intent(mContext, LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, HydroNaturalGasActivity.class));
			}
			break;
		case R.id.lay_chaoshi: // 热能超市
			if(App.getInstance().getInfoBean()==null){
				startActivity(new Intent(mContext, LoginActivity.class));
			}else{
				startActivity(new Intent(mContext, ThermalSupermarketActivity.class));
			}
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers a stop that happens before init has assigned the client; stopping
		// here ends the updates that init started.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@InjectInit
	private void init() {
		mContext = getActivity();
		fb = FinalBitmap.create(mContext);

		if(Tools.getVersion(getActivity(),true)==1){
			top_view.setVisibility(View.GONE);
		}

		String city = App.cityName;
		if (!TextUtils.isEmpty(city)) {
			WidgetTools.setText(tv_address, city);
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
		// This is the app-wide instance from App, so configuring or stopping it here changes the
		// one client shared through that field.
		mLocationClient = App.mLocationClient;

		tv_address.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Options are applied before start, so the client begins with a 1000 ms scan span and
		// address lookup turned on.
		initLocation(1000);
		mLocationClient.start();
		mLocationClient.requestLocation();
		// Stores this TextView in the static App field, so the shown location can be written from
		// outside this fragment.
		App.mLocationResult = tv_address;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the banner is fetched again each time the fragment resumes; the
		// reply reaches callBackSuccess under action id 1.
		AjaxParams params = new AjaxParams();
		params.put("type", "1");
		httpPost("/interfacte/InterfacteAction/getPictureList", params, 1, false);

	}

	/**
	 * 初始化定位
	 **/
	private void initLocation(int intSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(intSpan);// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		mLocationClient.setLocOption(option);
	}

	// 轮播图监听
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		// Banner taps are ignored; the listener only loads images.
		@Override
		public void onImageClick(int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Relies on fb, which init creates, to load each banner URL into the view that ad_view
			// supplies.
			fb.display(imageView, imageURL);
		}
	};


	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);

		switch (actionId){
			case 1:
				System.out.println(entry);
				//请求成功
				if (1 == entry.getCode()) {


					// The TypeToken keeps the list's element type, which erasure would otherwise
					// drop; Gson builds an ArrayList for a List target, so the result fits the
					// ArrayList variable.
					Gson gson = new Gson();
					ArrayList<ImagePathBean> beans = gson.fromJson(entry.getData(), new TypeToken<List<ImagePathBean>>(){}.getType());

					// For example, two beans with image paths a and b give mImageUrl [a, b], shown
					// in that order; an empty data array yields an empty list.
					mImageUrl = new ArrayList<String>();
					for (int i = 0; i < beans.size(); i++) {
						mImageUrl.add(beans.get(i).getImagepath());
					}

					ad_view.setImageResources(mImageUrl, null, mAdCycleViewListener);
				}
				break;
		}
	}
}
