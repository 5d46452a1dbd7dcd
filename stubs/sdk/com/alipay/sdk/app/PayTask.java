// Stand-in for the Alipay SDK (com.alipay.sdk.app), written from this app's callers; no vendor code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay order payment. There is no Alipay here: payV2 answers resultStatus 6001 (cancelled by
 * the user), so no payment happens. Only a test's own call to setTestResult(status) changes the
 * status answered (null restores 6001); setTestPayAction lets a test act as the payment provider
 * while payV2 runs (e.g. settle the order on the backend stand-in).
 */
public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String testResultStatus;
    private static volatile Runnable testPayAction;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook only: the resultStatus the next payV2 calls answer; null restores "6001". */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Test hook only: run by payV2 before it answers (null: nothing). */
    public static void setTestPayAction(Runnable action) {
        testPayAction = action;
    }

    /** Answers the result map with keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once, ignoring orderInfo and showLoading; Alipay's payV2 blocks until its
        // payment screen closes.
        String status = testResultStatus != null ? testResultStatus : CANCELLED;
        Runnable action = testPayAction;
        if (action != null) action.run();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
