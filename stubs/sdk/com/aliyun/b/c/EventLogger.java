// Stand-in for the Aliyun short-video SDK's event logger (com.aliyun.b.c.EventLogger), written from
// the calls in com.aliyun.d: it writes each event to logcat instead of sending it to a log service.
package com.aliyun.b.c;

import android.util.Log;

import java.util.Map;

public class EventLogger {

    private final String name;

    EventLogger(String name) {
        this.name = name;
    }

    public void pushLog(Map<String, String> data, String level, String module, String subModule, int event) {
        Log.d("AliYunLog", name + " " + level + " " + module + "/" + subModule + " event " + event + " " + data);
    }
}
