// Stand-in for the Aliyun short-video SDK's storage helper (com.aliyun.common.utils.StorageUtils),
// written from the app's calls: the app's external cache directory, or its internal one without
// external storage.
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
