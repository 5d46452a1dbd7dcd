/*
 * Runnable that logs event 2012, with no data, through the logger registered for the Recorder
 * class. It does nothing when no logger is registered.
 */
package com.aliyun.d;

import com.aliyun.b.c.EventLogger;
import com.aliyun.b.c.LoggerRegistry;

class RecordStopReporter implements Runnable {
    final Recorder recorder;

    RecordStopReporter(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        EventLogger logger = LoggerRegistry.getLogger(Recorder.class.getName());
        if (logger != null) {
            logger.pushLog(null, "debug", "svideo_basic", "record", 2012);
        }
    }
}
