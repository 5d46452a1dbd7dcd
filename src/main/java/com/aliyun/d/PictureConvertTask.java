/*
 * Runs on a pool thread. It gives the listener the buffer's backing array, then, if the recorder
 * wants a bitmap, builds a rotated one from the same buffer. It does nothing when no listener is
 * set.
 */
package com.aliyun.d;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import java.nio.ByteBuffer;

class PictureConvertTask extends AsyncTask {

    final PictureCallbackAdapter owner;
    final ByteBuffer buffer;
    final int width;
    final int height;
    final Camera.CameraInfo info;

    PictureConvertTask(PictureCallbackAdapter owner, ByteBuffer buffer, int width, int height, Camera.CameraInfo info) {
        this.owner = owner;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.info = info;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        if (owner.recorder.listener != null) {
            //如果需要bitmap，转换工作在线程池中进行
            byte[] data = buffer.array();
            owner.recorder.listener.onPictureDataBack(data);
            if (owner.recorder.needBitmap) {
                // The buffer is read as ARGB_8888 pixels of four bytes each, so it needs at least
                // width × height × 4 bytes. The rewind makes the copy start at position 0. Both
                // listener calls arrive on the pool thread.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                buffer.rewind();
                bitmap.copyPixelsFromBuffer(buffer);
                Bitmap rotated = owner.recorder.applyRotation(bitmap, owner.recorder.getRotationAngle(info));
                owner.recorder.listener.onPictureBack(rotated);
            }
        }

        return null;
    }
}
