/*
 * Mirrors the user record. It holds identity, cash balance and unread count, the home address as
 * city, area and quarter id and name pairs plus building and room, and the heat card and owner
 * details. Only login_name and cash_count have setters, so they are the only fields that can be
 * changed in place after parsing.
 */
package com.bm.heattreasure.bean;

/**
 * The logged-in user, filled by Gson from getUserInfoById / login replies.
 */
public class UserInfoBean {

    /** 用户ID */
    private String user_id;
    /** 登录名(手机号) */
    private String login_name;
    /** 姓名 */
    private String name;
    /** 头像地址 */
    private String image;
    /** 账户余额(现金券) */
    private int cash_count;
    /** 未读消息数 */
    private int unreadMessageCount;
    /** 城市ID */
    private String cid;
    /** 城市名称 */
    private String cidname;
    /** 区域ID */
    private String aid;
    /** 区域名称 */
    private String aidname;
    /** 小区ID */
    private String vid;
    /** 小区名称 */
    private String vidname;
    /** 楼号 */
    private String mansion_no;
    /** 房间号 */
    private String room_no;
    /** 面积 */
    private String area;
    /** 是否空户 */
    private String isno;
    /** 热卡号 */
    private String hot_cardno;
    /** 热卡户名 */
    private String hot_cardname;
    /** 户主姓名 */
    private String master_name;
    /** 身份证号 */
    private String id_card;

    public String getUser_id() {
        return user_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * An int, unlike most fields here, so a missing key reads 0 rather than null.
     */
    public int getCash_count() {
        return cash_count;
    }

    /**
     * Stores the value as given; nothing here stops it from going negative.
     */
    public void setCash_count(int cash_count) {
        this.cash_count = cash_count;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Each region id has its own name field, so showing a name needs no lookup by id.
     */
    public String getCidname() {
        return cidname;
    }

    public String getAid() {
        return aid;
    }

    public String getAidname() {
        return aidname;
    }

    public String getVid() {
        return vid;
    }

    public String getVidname() {
        return vidname;
    }

    public String getMansion_no() {
        return mansion_no;
    }

    public String getRoom_no() {
        return room_no;
    }

    public String getArea() {
        return area;
    }

    /**
     * Text rather than a boolean, so compare it as a string.
     */
    public String getIsno() {
        return isno;
    }

    public String getHot_cardno() {
        return hot_cardno;
    }

    public String getHot_cardname() {
        return hot_cardname;
    }

    public String getMaster_name() {
        return master_name;
    }

    public String getId_card() {
        return id_card;
    }
}
