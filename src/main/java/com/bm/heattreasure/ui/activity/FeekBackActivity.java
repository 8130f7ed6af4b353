/*
 * Collects feedback text and a contact string, validates them, and posts them with the current
 * user's id to the server. On reply the server message is always shown, and the screen closes only
 * when the code is 1.
 */
package com.bm.heattreasure.ui.activity;

import android.text.TextUtils;
import android.view.View;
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
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.Tools;

import net.tsz.afinal.http.AjaxParams;

@InjectLayer(R.layout.activity_yijian_fankui)
public class FeekBackActivity extends BaseActivity {
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private EditText ed_lianxi_fangshi, ed_neirong;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private Button btn_tijiao;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private View top_view;
	UserInfoBean infoBean = null;
	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		if (Tools.getVersion(this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
		// Read once in Init from the app-wide App instance; suggestSave sends its user id with the
		// feedback.
		infoBean = App.getInstance().getInfoBean();
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_tijiao:
			suggestSave();
			break;
		default:
			break;
		}
	}

	private void suggestSave() {
		String content = ed_neirong.getText().toString().trim();
		String lianxiStr = ed_lianxi_fangshi.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty content, then empty contact,
		// then a contact that StringUtils accepts as neither a phone number nor an email. For
		// example, "abc" passes the first two checks and fails the third.
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.feekback_isnull), 0);
		} else if (TextUtils.isEmpty(lianxiStr)) {
			showToast(getString(R.string.lianxi_isnull), 0);
		} else if (!StringUtils.isPhone(lianxiStr)
				&& !StringUtils.isEmail(lianxiStr)) {
			showToast(getString(R.string.lianxi_error), 0);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("user_id", infoBean.getUser_id());
			params.put("suggest", content);
			params.put("contactWay", lianxiStr);
			httpPost("/interfacte/InterfacteAction/suggestSave", params, 1, true);
		}

	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
			case 1:
				// On any code other than 1 the screen stays open with the typed text, so the user
				// can resend.
				showToast(entry.getMsg(), 0);
				if(entry.getCode()==1){
					XAtyTask.getInstance().killAty(FeekBackActivity.this);
				}
				break;

			default:
				break;
		}
	}
}
