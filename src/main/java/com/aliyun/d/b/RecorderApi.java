package com.aliyun.d.b;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FaceDetectInfo;
import com.aliyun.struct.recorder.FlashType;

/**
 * The shared recorder that RecorderHolder hands out: a camera preview on a view, recordings that
 * each become a clip in getClipManager(), and pictures of the preview.
 */
public interface RecorderApi {

    /**
     * Called on the main thread when the camera is ready and draws; pictures arrive on a pool thread.
     */
    interface Listener {
        void onInitReady();

        void onDrawReady();

        /**
         * With needBitmap only, rotated upright.
         */
        void onPictureBack(Bitmap bitmap);

        void onPictureDataBack(byte[] data);
    }

    interface OnFaceDetectCallback {
        void onFaceDetect(FaceDetectInfo info);
    }

    void setDisplayView(GLSurfaceView view);

    /**
     * FRONT selects the front camera; any other type selects the back one.
     */
    void setCamera(CameraType cameraType);

    void setLight(FlashType flashType);

    void setVideoQuality(VideoQuality quality);

    /**
     * Stored with each clip recorded after the call; earlier clips keep their values.
     */
    void setGop(int gop);

    void setVideoBitrate(int bitrate);

    /**
     * The file the next recording is written to.
     */
    void setOutputPath(String path);

    void setListener(Listener listener);

    void startPreview();

    void stopPreview();

    /**
     * 0 once recording, else an error code.
     */
    int startRecording();

    /**
     * Ends the recording; it becomes the last clip.
     */
    void stopRecording();

    /**
     * The picture comes to the listener as RGBA bytes and, with needBitmap, as an upright Bitmap.
     */
    void takePicture(boolean needBitmap);

    ClipStore getClipManager();

    /**
     * Closes the camera and releases the preview; the clips stay.
     */
    void destroy();
}
