/*
 * Passes the record start time from the native core to the camera view, through the recorder's
 * camera controller.
 */
package com.aliyun.d;

class HandleCallbackAdapter implements NativeCore.HandleListener {

    final NativeReadyAdapter owner;

    HandleCallbackAdapter(NativeReadyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordTime(long time) {
        owner.recorder.cameraController.setRecordStartTime(time);
    }


}
