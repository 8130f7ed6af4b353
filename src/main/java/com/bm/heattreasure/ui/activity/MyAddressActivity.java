/*
 * Edits the signed-in user's home address: city, district, residential quarter, building and room
 * numbers, floor area, householder name and a 0/1 valve flag. Init fills the form from App's
 * cached UserInfoBean, and the three picker screens return ids and names through onActivityResult.
 * Saving validates the form and posts it as request 1. When request 1 succeeds, callBackSuccess
 * fetches the user again as request 2, stores that result on App and closes the screen. The three
 * location ids form a chain: a new city clears district and quarter, and a new district clears the
 * quarter.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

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
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.city.SortModel;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: MyAddressActivity
 * @Description: 我的住址
 */
@InjectLayer(R.layout.activity_wode_zhuzhi)
public class MyAddressActivity extends BaseActivity {

	/**
	 * Every injected view is bound to Click through OnClick. Click switches on the view id, so a
	 * view with no case there, such as the edit fields or the checkbox, does nothing when clicked.
	 */
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private View top_view;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText et_louhao;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText et_fanghao;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText ed_mianji;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private EditText et_huzhu;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private CheckBox ck_shifou_kongzhi;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_baocun;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_city;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_xiaoqu;
	@InjectView(binders = { @InjectBinder(method = "Click", listeners = OnClick.class) })
	private Button btn_xingzhengqu;

	/**
	 * Ids of the chosen city, district and quarter, where an empty string means none is chosen.
	 * They are seeded from the cached bean and replaced by picker results. updateUserInfo refuses
	 * to save unless all three are set.
	 */
	String cityId = "";
	String quId = "";
	String xiaoquId = "";
	/**
	 * Valve flag kept as 0 or 1 and sent as the isNo parameter. Init sets it from the bean, and
	 * the checkbox listener changes it afterwards.
	 */
	int kongzhiStr = 0;
	
	/**
	 * The cached user loaded in Init. Its user id goes into both requests; request 2 replaces
	 * App's bean, not this field.
	 */
	UserInfoBean bean = null;
	
