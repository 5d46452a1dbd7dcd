// Stand-in for the Aliyun recorder's camera (com.qu.preview.CameraProxy), written from the calls in
// com.aliyun.d. There is no camera device: while open it hands a small synthetic NV21 frame
// (FRAME_WIDTH x FRAME_HEIGHT, grey level changing per frame) to the internal frame callback on the
// main looper, fps times a second. Zoom, focus and exposure have nothing to act on.
package com.qu.preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.qu.preview.callback.OnFrameCallBack;

import java.util.Arrays;

public class CameraProxy {

    public interface OnFrameCallBackInternal {
        void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info);
    }

    static final int FRAME_WIDTH = 32;
    static final int FRAME_HEIGHT = 24;

    /**
     * Frames handed out since the proxy was made.
     */
    public int dirtyFreshCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int fps = 20;
    private int cameraId;
    private boolean open;
    private String flashMode;
    private OnFrameCallBack frameCallBack;
    private OnFrameCallBackInternal frameCallBackInternal;
    /**
     * The latest frame, read by CamView for pictures.
     */
    byte[] lastFrame;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!open) {
                return;
            }
            byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
            Arrays.fill(frame, 0, FRAME_WIDTH * FRAME_HEIGHT, (byte) (16 + dirtyFreshCount * 4 % 220));
            Arrays.fill(frame, FRAME_WIDTH * FRAME_HEIGHT, frame.length, (byte) 128);
            lastFrame = frame;
            dirtyFreshCount++;
            if (frameCallBackInternal != null) {
                frameCallBackInternal.onFrameBack(frame, FRAME_WIDTH, FRAME_HEIGHT, getCameraInfo());
            }
            handler.postDelayed(this, 1000 / fps);
        }
    };

    public void setFps(int fps) {
        this.fps = fps;
    }

    public boolean setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        return true;
    }

    /**
     * Frames reach the preview through lastFrame, not through a texture.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    public void openCam(int width, int height, int cameraId) {
        this.cameraId = cameraId;
        open = true;
        handler.removeCallbacks(nextFrame);
        handler.post(nextFrame);
    }

    public int switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        return cameraId;
    }

    public void setZoom(float zoom) {
    }

    public int getCameraCount() {
        return 2;
    }

    public void manualFocus(float x, float y) {
    }

    public void setFocusMode(int focusMode) {
    }

    public void setExposureCompensationRatio(float ratio) {
    }

    public void closeCam() {
        open = false;
        handler.removeCallbacks(nextFrame);
    }

    public void setOnFrameCallBack(OnFrameCallBack frameCallBack) {
        this.frameCallBack = frameCallBack;
    }

    public void setOnFrameCallBackInternal(OnFrameCallBackInternal frameCallBackInternal) {
        this.frameCallBackInternal = frameCallBackInternal;
    }

    /**
     * Mounted like a phone's: the back sensor at 90 degrees, the front one at 270.
     */
    public Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = cameraId;
        info.orientation = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        return info;
    }

    /**
     * How far the frames are turned from the display: the sensor's orientation.
     */
    public int getOrientationDiff() {
        return getCameraInfo().orientation;
    }
}
