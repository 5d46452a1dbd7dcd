// Stand-in for the Aliyun recorder's camera preview view (com.qu.preview.CamView), written from the
// calls in com.aliyun.d. It draws nothing: once its settings are in (on the next main-looper turn) it
// opens the stand-in camera and reports itself ready; it hands the camera's latest frame back as an
// RGBA picture when its session asks.
package com.qu.preview;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qu.preview.callback.OnNativeReady;
import com.qu.preview.callback.OnPictureCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.nio.ByteBuffer;

public class CamView {

    private final GLSurfaceView surfaceView;
    private final long handle;
    private int previewWidth;
    private int previewHeight;
    private int cameraId;
    private boolean released;
    private long startRecordTime;
    private CameraProxy cameraProxy;
    private OnNativeReady readyListener;
    private OnTextureIdCallBack textureIdCallback;
    private OnPictureCallBack pictureCallBack;

    public CamView(GLSurfaceView surfaceView, int width, int height) {
        this.surfaceView = surfaceView;
        this.previewWidth = width;
        this.previewHeight = height;
        this.handle = NativePreview.register(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                cameraProxy.openCam(previewWidth, previewHeight, cameraId);
                if (readyListener != null) {
                    readyListener.onNativeReady();
                    readyListener.onDrawReady();
                }
            }
        });
    }

    public void setOnNativeReadyListener(OnNativeReady readyListener) {
        this.readyListener = readyListener;
    }

    public long getNativeHandle() {
        return handle;
    }

    public void setStartRecordTime(long startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public void setCameraProxy(CameraProxy cameraProxy) {
        this.cameraProxy = cameraProxy;
    }

    public void setDefaultCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setOnTextureIdCallback(OnTextureIdCallBack textureIdCallback) {
        this.textureIdCallback = textureIdCallback;
    }

    public void setOnPictureCallBack(OnPictureCallBack pictureCallBack) {
        this.pictureCallBack = pictureCallBack;
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * The stand-in has no GL texture: null.
     */
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public int getOutputWidth() {
        return previewWidth;
    }

    public int getOutputHeight() {
        return previewHeight;
    }

    public void release() {
        released = true;
        NativePreview.unregister(handle);
        if (readyListener != null) {
            readyListener.onNativeDestroy();
        }
    }

    /**
     * The latest frame's grey levels as opaque RGBA pixels.
     */
    void deliverPicture() {
        byte[] frame = cameraProxy.lastFrame;
        if (frame == null || pictureCallBack == null) {
            return;
        }
        int size = CameraProxy.FRAME_WIDTH * CameraProxy.FRAME_HEIGHT;
        ByteBuffer rgba = ByteBuffer.allocate(size * 4);
        for (int i = 0; i < size; i++) {
            rgba.put(frame[i]).put(frame[i]).put(frame[i]).put((byte) 255);
        }
        rgba.rewind();
        pictureCallBack.onPictureBufferBack(CameraProxy.FRAME_WIDTH, CameraProxy.FRAME_HEIGHT,
                cameraProxy.getCameraInfo(), rgba);
    }

    void mapToPreview(float[] point) {
        if (surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
            point[0] = point[0] * previewWidth / surfaceView.getWidth();
            point[1] = point[1] * previewHeight / surfaceView.getHeight();
        }
    }
}
