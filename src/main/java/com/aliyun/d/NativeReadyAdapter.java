/*
 * Bridges camera view lifecycle events to the recorder. When native setup completes, it passes the
 * view's native handle and output size to the session and the core, tells the listener, and then
 * installs the record-time listener. On destroy it sets the session handle to -1.
 */
package com.aliyun.d;

import com.qu.preview.callback.OnNativeReady;

class NativeReadyAdapter implements OnNativeReady {
    NativeReadyAdapter(Recorder r) {
        recorder = r;
    }

    final Recorder recorder;

    @Override
    public void onNativeReady() {

        recorder.nativeSession.setHandle(recorder.cameraController.getNativeHandle());

        recorder.nativeCore.setNativeHandle(recorder.cameraController.getNativeHandle());
        recorder.nativeCore.setVideoWidth(recorder.cameraController.getOutputWidth());
        recorder.nativeCore.setVideoHeight(recorder.cameraController.getOutputHeight());

        if (recorder.listener != null) {
            recorder.listener.onInitReady();
        }
        recorder.nativeCore.setHandleListener(new HandleCallbackAdapter(this));
    }

    @Override
    public void onDrawReady() {
        if (recorder.listener != null) {
            recorder.listener.onDrawReady();
        }
    }

    @Override
    public void onNativeDestroy() {
        recorder.nativeSession.setHandle(-1L);
    }


}