	@Override
	protected void Init() {
		super.Init();
		mContext =this;
		if(Tools.getVersion(this, true)==1){
			top_view.setVisibility(View.GONE);
		}
		
		/*********************初始化出入的住址数据***********************/
		bean = App.getInstance().getInfoBean();
		// With no cached user, every field stays empty and the flag stays 0, so the user must pick
		// a city before anything else.
		if(null != bean){
			
			/*******住址ID*****/
			cityId = bean.getCid();
			quId = bean.getAid();
			xiaoquId = bean.getVid();
			
			/*********住址数据*********/
			WidgetTools.setText(btn_city, bean.getCidname());
			WidgetTools.setText(btn_xingzhengqu, bean.getAidname());
			WidgetTools.setText(btn_xiaoqu, bean.getVidname());
			WidgetTools.setText(et_louhao, bean.getMansion_no());
			WidgetTools.setText(et_fanghao, bean.getRoom_no());
			WidgetTools.setText(ed_mianji, bean.getArea());
			WidgetTools.setText(et_huzhu, bean.getMaster_name());
			
			// Moves each cursor to the end of the prefilled text so typing appends to it.
			et_louhao.setSelection(et_louhao.getText().length());
			et_fanghao.setSelection(et_fanghao.getText().length());
			ed_mianji.setSelection(ed_mianji.getText().length());
			et_huzhu.setSelection(et_huzhu.getText().length());
			
			String isno = bean.getIsno();
			// Only the exact string "1" counts as on. Any other value, null included, leaves the
			// box unchecked and the flag at its default 0.
			if("1".equals(isno)){
				ck_shifou_kongzhi.setChecked(true);
				kongzhiStr = 1;
			}else{
				ck_shifou_kongzhi.setChecked(false);
			}
			
		}
		
		/*****阀门开闭*****/
		ck_shifou_kongzhi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					kongzhiStr = 1;
				} else {
					kongzhiStr = 0;
				}
			}
		});
		
		/*******面积*******/
		ed_mianji.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 限制小数位为2,只有小数点的时候在前面加0
				if(s.toString().contains(".")){
					if(s.length() - 1 - s.toString().indexOf(".") > 2){
						s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
						ed_mianji.setText(s);
						ed_mianji.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", and the cursor goes to position 2, after the point.
				if(s.toString().trim().substring(0).equals(".")){
					s = "0"+s;
					ed_mianji.setText(s);
					ed_mianji.setSelection(2);
				}

				// 整数位为0，后面的数必须为小数点
				if(s.toString().startsWith("0") && s.toString().trim().length()>1){
					if(!s.toString().substring(1, 2).equals(".")){
						ed_mianji.setText(s.subSequence(0, 1));
						ed_mianji.setSelection(1);
						return;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/*******修改住址*******/
	private void updateUserInfo(){
		// All values are trimmed, so input made only of spaces counts as empty in the checks
		// below.
		String louhaoStr = et_louhao.getText().toString().trim();
		String fanghaoStr = et_fanghao.getText().toString().trim();
		String mianjiStr = ed_mianji.getText().toString().trim();
		String huzhuStr = et_huzhu.getText().toString().trim();
		/********非空，合法性验证**********/
		if (TextUtils.isEmpty(cityId)) {
			showToast(getString(R.string.city_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(quId)) {
			showToast(getString(R.string.qu_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(xiaoquId)) {
			showToast(getString(R.string.xiaoqu_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(louhaoStr)) {
			showToast(getString(R.string.louhao_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(fanghaoStr)) {
			showToast(getString(R.string.fanghao_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mianjiStr)) {
			showToast(getString(R.string.mianji_isnull), Toast.LENGTH_SHORT);
		}  else if (!Tools.isDouble(mianjiStr)) {
			showToast(getString(R.string.mianji_iserr), Toast.LENGTH_SHORT);
		} else {
			// 创建参数对象
			AjaxParams params = new AjaxParams();
			params.put("cid", cityId);
			params.put("aid", quId);
			params.put("vid", xiaoquId);
			params.put("user_id", bean.getUser_id());
			params.put("mansion_no", louhaoStr);
			params.put("room_no", fanghaoStr);
			params.put("area", mianjiStr);
			params.put("name", huzhuStr);
			params.put("isNo", kongzhiStr+"");
			
			// Action id 1 brings the reply to case 1 of callBackSuccess.
			httpPost("/interfacte/InterfacteAction/updateUserInfo", params, 1 , true);
		}
	}
	
	/****请求成功的回调*****/
	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		// The server message is shown in all cases. Only code 1 goes on to reload the user, as
		// action 2, so the cached bean matches what the server saved.
		case 1:
			System.out.println(entry);
			showToast(entry.getMsg(),Toast.LENGTH_SHORT);
			if (1 == entry.getCode()) {
				AjaxParams params = new AjaxParams();
				params.put("user_id", bean.getUser_id());
				httpPost("/interfacte/InterfacteAction/getUserInfoById", params, 2 , false);
			}
			break;
		case 2:
			// Parses the reloaded user and replaces App's cached bean. The local bean hides the
			// field of the same name, and the screen closes at once, so the stale field is never
			// read again.
			if (1 == entry.getCode()) {
				String json = entry.getData();
				Gson gson = new Gson();
				UserInfoBean bean = gson.fromJson(json,UserInfoBean.class);
				/******保存用户信息********/
				App.getInstance().setInfoBean(bean);
				XAtyTask.getInstance().killAty(this);
			} 
			break;
		}
	}
	
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui://返回
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_baocun://保存
			updateUserInfo();
			break;
		case R.id.btn_city://城市
			// Request codes 1, 2 and 3 for city, district and quarter pick the branch taken in
			// onActivityResult.
			Intent intent = new Intent(mContext,CityListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_xingzhengqu://行政区
			// The district list is loaded for a city, so its id goes along as "cityid". Without
			// one, only a toast is shown.
			if (TextUtils.isEmpty(cityId)) {
				showToast(getString(R.string.city_isnull), Toast.LENGTH_SHORT);
			} else {
				Intent intent2 = new Intent(mContext,AdministrativeRegionActivity.class);
				intent2.putExtra("cityid", cityId);
				intent2.putExtra("type", "1");
				startActivityForResult(intent2, 2);
			}
			break;
		case R.id.btn_xiaoqu://小区
			// The quarter list needs the district id passed as "region_id", so both city and
			// district must be chosen first.
			if (TextUtils.isEmpty(cityId)) {
				showToast(getString(R.string.city_isnull), Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(quId)) {
				showToast(getString(R.string.qu_isnull), Toast.LENGTH_SHORT);
			} else {
				Intent intent3 = new Intent(mContext,ResidentialQuartersActivity.class);
				intent3.putExtra("region_id",quId);
				intent3.putExtra("type", "1");
				startActivityForResult(intent3, 3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. Any returned Intent is read for its "sortModel" extra, and a
		// null Intent, as from Back, changes nothing.
		if(data!=null){
			switch (requestCode) {
			case 1://处理城市返回
				// A new city makes the old district and quarter meaningless, so both ids and both
				// button labels are cleared.
				SortModel sortModel = (SortModel)data.getSerializableExtra("sortModel");
				cityId = sortModel.getId();
				WidgetTools.setText(btn_city, sortModel.getName());
				//清空区和小区
				quId = "";
				xiaoquId = "";
				WidgetTools.setText(btn_xingzhengqu, "");
				WidgetTools.setText(btn_xiaoqu, "");
				System.out.println(sortModel.getName());
				break;
			case 2://处理区返回
				// A new district clears only the quarter below it. The city stays as it was.
				SortModel smqu = (SortModel)data.getSerializableExtra("sortModel");
				quId = smqu.getId();
				xiaoquId = "";
				WidgetTools.setText(btn_xiaoqu, "");
				WidgetTools.setText(btn_xingzhengqu, smqu.getName());
				System.out.println(smqu.getName());
				break;
			case 3://处理小区返回
				SortModel smXiaoqu = (SortModel)data.getSerializableExtra("sortModel");
				xiaoquId = smXiaoqu.getId();
				WidgetTools.setText(btn_xiaoqu, smXiaoqu.getName());
				System.out.println(smXiaoqu.getName());
				break;
			}
			
		}
	}
	
}
