/*
 * Static holder that hands out a shared Recorder, with refCount deciding whether a call reuses,
 * replaces or clears it. Traced from the start: the first get builds a recorder and sets refCount
 * to 1, and a second get builds a replacement and sets it back to 0. Destroy with refCount 1
 * clears the recorder and goes to 0. Destroy with 0 only raises the count to 1, so the next get
 * replaces the recorder.
 */
package com.aliyun.d;

import android.content.Context;
import android.util.Log;

import com.aliyun.d.b.RecorderApi;

public class RecorderHolder {
    private static Recorder recorder;

    private static int refCount = 0;

    public static RecorderApi getRecorderInstance(Context context) {

        Log.e("qucore", "getRecorderInstance p is " + refCount);
        if (refCount > 0) {
            recorder = new Recorder(context);
            Log.e("qucore","new instance ++");
            refCount--;

        }

        if (recorder == null) {
            recorder = new Recorder(context);
            Log.e("qucore","new instance");
            refCount++;
        }
        return recorder;

    }

    public static void destroyRecorderInstance() {
        Log.e("qucore", "destroyRecorderInstance p is " + refCount);

        if (refCount > 0) {
            Log.e("qucore","delete instance");
            recorder = null;
            refCount--;
        } else {
            refCount++;
        }
    }


}
