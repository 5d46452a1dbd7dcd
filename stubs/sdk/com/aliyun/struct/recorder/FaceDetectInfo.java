// Stand-in for the Aliyun short-video SDK's face detection result
// (com.aliyun.struct.recorder.FaceDetectInfo): the number of faces found.
package com.aliyun.struct.recorder;

public class FaceDetectInfo {

    private final int faceCount;

    public FaceDetectInfo(int faceCount) {
        this.faceCount = faceCount;
    }
}
