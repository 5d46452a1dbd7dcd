// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers; no vendor code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Creates the WeChat link. There is no WeChat app here, so by default it answers "not installed",
 * "not supported" and a request is not sent, and no payment happens. Only a test's own call to
 * setTestWeChatInstalled(true) makes it answer installed/supported and accept requests (still no
 * payment result is delivered).
 */
public class WXAPIFactory {
    private static volatile boolean testInstalled;

    /** Test hook only: pretend a WeChat app is installed that accepts requests. */
    public static void setTestWeChatInstalled(boolean installed) {
        testInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return testInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return testInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return testInstalled;
            }
        };
    }
}
