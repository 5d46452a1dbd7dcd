// Stand-in for the Aliyun recorder camera's picture callback
// (com.qu.preview.callback.OnPictureCallBack): an RGBA picture in a heap ByteBuffer.
package com.qu.preview.callback;

import android.hardware.Camera;

import java.nio.ByteBuffer;

public interface OnPictureCallBack {
    void onPictureBufferBack(int width, int height, Camera.CameraInfo info, ByteBuffer buffer);
}
