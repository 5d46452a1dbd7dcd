/*
 * Wraps a camera proxy and a lazily built camera view to drive the preview for recording. Settings
 * such as the surface view, camera id, preview size and callbacks are stored first. The first
 * startPreview builds the CamView from them; later calls reuse that view, resize it and reopen the
 * camera on its surface texture. Callback setters hold listeners until the view exists, then
 * forward them straight to it. Methods that read camView (native handle, record time, focus,
 * release) need startPreview to have run first.
 */
package com.aliyun.d;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.aliyun.struct.recorder.FlashType;
import com.qu.preview.CamView;
import com.qu.preview.CameraProxy;
import com.qu.preview.NativePreview;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnNativeReady;
import com.qu.preview.callback.OnPictureCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

class CameraController {

    /**
     * Created with the controller, so fps, flash, zoom and frame callbacks can be set on it before
     * any preview exists.
     */
    private CameraProxy cameraProxy = new CameraProxy();

    private int flashMode;

    private GLSurfaceView surfaceView;
    private CamView camView;
    private int previewWidth;
    private int previewHeight;
    /**
     * Starts at 0 and is replaced by switchCamera's result, so the next startPreview reopens
     * whichever camera is current.
     */
    private int cameraId;

    private OnTextureIdCallBack textureIdCallback;
    private OnPictureCallBack callBack;

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * With forceMultpos, each side is rounded down to a multiple of 16: 1080 becomes 1072 because
     * 1080 % 16 is 8, while 1920 stays as it is. Without forceMultpos, a misaligned side returns
     * the error code and neither size is stored, because both fields are written only at the end.
     * A new size takes effect at the next startPreview.
     */
    public int setPreviewSize(int width, int height, boolean forceMultpos) {

        if (width % 16 != 0) {
            if (forceMultpos) {
                width = width - width % 16;
            } else {
                Log.e("AliYunLog", "preview width is not 16 multiple");
                return 1073754179;
            }
        }
        if (height % 16 != 0) {
            if (forceMultpos) {
                height = height - height % 16;
            } else {
                Log.e("AliYunLog", "preview height is not 16 multiple");
                return 1073754179;
            }
        }
        previewWidth = width;
        previewHeight = height;
        return 0;
    }

    public void setFps(int fps) {
        cameraProxy.setFps(fps);
    }


    /**
     * The proxy receives the enum's name string, and its boolean result is returned; the numeric
     * mode kept in the field is not passed along.
     */
    public boolean setFlashType(FlashType flashType) {
        switch (flashType) {
            case OFF: {
                flashMode = 0;
                break;
            }
            case ON: {
                flashMode = 2;
                break;
            }
            case AUTO: {
                flashMode = 1;
                break;
            }
            case TORCH: {
                flashMode = 3;
                break;
            }

        }
        return cameraProxy.setFlashMode(flashType.toString());
    }

    private OnNativeReady nativeReadyListener;

    /**
     * Before the view exists, the listener is held and handed over in startPreview. After that it
     * goes straight to the view, and the held copy is not updated.
     */
    public void setOnNativeReadyListener(OnNativeReady readyListener) {
        if (camView != null) {
            camView.setOnNativeReadyListener(readyListener);
        } else {
            nativeReadyListener = readyListener;
        }
    }

    public long getNativeHandle() {
        return camView.getNativeHandle();
    }


    public int getDirtyFreshCount() {
        return cameraProxy.dirtyFreshCount;
    }

    public void setRecordStartTime(long timeStamp) {
        camView.setStartRecordTime(timeStamp);
    }


    /**
     * Surface view, size, camera id and listeners must be set before the first call, since the
     * view is built from them once; a later setSurfaceView is not passed to an existing view.
     */
    public void startPreview() {

        if (camView == null) {
            camView = new CamView(surfaceView, previewWidth, previewHeight);
            camView.setOnNativeReadyListener(nativeReadyListener);
            camView.setCameraProxy(cameraProxy);
            camView.setDefaultCameraId(cameraId);
            camView.setOnTextureIdCallback(textureIdCallback);
            camView.setOnPictureCallBack(callBack);
        } else {
            // On repeat calls the view's surface texture is re-attached to the proxy before
            // openCam, so frames from the reopened camera go to the existing view.
            camView.setPreviewSize(previewWidth, previewHeight);
            cameraProxy.setSurfaceTexture(camView.getSurfaceTexture());
            cameraProxy.openCam(previewWidth, previewHeight, cameraId);
        }

    }

    public int switchCamera() {

        cameraId = cameraProxy.switchCamera();
        return cameraId;
    }

    public void setZoom(float zoom) {
        cameraProxy.setZoom(zoom);
    }

    public int getCameraCount() {
        return cameraProxy.getCameraCount();
    }

    /**
     * Native code rewrites the tap point in place, from screen space to the original preview's
     * coordinates, before focusing. It needs the native handle, so the preview must have started.
     */
    public void manualFocus(float x, float y) {
        float[] cc = new float[]{x, y};
        NativePreview.mapScreenToOriginalPreview(camView.getNativeHandle(), cc);
        cameraProxy.manualFocus(cc[0], cc[1]);
    }


    public void setFocusMode(int focusMode) {
        cameraProxy.setFocusMode(focusMode);
    }

    public void setExposureCompensation(float exposureFactor) {
        cameraProxy.setExposureCompensationRatio(exposureFactor);
    }

    /**
     * Returns 0 until startPreview has built the view; getOutputHeight behaves the same way.
     */
    public int getOutputWidth() {
        return camView != null ? camView.getOutputWidth() : 0;
    }

    public int getOutputHeight() {
        return camView != null ? camView.getOutputHeight() : 0;
    }

    public void closeCamera() {
        cameraProxy.closeCam();
    }

    /**
     * Detaches all three listeners before releasing the view; it needs a prior startPreview.
     */
    public void release() {
        camView.setOnNativeReadyListener(null);
        camView.setOnPictureCallBack(null);
        camView.setOnTextureIdCallback(null);
        camView.release();
    }

    public void setOnFrameCallBack(OnFrameCallBack callback) {
        cameraProxy.setOnFrameCallBack(callback);
    }

    public void setOnFrameCallBackInternal(CameraProxy.OnFrameCallBackInternal callback) {
        cameraProxy.setOnFrameCallBackInternal(callback);
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraProxy.getCameraInfo();
    }


    public void setOnTextureIdCallback(OnTextureIdCallBack callback) {
        if (camView != null) {
            camView.setOnTextureIdCallback(callback);
        } else {
            this.textureIdCallback = callback;
        }
    }

    /**
     * Uses the same buffering as the other listener setters: the listener is stored until the view
     * exists, then forwarded directly.
     */
    public void setOnPictureCallBack(OnPictureCallBack callBack) {
        if (camView == null) {
            this.callBack = callBack;
        } else {
            camView.setOnPictureCallBack(callBack);
        }
    }

    public int getOrientationDiff() {
        return cameraProxy.getOrientationDiff();
    }
}
