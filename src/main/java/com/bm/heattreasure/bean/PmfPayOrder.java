/*
 * Carries what a pay channel needs: the serial used as trade number, the amount, merchant and app
 * ids, a key, the notify path and the channel to use. All fields are read-only after parsing. One
 * class serves every channel, with payWay deciding how mechantId and appId are read.
 */
package com.bm.heattreasure.bean;

/**
 * Payment order of a property repair (estate orderLinePay); the merchant fields feed the chosen pay
 * channel. Passed to the result screens as the extra "payOrderInfo".
 */
public class PmfPayOrder extends BaseBean {

    /** out_trade_no; also the UnionPay tn. */
    private String serialCode;
    /**
     * Text as sent; nothing here converts it to a number.
     */
    private String money;
    /** Alipay partner / WeChat mch_id. */
    private String mechantId;
    /** Alipay seller / WeChat appid. */
    private String appId;
    private String apiKey;
    /** Path appended to the notify URL prefix. */
    private String backUrl;
    /** "2" WeChat, "3" Alipay, "4" UnionPay. */
    private String payWay;

    public String getSerialCode() {
        return serialCode;
    }

    public String getMoney() {
        return money;
    }

    public String getMechantId() {
        return mechantId;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getPayWay() {
        return payWay;
    }
}
