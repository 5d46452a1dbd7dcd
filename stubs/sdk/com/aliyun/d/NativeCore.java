// Stand-in for the Aliyun recorder's native encoder core (com.aliyun.d.NativeCore), written from the
// calls in com.aliyun.d. There is no codec: while recording it writes every camera frame it is given,
// raw (NV21), to the output file, and measures the clip's length on the uptime clock.
package com.aliyun.d;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class NativeCore {

    /**
     * Returned by startRecording when the output file cannot be opened.
     */
    static final int ERROR_OUTPUT = -1;

    interface HandleListener {
        void onRecordTime(long time);
    }

    private long nativeHandle;
    private int videoWidth;
    private int videoHeight;
    private HandleListener handleListener;
    private OutputStream out;
    private long startTime;

    void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    void setHandleListener(HandleListener handleListener) {
        this.handleListener = handleListener;
    }

    int startRecording(String path) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            Log.e("AliYunLog", "cannot open " + path, e);
            return ERROR_OUTPUT;
        }
        startTime = SystemClock.uptimeMillis();
        Log.d("AliYunLog", "record " + videoWidth + "x" + videoHeight + " on preview " + nativeHandle);
        if (handleListener != null) {
            handleListener.onRecordTime(startTime);
        }
        return 0;
    }

    /**
     * Frames that arrive while not recording are dropped; a write error ends the recording
     * without a clip.
     */
    void encodeFrame(byte[] frame) {
        if (out != null) {
            try {
                out.write(frame);
            } catch (IOException e) {
                Log.e("AliYunLog", "write frame", e);
                close();
            }
        }
    }

    /**
     * The recorded length in milliseconds, or -1 when nothing was being recorded.
     */
    long stopRecording() {
        if (out == null) {
            return -1;
        }
        return close() ? SystemClock.uptimeMillis() - startTime : -1;
    }

    private boolean close() {
        try {
            out.close();
            return true;
        } catch (IOException e) {
            Log.e("AliYunLog", "close output", e);
            return false;
        } finally {
            out = null;
        }
    }
}
