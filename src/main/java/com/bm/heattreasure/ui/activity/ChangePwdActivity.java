/*
 * Lets a logged-in user change their password from a form with the old password, the new one and a
 * confirmation. Submitting checks the fields on the device first, then posts the old and new
 * passwords with the user's login number and id. callBackSuccess shows the server message and
 * closes the screen only when the reply code is 1.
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
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.Tools;

import net.tsz.afinal.http.AjaxParams;

@InjectLayer(R.layout.activity_xiugai_mima)
public class ChangePwdActivity extends BaseActivity {

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText old_pwd;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText new_pwd;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText again_new_pwd;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_tijiao;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private ImageButton imbtn_fanhui;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private View top_view;

	@Override
	protected void Init() {
		super.Init();
		mContext = ChangePwdActivity.this;
		//判断版本
		if (Tools.getVersion(ChangePwdActivity.this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(ChangePwdActivity.this);
			break;
		case R.id.btn_tijiao:
			modifyPwd();
			break;
		}
	}

	private void modifyPwd() {
		String oldPwd = old_pwd.getText().toString().trim();
		String newPwd = new_pwd.getText().toString().trim();
		String againPwd = again_new_pwd.getText().toString().trim();
		// Checks run in order, and only the first failure is shown: each field must be at least 6
		// characters after trimming, and then the new password must equal the confirmation. For
		// example, "abc123" with a confirmation of "abc124" passes the length checks and fails the
		// match.
		if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
			showToast(getString(R.string.oldpassword_isnull), 0);
		} else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
			showToast(getString(R.string.newpassword_isnull), 0);
		} else if (TextUtils.isEmpty(againPwd) || againPwd.length() < 6) {
			showToast(getString(R.string.again_password_isnull), 0);
		} else if (!newPwd.equals(againPwd)) {
			showToast(getString(R.string.pwd_isno_againpwd), 0);

		} else {
			AjaxParams params = new AjaxParams();
			params.put("telephone", App.getInstance().getInfoBean().getLogin_name());
			params.put("user_id", App.getInstance().getInfoBean().getUser_id());
			params.put("oldPwd", oldPwd);
			// The confirmation is sent as the new password; after the equals check it is the same
			// text as newPwd.
			params.put("newPwd", againPwd);
			httpPost("/interfacte/InterfacteAction/modifyPwd", params, 1, true);
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			// The message shows for failure as well as success; only a code of 1 closes the
			// screen, so on failure the user can correct the fields and submit again.
			showToast(entry.getMsg(), 0);
			if (1 == entry.getCode()) {
				XAtyTask.getInstance().killAty(ChangePwdActivity.this);
			}
			break;
		}
	}
}
