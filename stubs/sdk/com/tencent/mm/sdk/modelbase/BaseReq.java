// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers; no vendor code.
package com.tencent.mm.sdk.modelbase;

/** A request sent to the WeChat app. */
public abstract class BaseReq {
}
