/*
 * Shows a heating-fee order passed in the launching Intent, lets the user pick Alipay or UnionPay,
 * and on confirmation posts the order record to the server. The server reply (action id 1)
 * supplies the order number, amount and per-company payment settings, which then start the chosen
 * payment flow. Alipay, WeChat and UnionPay results arrive through the listener callbacks or
 * onActivityResult and end in goPaySuccess or goPayFailure, except cancellations and some Alipay
 * errors, which only show a toast. The selected method lives in the static PAY_TYPE, set first
 * from the saved default in Init and then by row clicks.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.OrderInfo;
import com.bm.heattreasure.bean.OrderRecordBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.pay.AliPay;
import com.bm.heattreasure.pay.UNPay;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;

import net.tsz.afinal.http.AjaxParams;

import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.wxpay.I_WXPay;

@InjectLayer(R.layout.activity_queren_zhifu)
public class ConfirmPaymentActivity extends BaseActivity implements I_AliPay.IAliPayLisener, I_WXPay.IWXPayListener {
	/**
	 * Payment method codes; the same values are sent to the server as payType and stored in
	 * preferences as the saved default.
	 */
	public static final int AliPayID = 1;
	public static final int UNPayID = 2;
	/**
	 * Static, so the current choice is shared by every instance and outlives this activity; Init
	 * resets it from the saved default before the user can pick.
	 */
	public static int PAY_TYPE = 1;
	private int defaultPayID = 1;// 默认支付方式，1-支付宝支付，2-银联支付
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private TextView tv_address, tv_louhao, tv_fanghao, tv_jiaofeiren,
			tv_mianji, tv_jiage, tv_moren, tv_jiaofei_leixing;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private Button btn_queren_zhifu;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private CheckBox ck_fapiao;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageButton imbtn_weixin, imbtn_zhifubao, imbtn_moren,
			imbtn_yinlian, imbtn_fanhui;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private ImageView img_moren;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private LinearLayout lay_moren, lay_yinlian, lay_zhifubao;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "Click") })
	private View top_view;
	int invoice = 0;// 是否开发票 1：开发票 0：不开发票
	OrderInfo orderInfo;
	OrderRecordBean recordBean;
	/**
	 * Empty until the first successful order reply; after that a second confirm click sends the
	 * server-assigned id with the new request.
	 */
	String orderId = "";
	String orderPirce = "";
	String goods = "";
	String orderSn = "";

	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		// When Tools.getVersion returns 1 the top_view strip is hidden; any other result leaves it
		// shown.
		if (Tools.getVersion(this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
		initPayView();
		ck_fapiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					invoice = 1;
				} else {
					invoice = 0;
				}

			}
		});
	}

	private void initPayView() {
		// Falls back to Alipay when nothing is saved. A saved value other than 1 or 2 leaves both
		// rows visible and PAY_TYPE unchanged.
		defaultPayID = PreferenceUtils.getPrefInt(this,
				PreferenceUtils.DEFAULT_PAYID, AliPayID);
		lay_zhifubao.setVisibility(View.VISIBLE);
		lay_yinlian.setVisibility(View.VISIBLE);
		if (defaultPayID == AliPayID) {
			img_moren.setImageResource(R.drawable.zhifubao);
			WidgetTools.setText(tv_moren, "支付宝支付（默认）");
			// The default row already shows Alipay, so its own row is hidden to avoid listing it
			// twice; the UnionPay branch does the same for its row.
			lay_zhifubao.setVisibility(View.GONE);
			PAY_TYPE = AliPayID;
		} else if (defaultPayID == UNPayID) {
			img_moren.setImageResource(R.drawable.yinlian);
			WidgetTools.setText(tv_moren, "银联支付（默认）");
			lay_yinlian.setVisibility(View.GONE);
			PAY_TYPE = UNPayID;
		}
		// The order must arrive under the "recordBean" extra; every field shown here and every
		// request parameter in addOrderRecord is read from it.
		recordBean = (OrderRecordBean) getIntent().getSerializableExtra(
				"recordBean");
		String paymentType = recordBean.getPaymentTypeId();
		WidgetTools.setText(tv_address, recordBean.getAddress());
		WidgetTools.setText(tv_louhao, recordBean.getMansion_no());
		WidgetTools.setText(tv_fanghao, recordBean.getRoom_no());
		WidgetTools.setText(tv_jiage, recordBean.getSumPrice() + "元");
		WidgetTools.setText(tv_mianji, recordBean.getArea() + "㎡");
		WidgetTools.setText(tv_jiaofeiren, recordBean.getName()
				+ "，您正在进行供热缴费的详细信息如下：");
		// paymentTypeId "1" means billing by area and "2" prepaid by flow; any other value leaves
		// the type label as laid out.
		if ("1".equals(paymentType)) {
			WidgetTools.setText(tv_jiaofei_leixing, "按面积缴费");
		} else if ("2".equals(paymentType)) {
			WidgetTools.setText(tv_jiaofei_leixing, "按流量预缴费");
		}
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_queren_zhifu:
			addOrderRecord();
			break;
		case R.id.lay_moren:
			// Picking the default row restores the saved method and writes that same value back to
			// preferences.
			imbtn_moren.setImageResource(R.drawable.xuanz);
			imbtn_weixin.setImageResource(R.drawable.weixuanz);
			imbtn_yinlian.setImageResource(R.drawable.weixuanz);
			imbtn_zhifubao.setImageResource(R.drawable.weixuanz);
			PAY_TYPE = defaultPayID;
			PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID,
					defaultPayID);
			break;
		// Picking a non-default row only changes PAY_TYPE for this order; the saved default is
		// updated later, once the server accepts the order.
		case R.id.lay_zhifubao:
			imbtn_moren.setImageResource(R.drawable.weixuanz);
			imbtn_weixin.setImageResource(R.drawable.weixuanz);
			imbtn_yinlian.setImageResource(R.drawable.weixuanz);
			imbtn_zhifubao.setImageResource(R.drawable.xuanz);
			PAY_TYPE = AliPayID;
			break;
		case R.id.lay_yinlian:
			imbtn_moren.setImageResource(R.drawable.weixuanz);
			imbtn_weixin.setImageResource(R.drawable.weixuanz);
			imbtn_yinlian.setImageResource(R.drawable.xuanz);
			imbtn_zhifubao.setImageResource(R.drawable.weixuanz);
			PAY_TYPE = UNPayID;
			break;
		default:
			break;
		}
	}

	/**
	 * 添加缴费记录
	 */
	private void addOrderRecord() {
		// PAY_TYPE and invoice are read at click time, so the method and invoice choice must be
		// made before confirming; the reply is handled in callBackSuccess under action id 1.
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		params.put("user_id", recordBean.getUser_id());
		params.put("telephone", recordBean.getTelephone());
		params.put("paymentTypeId", recordBean.getPaymentTypeId());
		params.put("payType", PAY_TYPE + "");
		params.put("cid", recordBean.getCid());
		params.put("aid", recordBean.getAid());
		params.put("vid", recordBean.getVid());
		params.put("mansion_no", recordBean.getMansion_no());
		params.put("room_no", recordBean.getRoom_no());
		params.put("area", recordBean.getArea());
		params.put("hot_cardNo", recordBean.getHot_cardNo());
		params.put("master_name", recordBean.getMaster_name());
		params.put("name", recordBean.getName());
		params.put("isNo", recordBean.getIsNo());
		params.put("invoice", invoice + "");
		httpPost("/interfacte/InterfacteAction/addOrderRecord", params, 1, true);
	}

	@Override
	public void onWXError(BaseResp arg0) {
		goPayFailure();
	}

	@Override
	public void aliPayFail(int flag) {
		showToast("支付宝支付失败", 0);
		// A generic Alipay failure toast appears for every flag first; only flag 13 also opens the
		// failure screen, while 11 and 14 (cancelled) and 12 (network) only add a second toast.
		switch (flag) {
		case 11:
			showToast("用户取消支付", 0);
			break;
		case 12:
			showToast("网络连接错误", 0);
			break;
		case 13:
			showToast("支付宝支付失败", 0);
			goPayFailure();
			break;
		case 14:
			showToast("用户取消支付", 0);
			break;
		default:
			break;
		}

	}

	@Override
	public void aliPaySuccess() {
		goPaySuccess();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UnionPay reports its outcome in the "pay_result" extra, compared case-insensitively; a
		// null Intent or any other value does nothing here.
		if (data != null) {
			String resultStr = data.getExtras().getString("pay_result");
			if (resultStr.equalsIgnoreCase("success")) {
				goPaySuccess();
			} else if (resultStr.equalsIgnoreCase("fail")) {
				goPayFailure();
			} else if (resultStr.equalsIgnoreCase("cancel")) {
				showToast("银联支付已取消", 0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWXCancel(String arg0) {
		// A WeChat cancel hides the loading indicator and stays on this screen instead of opening
		// the failure page.
		showToast("微信支付已取消", 0);
		hideLoading();
	}

	@Override
	public void onWXSuccess(BaseResp arg0) {
		goPaySuccess();
	}

	@Override
	public void onWXTipShow(int arg0) {
		if (arg0 == -1) {// 未安装客户端
			showToast("未安装微信客户端，请先下载", 0);
		} else if (arg0 == 1) {
			showLoading("");
		} else if (arg0 == 2) {
			hideLoading();
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			// Code 1 means the order was created; any other code only shows the server message and
			// no payment starts.
			if (entry.getCode() == 1) {
				Gson gson = new Gson();
				orderInfo = gson.fromJson(entry.getData(), OrderInfo.class);
				// Storing the id lets goPaySuccess pass it on and makes a later confirm click
				// reuse the same order.
				orderId = orderInfo.getId();
				orderSn = orderInfo.getOrderNo();
				orderPirce = orderInfo.getMoney();
				goods = recordBean.getAddress() + recordBean.getArea() + "㎡供热缴费";
				if (AliPayID == PAY_TYPE) {
					// Alipay is refused only when all three account fields are empty; if any one
					// is present the flow continues with whatever values came back.
					if (TextUtils.isEmpty(orderInfo.getAliPayAccountNo())
							&& TextUtils.isEmpty(orderInfo.getAliPayAccount())
							&& TextUtils.isEmpty(orderInfo
									.getAliPayAccountKey())) {
						showToast("当前热力公司暂不支持此种支付方式", 0);
						return;
					}
					// These are static AliPay fields, so they must be set before the AliPay
					// instance is built, and they stay set for later orders.
					AliPay.PARTNER = orderInfo.getAliPayAccountNo();
					AliPay.SELLER = orderInfo.getAliPayAccount();
					AliPay.RSA_PRIVATE = orderInfo.getAliPayAccountKey();
					AliPay.notify_url = orderInfo.getPayBackUrl();
					new AliPay(ConfirmPaymentActivity.this,
							orderInfo.getOrderNo(), "供热缴费",
							recordBean.getAddress() + "   "
									+ recordBean.getArea() + "㎡供热缴费",
							orderInfo.getMoney()).setPayLisener(ConfirmPaymentActivity.this);
					// 改变默认支付方式
					PreferenceUtils.setPrefInt(ConfirmPaymentActivity.this,
							PreferenceUtils.DEFAULT_PAYID, AliPayID);
				} else if (UNPayID == PAY_TYPE) {
					// For example, with PAY_TYPE 2 and an empty transaction number, a toast is
					// shown, nothing starts and the saved default keeps its old value.
					if (TextUtils.isEmpty(orderInfo.getUnopPayOrderNo())) {
						showToast("未获取到交易流水号，请重试...", 0);
						return;
					}
					new UNPay(ConfirmPaymentActivity.this, orderInfo.getUnopPayOrderNo());
					PreferenceUtils.setPrefInt(ConfirmPaymentActivity.this,
							PreferenceUtils.DEFAULT_PAYID, UNPayID);
				}
			} else {
				showToast(entry.getMsg(), 0);
			}
			break;
		}
	}

	/**
	 * 支付成功跳转
	 */
	public void goPaySuccess() {
		// orderId holds the server id only after callBackSuccess has run; before that it is the
		// empty string.
		Intent intent = new Intent(mContext, PaymentSuccessActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}



	/**
	 * 支付失败跳转
	 */
	public void goPayFailure() {
		Intent intent = new Intent(mContext, PaymentFailureActivity.class);
		startActivity(intent);
	}

}
