// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers; no vendor code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Creates the WeChat link. There is no WeChat app here, so by default it answers "not installed",
 * "not supported" and a request is not sent, and no payment happens. Only a test's own call to
 * setTestWeChatInstalled(true) makes it answer installed/supported and accept requests; an accepted
 * request is answered the way WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity,
 * with "cancelled by the user" unless a test's own call to setTestPayResult sets another code.
 */
public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx_err_code";
    private static volatile boolean testInstalled;
    private static volatile int testErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static volatile Runnable testPayAction;

    /** Test hook only: pretend a WeChat app is installed that accepts requests. */
    public static void setTestWeChatInstalled(boolean installed) {
        testInstalled = installed;
    }

    /** Test hook only: the errCode answered to the next requests; ERR_USER_CANCEL restores the default. */
    public static void setTestPayResult(int errCode) {
        testErrCode = errCode;
    }

    /** Test hook only: run when a request is sent, before the answer (null: nothing). */
    public static void setTestPayAction(Runnable action) {
        testPayAction = action;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return testInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!testInstalled) return false;
                Runnable action = testPayAction;
                if (action != null) action.run();
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtra(EXTRA_ERR_CODE, testErrCode);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return testInstalled;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
