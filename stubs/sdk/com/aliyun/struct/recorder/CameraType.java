// Stand-in for the Aliyun short-video SDK's camera choice (com.aliyun.struct.recorder.CameraType).
package com.aliyun.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
