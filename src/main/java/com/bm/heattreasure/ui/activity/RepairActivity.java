/*
 * Lets the user pick a city, a region and a residential quarter, then asks the server for the
 * matching heating company and offers to call its phone. The three picks are held as ids in
 * cityId, quId and xiaoquId. Init fills them from the stored user info and runs the lookup at
 * once. Each picker returns through onActivityResult under request code 1, 2 or 3. Only a quarter
 * pick starts a new lookup. getRepairTel posts with action id 1, and callBackSuccess parses the
 * reply into ThermoticsInc. It stores the telephone in phone, which the dial row later uses.
 */
package com.bm.heattreasure.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.BaseBean;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.city.SortModel;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

@InjectLayer(R.layout.activity_woyao_baoxiu)
public class RepairActivity extends BaseActivity {
	 
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private Button btn_city,btn_xingzhengqu,btn_xiaoqu;
	/**
	 * Ids sent as cid, aid and vid by getRepairTel. phone holds the number from the last
	 * successful lookup; an empty string means there is none, and then the dial row shows a toast
	 * instead of the dialog.
	 */
	String cityId="",quId="",xiaoquId="",phone="";
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private ImageButton imbtn_fanhui;
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private LinearLayout lay_bohao;
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private TextView tv_reli_gongsi;
    Dialog dialog;
    @InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	 private View top_view;
	UserInfoBean infoBean=null;
    
	@Override
	protected void Init() {
		super.Init();
		mContext=this;
		 
		 // top_view is hidden only when Tools.getVersion(this, true) returns 1; any other value
		 // leaves it visible.
		 if(Tools.getVersion(this, true)==1){
	    		top_view.setVisibility(View.GONE);
	    	}
		 
		 //获取地址相关信息
		 infoBean=App.getInstance().getInfoBean();
		 // With no stored user info the ids stay empty, and no lookup runs until a quarter is
		 // picked.
		 if(infoBean!=null){
			 cityId=infoBean.getCid();
			 quId=infoBean.getAid();
			 xiaoquId=infoBean.getVid();
			 WidgetTools.setText(btn_city,infoBean.getCidname());
			 WidgetTools.setText(btn_xingzhengqu,infoBean.getAidname());
			 WidgetTools.setText(btn_xiaoqu,infoBean.getVidname());
			 
			 // Runs the lookup with the stored ids, so the company line and phone are filled
			 // before the user picks anything.
			 getRepairTel();
		 }
	}
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_city:
			
