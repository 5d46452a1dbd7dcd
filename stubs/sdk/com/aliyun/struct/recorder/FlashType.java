// Stand-in for the Aliyun short-video SDK's flash modes (com.aliyun.struct.recorder.FlashType).
package com.aliyun.struct.recorder;

public enum FlashType {
    OFF, ON, AUTO, TORCH
}
