// Stand-in for the Alipay SDK (com.alipay.sdk.app), written from this app's callers; no vendor code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay order payment. There is no Alipay here: payV2 answers resultStatus 6001 (cancelled by
 * the user), so no payment happens. Only a test's own call to setTestResult(status) changes the
 * status answered (null restores 6001).
 */
public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook only: the resultStatus the next payV2 calls answer; null restores "6001". */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Answers the result map with keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus != null ? testResultStatus : CANCELLED;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