			// Request code 1 is matched to the city pick in onActivityResult; codes 2 and 3 below
			// do the same for the other pickers.
			Intent intent= new Intent(mContext, CityListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_xingzhengqu:
			
			// The region picker is given the city id, so it is refused while cityId is empty.
			if(TextUtils.isEmpty(cityId)){
				showToast(getString(R.string.city_isnull), 0);
				break;
			}
			Intent intent2= new Intent(mContext, AdministrativeRegionActivity.class);
			intent2.putExtra("cityid", cityId);
			intent2.putExtra("type", "1");
			startActivityForResult(intent2, 2);
			break;
		case R.id.btn_xiaoqu:
			
			// City is checked before region, so the toast names the first missing level.
			if(TextUtils.isEmpty(cityId)){
				showToast(getString(R.string.city_isnull), 0);
				break;
			}
			if(TextUtils.isEmpty(quId)){
				showToast(getString(R.string.qu_isnull), 0);
				break;
			}
			Intent intent3= new Intent(mContext, ResidentialQuartersActivity.class);
			// ResidentialQuartersActivity treats any type other than "0" as a pick to hand back
			// with setResult, so the choice arrives here under request code 3.
			intent3.putExtra("region_id", quId);
			intent3.putExtra("type", "1");
			startActivityForResult(intent3, 3);
			break;
		case R.id.lay_bohao:
			if(TextUtils.isEmpty(phone)){
				showToast("未查询到您所在小区对应的热力公司电话", 0);
				break;
			}
			callPhone(phone);
			break;
		default:
			break;
		}
	}
	 
	 
	
    /**
     * Builds a new dialog on every call and replaces the dialog field, so both listeners dismiss
     * the newest one. Confirming starts ACTION_CALL with a tel: URI, which dials directly and
     * needs the CALL_PHONE permission. Cancelling only dismisses.
     */
    private void callPhone(final String phone) {
        dialog = new Dialog(mContext, R.style.Dialog_image);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		 
		TextView text_message  = (TextView) dialog.findViewById(R.id.text_message);
		WidgetTools.setText(text_message,getString(R.string.one_click_dialing)+phone);
		
		Button btn_queding = (Button) dialog.findViewById(R.id.btn_queding);
		WidgetTools.setText(btn_queding,getString(R.string.yes));
        
        Button btn_quxiao = (Button) dialog.findViewById(R.id.btn_quxiao);
        WidgetTools.setText(btn_quxiao,getString(R.string.no));

		 
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// Writes back the attributes read before show, unchanged.
		dialog.getWindow().setAttributes(p);  
		
		btn_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		        startActivity(intent);
				dialog.dismiss();
			}
		});
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	   
      
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A picker closed with back gives null data, so the current selection stays; resultCode
    	// itself is not checked.
    	if(data!=null){
    		switch (requestCode) {
			case 1:
				SortModel sortModel = (SortModel) data.getSerializableExtra("sortModel");
    			// A new city clears the region and quarter ids and labels. For example, picking
    			// city A, then region B, then city C leaves only C selected.
    			cityId=sortModel.getId();
				WidgetTools.setText(btn_city,sortModel.getName());
	    		quId="";
	    		xiaoquId="";
				WidgetTools.setText(btn_xingzhengqu,"");
				WidgetTools.setText(btn_xiaoqu,"");
				System.out.println(sortModel.getName());
				break;
			case 2:
				sortModel = (SortModel) data.getSerializableExtra("sortModel");
    			// A new region clears the quarter label, but xiaoquId keeps its previous value.
    			quId=sortModel.getId();
    			WidgetTools.setText(btn_xiaoqu,"");
				WidgetTools.setText(btn_xingzhengqu,sortModel.getName());
				System.out.println(sortModel.getName());
				break;
			case 3:
				sortModel = (SortModel) data.getSerializableExtra("sortModel");
				xiaoquId=sortModel.getId();
				
				WidgetTools.setText(btn_xiaoqu,sortModel.getName());
				System.out.println(sortModel.getName());
				//获取热力公司电话
				getRepairTel();
				break;

			default:
				break;
			}
    		
    	}
    }
    
    /**
	 * 获取热力公司电话
	 */
	private void getRepairTel() {
		// Empty ids are still sent as empty parameters. Action id 1 routes the reply to case 1 of
		// callBackSuccess.
		AjaxParams ajaxParams = new AjaxParams();
    	ajaxParams.put("cid", cityId);
    	ajaxParams.put("aid", quId);
    	ajaxParams.put("vid", xiaoquId);
    	httpPost("/interfacte/InterfacteAction/getRepairTel", ajaxParams, 1, true);
	}
	@Override
    protected void callBackSuccess(ResponseEntry responseEntry, int actionId) {
    	super.callBackSuccess(responseEntry, actionId);
    	
    	switch (actionId) {
		case 1:
			System.out.println(responseEntry);
			// Code 1 means success, and the data string is parsed as one object with name and
			// telephone. Any other code shows the server message and keeps the previous phone.
			if(1==responseEntry.getCode()){
			  
				Gson gson=new Gson();
				ThermoticsInc thermoticsInc=gson.fromJson(responseEntry.getData(),ThermoticsInc.class);
    			phone=thermoticsInc.getTelephone();
    			// A null or empty telephone is stored as the empty string, so tapping the dial row
    			// shows the no-number toast.
    			if(TextUtils.isEmpty(phone)){
    				phone="";
    				WidgetTools.setText(tv_reli_gongsi,"您的地址对应的：");
    			}
    			WidgetTools.setText(tv_reli_gongsi,"您的地址对应的："+thermoticsInc.getName());
			}else{
				showToast(responseEntry.getMsg(), 0);
			}
			break;

		default:
			break;
		}
    	
    }
    /**
     * 热力公司
     */
    class ThermoticsInc extends BaseBean{
    	/**
    	 * Filled by Gson from the JSON keys name and telephone.
    	 */
    	String name;
    	String telephone;
    	public String getName() {
    		return name;
    	}
    	public void setName(String name) {
    		this.name = name;
    	}
    	public String getTelephone() {
    		return telephone;
    	}
    	public void setTelephone(String telephone) {
    		this.telephone = telephone;
    	}
    	 
    }
   
}
