/*
 * Lets the user describe a heated property (city, district, residential compound, building, room,
 * area and a control flag) or load one from a heat card, asks the server for the fee, and on pay
 * builds an order record and opens the confirmation screen. The fields hold the current selection,
 * and the edit texts, picker results, dialogs and network callbacks all share them. Each httpPost
 * call passes an action id: 1 for the fee, 2 for the card lookup and 3 for the city note, and
 * callBackSuccess routes replies by that id. A district can only be picked after a city, and a
 * compound only after both.
 */
package com.bm.heattreasure.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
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
import com.bm.heattreasure.bean.BaseBean;
import com.bm.heattreasure.bean.HotCardBean;
import com.bm.heattreasure.bean.OrderRecordBean;
import com.bm.heattreasure.bean.UserInfoBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.login.LoginActivity;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.city.SortModel;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_gongre_jiaofei)
public class HeatingPaymentActivity extends BaseActivity {

	/**
	 * Clicks on every injected view below are routed to Click(View), so each clickable id needs a
	 * case there or it falls to default.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private RadioGroup radioGroup;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private Button btn_jisuan, btn_zhifu, btn_city, btn_xingzhengqu, btn_xiaoqu;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private EditText et_louhao, et_fanghao, ed_mianji, et_huzhu;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private ImageButton imbtn_fanhui, imbtn_shanchu;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_heji, tv_relika, tv_tishi_xinxi;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private CheckBox ck_shifou_kongzhi;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private View top_view;

	/**
	 * Shared by the card-entry dialog and the removal dialog; a successful card lookup dismisses
	 * whatever dialog is held here.
	 */
	Dialog dialog;

	/**
	 * Server ids for city, district and compound; an empty string means not chosen, and
	 * getPayMoney refuses to query until all three are set.
	 */
	String cityId = "";
	String quId = "";
	String xiaoquId = "";

	String louhaoStr = "";
	String fanghaoStr = "";
	String mianjiStr = "";
	String huzhuStr = "";
	/**
	 * Card number and holder name written into the order; they come from the profile or from the
	 * last successful card lookup.
	 */
	String hot_cardno = "";
	String hot_cardname = "";
	/**
	 * City, district and compound names joined by slashes, for example "A/B/C", and stored on the
	 * order as its address.
	 */
	String address = "";

	/**
	 * True when the pay button started the fee query, so a successful reply also opens the
	 * confirmation screen; the calculate button clears it.
	 */
	boolean isZhifu = false;
	/**
	 * 1 or 2, set by the radio buttons btn_0 and btn_1, and sent as paymentTypeId.
	 */
	int payment_type = 1;
	/**
	 * 0 or 1 mirroring the checkbox, sent to the server as isNo.
	 */
	int kongzhiStr = 0;
	/**
	 * Last money string returned by the fee query.
	 */
	String total_amount = "";

	UserInfoBean infoBean;
	OrderRecordBean recordBean;

	@Override
	protected void Init() {
		super.Init();
		mContext = this;

		// When Tools.getVersion reports 1, top_view is hidden.
		if (Tools.getVersion(HeatingPaymentActivity.this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
		infoBean = App.getInstance().getInfoBean();

		// Without a profile the form starts empty. If the profile lacks a card number or holder
		// name, its own address prefills the editable form. Otherwise the card is looked up, and
		// the action-2 reply fills the form and locks it.
		if (infoBean != null) {
			if (TextUtils.isEmpty(infoBean.getHot_cardno())
					|| TextUtils.isEmpty(infoBean.getHot_cardname())) {
				// No card is loaded, so there is nothing to remove.
				imbtn_shanchu.setVisibility(View.GONE);

				cityId = infoBean.getCid();
				quId = infoBean.getAid();
				xiaoquId = infoBean.getVid();

				louhaoStr = infoBean.getMansion_no();
				fanghaoStr = infoBean.getRoom_no();
				mianjiStr = infoBean.getArea();
				huzhuStr = infoBean.getMaster_name();
				hot_cardno = infoBean.getHot_cardno();
				hot_cardname = infoBean.getHot_cardname();
				address = infoBean.getCidname() + "/" + infoBean.getAidname()
						+ "/" + infoBean.getVidname();

				getCityDescription(infoBean.getCid());
				WidgetTools.setText(btn_city, infoBean.getCidname());
				WidgetTools.setText(btn_xingzhengqu, infoBean.getAidname());
				WidgetTools.setText(btn_xiaoqu, infoBean.getVidname());
				WidgetTools.setText(et_louhao, louhaoStr);
				WidgetTools.setText(et_fanghao, fanghaoStr);
				WidgetTools.setText(ed_mianji, mianjiStr);
				WidgetTools.setText(et_huzhu, huzhuStr);

				// Moves each cursor to the end of the prefilled text.
				et_louhao.setSelection(et_louhao.getText().length());
				et_fanghao.setSelection(et_fanghao.getText().length());
				ed_mianji.setSelection(ed_mianji.getText().length());
				et_huzhu.setSelection(et_huzhu.getText().length());

				String isno = infoBean.getIsno();
				// The checkbox listener is registered only further down, so this setChecked does
				// not update kongzhiStr and it has to be set by hand.
				if ("1".equals(isno)) {
					ck_shifou_kongzhi.setChecked(true);
					kongzhiStr = 1;
				} else {
					ck_shifou_kongzhi.setChecked(false);
				}
			} else {
				getHotCard(infoBean.getHot_cardno(), infoBean.getHot_cardname());
			}
		}

		// Keeps kongzhiStr in step with the checkbox from here on, including programmatic
		// setChecked calls made by the callbacks.
		ck_shifou_kongzhi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves payment_type unchanged.
				switch (checkedId) {
				case R.id.btn_0:
					payment_type = 1;
					break;
				case R.id.btn_1:
					payment_type = 2;
					break;
				default:
					break;
				}
			}
		});

