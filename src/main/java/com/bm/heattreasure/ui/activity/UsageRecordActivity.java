/*
 * Shows the user's paged usage and payment records from getRecordList in an XListView through
 * UsageRecordAdapter. Adapter item events start a cancel (action 3), a delete (action 2), a
 * payment, or the billing details screen. All server replies are told apart by action id in
 * callBackSuccess. pageNum is shared by refresh, load-more and the reloads after cancel or delete.
 * A payment picks AliPay, WXPay or UNPay by the record's paytype string, after copying the
 * record's merchant fields into those classes' static fields. The outcome returns through listener
 * callbacks or onActivityResult, which open the success or failure screen.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Logger;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.base.XBaseAdapter;
import com.bm.heattreasure.bean.RecordListBean;
import com.bm.heattreasure.bean.UsageRecordBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.pay.AliPay;
import com.bm.heattreasure.pay.UNPay;
import com.bm.heattreasure.pay.WXPay;
import com.bm.heattreasure.ui.adapter.UsageRecordAdapter;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.wxpay.I_WXPay;

/**
 * 使用记录
 *
 */
@InjectLayer(R.layout.activity_shiyong_jilu)
public class UsageRecordActivity extends BaseActivity implements XBaseAdapter.IAdpListener, 
	I_WXPay.IWXPayListener, I_AliPay.IAliPayLisener, XListView.IXListViewListener{

	/**
	 * 微信支付
	 */
	public static final int WXPayID = 0;
	/**
	 * 支付宝支付
	 */
	public static final int AliPayID = 1;
	/**
	 * 银联支付
	 */
	public static final int UNPayID = 2;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click")) private View top_view;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click")) private ImageButton imbtn_fanhui;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click")) private XListView lv_dingdan;
	
	UsageRecordAdapter adapter;
	/**
	 * The same list instance is given to the adapter and passed again to setDataList, so clearing
	 * or removing here changes what the adapter holds.
	 */
	ArrayList<RecordListBean> recordListBeans = new ArrayList<RecordListBean>();
	
	/**
	 * 当前页码
	 */
	int pageNum = 1;
	/**
	 * 每页显示的个数
	 */
	int pageSize = 10;
	/**
	 * 订单id
	 */
	String orderId = "";
	
	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		if(Tools.getVersion(this, true) == 1){
			top_view.setVisibility(View.GONE);
		}
		
		lv_dingdan.setPullLoadEnable(true);
		lv_dingdan.setPullRefreshEnable(true);
		lv_dingdan.setXListViewListener(this);
		
		adapter = new UsageRecordAdapter(mContext, recordListBeans);
		adapter.setAdpListener(this);
		lv_dingdan.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground, for example from details or a payment screen, drops the
		// old rows and reloads page 1.
		recordListBeans.clear();
		pageNum = 1;
		getRecordList();
	}
	
	/**
	 * 使用记录列表
	 */
	private void getRecordList() {
		AjaxParams params = new AjaxParams();
		// Depends on App's info bean already being set, as the splash does after a successful user
		// lookup.
		params.put("user_id", App.getInstance().getInfoBean().getUser_id());
		// Paging values go as strings; on page 3 with a page size of 10 the request carries "3"
		// and "10".
		params.put("pageIndex", pageNum + "");
		params.put("pageSize", pageSize + "");
		
		this.httpPost("/interfacte/InterfacteAction/getRecordList", params, 1, true);
	}
	
	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		}
	}

	@Override
	public void onItemEvent(Object data, int flag, int position) {
		// Status "0" allows cancel or pay; "1" and "2" only allow delete. The three adapter flags
		// choose among cancel, pay or delete, and open details.
		String status = recordListBeans.get(position).getStatus();
		if (flag == UsageRecordAdapter.OPERTATING_STATE1){
			if ("0".equals(status)){
				cancelPay(position);
			} 
		} else if (flag == UsageRecordAdapter.OPERTATING_STATE2){
			if ("0".equals(status)) {
				String payType = recordListBeans.get(position).getPaytype();
				if (!TextUtils.isEmpty(payType)){
					orderId = recordListBeans.get(position).getId();
					// paytype is parsed as the numeric ids defined above: 0 WeChat, 1 Alipay, 2
					// UnionPay.
					pay(Integer.parseInt(payType), recordListBeans.get(position));
				}
			} else if ("1".equals(status)){
				deletePayRecord(position);
			} else if("2".equals(status)){
				deletePayRecord(position);
			}
		} else if (flag == UsageRecordAdapter.OPERTATING_STATE3) {
			String payTypeStr = recordListBeans.get(position).getPaytype();
			// An empty paytype becomes -1, which matches no id, so no static pay fields are set
			// and only the details screen opens.
			int paytype = TextUtils.isEmpty(payTypeStr) ? -1 : Integer.parseInt(payTypeStr);
			if(AliPayID == paytype){
				// These are static fields, so the values stay in place for any later AliPay use,
				// including payments started from other screens.
				AliPay.PARTNER = recordListBeans.get(position).getAlipayaccountno();
				AliPay.SELLER = recordListBeans.get(position).getAlipayaccount();
				AliPay.RSA_PRIVATE = recordListBeans.get(position).getAlipayaccountkey();
				AliPay.notify_url = recordListBeans.get(position).getPaybackurl();
			} else if (paytype == WXPayID) {
				WXPay.MCH_ID = recordListBeans.get(position).getWeixinpayaccountno();
				WXPay.APP_ID = recordListBeans.get(position).getWeixinpayaccount();
				WXPay.API_KEY = recordListBeans.get(position).getWeixinpayaccountkey();
				WXPay.NOTIFY_URL = recordListBeans.get(position).getWxpaybackurl();
			}
			
			// Details receive both the order id and the UnionPay transaction number of the chosen
			// row.
			Intent intent = new Intent(mContext, BillingDetailsActivity.class);
			intent.putExtra("orderId", recordListBeans.get(position).getId());
			intent.putExtra("unoporderno", recordListBeans.get(position).getUnoporderno());
			startActivity(intent);
		}
	}
	
	/**
	 * 取消支付
	 * @param position
	 */
	private void cancelPay(int position) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", recordListBeans.get(position).getId());
		params.put("user_id", App.getInstance().getInfoBean().getUser_id());
		
		this.httpPost("/interfacte/InterfacteAction/cancelPay", params, 3, true);;
	}
	
	int pos;
	/**
	 * 删除订单
	 * @param position
	 */
	private void deletePayRecord(int position) {
		// Only the latest requested position is held, and case 2 removes the row at that position
		// when the reply arrives.
		pos = position;
		AjaxParams params = new AjaxParams();
		params.put("orderId", recordListBeans.get(position).getId());
		params.put("user_id", App.getInstance().getInfoBean().getUser_id());
		
		this.httpPost("/interfacte/InterfacteAction/deletePayRecord", params, 2, true);
	}
	
	@Override
	protected void callBackSuccess(ResponseEntry info, int actionId) {
		super.callBackSuccess(info, actionId);
		switch (actionId) {
		case 1:
			// Stops the pull animations whatever the reply code is.
			lv_dingdan.stop();
			if (1 == info.getCode()) {
				
				String strInfo = info.getData();
				Gson gson = new Gson();
				UsageRecordBean recordBean = gson.fromJson(strInfo, UsageRecordBean.class);
				
				// Page 1 replaces the rows, because onRefresh resets pageNum without clearing the
				// list.
				if (pageNum == 1) {
					recordListBeans.clear();
				}
				
				// An empty page hides the footer and turns off load-more; the toast depends on
				// whether this was the first page or a later one.
				if (recordBean.getList().size() == 0) {
					if (1 == pageNum) {
						lv_dingdan.footerDisplay(false);
						lv_dingdan.setPullLoadEnable(false);
						showToast(getString(R.string.xlistview_no_shuju), Toast.LENGTH_SHORT);
					} else {
						lv_dingdan.footerDisplay(false);
						lv_dingdan.setPullLoadEnable(false);
						showToast(getString(R.string.xlistview_nonew_shuju), Toast.LENGTH_SHORT);
					}
				} else {
					// A short page counts as the last page, so with 7 rows and a page size of 10
					// load-more is turned off. A full page of 10 keeps it on, and the next empty
					// page then shows the "no new data" toast.
					if (recordBean.getList().size() < pageSize) {
						lv_dingdan.footerDisplay(false);
						lv_dingdan.setPullLoadEnable(false);
					} else {
						lv_dingdan.footerDisplay(true);
						lv_dingdan.setPullLoadEnable(true);
					}
					recordListBeans.addAll(recordBean.getList());
					adapter.setDataList(recordListBeans);
				}
				
			} else {
				showToast(info.getMsg(), Toast.LENGTH_SHORT);
			}
			
			break;
		case 2:
			//删除支付记录
			showToast(info.getMsg(), Toast.LENGTH_SHORT);
			if(1 == info.getCode()){
				// The row is removed at once, then page 1 is fetched again so the list matches the
				// server.
				recordListBeans.remove(pos);
				adapter.setDataList(recordListBeans);
				
				pageNum = 1;
				getRecordList();
			}
			break;
		case 3:
			//取消订单
			showToast(info.getMsg(), Toast.LENGTH_SHORT);
			if(1 == info.getCode()){
				pageNum = 1;
				getRecordList();
			}
			break;
		}
	}
	
	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg,
			int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		// A failure only stops the list animations, whichever action failed.
		lv_dingdan.stop();
	}
	
	@Override
	public void onRefresh() {
		pageNum = 1;
		// Turns the footer and load-more back on, since an earlier short page may have turned them
		// off.
		lv_dingdan.footerDisplay(true);
		lv_dingdan.setPullLoadEnable(true);
		getRecordList();
	}

	@Override
	public void onLoadMore() {
		// The page number is increased before the request, so the reply is treated as the next
		// page.
		pageNum++;
		getRecordList();
	}
	
	/*******************************************支付宝支付、微信支付、银联支付**********************************************************/
	
	/**
	 * 支付
	 * @param PAY_TYPE
	 */
	public void pay(int PAY_TYPE, RecordListBean orderInfo) {
		
		if (AliPayID == PAY_TYPE){
			// Alipay is refused only when partner, seller and key are all empty; if any one is
			// set, the payment is attempted.
			if (TextUtils.isEmpty(orderInfo.getAlipayaccountno()) && TextUtils.isEmpty(orderInfo.getAlipayaccount())
					&& TextUtils.isEmpty(orderInfo.getAlipayaccountkey())){
				showToast("当前热力公司暂不支持支付宝支付", Toast.LENGTH_SHORT);
			} else {
				try {
					AliPay.PARTNER = orderInfo.getAlipayaccountno();
					AliPay.SELLER = orderInfo.getAlipayaccount();
					AliPay.RSA_PRIVATE = orderInfo.getAlipayaccountkey();
					AliPay.notify_url = orderInfo.getPaybackurl();
					
					// The AliPay object is built from the payment number, a fixed subject, a body
					// built from the name, and the amount. The listener is attached afterwards,
					// and DEFAULT_PAYID records this method as the last one used. Any exception is
					// only logged.
					AliPay ali_pay = new AliPay(this, orderInfo.getPaymentno(), "供热缴费", "" + orderInfo.getVidname() + "供热缴费", orderInfo.getMoney());
					ali_pay.setPayLisener(this);
					
					PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
				} catch (Exception ex) {
					Logger.getLogger(ex.getMessage());
				}
			}
		} else if (PAY_TYPE == WXPayID) {
			// WeChat is refused only when all four merchant fields are empty.
			if (TextUtils.isEmpty(orderInfo.getWeixinpayaccount()) && TextUtils.isEmpty(orderInfo.getWeixinpayaccountkey()) &&
					TextUtils.isEmpty(orderInfo.getWeixinpayaccountno()) && TextUtils.isEmpty(orderInfo.getWxpaybackurl())){
				showToast("当前热力公司暂不支持微信支付", Toast.LENGTH_SHORT);
			} else {
				
				WXPay.MCH_ID = orderInfo.getWeixinpayaccountno();
				WXPay.APP_ID = orderInfo.getWeixinpayaccount();
				WXPay.API_KEY = orderInfo.getWeixinpayaccountkey();
				WXPay.NOTIFY_URL = orderInfo.getWxpaybackurl();
				
				// The trade number is the payment number, then "A", then the result of
				// StringUtils.getRandomNumber(4, true). This activity is passed as the listener
				// for the onWX callbacks.
				new WXPay(this, orderInfo.getPaymentno() 
						+ "A" + StringUtils.getRandomNumber(4, true), orderInfo.getMoney(),
						orderInfo.getVidname() + "供热缴费", this);
				
				PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
			}
		} else if (UNPayID == PAY_TYPE) {
			// UnionPay needs the record's transaction number; its result comes back through
			// onActivityResult.
			if (TextUtils.isEmpty(orderInfo.getUnoporderno())){
				showToast("未获取到交易流水号，请重试...", Toast.LENGTH_SHORT);
			} else {
				new UNPay(this, orderInfo.getUnoporderno());
				
				PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
			}
		}
		
	}
	@Override
	public void onWXError(BaseResp resp) {
		goPayFailure();
	}

	@Override
	public void aliPayFail(int flag) {

		// The general failure toast always shows first; then the flag adds its own message, and
		// only flag 13 also opens the failure screen.
		showToast("支付宝支付失败", Toast.LENGTH_SHORT);
		switch (flag) {
		case 11:
			showToast("用户取消支付", Toast.LENGTH_SHORT);
			break;
		case 12:
			showToast("网络连接错误", Toast.LENGTH_SHORT);
			break;
		case 13:
			showToast("支付宝支付失败", Toast.LENGTH_SHORT);
			goPayFailure();
			break;
		case 14:
			showToast("用户取消支付", Toast.LENGTH_SHORT);
			break;
		}
	}

	@Override
	public void aliPaySuccess() {
		goPaySuccess();
		// The success screen is started before this activity is closed through XAtyTask.
		XAtyTask.getInstance().killAty(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			// The "pay_result" extra is compared without regard to case against success, fail and
			// cancel; any other value does nothing.
			String resultStr = data.getExtras().getString("pay_result");
			if (resultStr.equalsIgnoreCase("success")) {
				goPaySuccess();
				XAtyTask.getInstance().killAty(this);
			} else if (resultStr.equalsIgnoreCase("fail")) {
				goPayFailure();
			} else if (resultStr.equalsIgnoreCase("cancel")) {
				showToast("银联支付已取消", Toast.LENGTH_SHORT);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onWXCancel(String message) {
		// Hides the loading dialog that onWXTipShow(1) may have opened.
		hideLoading();
		showToast("微信支付已取消", Toast.LENGTH_SHORT);
	}

	@Override
	public void onWXSuccess(BaseResp resp) {
		goPaySuccess();
		XAtyTask.getInstance().killAty(this);
	}

	@Override
	public void onWXTipShow(int tip) {
		// -1: 未安装微信, 1: 开始加载, 2: 结束加载
		if (tip == -1) {
			showToast("未安装微信客户端，请先下载", Toast.LENGTH_SHORT);
		} else if (tip == 1) {
			showLoading("");
		} else if (tip == 2) {
			hideLoading();
		}
				
	}
	
	/**
	 * 成功界面跳转
	 * 
	 */
	public void goPaySuccess() {

		Intent intent = new Intent(mContext, PaymentSuccessActivity.class);
		// orderId holds the last order paid from the list, or "" if none.
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	/**
	 * 失败界面跳转
	 * 
	 */
	public void goPayFailure() {

		// The failure screen gets no extras.
		Intent intent = new Intent(mContext, PaymentFailureActivity.class);
		startActivity(intent);
	}
	
	/*******************************************支付宝支付、微信支付、银联支付**********************************************************/
	
}
