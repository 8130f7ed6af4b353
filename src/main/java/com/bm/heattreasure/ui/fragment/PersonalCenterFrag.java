/*
 * Personal center tab: shows the logged-in user's name, masked phone number, address and avatar,
 * and opens the account screens. On each onResume, if App holds a user info bean, it posts
 * getUserInfoById under action id 2, using the user id from preferences. callBackSuccess parses
 * the reply into a UserInfoBean, stores it back in App and fills the views. The injected binders
 * route taps on the avatar, the settings button and the rows to Click, which starts one screen per
 * row or opens sharing.
 */
package com.bm.heattreasure.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.base.BaseFragment;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.ui.activity.AboutUSActivity;
import com.bm.heattreasure.personcenter.ChangePhoneActivity;
import com.bm.heattreasure.ui.activity.ChangeUserMsgActivity;
import com.bm.heattreasure.ui.activity.MyAddressActivity;
import com.bm.heattreasure.ui.activity.SettingActivity;
import com.bm.heattreasure.ui.activity.UsageRecordActivity;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.CircularImage;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class PersonalCenterFrag extends BaseFragment {
	/**
	 * Set from App on each resume and used only to decide whether to fetch. The callback's local
	 * bean shadows it, so fresh data reaches this field only on the next resume.
	 */
	UserInfoBean bean;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private RelativeLayout relay_jiben_xinxi;  //基本信息
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private RelativeLayout relay_shouji;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private RelativeLayout relay_dizhi;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private RelativeLayout relay_shiyong;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private RelativeLayout relay_guanyu;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private RelativeLayout relay_fengxiang;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private CircularImage img_touxiang;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageButton imbtn_shezhi;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private TextView tv_name; //姓名 登录名
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private TextView tv_phone;  //手机号
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private TextView tv_address;  //住址

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private View top_view;

	@Override
	protected int initLayout() {
		return R.layout.frag_geren_zhongxin;
	}
	@InjectInit
	private void init() {
		mContext = getActivity();
		fb = FinalBitmap.create(mContext);

		if(Tools.getVersion(getActivity(),true)==1){
			top_view.setVisibility(View.GONE);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		bean = App.getInstance().getInfoBean();
		if (bean!=null){
			// When no user id is stored, the empty default is sent and the request is not skipped.
			String userId = PreferenceUtils.getPrefString(mContext, PreferenceUtils.USER_ID, "");
			AjaxParams params = new AjaxParams();
			params.put("user_id",userId);
			httpPost("/interfacte/InterfacteAction/getUserInfoById",params,2,false);
		}

	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		// The avatar and the basic-info row both open ChangeUserMsgActivity.
		case R.id.img_touxiang:
			startActivity(new Intent(mContext, ChangeUserMsgActivity.class));
			break;
		case R.id.imbtn_shezhi://设置
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.relay_jiben_xinxi://基本信息
			startActivity(new Intent(mContext, ChangeUserMsgActivity.class));
			break;
			case R.id.relay_shouji://手机号码
			startActivity(new Intent(mContext, ChangePhoneActivity.class));
			break;
		case R.id.relay_dizhi://地址管理
			startActivity(new Intent(mContext, MyAddressActivity.class));
			break;
		case R.id.relay_shiyong://使用记录
			startActivity(new Intent(mContext, UsageRecordActivity.class));
			break;
		case R.id.relay_guanyu://关于我们
			startActivity(new Intent(mContext, AboutUSActivity.class));
			break;
		case R.id.relay_fengxiang://分享给好友
			// Sharing goes through App.showShare rather than a new screen.
			App.showShare(mContext);
			break;

		}
	}
	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);


		switch (actionId){
			case 2:
				System.out.println(entry.getData());
				if (1 == entry.getCode()) {
					String json = entry.getData();
					Gson gson = new Gson();
					// This local bean shadows the field; storing it in App lets the next resume
					// and other screens see the new data.
					UserInfoBean bean = gson.fromJson(json, UserInfoBean.class);
					App.getInstance().setInfoBean(bean);

					// 隐藏手机号中间四位
					String loginName = bean.getLogin_name();
					// Keeps the first three characters and everything from index 7, so
					// "13812345678" becomes "138" + "****" + "5678" = "138****5678". The login
					// name needs at least seven characters, or substring throws
					// StringIndexOutOfBoundsException before any view is filled.
					String phoneNumber = loginName.substring(0, 3) + "****" + loginName.substring(7);

					WidgetTools.setText(tv_phone,phoneNumber);


					WidgetTools.setText(tv_address,bean.getVidname());

					WidgetTools.setText(tv_name,bean.getName());

					// A new FinalBitmap loader is created for each reply before the avatar URL is
					// loaded into img_touxiang.
					fb = FinalBitmap.create(mContext);
					fb.display(img_touxiang,bean.getImage());


				}

				break;
		}

		// Runs after the switch, so it prints the data for every action id, not only 2.
		System.out.println(entry.getData());
	}


}
