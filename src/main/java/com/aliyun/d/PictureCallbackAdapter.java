/*
 * Receives captured picture buffers and hands each one to a PictureConvertTask on the shared
 * thread pool. The callback returns at once, and several pictures may convert at the same time.
 */
package com.aliyun.d;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.qu.preview.callback.OnPictureCallBack;

import java.nio.ByteBuffer;

class PictureCallbackAdapter implements OnPictureCallBack {

    final Recorder recorder;

    PictureCallbackAdapter(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onPictureBufferBack(int width, int height, Camera.CameraInfo info, ByteBuffer buff) {
        new PictureConvertTask(this, buff, width, height, info).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
