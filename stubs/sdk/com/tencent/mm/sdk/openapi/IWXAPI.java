// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers; no vendor code.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Link to the WeChat app. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the answer carried by an intent from the WeChat app to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
