// Stand-in for the Aliyun recorder camera's texture callback type
// (com.qu.preview.callback.OnTextureIdCallBack). The stand-in preview draws no GL textures and the app
// sets none, so it declares nothing.
package com.qu.preview.callback;

public interface OnTextureIdCallBack {
}
