// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers; no vendor code.
package com.tencent.mm.sdk.modelbase;

/** The WeChat app's answer to a request, as handed to the app's result screen. */
public class BaseResp {
    /** Result codes of errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
