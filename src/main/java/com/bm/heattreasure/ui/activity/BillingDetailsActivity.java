/*
 * Shows one heating-payment record and lets the user act on it according to its status. Init reads
 * orderId and unoporderno from the launching Intent, and onResume then posts a detail request with
 * request code 1. callBackSuccess sorts responses by request code: 1 fills the views and sets
 * status, 2 is a delete, 3 is a cancel. Click reads the shared status field so that the same two
 * buttons pay, cancel, delete, save or go home. pay starts one of three payment SDK flows, and the
 * listener callbacks and onActivityResult report each outcome as a toast.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.BillingDetailsBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.pay.AliPay;
import com.bm.heattreasure.pay.UNPay;
import com.bm.heattreasure.pay.WXPay;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;

import net.tsz.afinal.http.AjaxParams;

import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.wxpay.I_WXPay;

// 订单详情界面

@InjectLayer(R.layout.activity_zhangdan_xiangqing)
public class BillingDetailsActivity extends BaseActivity implements I_WXPay.IWXPayListener, I_AliPay.IAliPayLisener {

	/**
	 * The binder sends taps on every injected view to Click, but only the ids handled in its
	 * switch do anything.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_jiaofei_danhao, tv_reli_kahao, tv_xiadan_zhanghao,
			tv_dizhi, tv_louhao, tv_fanghao, tv_mianji, tv_shifou_kongzhi,
			tv_jiaofei_jine, tv_jiaofei_riqi, tv_zhifu_fangshi,
			tv_jiaofei_leixing, tv_reli_gongsi, tv_chuangjian_riqi,
			tv_fukuan_riqi, tv_jiaoyi_zhaungtai;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_huishouye, btn_baocun;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private ImageButton imbtn_fanhui;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private View top_view;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private LinearLayout lay_fukuan_riqi;

	/**
	 * Holds the server status: "0" awaiting payment, "1" closed, "2" succeeded. It stays empty
	 * until the first detail response arrives, so a button tap before then matches no branch in
	 * Click.
	 */
	String status = "";

	/**
	 * These ids are compared with the server's paytype after Integer.parseInt, and the chosen one
	 * is stored under PreferenceUtils.DEFAULT_PAYID.
	 */
	public static final int WXPayID = 0;
	public static final int AliPayID = 1;
	public static final int UNPayID = 2;

	String orderId = "";
	/**
	 * Comes only from the launching Intent and is never refreshed from the server; the UnionPay
	 * branch of pay will not start when it is empty.
	 */
	String unoporderno = "";
	
	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		orderId = getIntent().getStringExtra("orderId");
		unoporderno = getIntent().getStringExtra("unoporderno");

		int version = Tools.getVersion(this, true);
		if (version == 1) {
			top_view.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes status and buttons when the user comes back from a
		// payment screen; orderId must already have been set by Init.
		getRecordDetail(orderId);
	}

	// 获取缴费记录详情
	private void getRecordDetail(String orderId) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		params.put("user_id", App.getInstance().getInfoBean().getUser_id());
		// Request code 1 selects the detail branch in callBackSuccess.
		httpPost("/interfacte/InterfacteAction/getRecordDetail", params, 1,
				true);
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			// 返回
			XAtyTask.getInstance().killAty(this);
			break;

		case R.id.btn_baocun:
			// One button does three jobs: status "0" pays, "1" deletes the record and "2" saves an
			// image of the screen.
			if ("0".equals(status)) {
				// 付款
				int paytype = Integer.parseInt(bean.getPaytype());
				pay(paytype, bean);

			} else if ("1".equals(status)) {

				// 删除记录
				deletePayRecord(orderId);
			} else if ("2".equals(status)) {
				// 保存到手机
				GetandSaveCurrentImage();
			}
			break;

		case R.id.btn_huishouye:

			// Status "1" has no case because the detail and cancel handlers hide this button in
			// that state.
			if ("0".equals(status)) {
				// 取消订单
				cancelPay(orderId);
			} else if ("2".equals(status)) {

				goHome(mContext);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the last parsed detail response; pay reads the payment number, money and vidname from
	 * it.
	 */
	BillingDetailsBean bean = null;

	@Override
	protected void callBackSuccess(ResponseEntry result, int requestCode) {
		super.callBackSuccess(result, requestCode);
		switch (requestCode) {
		case 1:
			System.out.println(result);
			// A response code of 1 means success; any other code only shows the server message.
			if (1 == result.getCode()) {
				Gson gson = new Gson();
				bean = gson
						.fromJson(result.getData(), BillingDetailsBean.class);

				WidgetTools.setText(tv_jiaofei_danhao, bean.getPaymentno());
				WidgetTools
						.setText(
								tv_reli_kahao,
								TextUtils.isEmpty(bean.getHot_cardno()) ? "无"
										: bean.getHot_cardno());
				WidgetTools.setText(tv_xiadan_zhanghao, bean.getTelephone());
				WidgetTools.setText(tv_dizhi, bean.getCidname() + "/"
						+ bean.getAidname() + "/" + bean.getVidname());
				WidgetTools.setText(tv_louhao, bean.getMansionno());
				WidgetTools.setText(tv_fanghao, bean.getRoomno());
				WidgetTools.setText(tv_mianji, bean.getArea() + "㎡");
				WidgetTools.setText(tv_shifou_kongzhi, bean.getIsnoname());
				WidgetTools.setText(tv_jiaofei_jine, bean.getMoney() + "元");
				WidgetTools.setText(tv_jiaofei_riqi, bean.getCreate_date());
				WidgetTools.setText(tv_reli_gongsi, bean.getCompanyname());
				WidgetTools.setText(tv_chuangjian_riqi, bean.getCreate_date());
				String payTime = bean.getPaymentdate();
				// If there is no payment date, the whole payment-date row is hidden instead of
				// showing an empty value.
				if (TextUtils.isEmpty(payTime)) {
					lay_fukuan_riqi.setVisibility(View.GONE);
				}else {
					WidgetTools.setText(tv_fukuan_riqi, bean.getPaymentdate());
				}

				// Buttons are shown or hidden only for "0", "1" and "2"; any other status leaves
				// them as the layout or an earlier response set them.
				status = bean.getStatus();
				if ("0".equals(status)) {
					// 等待付款
					btn_huishouye.setVisibility(View.VISIBLE);
					btn_baocun.setVisibility(View.VISIBLE);

					WidgetTools.setText(tv_jiaoyi_zhaungtai, "等待付款");
					WidgetTools.setText(btn_huishouye, "取消订单");
					WidgetTools.setText(btn_baocun, "付款");

				} else if ("1".equals(status)) {
					// 交易关闭
					btn_baocun.setVisibility(View.VISIBLE);
					WidgetTools.setText(tv_jiaoyi_zhaungtai, "交易关闭");
					btn_huishouye.setVisibility(View.GONE);
					WidgetTools.setText(btn_baocun, "删除订单");

				} else if ("2".equals(status)) {
					// 交易成功
					btn_huishouye.setVisibility(View.VISIBLE);
					btn_baocun.setVisibility(View.VISIBLE);
					WidgetTools.setText(tv_jiaoyi_zhaungtai, "交易成功");
					WidgetTools.setText(btn_huishouye, "回到首页");
					WidgetTools.setText(btn_baocun, "保存至手机");
				}

				String paymenttypeid = bean.getPaymenttypeid();
				if ("1".equals(paymenttypeid)) {
					WidgetTools.setText(tv_jiaofei_leixing, "按面积缴费");
				} else if ("2".equals(paymenttypeid)) {
					WidgetTools.setText(tv_jiaofei_leixing, "按流量预缴费");
				}
				String paytype = bean.getPaytype();
				if ("0".equals(paytype)) {
					WidgetTools.setText(tv_zhifu_fangshi, "微信支付");
				} else if ("1".equals(paytype)) {
					WidgetTools.setText(tv_zhifu_fangshi, "支付宝支付");
				} else if ("2".equals(paytype)) {
					WidgetTools.setText(tv_zhifu_fangshi, "银联支付");
				}

			} else {
				showToast(result.getMsg(), Toast.LENGTH_SHORT);
			}

			break;
		case 2:
			// Delete response: the message is always shown, and the screen closes only on success.
			showToast(result.getMsg(), Toast.LENGTH_SHORT);
			if (1 == result.getCode()) {
				XAtyTask.getInstance().killAty(this);
			}
			break;

		case 3:
			showToast(result.getMsg(), Toast.LENGTH_SHORT);
			if (1 == result.getCode()) {
				// A successful cancel updates the screen locally to the closed state without
				// reloading, and setting status to "1" makes the next btn_baocun tap delete the
				// record.
				WidgetTools.setText(tv_jiaoyi_zhaungtai, "交易关闭");
				btn_huishouye.setVisibility(View.GONE);
				WidgetTools.setText(btn_baocun, "删除订单");
				status = "1";
			}

			break;

		default:
			break;
		}
	}

	// 取消订单
	private void cancelPay(String orderId) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		params.put("user_id", App.getInstance().getInfoBean().getUser_id());
		// Request code 3 routes the reply to the cancel branch of callBackSuccess.
		httpPost("/interfacte/InterfacteAction/cancelPay", params, 3, true);
	}

	// 删除缴费记录
	private void deletePayRecord(String orderId) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		params.put("user_id", App.getInstance().getInfoBean().getUser_id());
		httpPost("/interfacte/InterfacteAction/deletePayRecord", params, 2,
				true);
	}

	/**
	 * Each branch checks that its payment SDK has configuration, starts it and records the choice
	 * as the default pay id; the results arrive asynchronously through this activity's listener
	 * methods, not as a return value. An unknown PAY_TYPE does nothing.
	 */
	public void pay(int PAY_TYPE, BillingDetailsBean orderInfo) {
		if (AliPayID == PAY_TYPE) {
			// 支付宝支付
			// 先判断是否做了配置
			if (TextUtils.isEmpty(AliPay.SELLER) && TextUtils.isEmpty(AliPay.RSA_PRIVATE) && TextUtils.isEmpty(AliPay.RSA_PRIVATE)) {
				showToast("当前热力公司暂不支持支付宝支付", Toast.LENGTH_SHORT);
			}else {
				new AliPay(this, orderInfo.getPaymentno(), "供热缴费", orderInfo.getVidname() + "供热缴费", orderInfo.getMoney())
				.setPayLisener(this);
				PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
			}
		} else if (PAY_TYPE == WXPayID) {
			// 微信支付
			if (TextUtils.isEmpty(WXPay.API_KEY) && TextUtils.isEmpty(WXPay.APP_ID) && TextUtils.isEmpty(WXPay.MCH_ID) && TextUtils.isEmpty(WXPay.NOTIFY_URL)) {
				showToast("当前热力公司暂不支持微信支付", Toast.LENGTH_SHORT);
			}else {
				// The trade number is paymentno, then "A", then the result of
				// StringUtils.getRandomNumber(4, true); for paymentno "1001" it starts with
				// "1001A".
				new WXPay(this, orderInfo.getPaymentno() + "A" + StringUtils.getRandomNumber(4, true),
						orderInfo.getMoney(), orderInfo.getVidname()
						+ "供热缴费", this);
				PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
			}
		} else if (UNPayID == PAY_TYPE) {
			// 银联支付
			if (TextUtils.isEmpty(unoporderno)) {
				showToast("未获取到交易流水号，请重试...", Toast.LENGTH_SHORT);
			}else {
				// UnionPay is given the serial number from the Intent rather than anything from
				// bean, and its result returns through onActivityResult.
				new UNPay(this, unoporderno);
				PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
			}
		}
	}

	@Override
	public void onWXError(BaseResp arg0) {
		showToast("微信支付失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void aliPayFail(int flag) {
		showToast("支付宝支付失败", Toast.LENGTH_SHORT);
		{
			switch (flag) {
			case 11:
				showToast("用户取消支付", Toast.LENGTH_SHORT);
				break;
			case 12:
				showToast("网络连接错误", Toast.LENGTH_SHORT);
				break;
			case 13:
				showToast("支付宝支付失败", Toast.LENGTH_SHORT);
				break;
			case 14:
				showToast("用户取消支付", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void aliPaySuccess() {
		showToast("支付宝支付成功", Toast.LENGTH_SHORT);
	}

    public void goPaySuccess() {
        Intent it = new Intent(mContext, PaymentSuccessActivity.class);
        it.putExtra("orderId", orderId);
        startActivity(it);
    }

	public void goPayFailure() {
		Intent it = new Intent(mContext, PaymentFailureActivity.class);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the "pay_result" extra and matches "success", "fail" or "cancel" ignoring case;
		// any other value shows no toast.
		if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if ( str.equalsIgnoreCase("success")) {
                showToast("银联支付成功", Toast.LENGTH_SHORT);
            }else if ( str.equalsIgnoreCase("fail")) {
                showToast("银联支付失败", Toast.LENGTH_SHORT);
            }else if ( str.equalsIgnoreCase("cancel")) {
                showToast("银联支付已取消", Toast.LENGTH_SHORT);
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWXCancel(String arg0) {
		// Hides any loading indicator that onWXTipShow(1) showed before the cancel message is
		// displayed.
		hideLoading();
		showToast("微信支付已取消", Toast.LENGTH_SHORT);
	}

	@Override
	public void onWXSuccess(BaseResp arg0) {
		showToast("微信支付成功", Toast.LENGTH_SHORT);
	}

	@Override
	public void onWXTipShow(int arg0) {
		// The tip codes are -1 for a missing WeChat client, 1 to show loading and 2 to hide it;
		// other values are ignored.
		if (arg0 == -1) {
			showToast("未安装微信客户端，请先下载", Toast.LENGTH_SHORT);
		} else if (arg0 == 1) {
			showLoading("");
		} else if (arg0 == 2) {
			hideLoading();
		}
	}
}
