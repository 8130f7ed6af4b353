// Stand-in for com.tencent.mm.sdk (WeChat SDK), written for this project, called members only.
package com.tencent.mm.sdk.modelpay;

/**
 * A WeChat payment request, filled in field by field by the caller.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
