/*
 * Turns a LiveRoomConfig into an lsMediaCapture object and its streaming parameters. The
 * constructor picks the preview size from the quality string, probing the cameras for HD, creates
 * the capture object with the push URL, and initStreamingParams then fills audio, video, output
 * and QoS settings that the getters expose. The nested CameraHelper opens each camera on its own
 * looper thread to read supported preview sizes and keeps them in static lists.
 */
package com.telvorix.lbt.live.capture;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Looper;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;

import java.util.List;
import java.util.concurrent.Semaphore;

public class LiveStreamConfig {
    private String quality;
    private lsMediaCapture mediaCapture = null;
    private lsMediaCapture.LSLiveStreamingParaCtx streamingParams = null;

    /**
     * Copied into the streaming parameters; it becomes 0 when publishing is off, and isPublishing
     * counts 1 and 2 while isLocalRecordOnly counts 0.
     */
    private int outputStreamType = 2;

    private int previewWidth;
    private int previewHeight;
    private int videoWidth;
    private int videoHeight;

    public LiveStreamConfig(Context context, lsMessageHandler handler, LiveRoomConfig config) {
        // quality must be non-null: every branch below and the quality checks call equals on it.
        quality = config.quality;

        if (!config.publishEnabled) {
            outputStreamType = 0;
            //只录制
        }

        // HD previews at 960x540 only when both cameras list that size, otherwise at 1280x720; SD
        // uses 640x480, and any other string falls to 320x240.
        if (quality.equals("HD")) {
            // The first call opens each camera once to read its sizes, so the first HD
            // construction blocks while the cameras open.
            if (CameraHelper.isPreviewSizeSupported(960,540)) {
                previewWidth = 960;
                previewHeight = 540;
            }else {
                previewWidth = 1280;
                previewHeight = 720;
            }
        } else if (quality.equals("SD")) {
            previewWidth = 640;
            previewHeight = 480;
        } else {
            previewWidth = 320;
            previewHeight = 240;
        }

        lsMediaCapture.LsMediaCapturePara mediaCapturePara = new lsMediaCapture.LsMediaCapturePara();
        mediaCapturePara.Context = context.getApplicationContext();
        mediaCapturePara.lsMessageHandler = handler;
        mediaCapturePara.videoPreviewWidth = previewWidth;
        mediaCapturePara.videoPreviewHeight = previewHeight;
        mediaCapturePara.useFilter = config.useFilter;
        mediaCapturePara.logLevel = lsLogUtil.LogLevel.INFO;
        mediaCapturePara.uploadLog = true;

        mediaCapture = new lsMediaCapture(mediaCapturePara, config.pushUrl);
        initStreamingParams();
    }

    /**
     * Each sub-context is a non-static inner class, so it has to be created from its outer
     * instance before any of its fields are set; mediaCapture must already exist, which the
     * constructor ensures.
     */
    public void initStreamingParams() {
        streamingParams = mediaCapture.new LSLiveStreamingParaCtx();
        streamingParams.eHaraWareEncType = streamingParams.new HardWareEncEnable();
        streamingParams.eOutFormatType = streamingParams.new OutputFormatType();
        streamingParams.eOutStreamType = streamingParams.new OutputStreamType();
        streamingParams.sLSAudioParaCtx = streamingParams.new LSAudioParaCtx();
        streamingParams.sLSAudioParaCtx.codec = streamingParams.sLSAudioParaCtx.new LSAudioCodecType();
        streamingParams.sLSVideoParaCtx = streamingParams.new LSVideoParaCtx();
        streamingParams.sLSVideoParaCtx.codec = streamingParams.sLSVideoParaCtx.new LSVideoCodecType();
        streamingParams.sLSVideoParaCtx.cameraPosition = streamingParams.sLSVideoParaCtx.new CameraPosition();
        streamingParams.sLSQoSParaCtx = streamingParams.new LSQoSParaCtx();

        streamingParams.sLSVideoParaCtx.cameraPosition.cameraPosition = 1;

        streamingParams.eOutStreamType.outputStreamType = outputStreamType;
        streamingParams.eOutFormatType.outputFormatType = 1;  //flv
        streamingParams.eOutFormatType.outputFormatFileName = "/sdcard/media.flv";

        // Audio input is 44.1 kHz, mono, 16-bit PCM, encoded at 64 kbps with a frameSize of 2048.
        streamingParams.sLSAudioParaCtx.samplerate = 44100;
        streamingParams.sLSAudioParaCtx.bitrate = 64000;
        streamingParams.sLSAudioParaCtx.frameSize = 2048;
        streamingParams.sLSAudioParaCtx.audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        streamingParams.sLSAudioParaCtx.channelConfig = AudioFormat.CHANNEL_IN_MONO;  //MONO
        streamingParams.sLSAudioParaCtx.codec.audioCODECType = 0;

        streamingParams.eHaraWareEncType.hardWareEncEnable = false;

        streamingParams.sLSQoSParaCtx.qosType = 0;  //QoS 开关
        // The encode size is fixed per level and independent of the preview size, so an HD preview
        // that fell back to 1280x720 still encodes 960x540; any quality other than HD or SD gets
        // 15 fps at 250 kbps.
        if (quality.equals("HD")) {
            streamingParams.sLSVideoParaCtx.fps = 20;
            streamingParams.sLSVideoParaCtx.bitrate = 800000;
            streamingParams.sLSVideoParaCtx.codec.videoCODECType = 0;
            videoWidth = 960;
            videoHeight = 540;
        } else if (quality.equals("SD")) {
            streamingParams.sLSVideoParaCtx.fps = 20;
            streamingParams.sLSVideoParaCtx.bitrate = 600000;
            streamingParams.sLSVideoParaCtx.codec.videoCODECType = 0;
            videoWidth = 640;
            videoHeight = 480;
        } else {
            streamingParams.sLSVideoParaCtx.fps = 15;
            streamingParams.sLSVideoParaCtx.bitrate = 250000;
            streamingParams.sLSVideoParaCtx.codec.videoCODECType = 0;
            videoWidth = 320;
            videoHeight = 240;
        }

        // Written after the branch above has chosen the size.
        streamingParams.sLSVideoParaCtx.width = videoWidth;
        streamingParams.sLSVideoParaCtx.height = videoHeight;
    }

