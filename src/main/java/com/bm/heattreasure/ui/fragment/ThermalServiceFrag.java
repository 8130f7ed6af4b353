/*
 * Shows a service screen with an image carousel and three entries that open
 * ThermalserviceActivity, PropertyPaymentActivity and BroadbandTVActivity. On every resume it
 * posts the same picture-list request as ThermalEntertainmentFrag but with type "2". The success
 * callback for action id 1 collects the image path of each returned ImagePathBean and gives the
 * list to ad_view. ad_view then draws each URL through the listener, which uses the FinalBitmap
 * from init.
 */
package com.bm.heattreasure.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseFragment;
import com.bm.heattreasure.bean.ImagePathBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.ui.activity.BroadbandTVActivity;
import com.bm.heattreasure.ui.activity.PropertyPaymentActivity;
import com.bm.heattreasure.ui.activity.ThermalserviceActivity;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.widget.ImageCycleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

/**
 * 暖气服务
 * 
 */
public class ThermalServiceFrag extends BaseFragment {
	/**
	 * Stays null until a picture-list response succeeds; each success builds a fresh list rather
	 * than appending.
	 */
	private ArrayList<String> mImageUrl = null;
	/**
	 * The three entry layouts share Click, which tells them apart by view id.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_fuwu, lay_wuye, lay_dianshi;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageCycleView ad_view;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private View top_view;
	/**
	 * Only valid after init; the carousel listener depends on it to load images.
	 */
	FinalBitmap fb;
	@Override
	protected int initLayout() {
		return R.layout.frag_relifuwu;
	}

	@InjectInit
	private void init() {
		mContext = getActivity();
		fb = FinalBitmap.create(mContext);
		// A result of 1 from Tools.getVersion hides the top view entirely; other results keep the
		// layout's own visibility.
		if (Tools.getVersion(getActivity(), true) == 1) {
			top_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, so returning to this fragment refreshes the carousel; type "2" is
		// what separates this request from the entertainment screen's type "3".
		AjaxParams params = new AjaxParams();
		params.put("type", "2");
		httpPost("/interfacte/InterfacteAction/getPictureList", params, 1, false);
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		// ad_view and top_view are also bound to Click, but their ids match no case and fall
		// through unhandled.
		switch (v.getId()) {
		case R.id.lay_fuwu:
			startActivity(new Intent(mContext, ThermalserviceActivity.class));
			break;

		case R.id.lay_wuye:
			startActivity(new Intent(mContext, PropertyPaymentActivity.class));
			break;
		case R.id.lay_dianshi:
			startActivity(new Intent(mContext, BroadbandTVActivity.class));
			break;
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			System.out.println(entry);
			Gson gson = new Gson();
			// Each JSON object in the data array becomes one ImagePathBean; for example, three
			// objects produce three URLs in the same order.
			ArrayList<ImagePathBean> arrayList = gson.fromJson(
					entry.getData(),
					new TypeToken<List<ImagePathBean>>() {
					}.getType());
			mImageUrl = new ArrayList<String>();
			for (int i = 0; i < arrayList.size(); i++) {
				mImageUrl.add(arrayList.get(i).getImagepath());
			}
			// The second argument is passed as null; the URLs are later rendered through
			// mAdCycleViewListener.displayImage.
			ad_view.setImageResources(mImageUrl, null, mAdCycleViewListener);
			break;
		}
	}
	/**
	 * Built at construction time, before any response can arrive; onImageClick is empty, so
	 * tapping a carousel image has no effect.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			fb.display(imageView, imageURL);
		}
	};
}
