/*
 * Runnable that logs one recorder error code as event 2006, with the code under key "ec", through
 * the logger registered for the Recorder class. Nothing is logged when no such logger is
 * registered.
 */
package com.aliyun.d;

import java.util.HashMap;
import java.util.Map;

import com.aliyun.b.c.EventLogger;
import com.aliyun.b.c.LoggerRegistry;

class ErrorCodeReporter implements Runnable {

    final Recorder owner;
    final int errorCode;

    ErrorCodeReporter(Recorder owner , int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Map<String, String> errorCodeData = new HashMap<>();
        errorCodeData.put("ec", String.valueOf(errorCode));
        EventLogger logger = LoggerRegistry.getLogger(Recorder.class.getName());
        if (logger != null)
            logger.pushLog(errorCodeData, "debug", "svideo_basic", "record", 2006);
    }
}
