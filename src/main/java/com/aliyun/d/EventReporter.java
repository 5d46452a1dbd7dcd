/*
 * Runnable that pushes event 2013, with no data, to the logger it was given at construction.
 */
package com.aliyun.d;

import com.aliyun.b.c.EventLogger;

class EventReporter implements Runnable {
    final Recorder owner;
    final EventLogger logger;

    EventReporter(Recorder owner , EventLogger logger) {
        this.owner = owner;
        this.logger = logger;
    }

    @Override
    public void run() {
        logger.pushLog(null, "debug", "record", "svideo_basic", 2013);
    }

}
