/*
 * Runnable that logs event 2009 with one output path under key "path", through the logger
 * registered for the Recorder class. It does nothing when no logger is registered.
 */
package com.aliyun.d;

import java.util.HashMap;
import java.util.Map;

import com.aliyun.b.c.EventLogger;
import com.aliyun.b.c.LoggerRegistry;

class PathReporter implements Runnable {
    final Recorder owner;
    final String path;

    PathReporter(Recorder owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        Map<String, String> data = new HashMap<>();
        data.put("path", path);

        EventLogger logger = LoggerRegistry.getLogger(Recorder.class.getName());
        if (logger != null) {
            logger.pushLog(data, "debug", "svideo_basic", "record", 2009);
        }

    }

}
