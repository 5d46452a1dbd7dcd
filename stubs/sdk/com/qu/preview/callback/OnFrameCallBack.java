// Stand-in for the Aliyun recorder camera's public frame callback type
// (com.qu.preview.callback.OnFrameCallBack). The app only passes the type along and sets none, so it
// declares nothing; the stand-in camera hands frames to OnFrameCallBackInternal.
package com.qu.preview.callback;

public interface OnFrameCallBack {
}
