// Stand-in for the Aliyun recorder's native face detector (com.aliyun.d.FaceDetector), written from
// the calls in com.aliyun.d: the stand-in camera's frames show no faces, so it finds none.
package com.aliyun.d;

class FaceDetector {

    void setSizeAndAngle(int angle, int width, int height) {
    }

    int detectFaceAndLandmark(byte[] frame, int[] faceRect, float[] landmarks) {
        return 0;
    }
}
