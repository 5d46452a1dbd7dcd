// Stand-in for the Aliyun short-video SDK's video quality levels
// (com.aliyun.struct.common.VideoQuality); only the level the app asks for.
package com.aliyun.struct.common;

public enum VideoQuality {
    SD
}
