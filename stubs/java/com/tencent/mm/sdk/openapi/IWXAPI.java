// Stand-in for com.tencent.mm.sdk (WeChat SDK), written for this project, called members only.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The link to the WeChat app; both calls answer false when WeChat cannot be reached.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
