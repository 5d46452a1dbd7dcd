/*
 * Drives a camera preview through CameraController and records from it. Each frame the camera
 * hands back goes first to the native encoder and then to face detection. Each recording that
 * stopRecording ends with a non-negative duration is added to the ClipManager as a clip carrying
 * the output size, gop, bitrate and quality set beforehand. The setters only store values or pass
 * them on to the controller, so they take effect at the next preview or clip; setOutputPath has to
 * come before startRecording, which writes to outputPath. Reports of the path, quality, start,
 * stop, errors and teardown go to AsyncTask.THREAD_POOL_EXECUTOR so the caller's thread never
 * waits on them.
 */
package com.aliyun.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;

import com.aliyun.b.c.EventLogger;
import com.aliyun.b.c.LoggerRegistry;
import com.aliyun.common.project.Clip;
import com.aliyun.d.b.ClipStore;
import com.aliyun.d.b.RecorderApi;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.qu.preview.CameraProxy;
import com.qu.preview.NativePreview;

/**
 * The recorder: the camera through CameraController, each camera frame to the encoder (NativeCore)
 * and to face detection, each finished recording as a clip in ClipManager, pictures to the
 * listener, and events to the reporters (run on the pool).
 */
class Recorder implements RecorderApi {

    /**
     * Requested from the controller in the constructor as a portrait size, width below height,
     * before any preview can start.
     */
    static final int PREVIEW_WIDTH = 720;
    static final int PREVIEW_HEIGHT = 1280;

    CameraController cameraController = new CameraController();
    NativeCore nativeCore = new NativeCore();
    NativePreview nativeSession = new NativePreview();
    FaceDetector faceDetector = new FaceDetector();
    boolean faceDetectorReady = true;
    boolean trackEnabled;
    OnFaceDetectCallback faceCallback;
    Listener listener;
    VideoQuality quality = VideoQuality.SD;
    int displayRotation;
    int lastFaceAngle = -1;
    int lastFaceCount;
    boolean needBitmap;
    /**
     * Face key points of the latest frame, for the preview's face effects.
     */
    float[][] faces;

    /**
     * Handed out as a ClipStore by getClipManager; clips added by stopRecording stay in it after
     * destroy.
     */
    private final ClipManager clipManager;
    private int gop;
    private int bitrate;
    private String outputPath;
    /**
     * Set by startPreview and cleared by destroy, so destroy closes and releases the camera only
     * when a preview was started, and only once.
     */
    private boolean previewStarted;

    Recorder(Context context) {
        clipManager = new ClipManager(context);
        // The size and all three callbacks are registered here, before setDisplayView or
        // startPreview can run, so the first frame already has its handlers.
        cameraController.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT, true);
        cameraController.setOnNativeReadyListener(new NativeReadyAdapter(this));
        cameraController.setOnPictureCallBack(new PictureCallbackAdapter(this));
        final FaceDetectCallback faceDetect = new FaceDetectCallback(this);
        // The same byte array goes to the encoder first and then to face detection, on whatever
        // thread the proxy delivers frames.
        cameraController.setOnFrameCallBackInternal(new CameraProxy.OnFrameCallBackInternal() {
            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info) {
                nativeCore.encodeFrame(bytes);
                faceDetect.onFrameBack(bytes, width, height, info);
            }
        });
    }

    @Override
    public void setDisplayView(GLSurfaceView view) {
        cameraController.setSurfaceView(view);
    }

    @Override
    public void setCamera(CameraType cameraType) {
        cameraController.setCameraId(cameraType == CameraType.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void setLight(FlashType flashType) {
        cameraController.setFlashType(flashType);
    }

    @Override
    public void setVideoQuality(VideoQuality quality) {
        this.quality = quality;
    }

    @Override
    public void setGop(int gop) {
        this.gop = gop;
    }

    @Override
    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
        // The path is stored synchronously, so a startRecording right after this call already uses
        // it; only the report runs on the pool.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PathReporter(this, path));
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void startPreview() {
        cameraController.startPreview();
        previewStarted = true;
        // With no logger registered under this class name, nothing is reported.
        EventLogger logger = LoggerRegistry.getLogger(Recorder.class.getName());
        if (logger != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new QualityReporter(this, logger));
        }
    }

    @Override
    public void stopPreview() {
        cameraController.closeCamera();
    }

    @Override
    public int startRecording() {
        int ret = nativeCore.startRecording(outputPath);
        // A return of 0 sends a start report; any other code sends an error report with that code
        // and is also returned to the caller.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(ret == 0
                ? new RecordStartReporter(this) : new ErrorCodeReporter(this, ret));
        return ret;
    }

    @Override
    public void stopRecording() {
        long duration = nativeCore.stopRecording();
        // A negative duration adds no clip and sends no stop report.
        if (duration < 0) {
            return;
        }
        // The long duration is cast to int, and the width and height are read from the controller
        // at the moment the clip is added.
        clipManager.addClip2(new Clip(outputPath, (int) duration, cameraController.getOutputWidth(),
                cameraController.getOutputHeight(), gop, bitrate, quality));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new RecordStopReporter(this));
    }

    @Override
    public void takePicture(boolean needBitmap) {
        this.needBitmap = needBitmap;
        nativeSession.takePicture();
    }

    @Override
    public ClipStore getClipManager() {
        return clipManager;
    }

    @Override
    public void destroy() {
        // Any running recording is stopped first, so its clip is added before the camera goes
        // away.
        stopRecording();
        if (previewStarted) {
            cameraController.closeCamera();
            cameraController.release();
            previewStarted = false;
        }
        EventLogger logger = LoggerRegistry.getLogger(Recorder.class.getName());
        if (logger != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new EventReporter(this, logger));
        }
    }

    /**
     * Degrees the camera's picture must turn to stand upright on the display.
     */
    int getRotationAngle(Camera.CameraInfo info) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: sensor orientation plus display rotation, e.g. orientation 270 with
            // displayRotation 90 gives (270 + 90) % 360 = 0.
            return (info.orientation + displayRotation) % 360;
        }
        // Back camera: the rotation is subtracted, and 360 is added to keep the sum non-negative,
        // e.g. orientation 90 with displayRotation 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - displayRotation + 360) % 360;
    }

    Bitmap applyRotation(Bitmap bitmap, int angle) {
        // For angle 0 the same Bitmap is returned; any other angle yields a new, filtered Bitmap,
        // and the input is left as it is.
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    void notifyFaces(float[][] points) {
        // The whole array reference is replaced, so a reader sees either the old frame's points or
        // the new ones.
        faces = points;
    }
}
