/*
 * Runnable that logs event 2002 with the current output width and height under "wd" and "ht", and
 * the quality enum's ordinal under "qa". Each is added only when its source is non-null, and the
 * sizes read as 0 before the preview starts.
 */
package com.aliyun.d;

import java.util.HashMap;
import java.util.Map;

import com.aliyun.b.c.EventLogger;

class QualityReporter implements Runnable {
    final Recorder owner;
    final EventLogger logger;

    QualityReporter(Recorder owner, EventLogger logger) {
        this.owner = owner;
        this.logger = logger;
    }

    @Override
    public void run() {

        Map<String, String> data = new HashMap<>();

        if (owner.cameraController!= null) {
            String videPreviewWidth = String.valueOf(owner.cameraController.getOutputWidth());
            String videoPreviewHeight = String.valueOf(owner.cameraController.getOutputHeight());
            data.put("wd", videPreviewWidth);
            data.put("ht", videoPreviewHeight);
        }
        if (owner.quality != null) {
            data.put("qa", String.valueOf(owner.quality.ordinal()));
        }

        logger.pushLog(data, "debug", "svideo_basic", "record", 2002);
    }

}
