/*
 * Holds one order's payment details as plain strings: the amount, order and user identifiers, a
 * callback URL, a company name and three parallel groups of account fields prefixed aliPay,
 * unopPay and weiXinPay, each with an account, a number and a key. Every getter returns its field
 * unchanged and every setter overwrites it, with no checks, conversion or defaults, so any field
 * reads null until set. The fields carry no access modifier, so other classes in this package can
 * read and write them directly without going through the accessors.
 */
package com.bm.heattreasure.bean;

public class OrderInfo extends BaseBean {

    /**
     * vidName : 福建省厦门市湖里区
     * payBackUrl :
     * aliPayAccountNo :
     * aliPayAccount :
     * orderNo :
     * unopPayAccount :
     * unopPayAccountNo :
     * unopPayAccountKey :
     * aliPayAccountKey :
     * hotCompanyName :
     * userId :
     * money :
     * id :
     */

    String vidName;

    String payBackUrl;
    String aliPayAccountNo;
    String aliPayAccount;
    String orderNo;
    String unopPayAccount;
    /**
     * unopPayOrderNo and the three weiXinPay fields have no entry in the key list above, yet they
     * are stored and exposed the same way as the listed ones.
     */
    String unopPayOrderNo;
    String unopPayAccountNo;
    String unopPayAccountKey;
    /**
     * The AccountKey values are held and returned exactly as given; nothing here masks, clears or
     * checks them.
     */
    String aliPayAccountKey;
    String hotCompanyName;
    String userId;
    /**
     * money is kept as text, so no rounding or parsing happens here; any arithmetic needs a
     * conversion by the caller, which must handle empty or malformed values.
     */
    String money;
    String id;
    String weiXinPayAccount;
    String weiXinPayAccountKey;
    String weiXinPayAccountNo;

    public String getVidName() {
        return vidName;
    }

    public void setVidName(String vidName) {
        this.vidName = vidName;
    }

    public String getPayBackUrl() {
        return payBackUrl;
    }

    public void setPayBackUrl(String payBackUrl) {
        this.payBackUrl = payBackUrl;
    }

    public String getHotCompanyName() {
        return hotCompanyName;
    }

    public void setHotCompanyName(String hotCompanyName) {
        this.hotCompanyName = hotCompanyName;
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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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

    /**
     * id and orderNo are separate fields; nothing here ties one to the other or checks that either
     * is set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnopPayOrderNo() {
        return unopPayOrderNo;
    }

    public void setUnopPayOrderNo(String unopPayOrderNo) {
        this.unopPayOrderNo = unopPayOrderNo;
    }
}
