/*
 * Holds one payment record as strings: id, status code and its display name, amount, creation
 * time, pay type, and per-channel account, number, key and callback fields. Each camelCase getter
 * and setter reads or writes one field directly. A second set of getters with all-lowercase names
 * returns the same fields, so a value set through setVidName or setPayType is what getVidname or
 * getPaytype returns; these aliases have no setters, and only some fields have one. Fields are
 * package-private, so same-package code can bypass the accessors.
 */
package com.bm.heattreasure.bean;

public class RecordListBean extends BaseBean {
    /**
     * id : 14
     * status : 3
     * statusName : 已完成
     * money : 1.00
     * vidName : 福建省厦门市湖里区
     * create_date : 2017-06-15 09:59:42.0
     * payType : aliPay
     * aliPayAccountNo :
     * aliPayAccount :
     * aliPayAccountKey :
     * unopPayAccount :
     * unopPayAccountNo :
     * unopPayAccountKey :
     * weiXinPayAccount :
     * weiXinPayAccountKey :
     * weiXinPayAccountNo :
     * payBackUrl :
     * wxPayBackUrl :
     * paymentNo :
     * unopOrderNo :
     */

    String id;
    /**
     * status and statusName are stored independently; nothing here derives one from the other, so
     * setting one leaves the other as it was.
     */
    String status;
    String statusName;
    /**
     * money stays text, such as the 1.00 of the sample, so its two decimals come from the source
     * and are never reformatted here.
     */
    String money;
    String vidName;
    /**
     * The underscore name is kept in both field and accessors, which gives getCreate_date rather
     * than getCreateDate; the stored text is never parsed into a date.
     */
    String create_date;
    /**
     * payType is a free string; nothing checks it against the channel groups below or picks a
     * group for the caller.
     */
    String payType;
    String aliPayAccountNo;
    String aliPayAccount;
    String aliPayAccountKey;
    String unopPayAccount;
    String unopPayAccountNo;
    String unopPayAccountKey;
    String weiXinPayAccount;
    String weiXinPayAccountKey;
    String weiXinPayAccountNo;
    /**
     * Two callback fields exist, payBackUrl and wxPayBackUrl; each alias getter returns its own
     * field, so neither ever falls back to the other.
     */
    String payBackUrl;
    String wxPayBackUrl;
    String paymentNo;
    String unopOrderNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getVidName() {
        return vidName;
    }

    public void setVidName(String vidName) {
        this.vidName = vidName;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAliPayAccountNo() {
        return aliPayAccountNo;
    }

    public void setAliPayAccountNo(String aliPayAccountNo) {
        this.aliPayAccountNo = aliPayAccountNo;
    }

    public String getAliPayAccount() {
        return aliPayAccount;
    }

    public void setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
    }

    public String getAliPayAccountKey() {
        return aliPayAccountKey;
    }

    public void setAliPayAccountKey(String aliPayAccountKey) {
        this.aliPayAccountKey = aliPayAccountKey;
    }

    public String getUnopPayAccount() {
        return unopPayAccount;
    }

    public void setUnopPayAccount(String unopPayAccount) {
        this.unopPayAccount = unopPayAccount;
    }

    public String getUnopPayAccountNo() {
        return unopPayAccountNo;
    }

    public void setUnopPayAccountNo(String unopPayAccountNo) {
        this.unopPayAccountNo = unopPayAccountNo;
    }

    public String getUnopPayAccountKey() {
        return unopPayAccountKey;
    }

    public void setUnopPayAccountKey(String unopPayAccountKey) {
        this.unopPayAccountKey = unopPayAccountKey;
    }

    public String getWeiXinPayAccount() {
        return weiXinPayAccount;
    }

    public void setWeiXinPayAccount(String weiXinPayAccount) {
        this.weiXinPayAccount = weiXinPayAccount;
    }

    public String getWeiXinPayAccountKey() {
        return weiXinPayAccountKey;
    }

    public void setWeiXinPayAccountKey(String weiXinPayAccountKey) {
        this.weiXinPayAccountKey = weiXinPayAccountKey;
    }

    public String getWeiXinPayAccountNo() {
        return weiXinPayAccountNo;
    }

    public void setWeiXinPayAccountNo(String weiXinPayAccountNo) {
        this.weiXinPayAccountNo = weiXinPayAccountNo;
    }

    public String getPayBackUrl() {
        return payBackUrl;
    }

    public void setPayBackUrl(String payBackUrl) {
        this.payBackUrl = payBackUrl;
    }

    public String getWxPayBackUrl() {
        return wxPayBackUrl;
    }

    public void setWxPayBackUrl(String wxPayBackUrl) {
        this.wxPayBackUrl = wxPayBackUrl;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getUnopOrderNo() {
        return unopOrderNo;
    }

    public void setUnopOrderNo(String unopOrderNo) {
        this.unopOrderNo = unopOrderNo;
    }

    /* the same fields as the ui/ version's screens read them */
    public String getVidname() {
        // getVidname and getVidName return the same field; a tool that maps getters to property
        // names by their spelling sees two properties, vidname and vidName, with equal values.
        return vidName;
    }

    public String getPaytype() {
        return payType;
    }

    public String getAlipayaccountno() {
        return aliPayAccountNo;
    }

    public String getAlipayaccount() {
        return aliPayAccount;
    }

    public String getAlipayaccountkey() {
        return aliPayAccountKey;
    }

    public String getPaybackurl() {
        return payBackUrl;
    }

    public String getWeixinpayaccountno() {
        return weiXinPayAccountNo;
    }

    public String getWeixinpayaccount() {
        return weiXinPayAccount;
    }

    public String getWeixinpayaccountkey() {
        return weiXinPayAccountKey;
    }

    public String getWxpaybackurl() {
        return wxPayBackUrl;
    }

    public String getUnoporderno() {
        // Among the unop fields only unopOrderNo has a lowercase alias; unopPayAccount,
        // unopPayAccountNo and unopPayAccountKey have none, nor do id, status, statusName, money
        // or create_date.
        return unopOrderNo;
    }

    public String getPaymentno() {
        return paymentNo;
    }
}
