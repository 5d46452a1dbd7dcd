// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers; no vendor code.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what the WeChat app hands back to the app's entry screens. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
