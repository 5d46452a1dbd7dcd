// Stand-in for the Aliyun recorder camera's readiness callback (com.qu.preview.callback.OnNativeReady).
package com.qu.preview.callback;

public interface OnNativeReady {
    void onNativeReady();

    void onDrawReady();

    void onNativeDestroy();
}
