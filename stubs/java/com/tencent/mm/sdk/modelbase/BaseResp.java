// Stand-in for com.tencent.mm.sdk (WeChat SDK), written for this project, called members only.
package com.tencent.mm.sdk.modelbase;

/**
 * A WeChat answer: errCode 0 is success, -1 an error, -2 cancelled by the user.
 */
public class BaseResp {
    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}
