/*
 * Shows the signed-in user's payment records in a pull-to-refresh list and handles each row's
 * events: delete, cancel a pending payment, pay again, or view details. Each row event saves the
 * tapped record in recordBean and recordList and rebuilds order from it. The server callbacks for
 * request codes 1, 2 and 5 later read those same fields to update the list or to continue a WXPay
 * payment. Paying again picks WXPay, AliPay or UNPay from the record's payType and copies the
 * record's merchant values into those classes' static fields. Result callbacks from all three
 * channels end in goPaySuccess or goPayFailure, which open a result screen after 1.5 s.
 */
package com.bm.heattreasure.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.adapter.UserRecordAdapter;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.OrderInfo;
import com.bm.heattreasure.bean.RecordListBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.UserRecord_AsyncDataSource;
import com.bm.heattreasure.heatpay.HeatPay;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.pay.AliPay;
import com.bm.heattreasure.pay.UNPay;
import com.bm.heattreasure.pay.WXPay;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.weixinutil.MD5;
import com.bm.heattreasure.x.XAtyTask;
import com.bm.heattreasure.holder.UserRecordViewHolder;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.lazzy.payjar.alipay.I_AliPay;
import org.lazzy.payjar.wxpay.I_WXPay;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 缴费记录
 */
@ContentView(R.layout.activity_user_record)
public class UserRecordActivity extends BaseActivity implements View.OnClickListener, I_WXPay.IWXPayListener, I_AliPay.IAliPayLisener {


    /**
     * These values are compared with the record's payType after Integer.parseInt to choose a
     * branch in pay, and the chosen one is saved as the DEFAULT_PAYID preference.
     */
    public static final int WXPayID = 1;
    public static final int AliPayID = 2;
    public static final int UNPayID = 3;


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * Links the pull-to-refresh frame to UserRecord_AsyncDataSource so that a refresh loads
     * records into recordAdapter.
     */
    private MVCHelper<List<RecordListBean>> mvcHelper;
    private UserRecordAdapter recordAdapter;

    private int delPosition = 0;
    /**
     * Index at which a cancelled record is put back after the server confirms the cancel, so its
     * row stays in the same place.
     */
    private int cancelPosition = 0;

    /**
     * The adapter's data as read at the last row event; callBackSuccess changes this list in place
     * and then calls notifyDataSetChanged.
     */
    private List<RecordListBean> recordList = null;
    /**
     * Record from the last row event. It is the key for removal in callBackSuccess, and the
     * delayed result screens read its money when their timer fires.
     */
    private RecordListBean recordBean = null;

    private Intent intent = null;

    /**
     * Rebuilt from recordBean by initOrder on every row event, then passed to the detail screen
     * and both result screens.
     */
    private OrderInfo order = null;

    /**
     * Set only in the pay-again branch, so the result screens get the last parsed type. It stays 0
     * until a pay-again happens.
     */
    private int paytype;

