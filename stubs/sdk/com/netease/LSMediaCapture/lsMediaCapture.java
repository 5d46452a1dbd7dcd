// Stand-in for the NetEase live-streaming push SDK (com.netease.LSMediaCapture), written from this app's callers; no vendor code.
package com.netease.LSMediaCapture;

import android.content.Context;

/**
 * Capture and push object with its parameter tree. No camera or stream is opened here: it only
 * holds the settings the app builds (LiveStreamConfig) and the push URL.
 */
public class lsMediaCapture {
    private final LsMediaCapturePara para;
    private final String pushUrl;

    public lsMediaCapture(LsMediaCapturePara para, String pushUrl) {
        this.para = para;
        this.pushUrl = pushUrl;
    }

    private boolean previewing, streaming;

    /** No camera here: the preview surface stays as it is. */
    public void startVideoPreview(android.view.SurfaceView view, int cameraPosition) {
        previewing = true;
    }

    /** No stream is sent: the push only counts as started. */
    public void startLiveStreaming(LSLiveStreamingParaCtx params) {
        streaming = true;
    }

    public void stopLiveStreaming() {
        streaming = false;
    }

    public void stopVideoPreview() {
        previewing = false;
    }

    /** Construction settings: context, message handler, preview size, filter and log options. */
    public static class LsMediaCapturePara {
        public Context Context;
        public lsMessageHandler lsMessageHandler;
        public int videoPreviewWidth;
        public int videoPreviewHeight;
        public boolean useFilter;
        public lsLogUtil.LogLevel logLevel;
        public boolean uploadLog;
    }

    /** Streaming settings; each part is created from its parent instance. */
    public class LSLiveStreamingParaCtx {
        public HardWareEncEnable eHaraWareEncType;
        public OutputFormatType eOutFormatType;
        public OutputStreamType eOutStreamType;
        public LSAudioParaCtx sLSAudioParaCtx;
        public LSVideoParaCtx sLSVideoParaCtx;
        public LSQoSParaCtx sLSQoSParaCtx;

        public class HardWareEncEnable {
            public boolean hardWareEncEnable;
        }

        public class OutputFormatType {
            public int outputFormatType;
            public String outputFormatFileName;
        }

        public class OutputStreamType {
            public int outputStreamType;
        }

        public class LSAudioParaCtx {
            public int samplerate;
            public int bitrate;
            public int frameSize;
            public int audioEncoding;
            public int channelConfig;
            public LSAudioCodecType codec;

            public class LSAudioCodecType {
                public int audioCODECType;
            }
        }

        public class LSVideoParaCtx {
            public int fps;
            public int bitrate;
            public int width;
            public int height;
            public LSVideoCodecType codec;
            public CameraPosition cameraPosition;

            public class LSVideoCodecType {
                public int videoCODECType;
            }

            public class CameraPosition {
                public int cameraPosition;
            }
        }

        public class LSQoSParaCtx {
            public int qosType;
        }
    }
}
