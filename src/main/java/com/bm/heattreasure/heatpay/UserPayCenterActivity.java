/*
 * Drives one payment screen for several kinds of order: heat bills (an OrderRecordBean extra),
 * supermarket orders (a GoodsOrder extra), property fees ("pmf"), and water or power bills. It
 * hands the payment to the AliPay, WXPay or UNPay channel the user picks. initView works out the
 * order kind from the launching Intent, and the pay button posts an order record to the server.
 * callBackSuccess then routes each server reply by request id: 1 heat order, 2 cash update, 3
 * supermarket order, 4 property order, 5 WXPay prepay. Channel callbacks and UNPay's activity
 * result end in goPaySuccess or goPayFailure, which open a result screen after a 1500 ms timer.
 */
package com.bm.heattreasure.heatpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.bean.OrderInfo;
import com.bm.heattreasure.bean.OrderRecordBean;
import com.bm.heattreasure.bean.PayOrder;
import com.bm.heattreasure.bean.PmfPayOrder;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.pay.AliPay;
import com.bm.heattreasure.pay.UNPay;
import com.bm.heattreasure.pay.WXPay;
import com.bm.heattreasure.personcenter.PaymentFailureActivity;
import com.bm.heattreasure.personcenter.PaymentSuccessActivity;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.weixinutil.MD5;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.wxpay.I_WXPay;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields are filled by
 * x.view().inject in onCreate. The class itself is the listener for clicks, AliPay results, WXPay
 * results and EasyPermissions callbacks.
 */
