/*
 * Routes taps on the settings rows. Back closes the screen, and two rows open ChangePwdActivity
 * and FeekBackActivity. One row runs a manual Umeng update check, and one clears stored
 * preferences. The exit button logs out: it clears the in-memory user and the stored USER_ID, then
 * opens IndexActivity.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.Tools;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@InjectLayer(R.layout.activity_shezhi)
public class SettingActivity extends BaseActivity {
	
	@InjectView(binders = { 
			@InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { 
			@InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private RelativeLayout relay_yijian_fankui,relay_xiugai_mima,relay_qingchu_huancun;
	@InjectView(binders = { 
			@InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private RelativeLayout lay_banben_gengxin;

	@InjectView(binders = { 
			@InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private Button btn_tuichu;
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	 private View top_view;


	@Override
	protected void Init() {
		super.Init();
		mContext=this;
		 
		 if(Tools.getVersion(this, true)==1){
	    		top_view.setVisibility(View.GONE);
	    	}
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.relay_xiugai_mima:
			startActivity(new Intent(mContext, ChangePwdActivity.class));
			break;
		case R.id.relay_yijian_fankui:
			startActivity(new Intent(mContext, FeekBackActivity.class));
			break;
		case R.id.lay_banben_gengxin:
			// Auto popup is off, so the listener decides what to show. Status 0 opens the update
			// dialog, statuses 1 to 3 show toasts, and any other status shows nothing.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					 switch (updateStatus) {
				        case 0: // has update
				            UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
				            break;
				        case 1: // has no update
				        	showToast("当前已是最新版本", 0);
				            break;
				        case 2: // none wifi
				        	showToast("没有wifi连接， 只在wifi下更新",0);
				            break;
				        case 3: // time out
				        	showToast("请求超时", 0);
				            break;
				        }
				}
			});
			UmengUpdateAgent.update(this);
			// The Wi-Fi-only flag is set to false after update(this) has been called.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			
			break;
		case R.id.relay_qingchu_huancun:
			 
			// The toast is shown before clearPreference runs, so it appears whatever the clear
			// does.
			showToast("清除缓存成功", 0);
			PreferenceUtils.clearPreference(mContext);
			break;
		case R.id.btn_tuichu:
		 
			// Both the in-memory user and the stored USER_ID are cleared before IndexActivity
			// opens; this screen is then removed through XAtyTask.
			App.getInstance().setInfoBean(null);
			PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_ID,"");
			startActivity(new Intent(mContext, IndexActivity.class));
			XAtyTask.getInstance().killAty(this);
			break;
		default:
			break;
		}
	}
}
