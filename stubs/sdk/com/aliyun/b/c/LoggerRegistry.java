// Stand-in for the Aliyun short-video SDK's logger registry (com.aliyun.b.c.LoggerRegistry), written
// from the calls in com.aliyun.d: one EventLogger per name, made on first use.
package com.aliyun.b.c;

import java.util.HashMap;
import java.util.Map;

public class LoggerRegistry {

    private static final Map<String, EventLogger> loggers = new HashMap<String, EventLogger>();

    public static synchronized EventLogger getLogger(String name) {
        EventLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new EventLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