		// Keeps the area to at most two decimals and stops a leading zero being followed by
		// another digit. Each setText call re-enters this watcher, and the second pass finds
		// nothing left to change.
		ed_mianji.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Counts the digits after the dot. For "12.345", length 6 minus 1 minus index
					// 2 gives 3, which is over 2, so the text becomes subSequence(0, 5), "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(
										0,
										s.toString().indexOf(".") + 3);
						ed_mianji.setText(s);
						ed_mianji.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0)
						.equals(".")) {
					s = "0" + s;
					ed_mianji.setText(s);
					ed_mianji.setSelection(2);
				}

				// For "05", the text starts with 0 and the second character is not a dot, so the
				// field is cut back to "0". Only "0." may follow a leading zero.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2)
							.equals(".")) {
						ed_mianji.setText(s
								.subSequence(0, 1));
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

	/**
	 * 供热收费家用采暖费城市说明
	 * 
	 * @param cityId
	 */
	private void getCityDescription(String cityId) {
		// Sent with action id 3; the reply's remark fills tv_tishi_xinxi.
		AjaxParams params = new AjaxParams();
		params.put("region_id", cityId);
		httpPost("/interfacte/InterfacteAction/getCityDescription", params, 3, true);
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			// Back closes this screen through the app's activity stack.
			XAtyTask.getInstance().killAty(this);
			break;
		case R.id.btn_zhifu:
			// The order is made out to the logged-in user, so without a profile pay opens login.
			infoBean = App.getInstance().getInfoBean();
			if (infoBean == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
				break;
			}
			// Must be set before getPayMoney, because the action-1 reply reads it to decide
			// whether to open the confirmation screen.
			isZhifu = true;
			getPayMoney();
			break;
		case R.id.imbtn_shanchu:
			ConfirmRemoval();
			break;
		case R.id.tv_relika:
			showDialog();
			break;
		case R.id.btn_city:
			// 城市
			Intent intent = new Intent(mContext, CityListActivity.class);
			// Request codes 1, 2 and 3 match the cases in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_xingzhengqu:
			// 行政区
			if (TextUtils.isEmpty(cityId)) {
				showToast(getString(R.string.city_isnull), Toast.LENGTH_SHORT);
			} else {
				Intent administrativeRegionIntent = new Intent(mContext,
						AdministrativeRegionActivity.class);
				administrativeRegionIntent.putExtra("cityid", cityId);
				administrativeRegionIntent.putExtra("type", "1");
				startActivityForResult(administrativeRegionIntent, 2);
			}
			break;
		case R.id.btn_xiaoqu:
			// 小区
			if (TextUtils.isEmpty(cityId)) {
				showToast(getString(R.string.city_isnull), Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(quId)){
				showToast(getString(R.string.qu_isnull), Toast.LENGTH_SHORT);
			}else {
				Intent residentialQuartersIntent = new Intent(mContext,
						ResidentialQuartersActivity.class);
				residentialQuartersIntent.putExtra("region_id", quId);
				residentialQuartersIntent.putExtra("type", "1");
				startActivityForResult(residentialQuartersIntent, 3);
			}
			break;
		case R.id.btn_jisuan:
			// Calculate only shows the fee in tv_heji.
			isZhifu = false;
			getPayMoney();
			break;
		default:
			break;
		}
	}

	/**
	 * 供热收费家用采暖费收缴查询
	 */
	private void getPayMoney() {
		// Reads the edit texts fresh, so anything typed overrides values copied from the profile
		// or the card.
		louhaoStr = et_louhao.getText().toString().trim();
		fanghaoStr = et_fanghao.getText().toString().trim();
		mianjiStr = ed_mianji.getText().toString().trim();
		huzhuStr = et_huzhu.getText().toString().trim();

		// The checks run in order: city, district, compound, building, room, area present, then
		// area numeric. The first failure shows a toast and no request is sent.
		if (TextUtils.isEmpty(cityId)) {
			showToast(getString(R.string.city_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(quId)) {
			showToast(getString(R.string.qu_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(xiaoquId)) {
			showToast(getString(R.string.xiaoqu_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(xiaoquId)) {
			showToast(getString(R.string.xiaoqu_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(louhaoStr)) {
			showToast(getString(R.string.louhao_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(fanghaoStr)) {
			showToast(getString(R.string.fanghao_isnull), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mianjiStr)) {
			showToast(getString(R.string.mianji_isnull), Toast.LENGTH_SHORT);
		} else if (!Tools.isDouble(mianjiStr)) {
			showToast(getString(R.string.mianji_iserr), Toast.LENGTH_SHORT);
		} else {
			// The fee request carries payment type, location ids, area and the control flag.
			// Building and room go only into the order built on success.
			AjaxParams params = new AjaxParams();
			params.put("paymentTypeId", payment_type + "");
			params.put("cid", cityId);
			params.put("aid", quId);
			params.put("vid", xiaoquId);
			params.put("area", mianjiStr);
			params.put("isNo", kongzhiStr + "");
			httpPost("/interfacte/InterfacteAction/getPayMoney", params, 1, true);
		}
	}

	private void showDialog() {
		// Stored in the shared dialog field so the action-2 callback can dismiss it once the card
		// is found.
		dialog = new Dialog(mContext, R.style.Dialog_image);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gongre_kahao);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		final EditText et_reli_kahao = (EditText) dialog
				.findViewById(R.id.et_reli_kahao);
		final EditText et_chikaren = (EditText) dialog
				.findViewById(R.id.et_chikaren);
		Button btn_tijiao = (Button) dialog.findViewById(R.id.btn_tijiao);
		Button btn_fangqi = (Button) dialog.findViewById(R.id.btn_fangqi);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		dialog.getWindow().setAttributes(params);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String hot_cardNo = et_reli_kahao.getText().toString().trim();
				String user_name = et_chikaren.getText().toString().trim();
				// Both fields are required. A failed lookup leaves the dialog open and shows the
				// server message instead.
				if (TextUtils.isEmpty(hot_cardNo)) {
					showToast(getString(R.string.relika_isnull), Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(user_name)) {
					showToast(getString(R.string.chikaren_isnull), Toast.LENGTH_SHORT);
				} else {
					getHotCard(hot_cardNo, user_name);
				}
			}
		});
		btn_fangqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks whether to drop the loaded card. Confirming restores the profile's own property and
	 * unlocks the fields.
	 */
	private void ConfirmRemoval() {
		dialog = new Dialog(mContext, R.style.Dialog_image);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		TextView textView = (TextView) dialog.findViewById(R.id.text_message);
		WidgetTools.setText(textView, getString(R.string.fangqi_relika));
		Button btn_queding = (Button) dialog.findViewById(R.id.btn_queding);
		WidgetTools.setText(btn_queding, getString(R.string.yes));
		Button btn_quxiao = (Button) dialog.findViewById(R.id.btn_quxiao);
		WidgetTools.setText(btn_quxiao, getString(R.string.no));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		dialog.getWindow().setAttributes(params);
		btn_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cityId = infoBean.getCid();
				quId = infoBean.getAid();
				xiaoquId = infoBean.getVid();

				louhaoStr = infoBean.getMansion_no();
				fanghaoStr = infoBean.getRoom_no();
				mianjiStr = infoBean.getArea();
				huzhuStr = infoBean.getMaster_name();
				hot_cardno = infoBean.getHot_cardno();
				hot_cardname = infoBean.getHot_cardname();
				address = infoBean.getCidname() + "/" + infoBean.getAidname()
						+ "/" + infoBean.getVidname();

				// Clears the card label and resets the total, since the old quote belonged to the
				// card's property.
				WidgetTools.setText(tv_relika, "");
				WidgetTools.setText(tv_heji, "0.00");
				imbtn_shanchu.setVisibility(View.GONE);
				WidgetTools.setText(btn_city, infoBean.getCidname());
				WidgetTools.setText(btn_xingzhengqu, infoBean.getAidname());
				WidgetTools.setText(btn_xiaoqu, infoBean.getVidname());
				WidgetTools.setText(et_louhao, louhaoStr);
				WidgetTools.setText(et_fanghao, fanghaoStr);
				WidgetTools.setText(ed_mianji, mianjiStr);
				WidgetTools.setText(et_huzhu, huzhuStr);

				et_louhao.setSelection(et_louhao.getText().length());
				et_fanghao.setSelection(et_fanghao.getText().length());
				ed_mianji.setSelection(ed_mianji.getText().length());
				et_huzhu.setSelection(et_huzhu.getText().length());
				isEdit(true);
				String isno = infoBean.getIsno();
				// Only a "1" changes the checkbox here; any other value keeps its current state.
				if ("1".equals(isno)) {
					ck_shifou_kongzhi.setChecked(true);
					kongzhiStr = 1;
				}
				dialog.dismiss();
			}
		});
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 手持热卡查询
	 * 
	 * @param hot_cardNo
	 *            热卡号
	 * @param user_name
	 *            持卡人
	 */
	private void getHotCard(String hot_cardNo, String user_name) {
		// Sent with action id 2. The reply fills and locks the form and shows the remove button.
		AjaxParams params = new AjaxParams();
		params.put("hot_cardNo", hot_cardNo);
		params.put("name", user_name);
		httpPost("/interfacte/InterfacteAction/getHotCard", params, 2, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only runs when a result Intent came back; resultCode is not checked. Each picker returns
		// a SortModel under "sortModel".
		if (data != null) {
			switch (requestCode) {
			// A new city clears district and compound because they belonged to the old city. The
			// city note is taken from the model, not fetched.
			case 1:
				SortModel sortModel = (SortModel) data
						.getSerializableExtra("sortModel");
				cityId = sortModel.getId();
				WidgetTools.setText(btn_city, sortModel.getName());
				quId = "";
				xiaoquId = "";
				WidgetTools.setText(btn_xingzhengqu, "");
				WidgetTools.setText(btn_xiaoqu, "");
				WidgetTools.setText(tv_tishi_xinxi, "\t\t"+sortModel.getRemark());
				System.out.println(sortModel.getName());
				break;
			// A new district clears the compound for the same reason.
			case 2:
				SortModel sortModel2 = (SortModel) data
						.getSerializableExtra("sortModel");
				quId = sortModel2.getId();
				xiaoquId = "";
				WidgetTools.setText(btn_xiaoqu, "");
				WidgetTools.setText(btn_xingzhengqu, sortModel2.getName());
				System.out.println(sortModel2.getName());
				break;
			case 3:
				SortModel sortModel3 = (SortModel) data
						.getSerializableExtra("sortModel");
				xiaoquId = sortModel3.getId();
				WidgetTools.setText(btn_xiaoqu, sortModel3.getName());
				// The address is rebuilt from the three button labels once the compound is chosen.
				address = btn_city.getText().toString().trim() + "/"
						+ btn_xingzhengqu.getText().toString().trim() + "/"
						+ btn_xiaoqu.getText().toString().trim();
				System.out.println(sortModel3.getName());
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		// actionId is the third argument given to httpPost, and a code of 1 means success.
		switch (actionId) {
		case 1:
			if (1 == entry.getCode()) {
				String json = entry.getData();
				try {
					JSONObject object = new JSONObject(json);
					// optString yields an empty string if "money" is missing.
					String moneyStr = object.optString("money");
					total_amount = moneyStr;
					WidgetTools.setText(tv_heji, moneyStr);
					if (isZhifu) {
						recordBean = new OrderRecordBean();
						// The order uses the current fields, with the card's holder name as
						// master_name rather than the typed household name.
						recordBean.setUser_id(infoBean.getUser_id());
						recordBean.setTelephone(infoBean.getLogin_name());
						recordBean.setPaymentTypeId(payment_type + "");
						recordBean.setCid(cityId);
						recordBean.setAid(quId);
						recordBean.setVid(xiaoquId);
						recordBean.setMansion_no(louhaoStr);
						recordBean.setRoom_no(fanghaoStr);
						recordBean.setArea(mianjiStr);
						recordBean.setHot_cardNo(hot_cardno);
						recordBean.setMaster_name(hot_cardname);
						recordBean.setName(infoBean.getName());
						recordBean.setAddress(address);
						recordBean.setIsNo(kongzhiStr + "");
						recordBean.setSumPrice(moneyStr);
						Intent intent = new Intent(mContext,
								ConfirmPaymentActivity.class);
						intent.putExtra("recordBean", recordBean);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// A malformed reply is only printed, with no message to the user.
					e.printStackTrace();
				}
			} else {
				showToast(entry.getMsg(), Toast.LENGTH_SHORT);
			}
			break;
		case 2:
			if (1 == entry.getCode()) {
				// Null when the lookup came from Init rather than the card dialog.
				if (dialog != null) {
					dialog.dismiss();
				}
				System.out.println(entry.getData());
				Gson gson = new Gson();
				HotCardBean bean = gson.fromJson(entry.getData(),
						HotCardBean.class);
				imbtn_shanchu.setVisibility(View.VISIBLE);

				cityId = bean.getCid();
				quId = bean.getAid();
				xiaoquId = bean.getVid();

				louhaoStr = bean.getMansion_no();
				fanghaoStr = bean.getRoom_no();
				mianjiStr = bean.getArea();
				// The card's name fills both the household field and the holder name used on the
				// order.
				huzhuStr = bean.getName();
				getCityDescription(bean.getCid());
				hot_cardno = bean.getHot_cardno();
				hot_cardname = bean.getName();
				address = bean.getCidname() + "/" + bean.getAidname() + "/"
						+ bean.getVidname();

				// The previous quote belonged to another property, so the total is reset until a
				// new query.
				WidgetTools.setText(tv_heji, "0.00");
				WidgetTools.setText(tv_relika, bean.getHot_cardno());
				WidgetTools.setText(btn_city, bean.getCidname());
				WidgetTools.setText(btn_xingzhengqu, bean.getAidname());
				WidgetTools.setText(btn_xiaoqu, bean.getVidname());
				WidgetTools.setText(et_louhao, louhaoStr);
				WidgetTools.setText(et_fanghao, fanghaoStr);
				WidgetTools.setText(ed_mianji, mianjiStr);
				WidgetTools.setText(et_huzhu, huzhuStr);

				et_louhao.setSelection(et_louhao.getText().length());
				et_fanghao.setSelection(et_fanghao.getText().length());
				ed_mianji.setSelection(ed_mianji.getText().length());
				et_huzhu.setSelection(et_huzhu.getText().length());

				// Locks the fields so the quote and order use the card's registered property.
				isEdit(false);
				String isno = bean.getIsno();
				// Unlike Init, both branches set kongzhiStr, so an earlier checked state is
				// cleared.
				if ("1".equals(isno)) {
					ck_shifou_kongzhi.setChecked(true);
					kongzhiStr = 1;
				} else {
					ck_shifou_kongzhi.setChecked(false);
					kongzhiStr = 0;
				}
			} else {
				showToast(entry.getMsg(), Toast.LENGTH_SHORT);
			}
			break;
		case 3:
			// A non-success reply is ignored and leaves the notice text as it was.
			if (1 == entry.getCode()) {
				Gson gson = new Gson();
				CityDescription description = gson.fromJson(entry.getData(), CityDescription.class);
				WidgetTools.setText(tv_tishi_xinxi, "\t\t" + description.getRemark());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Buttons and the checkbox are toggled through setClickable, while the text fields use
	 * setEnabled.
	 */
	public void isEdit(boolean isEdit) {
		btn_city.setClickable(isEdit);
		btn_xingzhengqu.setClickable(isEdit);
		btn_xiaoqu.setClickable(isEdit);
		et_louhao.setEnabled(isEdit);
		et_fanghao.setEnabled(isEdit);
		ed_mianji.setEnabled(isEdit);
		et_huzhu.setEnabled(isEdit);
		ck_shifou_kongzhi.setClickable(isEdit);
	}

	/**
	 * Gson target for the action-3 reply; only remark is read.
	 */
	class CityDescription extends BaseBean {
		String cidname;
		String region_id;
		String remark;

		public String getCidname() {
			return cidname;
		}

		public void setCidname(String cidname) {
			this.cidname = cidname;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getRegion_id() {
			return region_id;
		}

		public void setRegion_id(String region_id) {
			this.region_id = region_id;
		}
	}

}
