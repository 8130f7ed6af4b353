/*
 * Holds display content as strings: one shared picture plus two parallel groups prefixed cash_ and
 * gift_, each with an exercise name, a picture, an HTML page URL and content text. Every accessor
 * reads or writes one field with no checks, so values are null until set and empty strings pass
 * through unchanged. Field and accessor names keep the underscores, giving getters such as
 * getCash_picture.
 */
package com.bm.heattreasure.bean;

public class ThermoticsInCompany extends BaseBean {

    /**
     * picture :
     * cash_exercise_name :
     * cash_picture :
     * company_cashhtml_url :
     * cash_content :
     * gift_exercise_name :
     * gift_picture :
     * company_gifthtml_url :
     * gift_content :
     */

    private String picture;
    private String cash_exercise_name;
    private String cash_picture;
    /**
     * The URL fields are stored as given; nothing here checks or builds them, so a relative path
     * or an empty string reaches callers as is.
     */
    private String company_cashhtml_url;
    private String cash_content;
    private String gift_exercise_name;
    private String gift_picture;
    private String company_gifthtml_url;
    /**
     * The cash and gift groups are independent: filling one leaves the other null, and no getter
     * falls back across groups.
     */
    private String gift_content;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCash_exercise_name() {
        return cash_exercise_name;
    }

    public void setCash_exercise_name(String cash_exercise_name) {
        this.cash_exercise_name = cash_exercise_name;
    }

    public String getCash_picture() {
        return cash_picture;
    }

    public void setCash_picture(String cash_picture) {
        this.cash_picture = cash_picture;
    }

    public String getCompany_cashhtml_url() {
        return company_cashhtml_url;
    }

    public void setCompany_cashhtml_url(String company_cashhtml_url) {
        this.company_cashhtml_url = company_cashhtml_url;
    }

    public String getCash_content() {
        return cash_content;
    }

    public void setCash_content(String cash_content) {
        this.cash_content = cash_content;
    }

    public String getGift_exercise_name() {
        return gift_exercise_name;
    }

    public void setGift_exercise_name(String gift_exercise_name) {
        this.gift_exercise_name = gift_exercise_name;
    }

    public String getGift_picture() {
        return gift_picture;
    }

    public void setGift_picture(String gift_picture) {
        this.gift_picture = gift_picture;
    }

    public String getCompany_gifthtml_url() {
        return company_gifthtml_url;
    }

    public void setCompany_gifthtml_url(String company_gifthtml_url) {
        this.company_gifthtml_url = company_gifthtml_url;
    }

    public String getGift_content() {
        return gift_content;
    }

    public void setGift_content(String gift_content) {
        this.gift_content = gift_content;
    }
}