@ContentView(R.layout.activity_user_pay_center)
public class UserPayCenterActivity extends BaseActivity implements View.OnClickListener, I_AliPay.IAliPayLisener, I_WXPay.IWXPayListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.img_default)
    private ImageView imgDefault;
    @ViewInject(R.id.tv_default)
    private TextView tvDefault;
    @ViewInject(R.id.ck_default_type)
    private ImageView defaultType;
    @ViewInject(R.id.lay_default_pay_type)
    private RelativeLayout layDefaultPayType;

    @ViewInject(R.id.lay_weixin)
    private RelativeLayout layWeixin;
    @ViewInject(R.id.line_weixin)
    private View weixinLine;
    @ViewInject(R.id.lay_ali)
    private RelativeLayout layAli;
    @ViewInject(R.id.line_ali)
    private View aliLine;
    @ViewInject(R.id.lay_union)
    private RelativeLayout layUnion;
    /**
     * ckWeixin, ckAli and ckUnion are plain ImageViews used as radio marks. onClick sets the
     * chosen one to R.mipmap.select and the others, plus defaultType, to unselect.
     */
    @ViewInject(R.id.ck_weixin)
    private ImageView ckWeixin;
    @ViewInject(R.id.ck_ali)
    private ImageView ckAli;
    @ViewInject(R.id.ck_union)
    private ImageView ckUnion;

    /**
     * Channel shown in the default row. initView reassigns it, then setDefaultLay maps it to the
     * row's icon, label, PAY_TYPE and TYPE.
     */
    private int defaultPayID = AliPayID;
    /**
     * Channel ids held in PAY_TYPE and stored under PreferenceUtils.DEFAULT_PAYID. The heat order
     * sends them as payType. Supermarket and property orders send TYPE instead, which maps WXPayID
     * to 2, AliPayID to 3 and UNPayID to 4.
     */
    public final static int WXPayID = 1;
    public final static int AliPayID = 2;
    public final static int UNPayID = 3;

    @ViewInject(R.id.tv_payer_name)
    private TextView payerName;
    @ViewInject(R.id.tv_pay_amount)
    private TextView payAmount;
    @ViewInject(R.id.btn_gohome)
    private Button goHome;
    @ViewInject(R.id.pay)
    private Button pay;
    @ViewInject(R.id.ck_need_receipt)
    private CheckBox ckNeedReceipt;
    /**
     * 热源订单信息
     */
    private OrderRecordBean recordBean = null;
    /**
     * 热缴费的订单信息
     */
    private OrderInfo orderInfo = null;
    /**
     * 超市的订单信息
     */
    private PayOrder payOrder = null;

    /**
     * 物业缴费的订单信息
     */
    private PmfPayOrder pmfPayOrder = null;
    private int invoice = 0;
    private String orderId = "";          //订单id
    private String orderPirce = "";
    private String goods = "";
    private String orderSn = "";
    /**
     * Holds the useCashOrNot extra; only when it is 1 does goPaySuccess call userUseCash.
     */
    private int useCash = 0;
    private String heatpaytype = "";		//热缴费支付类型
    /**
     * Taken from the companyId extra. A value equal to "93" makes onClick refuse UNPay with a
     * toast; null or any other value allows it.
     */
    private String companyid="";          //公司id
    /**
     * Static, so it outlives this instance and is readable from other classes. It holds WXPayID,
     * AliPayID or UNPayID and decides which channel callBackSuccess, payPmf and paySpm start.
     */
    public static int PAY_TYPE = AliPayID;

    //待支付的金额
    private String totalPrice;
    private Intent intent = null;
    private GoodsOrder goodsOrder = null;
    /**
     * Order kind from the pay_type extra: "supermarket_pay", "water", "power" or "pmf". Null means
     * a heat bill, which takes the else branch in onClick, goPaySuccess and goPayFailure.
     */
    private String type;
    /**
     * Amount strings from the Intent. Each non-null one overwrites the amount and greeting that
     * initView shows.
     */
    private String waterPayMoney;
    private String powerPayMoney;
    private String pmfPayMoney;
    /**
     * Property order code sent as orderCode; onClick refuses to pay, with a toast, when it is
     * null.
     */
    private String pmfPayCode;
    /**
     * payWay code sent to the supermarket and property servers: 2 for WXPayID, 3 for AliPayID, 4
     * for UNPayID. Every place that sets PAY_TYPE to a channel also sets this. For those two order
     * kinds it also goes to the result screens as payType.
     */
    public static int TYPE;


    /**
     * Shared by the home button and the result timers. Each goPaySuccess or goPayFailure call
     * replaces it with a new Intent before its task fills it.
     */
    private Intent payIntent = null;
    /**
     * Each goPaySuccess or goPayFailure call builds a new Timer and task, and the Timer's own
     * thread runs the task once after 1500 ms.
     */
    private Timer timer = null;
    private TimerTask task = null;


    /**
     * Created in getWXpAY with the app id returned for the order, then used to send the signed
     * PayReq.
     */
    private IWXAPI api;

    /**
     * Registers the activity with XAtyTask so killAty can close it later and injects the annotated
     * views. Only then does it run initView and initEvent, which dereference the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);

        // Clears the toolbar's own title; the visible title is written to tvTitle in initView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    /**
     * Reads the launching Intent to pick the order kind and amount text, then fills the
     * default-channel row. Each non-null extra overwrites payAmount and payerName in turn, so the
     * last one checked wins: an Intent carrying both recordBean and pmf_pay_money shows the
     * property amount. totalPrice is set only by the heat and supermarket branches.
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_user_pay_center);
        // Reads the channel saved by earlier payments, falling back to AliPayID when none is
        // stored.
        defaultPayID = PreferenceUtils.getPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);

        defaultPayID = WXPayID;

        recordBean = (OrderRecordBean) getIntent().getSerializableExtra("recordBean");
        goodsOrder = (GoodsOrder) getIntent().getSerializableExtra("Order");
        type = getIntent().getStringExtra("pay_type");
        waterPayMoney = getIntent().getStringExtra("water_pay_money");
        powerPayMoney = getIntent().getStringExtra("power_pay_money");
        pmfPayMoney= getIntent().getStringExtra("pmf_pay_money");
        pmfPayCode = getIntent().getStringExtra("pay_orderCode");

        if (recordBean != null) {
            recordBean.getPaymentTypeId();    //热缴费的支付类型
            // Heat bill: the record's sum price string becomes totalPrice and is shown with the 元
            // suffix.
            totalPrice = recordBean.getSumPrice();
            TextTools.setText(payAmount, totalPrice + "元");
            TextTools.setText(payerName, "尊敬的用户-->" + recordBean.getName() + "，您供热缴费的实际支付金额如下：");
        }
        if (goodsOrder != null) {
            goodsOrder.getOrderId();
            // String concatenation turns whatever getPayAmount returns into the totalPrice text.
            totalPrice = goodsOrder.getPayAmount() + "";
            TextTools.setText(payAmount, totalPrice + "元");
            // These greetings read the name from the application's user info bean, so that bean
            // must be non-null for non-heat orders.
            TextTools.setText(payerName, "尊敬的用户-->" + HeatTreasureApplication.getInstance().getUserInfoBean().getName() + "，您超市购物的实际支付金额如下：");
        }
        if (waterPayMoney!=null){
            TextTools.setText(payAmount, waterPayMoney + "元");
            TextTools.setText(payerName, "尊敬的用户-->" + HeatTreasureApplication.getInstance().getUserInfoBean().getName() + "，您水费缴纳的实际支付金额如下：");
        }
        if (powerPayMoney!=null){
            TextTools.setText(payAmount, powerPayMoney + "元");
            TextTools.setText(payerName, "尊敬的用户-->" + HeatTreasureApplication.getInstance().getUserInfoBean().getName() + "，您电费缴纳的实际支付金额如下：");
        }

        if (pmfPayMoney!=null){
            TextTools.setText(payAmount, pmfPayMoney + "元");
            TextTools.setText(payerName, "尊敬的用户-->" + HeatTreasureApplication.getInstance().getUserInfoBean().getName() + "，您物业费缴纳的实际支付金额如下：");
        }
        // Defaults to 0 when the extra is missing.
        useCash = getIntent().getIntExtra("useCashOrNot", 0);
        heatpaytype = getIntent().getStringExtra("payType");

        companyid=getIntent().getStringExtra("companyId");
        if (companyid != null) {
            if (companyid.equals("93")){
                ckNeedReceipt.setVisibility(View.GONE);
            }else {
                ckNeedReceipt.setVisibility(View.GONE);
            }
        }else {
            ckNeedReceipt.setVisibility(View.GONE);
        }
        // The WXPay row is always shown. setDefaultLay hides the row that would duplicate the
        // default channel only for AliPay or UNPay.
        layWeixin.setVisibility(View.VISIBLE);
        weixinLine.setVisibility(View.VISIBLE);
        setDefaultLay();
    }

    /**
     * Listeners go on the mark images, the back icon and the two buttons; none are set here on the
     * row layouts.
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
        defaultType.setOnClickListener(this);
        ckAli.setOnClickListener(this);
        ckWeixin.setOnClickListener(this);
        ckUnion.setOnClickListener(this);
        pay.setOnClickListener(this);
        goHome.setOnClickListener(this);
    }

    /**
     * Maps defaultPayID to the default row's icon and label and sets PAY_TYPE and TYPE together;
     * for example, AliPayID gives PAY_TYPE 2 and TYPE 3. For AliPay and UNPay it hides that
     * channel's own row so it is not listed twice. An id outside 1 to 3 changes nothing, leaving
     * PAY_TYPE and TYPE as they were.
     */
    private void setDefaultLay() {
        switch (defaultPayID) {
            case AliPayID:
                imgDefault.setImageResource(R.mipmap.ali_small_icon);
                TextTools.setText(tvDefault, getString(R.string.ali_pay_default));
                layAli.setVisibility(View.GONE);
                aliLine.setVisibility(View.GONE);
                PAY_TYPE = AliPayID;
                TYPE=3;
                break;
            case WXPayID:
                imgDefault.setImageResource(R.mipmap.weixin_small_icon);
                TextTools.setText(tvDefault, getString(R.string.wx_pay_default));
                layWeixin.setVisibility(View.VISIBLE);
                weixinLine.setVisibility(View.VISIBLE);
                PAY_TYPE = WXPayID;
                TYPE=2;
                break;
            case UNPayID:
                imgDefault.setImageResource(R.mipmap.unno_small_icon);
                TextTools.setText(tvDefault, getString(R.string.unno_pay_default));
                layUnion.setVisibility(View.GONE);
                PAY_TYPE = UNPayID;
                TYPE=4;
                break;
        }
    }

    /**
     * Channel marks only change images and the static PAY_TYPE and TYPE. Nothing reaches the
     * server until the pay button is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gohome:
                payIntent = new Intent(this, UserMainActivity.class);
                startActivity(payIntent);
                XAtyTask.getInstance().killAty(this);
                innerAnimation();
                break;
            // The back icon only closes the soft keyboard here; it does not finish the activity.
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            // Choosing the default row reapplies setDefaultLay and stores defaultPayID again, so
            // PAY_TYPE and TYPE follow it.
            case R.id.ck_default_type:
                defaultType.setImageResource(R.mipmap.select);
                ckWeixin.setImageResource(R.mipmap.unselect);
                ckUnion.setImageResource(R.mipmap.unselect);
                ckAli.setImageResource(R.mipmap.unselect);
                PAY_TYPE = defaultPayID;
                setDefaultLay();
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, defaultPayID);
                break;
            case R.id.ck_ali:
                defaultType.setImageResource(R.mipmap.unselect);
                ckWeixin.setImageResource(R.mipmap.unselect);
                ckUnion.setImageResource(R.mipmap.unselect);
                ckAli.setImageResource(R.mipmap.select);
                PAY_TYPE = AliPayID;
                TYPE=3;
                break;
            case R.id.ck_weixin:
                defaultType.setImageResource(R.mipmap.unselect);
                ckWeixin.setImageResource(R.mipmap.select);
                ckUnion.setImageResource(R.mipmap.unselect);
                ckAli.setImageResource(R.mipmap.unselect);
                PAY_TYPE = WXPayID;  //微信支付
                TYPE=2;
                break;
            case R.id.ck_union:
                // When companyid equals "93", the method returns before any image or PAY_TYPE
                // change, so the previous choice stays. Null and other ids take the same selection
                // path.
                if (companyid != null) {
                    if (companyid.equals("93")){
                        T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_unnopay));
                        return;
                    }
                    defaultType.setImageResource(R.mipmap.unselect);
                    ckWeixin.setImageResource(R.mipmap.unselect);
                    ckUnion.setImageResource(R.mipmap.select);
                    ckAli.setImageResource(R.mipmap.unselect);
                    PAY_TYPE = UNPayID; //银联支付
                    TYPE=4;
                }else {
                    defaultType.setImageResource(R.mipmap.unselect);
                    ckWeixin.setImageResource(R.mipmap.unselect);
                    ckUnion.setImageResource(R.mipmap.select);
                    ckAli.setImageResource(R.mipmap.unselect);
                    PAY_TYPE = UNPayID;
                    TYPE=4;
                }

                break;
            // A non-null type routes by order kind, and a type outside the four cases posts
            // nothing. A null type is a heat bill, which reads recordBean.
            case R.id.pay:
                if (type!=null){
                   switch (type){
                       case "supermarket_pay":
                           submitOrderRecord();
                           break;
                       case "water":
                           T.showToastShort(getApplicationContext(), getString(R.string.nonsupport));

                           break;
                       case "power":
                           T.showToastShort(getApplicationContext(), getString(R.string.nonsupport));

                           break;
                       case "pmf":
                           // Returning here also skips saving the channel preference below.
                           if (pmfPayCode==null){
                               T.showToastShort(getApplicationContext(), "物业缴费订单号为空，请重新下单");
                               return;
                           }
                           submitPmfOrderRecord();
                           break;

                   }
                }else {
                    // UNPay on a heat bill needs phone-state and NFC permissions first. When they
                    // are missing, the order is posted later from onPermissionsGranted (request
                    // code 101).
                    if (PAY_TYPE == UNPayID) {//选中了银联支付来判断
                        String[] perms = {"android.permission.READ_PHONE_STATE", "android.permission.NFC"};
                        if (EasyPermissions.hasPermissions(this, perms)) {
                            addOrderRecord();
                        } else {
                            EasyPermissions.requestPermissions(this, "需要获取读取手机状态权限", 101, perms);
                        }
                    } else {
                        addOrderRecord();
                    }
                }

                // Saves the chosen channel as the next default as soon as pay is tapped, before
                // any server reply. Water and power taps reach this step too. callBackSuccess,
                // payPmf and paySpm save it again once a channel starts.
                switch (PAY_TYPE) {
                    case AliPayID:
                        PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
                        break;
                    case WXPayID:
                        PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
                        break;
                    case UNPayID:
                        PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
                        break;
                }
                break;
        }
    }

    /**
     * 物业缴费订单支付接口
     */
    private void submitPmfOrderRecord() {
        // Posts the property order code, TYPE as payWay and the pmf amount; the reply returns to
        // callBackSuccess as request id 4.
        RequestParams params = new RequestParams(Configs.getEstateRepairRequestUrl("orderLinePay"));
        params.addParameter("orderCode", pmfPayCode);
        params.addParameter("payWay", String.valueOf(TYPE));
        params.addParameter("money", pmfPayMoney);
        Log.e("tag数据",params.toString());

        httpPost(this,params,4,false);
    }

    /**
     * Posts the heat order whatever the requestCode or the list of granted perms.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        addOrderRecord();
        T.showToastShort(getApplicationContext(), "用户以赋予银联支付权限");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        T.showToastShort(getApplicationContext(), "用户拒绝银联支付权限，银联将无法支付");
    }

    /**
     * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Posts the supermarket order with TYPE as payWay; request id 3 sends the reply on to paySpm.
     * goodsOrder, from the Order extra, must be non-null.
     */
    private void submitOrderRecord() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("addPayRecord"));
        params.addParameter("orderId", goodsOrder.getOrderId());
        params.addParameter("orderCode", goodsOrder.getOrderCode());
        params.addParameter("payWay", String.valueOf(TYPE));
        params.addParameter("payAmount", String.valueOf(goodsOrder.getPayAmount()));
        params.addParameter("orderAmount", goodsOrder.getOrderAmount());
        // 1000 * 60 = 60000 is the cache max age handed to xUtils for this request.
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 3, false);
    }

    /**
     * Posts the heat bill from recordBean with PAY_TYPE (1 to 3, not TYPE) as payType. Request id
     * 1 returns an OrderInfo carrying the merchant fields for the chosen channel.
     */
    private void addOrderRecord() {
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("addOrderRecord"));
        params.addParameter("user_id", recordBean.getUser_id());
        params.addParameter("roomId", recordBean.getRoomID());
        params.addParameter("telephone", recordBean.getTelephone());
        params.addParameter("payType", String.valueOf(PAY_TYPE));
        params.addParameter("hot_cardNo", recordBean.getHot_cardNo());
        params.addParameter("name", recordBean.getName());
        params.addParameter("userNeedPay", recordBean.getSumPrice());
        params.addParameter("benefitMoney", recordBean.getBenefitMoney());
        httpPost(this, params, 1, false);
    }


    /**
     * Code 13 opens the failure screen, and 11 is a cancel that reveals the home button. Codes 12
     * and 14 only show a toast and keep the user here; any other code is ignored.
     */
    @Override
    public void aliPayFail(int code) {
        switch (code) {
            case 13:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_failure));
                goPayFailure();
                break;
            case 12:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_net_error));
                break;
            case 11:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_cancel));
                goHome.setVisibility(View.VISIBLE);
                break;
            case 14:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_wait_confirm));
                break;
        }
    }

    @Override
    public void aliPaySuccess() {
        goPaySuccess();
    }

    /**
     * UNPay's result arrives as the pay_result extra, whatever the request code. success, fail and
     * cancel match without regard to case, and any other value does nothing. A null data Intent
     * goes straight to the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_success));
                goPaySuccess();
            } else if (str.equalsIgnoreCase("fail")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_failure));
                goPayFailure();
            } else if (str.equalsIgnoreCase("cancel")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_cancel));
                goHome.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Any WXPay error goes to the failure screen. A cancel instead shows its message, if any, and
     * reveals the home button.
     */
    @Override
    public void onWXError(BaseResp resp) {
        goPayFailure();
    }

    @Override
    public void onWXCancel(String message) {
        if (message != null) {
            T.showToastShort(getApplicationContext(), message);
        }
        goHome.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWXSuccess(BaseResp resp) {
        goPaySuccess();
    }

    /**
     * -1 means the app is missing and 2 that an order is being created; other codes show nothing.
     */
    @Override
    public void onWXTipShow(int code) {
        switch (code) {
            case -1:
                T.showToastShort(getApplicationContext(), getString(R.string.wx_not_installed));
                break;
            case 2:
                T.showToastShort(getApplicationContext(), getString(R.string.wx_pay_create_order));
                break;
        }
    }

    /**
     * requestId is the id given to httpPost in the request methods. Heat and cash replies treat
     * code 1 as success; the supermarket, property and WXPay replies treat 200 as success.
     */
    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestId) {
        super.callBackSuccess(responseEntry, requestId);
        switch (requestId) {
            case 1:
                // On success the inner break leaves the switch, so the server message below shows
                // only when the code is not 1.
                if (1 == responseEntry.getCode()) {
                    orderInfo = new Gson().fromJson(responseEntry.getData(), OrderInfo.class);
                    orderId = orderInfo.getId();
                    goods = recordBean.getAddress() + recordBean.getArea() + "㎡供热缴费";
                    switch (PAY_TYPE) {
                        case AliPayID:
                            // AliPay starts if any one of the three merchant fields is non-empty.
                            // The static AliPay fields are assigned before the AliPay object is
                            // built and given this activity as its listener.
                            if (!TextUtils.isEmpty(orderInfo.getAliPayAccountNo()) || !TextUtils.isEmpty(orderInfo.getAliPayAccount()) || !TextUtils.isEmpty(orderInfo.getAliPayAccountKey())) {
                                AliPay.PARTNER = orderInfo.getAliPayAccountNo();
                                AliPay.SELLER = orderInfo.getAliPayAccount();
                                AliPay.RSA_PRIVATE = orderInfo.getAliPayAccountKey();
                                AliPay.notify_url = orderInfo.getPayBackUrl();
                                AliPay aliPay = new AliPay(this, orderInfo.getOrderNo(), getString(R.string.app_name), recordBean.getAddress() + getString(R.string.pay_type_desc_heatpayment), orderInfo.getMoney());
                                aliPay.setPayLisener(this);
                            } else {
                                // Returning here skips saving AliPayID as the default.
                                T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_alipay));
                                return;
                            }
                            PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
                            break;
                        case WXPayID:
                            // WXPay is refused only when all three merchant fields are empty.
                            // Otherwise the static WXPay fields are filled and a unified order is
                            // requested; its prepay id arrives later as request id 5.
                            if (TextUtils.isEmpty(orderInfo.getWeiXinPayAccount()) && TextUtils.isEmpty(orderInfo.getWeiXinPayAccountKey()) && TextUtils.isEmpty(orderInfo.getWeiXinPayAccountNo())) {
                                T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_wxpay));
                                return;
                            } else {
                                WXPay.MCH_ID = orderInfo.getWeiXinPayAccountNo();
                                WXPay.APP_ID = orderInfo.getWeiXinPayAccount();
                                WXPay.API_KEY = orderInfo.getWeiXinPayAccountKey();
                                WXPay.NOTIFY_URL = orderInfo.getPayBackUrl();
                                // The trade number is the order number, "A", then a 4-length
                                // random suffix, so "H100" becomes "H100A" plus four characters
                                // and a retry gets a fresh number.
                                wechatAddOrde(orderInfo.getWeiXinPayAccount(), orderInfo.getWeiXinPayAccountNo(), recordBean.getAddress() + getString(R.string.pay_type_desc_heatpayment), orderInfo.getOrderNo() + "A" + StringUtils.getRandomNumber(4, true), orderInfo.getMoney(), orderInfo.getPayBackUrl(), orderInfo.getWeiXinPayAccountKey());
                            }
                            PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
                            break;
                        case UNPayID:
                            // UNPay is started with the server's separate UNPay order number, not
                            // the heat order number.
                            if (TextUtils.isEmpty(orderInfo.getUnopPayOrderNo())) {
                                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_no_ordercode));
                                return;
                            } else {
                                new UNPay(this, orderInfo.getUnopPayOrderNo());
                            }
                            PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
                            break;
                    }
                    break;
                }
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
            case 2:
                if (1 == responseEntry.getCode()) {
                    // Code 1 zeroes the cached cash count on the local user bean.
                    HeatTreasureApplication.getInstance().getUserInfoBean().setCash_count(0);
                    closeSoftKeyboard();
                } else if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
            case 3:
                // A 200 reply carries the PayOrder that paySpm needs. It stays in the field
                // because the result screens are given it later.
                if (200 == responseEntry.getCode()) {
                    payOrder = new Gson().fromJson(responseEntry.getData(), PayOrder.class);
                    paySpm(payOrder);
                } else if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;

            case 4:
                if (200 == responseEntry.getCode()) {
                    // Kept in the field because goPaySuccess and goPayFailure pass it on to the
                    // result screen.
                    pmfPayOrder = new Gson().fromJson(responseEntry.getData(), PmfPayOrder.class);
                    Log.e("tag返回数据",""+pmfPayOrder.getSerialCode());
                    payPmf(pmfPayOrder);
                } else if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;

            // The prepay id is read from the reply's msg field. The credentials come from the
            // static WXPay fields set just before wechatAddOrde. A non-200 code ends here with no
            // message.
            case 5:
               if (200==responseEntry.getCode()){
                   getWXpAY(responseEntry.getMsg(), WXPay.APP_ID, WXPay.MCH_ID, WXPay.API_KEY);
               }
                break;
        }
    }


    //微信支付的第二步
    private void getWXpAY(String prepayId, String appid, String partnerid, String apikey) {
        // Second WXPay step: registers the app id with the WeChat SDK, then builds a PayReq for
        // the prepay id and signs it with the API key.
        api = WXAPIFactory.createWXAPI(this, appid);
        api.registerApp(appid);
        PayReq req = new PayReq();

        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayId;
        // Sign=WXPay is the fixed package value of WeChat's app-pay request.
        req.packageValue = "Sign=WXPay";

        // A 32-length random nonce and a timestamp from StringUtils; both are also part of the
        // signature below.
        req.nonceStr = StringUtils.getRandomString(32);
        req.timeStamp = StringUtils.getTime();
        // The signed list carries exactly the six request fields, with keys in ascending ASCII
        // order as WeChat's app-pay signature expects. Changing a request field above without its
        // entry here makes the signature mismatch.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = MD5.genAppSign(signParams, apikey);

        T.showToastShort(getApplicationContext(), getString(R.string.wx_pay_create_order));

        // sendReq only hands the request to the WeChat app; the outcome is not returned here.
        api.sendReq(req);

    }

    /**
     * 物业缴费 支付接口
     */
    private void payPmf(PmfPayOrder orderBean){
        // Property counterpart of paySpm: the serial code is the order number, the description is
        // fixed text and the amount comes from getMoney. For AliPay and WXPay it returns without a
        // toast when all three merchant fields are empty. The notify URL is a fixed server prefix
        // joined to getBackUrl.
        switch (PAY_TYPE) {
            case AliPayID:
                if (!TextUtils.isEmpty(orderBean.getMechantId()) || !TextUtils.isEmpty(orderBean.getAppId()) || !TextUtils.isEmpty(orderBean.getApiKey())) {
                    AliPay.PARTNER = orderBean.getMechantId();
                    AliPay.SELLER = orderBean.getAppId();
                    AliPay.RSA_PRIVATE = orderBean.getApiKey();
                    AliPay.notify_url = "http://www.paycenter.example/srv"+orderBean.getBackUrl();
                    AliPay aliPay = new AliPay(this, orderBean.getSerialCode(), getString(R.string.app_name), "物业报修付款", orderBean.getMoney());
                    aliPay.setPayLisener(this);
                } else {
                    return;
                }
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
                break;

            case WXPayID:
                if (!TextUtils.isEmpty(orderBean.getMechantId()) || !TextUtils.isEmpty(orderBean.getAppId()) || !TextUtils.isEmpty(orderBean.getApiKey())) {
                    WXPay.MCH_ID = orderBean.getMechantId();
                    WXPay.APP_ID = orderBean.getAppId();
                    WXPay.API_KEY = orderBean.getApiKey();
                    WXPay.NOTIFY_URL = "http://www.paycenter.example/srv"+orderBean.getBackUrl();
                    // Same trade-number scheme as the heat order: the serial code, "A", then a
                    // 4-length random suffix.
                    wechatAddOrde(WXPay.APP_ID, WXPay.MCH_ID, "物业报修付款", orderBean.getSerialCode() + "A" + StringUtils.getRandomNumber(4, true), orderBean.getMoney(), WXPay.NOTIFY_URL, WXPay.API_KEY);
                } else {
                    return;
                }
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
                break;

            case UNPayID:
                if (TextUtils.isEmpty(orderBean.getSerialCode())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_no_ordercode));
                    return;
                } else {
                    new UNPay(this, orderBean.getSerialCode());
                }
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
                break;
        }

    }

    /**
     * First WXPay step: posts the unified-order fields to Configs.SERVER plus /wechat/unifiedorder
     * with request id 5. The reply's msg must carry the prepay id. total_fee is passed as the
     * amount string the order bean returned, unchanged.
     */
    private void wechatAddOrde(String appid, String mchId, String body, String outTradeNo, String totalFee, String notifyUrl, String apikey){
        RequestParams params = new RequestParams(Configs.SERVER + "/wechat/unifiedorder");
        params.addParameter("appid", appid);
        params.addParameter("mch_id", mchId);
        params.addParameter("nonce_str", StringUtils.getRandomString(32));
        params.addParameter("body", body);
        params.addParameter("out_trade_no", outTradeNo);
        params.addParameter("total_fee", totalFee);
        // The device's own IP address is sent as spbill_create_ip.
        params.addParameter("spbill_create_ip", StringUtils.getIPAddress(this));
        params.addParameter("notify_url", notifyUrl);
        params.addParameter("trade_type", "APP");
        params.addParameter("weiXinAppsecret", apikey);
        // A cache max age of 10, far below the 1000 * 60 used for the order posts.
        params.setCacheMaxAge(10);
        httpPost(this, params, 5, false);
    }

    /**
     * Starts the supermarket payment for the PayOrder from request 3, using getSerialCode as the
     * order number and getPayAmount as the amount. Each channel saves itself as the next default
     * only once it has started.
     */
    private void paySpm(PayOrder orderBean) {
        switch (PAY_TYPE) {
            case AliPayID:
                if (!TextUtils.isEmpty(orderBean.getMechantId()) || !TextUtils.isEmpty(orderBean.getAppId()) || !TextUtils.isEmpty(orderBean.getApiKey())) {
                    AliPay.PARTNER = orderBean.getMechantId();
                    AliPay.SELLER = orderBean.getAppId();
                    AliPay.RSA_PRIVATE = orderBean.getApiKey();
                    AliPay.notify_url = "http://www.paycenter.example/srv"+orderBean.getBackUrl();
                    AliPay aliPay = new AliPay(this, orderBean.getSerialCode(), getString(R.string.app_name), getString(R.string.pay_type_desc_supermarket), orderBean.getPayAmount());
                    aliPay.setPayLisener(this);
                } else {
                    return;
                }
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
                break;
            case WXPayID:
                if (!TextUtils.isEmpty(orderBean.getMechantId()) || !TextUtils.isEmpty(orderBean.getAppId()) || !TextUtils.isEmpty(orderBean.getApiKey())) {
                    WXPay.MCH_ID = orderBean.getMechantId();
                    WXPay.APP_ID = orderBean.getAppId();
                    WXPay.API_KEY = orderBean.getApiKey();
                    WXPay.NOTIFY_URL = "http://www.paycenter.example/srv"+orderBean.getBackUrl();
                    wechatAddOrde(WXPay.APP_ID, WXPay.MCH_ID, getString(R.string.pay_type_desc_supermarket), orderBean.getSerialCode() + "A" + StringUtils.getRandomNumber(4, true), orderBean.getPayAmount(), WXPay.NOTIFY_URL, WXPay.API_KEY);
                } else {
                    return;
                }
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
                break;
            case UNPayID:
                if (TextUtils.isEmpty(orderBean.getSerialCode())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_no_ordercode));
                    return;
                } else {
                    new UNPay(this, orderBean.getSerialCode());
                }
                PreferenceUtils.setPrefInt(this, PreferenceUtils.DEFAULT_PAYID, UNPayID);

                break;
        }
    }

    /**
     * Opens PaymentSuccessActivity on a Timer thread 1500 ms later and closes this activity
     * through XAtyTask. Supermarket sends payOrder, TYPE and totalPrice; pmf sends pmfPayOrder,
     * TYPE and pmfPayMoney; heat sends orderInfo, PAY_TYPE and totalPrice. Water and power
     * schedule nothing.
     */
    public void goPaySuccess() {
        payIntent = new Intent();
        if (type!=null){
        switch (type){
            case "supermarket_pay":
                // The task reads payOrder and totalPrice when it runs, not when it is created.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        payIntent.setClass(UserPayCenterActivity.this, PaymentSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payOrderInfo", payOrder);
                        payIntent.putExtras(bundle);
                        payIntent.putExtra("payType", TYPE);
                        payIntent.putExtra("type", "spmPay");
                        payIntent.putExtra("totalAmount", totalPrice);
                        startActivity(payIntent);
                        XAtyTask.getInstance().killAty(UserPayCenterActivity.this);
                        innerAnimation();
                    }
                };
                timer = new Timer();
                timer.schedule(task, 1500);
                break;
            case "water":
                break;
            case "power":
                break;
            case "pmf":
                task = new TimerTask() {
                    @Override
                    public void run() {
                        payIntent.setClass(UserPayCenterActivity.this, PaymentSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payOrderInfo", pmfPayOrder);
                        payIntent.putExtras(bundle);
                        // This pmf task does not call innerAnimation after killAty, unlike the
                        // other success tasks.
                        payIntent.putExtra("type", "pmfPay");
                        payIntent.putExtra("payType",TYPE);
                        payIntent.putExtra("totalAmount", pmfPayMoney);
                        startActivity(payIntent);
                        XAtyTask.getInstance().killAty(UserPayCenterActivity.this);

                    }
                };
                timer = new Timer();
                timer.schedule(task, 1500);
                break;
        }
        }else {
            task = new TimerTask() {
                @Override
                public void run() {
                    payIntent.setClass(UserPayCenterActivity.this, PaymentSuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payOrderInfo", orderInfo);
                    payIntent.putExtras(bundle);
                    // Heat success puts PAY_TYPE as an int under payType, while goPayFailure puts
                    // it as a String under the same key.
                    payIntent.putExtra("payType", PAY_TYPE);
                    payIntent.putExtra("totalAmount",totalPrice);
                    startActivity(payIntent);
                    XAtyTask.getInstance().killAty(UserPayCenterActivity.this);
                    innerAnimation();
                }
            };
            timer = new Timer();
            timer.schedule(task, 1500);
        }
        // Runs at once, before the timer fires, for every order kind.
        if (useCash == 1) {
            userUseCash();
        }
    }

    /**
     * Same timed layout as goPaySuccess, but opens PaymentFailureActivity and never kills this
     * activity or calls userUseCash.
     */
    public void goPayFailure() {
        payIntent = new Intent();
        if (type!=null){
            switch (type){
                case "supermarket_pay":
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            payIntent.setClass(UserPayCenterActivity.this, PaymentFailureActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("payOrderInfo", payOrder);
                            payIntent.putExtras(bundle);
                            payIntent.putExtra("type", "spmPay");
                            payIntent.putExtra("payType", TYPE);
                            payIntent.putExtra("totalAmount", totalPrice);
                            startActivity(payIntent);
                        }
                    };
                    timer = new Timer();
                    timer.schedule(task, 1500);
                    break;
                case "water":
                    break;
                case "power":
                    break;
                case "pmf":
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            payIntent.setClass(UserPayCenterActivity.this, PaymentFailureActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("payOrderInfo", pmfPayOrder);
                            payIntent.putExtras(bundle);
                            payIntent.putExtra("type", "pmfPay");
                            payIntent.putExtra("payType", TYPE);
                            payIntent.putExtra("totalAmount", pmfPayMoney);
                            startActivity(payIntent);
                        }
                    };
                    timer = new Timer();
                    timer.schedule(task, 1500);
                    break;
            }
        }else {
            task = new TimerTask() {
                @Override
                public void run() {
                    payIntent.setClass(UserPayCenterActivity.this, PaymentFailureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payOrderInfo", orderInfo);
                    payIntent.putExtras(bundle);
                    // Here payType holds a String, unlike the int sent on the success path.
                    payIntent.putExtra("payType", String.valueOf(PAY_TYPE));
                    payIntent.putExtra("totalAmount", totalPrice);
                    startActivity(payIntent);
                }
            };
            timer = new Timer();
            timer.schedule(task, 1500);
        }
    }

    /**
     * Reports the cash spend for the heat bill's user_id. Request id 2 then zeroes the local cash
     * count when the reply code is 1.
     */
    private void userUseCash() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("UpdateCashCount"));
        params.addParameter("user_id", recordBean.getUser_id());
        params.setCacheMaxAge(1000 * 60);
        httpPost(this, params, 2, false);
    }


}