    /**
     * A new instance is created on every getWXpAY call and registered with the app id of that
     * call.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**添加Activity到堆栈 */
        XAtyTask.getInstance().addAty(this);
        // The @ViewInject fields stay null until this runs, so it must come before any use of
        // toolbar, tvTitle or icBack.
        x.view().inject(this);
        // The empty toolbar title keeps the action bar from showing a default title next to
        // tvTitle.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
        // The list is set up last, and its first load starts at the end of initRecyclerView.
        initRecyclerView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        tvTitle.setText("缴费记录");
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // 设置recyclerView的布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final MaterialHeader header = new MaterialHeader(this);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants: full width, natural
        // height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Tools.dipToPix(this, 15), 0, Tools.dipToPix(this, 10));
        // The header is both linked to the frame and added as a UI handler so its animation
        // follows the pull and refresh states.
        header.setPtrFrameLayout(mPtrFrameLayout);
        // Keeps the loading header visible for at least 800 ms, even if data comes back sooner.
        mPtrFrameLayout.setLoadingMinTime(800); // 加载的最小时间时间
        mPtrFrameLayout.setDurationToCloseHeader(800); // 关闭头部的时长
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);

        mvcHelper = new MVCUltraHelper<List<RecordListBean>>(mPtrFrameLayout);
        mvcHelper.setDataSource(new UserRecord_AsyncDataSource());
        recordAdapter = new UserRecordAdapter(this);

        // 设置RecyclerView适配器item的点击监听器
        recordAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击缴费记录item不做响应
                Log.i("TAG", "使用");


            }


            // Before the switch, every event saves the current data, the record at index and a
            // fresh order. The async replies and delayed timers read these fields, so a newer row
            // event replaces what they see.
            @Override
            public void onItemEvent(View view, int event, final int index) {
                // 对缴费记录的事件进行监听

                recordList = recordAdapter.getData();
                recordBean = recordList.get(index);
                initOrder(recordBean);
                switch (event) {
                    case UserRecordViewHolder.OPERTATING_DELETE: // 删除缴费记录
                        new AlertDialog.Builder(UserRecordActivity.this)
                                .setTitle(getString(R.string.delete_payment))
                                .setMessage(getString(R.string.delete_payment_msg))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The delete request is sent only after the user confirms.
                                        delUserRecord(index, recordList);
                                    }
                                })
                                .setNegativeButton(getString(R.string.give_up), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                        Log.i("TAG", "删除");
                        break;
                    case UserRecordViewHolder.OPERTATING_CANCEL: // 放弃支付
                        new AlertDialog.Builder(UserRecordActivity.this)
                                .setTitle(getString(R.string.cancel_payment))
                                .setMessage(getString(R.string.cancel_payment_msg))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Only a record with status "0" is cancelled. For any
                                        // other status no request is sent, but the dialog still
                                        // closes, as AlertDialog buttons do by default.
                                        if ("0".equals(recordList.get(index).getStatus())) {
                                            dialogInterface.dismiss();
                                            cancelUserRecord(index, recordList);
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.give_up), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();

                        Log.i("TAG", "放弃支付");
                        break;
                    case UserRecordViewHolder.OPERTATING_PAY:
                        // 重新支付
                        if (!TextUtils.isEmpty(recordBean.getPayType())) {
                            // An empty or null payType skips paying again without a message. A
                            // non-numeric value throws from parseInt, and a number other than 1 to
                            // 3 matches no case in pay.
                            paytype = Integer.parseInt(recordBean.getPayType());
                            pay(paytype,recordList.get(index));
                        }

                        break;
                    case UserRecordViewHolder.OPERTATING_VIEW_DETAIL: // 点击查看缴费详情
                        // The detail screen gets the converted order and also the payment number
                        // and total money as separate extras.
                        intent = new Intent(UserRecordActivity.this, RecordDetailActivity.class);
                        //传递实体类
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recordBean", order);
                        intent.putExtras(bundle);
                        intent.putExtra("orderId", recordBean.getPaymentNo());
                        intent.putExtra("hejimoney", recordBean.getMoney());//合计金额
                        startActivity(intent);
                        break;
                }
            }


        });

        // 为mvcHelper设置适配器
        mvcHelper.setAdapter(recordAdapter);
        // Starts the first load as soon as the screen is created.
        mvcHelper.refresh();
    }

    //recordBean转orderInfo
    private void initOrder(RecordListBean recordBean) {
        order = new OrderInfo();

        order.setAliPayAccountNo(recordBean.getAliPayAccountNo());
        order.setAliPayAccount(recordBean.getAliPayAccount());
        order.setAliPayAccountKey(recordBean.getAliPayAccountKey());
        order.setMoney(recordBean.getMoney());
        order.setOrderNo(recordBean.getPaymentNo());
        order.setVidName(recordBean.getVidName());
        order.setUnopPayAccount(recordBean.getUnopPayAccount());
        order.setUnopPayAccountKey(recordBean.getUnopPayAccountKey());
        order.setUnopPayOrderNo(recordBean.getUnopOrderNo());
        order.setUnopPayAccountNo(recordBean.getUnopPayAccountNo());
        order.setWeiXinPayAccount(recordBean.getWeiXinPayAccount());
        order.setWeiXinPayAccountKey(recordBean.getWeiXinPayAccountKey());
        order.setWeiXinPayAccountNo(recordBean.getWeiXinPayAccountNo());

        if (recordBean.getPayBackUrl() != null) {
            order.setPayBackUrl(recordBean.getPayBackUrl());
        }

        if (recordBean.getWxPayBackUrl() != null) {
            order.setPayBackUrl(recordBean.getWxPayBackUrl());
        }

        order.setId(recordBean.getId());
    }

    /**
     * 删除缴费记录
     *
     * @param position   删除该条缴费记录
     * @param recordList 获取用户所有的缴费记录
     */
    private void delUserRecord(int position, List<RecordListBean> recordList) {
        this.delPosition = position;
        // Request code 1 sends the reply to the delete case in callBackSuccess.
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("deletePayRecord"));
        // 根据缴费记录得到该缴费记录的id号
        String recordId = String.valueOf(recordList.get(position).getId());
        params.addQueryStringParameter("orderId", recordId);
        // 得到user_id
        String user_id = HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id();
        params.addQueryStringParameter("user_id", user_id);
        // 1000 * 60 = 60000 ms, a one-minute cache age for this GET.
        params.setCacheMaxAge(1000 * 60);
        httpGet(this, params, 1, false);
    }

    /**
     * 放弃支付
     *
     * @param position   放弃支付该条缴费记录
     * @param recordList 获取用户所有的缴费记录
     */
    private void cancelUserRecord(int position, List<RecordListBean> recordList) {
        this.cancelPosition = position;
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("cancelPay"));
        String recordId = String.valueOf(recordList.get(position).getId());
        params.addQueryStringParameter("orderId", recordId);
        String user_id = HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id();
        params.addQueryStringParameter("user_id", user_id);
        params.setCacheMaxAge(1000 * 60);
        // Request code 2 sends the reply to the cancel case in callBackSuccess.
        httpGet(this, params, 2, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // A code of 1 means success. The list removes the object saved at the last row
                // event using List.remove(Object), not an index.
                if (1 == responseEntry.getCode()) {
                    recordList.remove(recordBean);
                    recordAdapter.notifyDataSetChanged();
                } else if (responseEntry.getMsg() != null) {
                    // 通过Toast提示用户错误信息(删除失败)
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
            case 2:
                if (1 == responseEntry.getCode()) {
                    // The record is removed and put back at cancelPosition with status "1", so its
                    // row redraws as cancelled without moving. For example, cancelling index 2 of
                    // 5 leaves 4 items, then puts it back at 2.
                    recordList.remove(recordBean);
                    recordBean.setStatus("1");
                    recordList.add(cancelPosition, recordBean);
                    recordAdapter.notifyDataSetChanged();
                } else if (responseEntry.getMsg() != null) {
                    // 通过Toast提示用户错误信息(放弃支付失败)
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
                break;
            // Reply to wechatAddOrde. Success here is code 200, not 1, and msg carries the prepay
            // id. The credentials come from the WXPay static fields set in pay, so pay must have
            // run first.
            case 5:
                if (200 == (responseEntry.getCode()))
                    getWXpAY(responseEntry.getMsg(), WXPay.APP_ID, WXPay.MCH_ID, WXPay.API_KEY);
                break;
        }
    }

    /**
     * 调用微信支付
     *
     * @param prepayId  预支付订单号
     * @param appId     应用ID
     * @param partnerId 商户号
     * @param apikey    key
     */
    private void getWXpAY(String prepayId, String appId, String partnerId, String apikey) {
        // 1.通过微信注册
        api = WXAPIFactory.createWXAPI(this, appId);
        // The app id is registered before sendReq so the request is tied to that id.
        api.registerApp(appId);

        // 2.按照微信后台要求参数，构造支付请求
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A new 32-character nonce, separate from the one sent with the unified order.
        req.nonceStr = StringUtils.getRandomString(32);
        req.timeStamp = StringUtils.getTime();
        // The six signed fields match the PayReq fields and are listed in ascending key order. The
        // sign is computed last from these values and apikey, so changing any field after this
        // point would break the match with the signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = MD5.genAppSign(signParams, apikey);

        //3.提示正在生成订单并发起支付
        T.showToastShort(getApplicationContext(), getString(R.string.wx_pay_create_order));
        // The payment result is not returned here. This method ends once the request is handed
        // off.
        api.sendReq(req);
    }

    /**
     * 缴费方法
     *
     * @param payType    支付方式
     * @param recordBean 缴费记录
     */
    public void pay(int payType, RecordListBean recordBean) {
        // Each channel needs merchant values from the record. The WX and Ali branches show a
        // warning only when all their values are blank, so a partly filled set still goes ahead.
        // UN needs only the order number.
        switch (payType) {
            case WXPayID:
                if (TextUtils.isEmpty(recordBean.getWeiXinPayAccount()) && TextUtils.isEmpty(recordBean.getWeiXinPayAccountKey()) &&
                        TextUtils.isEmpty(recordBean.getWeiXinPayAccountNo()) && TextUtils.isEmpty(recordBean.getWxPayBackUrl())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_wxpay));
                } else {

                    // These static fields are shared state, read again in callBackSuccess case 5
                    // when the unified order reply comes back.
                    WXPay.MCH_ID = recordBean.getWeiXinPayAccountNo();
                    WXPay.APP_ID = recordBean.getWeiXinPayAccount();
                    WXPay.API_KEY = recordBean.getWeiXinPayAccountKey();
                    WXPay.NOTIFY_URL = recordBean.getWxPayBackUrl();
                    // The trade number is the payment number plus "A" plus a suffix from
                    // getRandomNumber(4, true). For example, payment number "P100" with suffix
                    // "1234" gives "P100A1234".
                    String randomNmber = recordBean.getPaymentNo() + "A" + StringUtils.getRandomNumber(4,true);
                    // 统一下单
                    wechatAddOrde(WXPay.APP_ID, WXPay.MCH_ID,
                            getString(R.string.pay_type_desc_heatpayment),
                            randomNmber,recordBean.getMoney(), WXPay.NOTIFY_URL, WXPay.API_KEY);
                    // The default pay id is saved as soon as the order request is posted, before
                    // any payment result is known.
                    PreferenceUtils.setPrefInt(UserRecordActivity.this, PreferenceUtils.DEFAULT_PAYID, WXPayID);
                }
                break;
            case AliPayID:
                if (TextUtils.isEmpty(recordBean.getAliPayAccountNo()) && TextUtils.isEmpty(recordBean.getAliPayAccount()) && TextUtils.isEmpty(recordBean.getAliPayAccountKey())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.temporary_support_alipay));
                } else {
                    try {
                        // The static AliPay values are set before the AliPay instance is created.
                        // The listener is attached afterwards, so the outcome comes back to
                        // aliPaySuccess or aliPayFail.
                        AliPay.PARTNER = recordBean.getAliPayAccountNo();
                        AliPay.SELLER = recordBean.getAliPayAccount();
                        AliPay.RSA_PRIVATE = recordBean.getAliPayAccountKey();
                        AliPay.notify_url = recordBean.getPayBackUrl();
                        new AliPay(this, recordBean.getPaymentNo(),
                                getString(R.string.app_name),
                                 recordBean.getVidName() + getString(R.string.pay_type_desc_heatpayment),
                                recordBean.getMoney())
                                .setPayLisener(this);
                        PreferenceUtils.setPrefInt(UserRecordActivity.this, PreferenceUtils.DEFAULT_PAYID, AliPayID);
                    } catch (Exception e) {
                        Logger.getLogger(e.getMessage());
                    }
                }
                break;
            case UNPayID:
                if (TextUtils.isEmpty(recordBean.getUnopOrderNo())) {
                    T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_no_ordercode));
                    // Returns without saving the default pay id, because no UN payment was
                    // started.
                    return;
                }
                // The UN payment result comes back as the "pay_result" extra handled in
                // onActivityResult.
                new UNPay(this, recordBean.getUnopOrderNo());
                PreferenceUtils.setPrefInt(UserRecordActivity.this, PreferenceUtils.DEFAULT_PAYID, UNPayID);
                break;
        }
    }


    /**
     * Posts the unified order to Configs.SERVER with request code 5. The reply's msg becomes the
     * prepay id in getWXpAY. total_fee is the record's money string, passed on unchanged.
     */
    private void wechatAddOrde(String APP_ID, String MCH_ID,

                               String body,
                               String randomNmber,

                               String total_fee, String NOTIFY_URL, String apikey) {
        RequestParams params = new RequestParams(Configs.SERVER + "/wechat/unifiedorder");
        params.addParameter("appid", APP_ID);
        params.addParameter("mch_id", MCH_ID);
        params.addParameter("nonce_str", StringUtils.getRandomString(32));
        params.addParameter("body", body);
        params.addParameter("out_trade_no", randomNmber);//订单号
        params.addParameter("total_fee", total_fee);
        params.addParameter("spbill_create_ip", StringUtils.getIPAddress(this));
        params.addParameter("notify_url", NOTIFY_URL);
        params.addParameter("trade_type", "APP");
        params.addParameter("weiXinAppsecret", apikey);//增加秘钥
        // A 10 ms cache age, so a repeated order request is practically never served from the
        // cache.
        params.setCacheMaxAge(10);


        httpPost(this, params, 5, false);
    }

    /**
     * 支付宝支付失败回调
     *
     * @param errorCode 失败码
     */
    @Override
    public void aliPayFail(int errorCode) {
        // Code 11 (cancelled) and 13 (failed) show a toast and open the failure screen. Code 12
        // (network) and 14 (waiting for confirmation) only show a toast. Any other code is
        // ignored.
        switch (errorCode) {
            case 11:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_cancel));
                goPayFailure();
                break;
            case 12:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_net_error));
                break;
            case 13:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_failure));
                goPayFailure();
                break;
            case 14:
                T.showToastShort(getApplicationContext(), getString(R.string.ali_pay_wait_confirm));
                break;
        }
    }

    /**
     * 支付宝支付成功回调
     */
    @Override
    public void aliPaySuccess() {
        // The success screen is scheduled for 1.5 s later, while UserMainActivity is started at
        // once with CLEAR_TOP.
        goPaySuccess();
        closeSoftKeyboard();//关闭软键盘

        intent = new Intent();
        intent.setClass(UserRecordActivity.this, UserMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 银联支付回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Null data does nothing. Otherwise pay_result is compared without case, and any value
        // other than success, fail or cancel does nothing. requestCode and resultCode are not
        // checked.
        if (data != null) {
            //银联支付回调返回数据
            String payResultStr = data.getExtras().getString("pay_result");
            if (payResultStr.equalsIgnoreCase("success")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_success));
                goPaySuccess();

            } else if (payResultStr.equalsIgnoreCase("fail")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_failure));
                goPayFailure();
            } else if (payResultStr.equalsIgnoreCase("cancel")) {
                T.showToastShort(getApplicationContext(), getString(R.string.unno_pay_cancel));
                goPayFailure();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信支付失败回调
     *
     * @param resp
     */

    @Override
    public void onWXError(BaseResp resp) {
        goPayFailure();
    }

    /**
     * 支付取消回调
     *
     * @param msg
     */
    @Override
    public void onWXCancel(String msg) {
        // No toast for a null or empty message, but the failure screen always follows.
        if (!("".equals(msg)) && msg != null) {
            T.showToastShort(getApplicationContext(), msg);
        }
        goPayFailure();
    }


    /**
     * 支付成功回调
     *
     * @param resp
     */
    @Override
    public void onWXSuccess(BaseResp resp) {

        goPaySuccess();
        closeSoftKeyboard();//关闭软键盘
    }

    @Override
    public void onWXTipShow(int whichTip) {
        // Tip -1 shows the not-installed toast, 2 shows the creating-order toast, and 1 does
        // nothing.
        switch (whichTip) {
            case -1: // 微信未安装
                T.showToastShort(getApplicationContext(), getString(R.string.wx_not_installed));
                break;
            case 1:

                break;
            case 2: // 正在生成订单
                T.showToastShort(getApplicationContext(), getString(R.string.wx_pay_create_order));
                break;
        }
    }

    /**
     * 跳转到支付成功界面
     */
    public void goPaySuccess() {
        // Runs on a Timer thread after 1500 ms. It reads order, paytype and recordBean when it
        // fires, not when it was scheduled. payType is passed as an int, and this screen is then
        // removed from the stack.
        java.util.Timer timer = new java.util.Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                intent = new Intent();
                intent.setClass(UserRecordActivity.this, PaymentSuccessActivity.class);
                //传递实体类
                Bundle bundle = new Bundle();
                bundle.putSerializable("payOrderInfo", order);
                intent.putExtras(bundle);
                intent.putExtra("payType", paytype);//支付类型
                intent.putExtra("totalAmount", recordBean.getMoney());//合计金额
                startActivity(intent);
                //跳转页面同时销毁当前页面
                XAtyTask.getInstance().killAty(UserRecordActivity.this);

                innerAnimation();//页面切换动画
            }
        };
        timer.schedule(task, 1500);

    }

    /**
     * 跳转到支付失败界面
     */
    public void goPayFailure() {
        // Same 1500 ms delay, but payType is passed as a String (for example "" + 1 gives "1").
        // This screen is not closed, so going back returns to the list.
        java.util.Timer timer = new java.util.Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                intent = new Intent();
                intent.setClass(UserRecordActivity.this, PaymentFailureActivity.class);
                //传递实体类
                Bundle bundle = new Bundle();
                bundle.putSerializable("payOrderInfo", order);
                intent.putExtras(bundle);
                intent.putExtra("payType", "" + paytype);//支付类型
                intent.putExtra("totalAmount", recordBean.getMoney());//合计金额
                startActivity(intent);
            }
        };
        timer.schedule(task, 1500);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                //关闭软键盘
                closeSoftKeyboard();
                //回到主页
                intent = new Intent();
                intent.setClass(UserRecordActivity.this, UserMainActivity.class);
                // CLEAR_TOP reuses an existing UserMainActivity in the task and finishes the
                // screens above it, including this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.add_user_record:
                intent = new Intent(UserRecordActivity.this, HeatPay.class);
                startActivity(intent);
                // Removes this screen after opening HeatPay, so going back from HeatPay does not
                // return here.
                XAtyTask.getInstance().killAty(this);
                innerAnimation();//页面切换动画
                break;
        }
    }

}