    public lsMediaCapture.LSLiveStreamingParaCtx getStreamingParams() {
        return streamingParams;
    }

    public lsMediaCapture getMediaCapture() {
        return mediaCapture;
    }

    /**
     * Reads the live parameter value, so a change made through getStreamingParams is reflected
     * here.
     */
    public boolean isPublishing() {
        return streamingParams.eOutStreamType.outputStreamType == 2 || streamingParams.eOutStreamType.outputStreamType == 1;
    }

    public boolean isLocalRecordOnly() {
        return streamingParams.eOutStreamType.outputStreamType == 0;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getVideoHeight(){
        return videoHeight;
    }

    public int getCameraPosition() {
        return streamingParams.sLSVideoParaCtx.cameraPosition.cameraPosition;
    }

    public boolean isHdQuality() {
        return quality.equals("HD");
    }

    public boolean isSdQuality() {
        return quality.equals("SD");
    }

    public boolean isLdQuality() {
        return quality.equals("LD");
    }

    /**
     * Lazily created shared helper that opens a camera, reads its supported preview sizes and
     * releases it; the static lists cache the sizes per facing.
     */
    public static class CameraHelper {
        private Camera camera;
        private int currentCameraId = 0; // Camera.CameraInfo.CAMERA_FACING_BACK is 0 and front is 1
        private Thread cameraThread;
        private Looper cameraLooper;

        public static CameraHelper instance;
        public static CameraHelper getInstance() {
            if (instance == null) {
                instance = new CameraHelper();
            }

            return instance;
        }

        private CameraHelper() {

        }

        /**
         * Camera.open runs on a new thread with a prepared Looper, so that camera's callbacks go
         * to that thread. The semaphore starts at 0 and is released in finally, so the caller
         * blocks until the open has succeeded or failed; a failure leaves camera unchanged and
         * stores the exception in errors[0].
         */
        public void openCamera(final int cameraId) {
            final Semaphore started = new Semaphore(0);
            final RuntimeException[] errors = new RuntimeException[1];
            cameraThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    cameraLooper = Looper.myLooper();
                    try {
                        camera = Camera.open(cameraId);
                    } catch (RuntimeException e) {
                        errors[0] = e;
                    } finally {
                        started.release();
                        Looper.loop();
                    }
                }
            });
            cameraThread.start();
            started.acquireUninterruptibly();
        }

        //获取此摄像机
        public void reconnectCamera() {
            // Any exception from reconnect is swallowed, so releaseCamera carries on.
            try {
                camera.reconnect();
            } catch (Exception exception) {
            }
        }

        /**
         * Does nothing when no camera is held; afterwards the field is null, so the next open
         * starts fresh.
         */
        public void releaseCamera() {
            if (camera != null) {
                reconnectCamera();
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        /**
         * Returns null when the open failed and camera is null; the sizes are read before release,
         * because a released Camera can no longer be queried.
         */
        public List<Camera.Size> querySupportedSizes(int cameraId) {
            openCamera(cameraId);
            List<Camera.Size> sizes = null;
            if (camera != null){
                sizes = camera.getParameters().getSupportedPreviewSizes();
                releaseCamera();
            }
            return sizes;
        }

        public static List<Camera.Size> getSupportedSizes(int cameraId) {
            return getInstance().querySupportedSizes(cameraId);
        }

        private static List<Camera.Size> backCameraSizes;
        private static List<Camera.Size> frontCameraSizes;

        /**
         * Each facing's list is fetched once and kept, but a null from a failed open is not
         * cached, so the next call tries again. Example: for 960x540 with the back camera listing
         * it and the front not, the result is false.
         */
        public static boolean isPreviewSizeSupported(int width, int height) {
            if (backCameraSizes == null) {
                backCameraSizes = getSupportedSizes(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            if (frontCameraSizes == null) {
                frontCameraSizes = getSupportedSizes(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            // a camera that could not be opened supports no size
            if (backCameraSizes == null || frontCameraSizes == null) {
                return false;
            }

            boolean backCameraSupported = false;
            for (int i = 0; i < backCameraSizes.size(); i++) {
                Camera.Size size = backCameraSizes.get(i);
                if (size.width == width && size.height == height) {
                    backCameraSupported = true;
                }
            }

            boolean frontCameraSupported = false;
            for (int i = 0; i < frontCameraSizes.size(); i++) {
                Camera.Size size = frontCameraSizes.get(i);
                if (size.width == width && size.height == height) {
                    frontCameraSupported = true;
                }
            }

            return backCameraSupported && frontCameraSupported;
        }
    }
}
