/*
 * Carries the full detail of one heat payment. Flat text fields describe the order: payment
 * number, card, phone, the place down to room and area, amount, dates, status and pay channel. The
 * nested UserInfoBean and CurMoneyBean, with the two lists, hold the owner, the current year's
 * fee, and each year's arrears and late fees. The year beans take their fields from HistoryInfo
 * and LateListInfo. Every field has a getter only.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * Details of one heat payment (getOrderInfoList, looked up by paymentNo). The main record screen
 * reads the owner, the year's fee, the refund and discount, and the arrears and late-fee lists; the
 * ui/ billing screen reads the flat order fields.
 */
public class BillingDetailsBean extends BaseBean {

    private String paymentno;
    private String hot_cardno;
    private String telephone;
    /** City, district and residential quarter names. */
    private String cidname;
    private String aidname;
    private String vidname;
    private String mansionno;
    private String roomno;
    private String area;
    private String isnoname;
    private String money;
    private String create_date;
    private String companyname;
    private String paymentdate;
    private String status;
    private String paymenttypeid;
    /** Pay channel number as text, parsed with Integer.parseInt. */
    private String paytype;
    /**
     * Refund and discount are text like money, and the record screen reads them together with the
     * year's fee.
     */
    private String refund_money;
    private String benefitMoney;
    private UserInfoBean userInfo;
    private CurMoneyBean curMoney;
    /**
     * Neither list has a default, so each stays null unless filled. Each is returned as stored, so
     * a caller who changes it changes this bean.
     */
    private List<HistoryListBean> historyList;
    private List<LateListBean> lateList;

    public String getPaymentno() {
        return paymentno;
    }

    public String getHot_cardno() {
        return hot_cardno;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCidname() {
        return cidname;
    }

    public String getAidname() {
        return aidname;
    }

    public String getVidname() {
        return vidname;
    }

    public String getMansionno() {
        return mansionno;
    }

    public String getRoomno() {
        return roomno;
    }

    public String getArea() {
        return area;
    }

    public String getIsnoname() {
        return isnoname;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymenttypeid() {
        return paymenttypeid;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public String getBenefitMoney() {
        return benefitMoney;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public CurMoneyBean getCurMoney() {
        return curMoney;
    }

    public List<HistoryListBean> getHistoryList() {
        return historyList;
    }

    public List<LateListBean> getLateList() {
        return lateList;
    }

    /** The owner of the paid room (not the app's bean.UserInfoBean). */
    public static class UserInfoBean {
        /**
         * The owner's name, phone and card number, all kept as text and read through getters; code
         * outside this class must write BillingDetailsBean.UserInfoBean to avoid the app's own
         * class of that name.
         */
        private String userName;
        private String phone;
        private String userCardNumber;

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserCardNumber() {
            return userCardNumber;
        }
    }

    /** The fee of the current heating year: {heating_year, money}. */
    public static class CurMoneyBean extends HistoryInfo {
    }

    /** Arrears of one earlier heating year: {heating_year, money}. */
    public static class HistoryListBean extends HistoryInfo {
    }

    /** Late fee of one heating year: {heating_year, money}. */
    public static class LateListBean extends LateListInfo {
    }
}
