/*
 * Frame callback that runs face detection on each camera frame and passes normalized points and
 * face-count changes to the recorder. It reads its on/off switches and detector from recorder
 * fields. It also updates the recorder's last angle and last face count between frames.
 */
package com.aliyun.d;

import android.hardware.Camera;
import android.util.Log;

import com.aliyun.struct.recorder.FaceDetectInfo;
import com.qu.preview.CameraProxy;

class FaceDetectCallback implements CameraProxy.OnFrameCallBackInternal {

    final Recorder recorder;

    FaceDetectCallback(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info) {
        if (!recorder.trackEnabled) {
            Log.d("AliYunLog", "needTrackInternal false, so return");
            return;
        }
        //1.检测人脸关键点 && 人脸检测
        if (!recorder.faceDetectorReady) {
            Log.d("AliYunLog", "FaceDetector not initialized, so return");
            return;
        }

        int rotation;

        if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
            // Front-camera example: orientation 270 and display rotation 90 give (270 - 180 + 360)
            // % 360 = 90. The +360 keeps the sum non-negative for non-negative inputs.
            rotation = (info.orientation + (recorder.displayRotation - 270) + 360) % 360;

        } else {
            rotation = (info.orientation + (recorder.displayRotation - 90) + 360) % 360;
        }

        int[] faceRect = new int[4];
        float[] landmark = new float[134];
        /** 角度变化 重新设置人脸识别模块 角度*/
        if (recorder.lastFaceAngle != rotation) {
            // The detector is reconfigured only when the angle differs from the last frame's; the
            // stored angle is updated after this on every frame.
            recorder.faceDetector.setSizeAndAngle(rotation, width, height);
        }
        recorder.lastFaceAngle = rotation;
        int faceCount = recorder.faceDetector.detectFaceAndLandmark(bytes, faceRect, landmark);
        Log.d("AliYunLog", "face detect result " + faceCount);
        // One row of six values per face. Each x is divided by width and each y by height, so a
        // landmark at x 360 in a 720-wide frame gives 0.5. Every row reads landmark offsets 80, 94
        // and 124.
        float[][] points = new float[faceCount][6];
        for (int i = 0; i < faceCount; i++) {
            //                            最终坐标
            points[i][0] = landmark[80] / width;
            points[i][1] = landmark[80 + 1] / height;
            points[i][2] = (landmark[94]) / width;
            points[i][3] = (landmark[94 + 1]) / height;
            points[i][4] = (landmark[80 + 44]) / width;
            points[i][5] = (landmark[80 + 44 + 1]) / height;
        }
        recorder.notifyFaces(points);
        // lastFaceCount is updated only when a callback is set, so the listener hears about each
        // change in count once.
        if (recorder.lastFaceCount != faceCount) {
            if (recorder.faceCallback != null) {
                recorder.lastFaceCount = faceCount;
                recorder.faceCallback.onFaceDetect(new FaceDetectInfo(faceCount));
            }
        }
    }
}
