// Stand-in for com.tencent.mm.sdk (WeChat SDK), written for this project, called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes the IWXAPI. WeChat is not installed here, so registering and sending are refused, as the
 * SDK does on a phone without WeChat; no payment is made.
 */
public class WXAPIFactory {

    /**
     * Unlike the SDK's factory, this one ignores both context and appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
