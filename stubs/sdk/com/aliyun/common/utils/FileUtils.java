// Stand-in for the Aliyun short-video SDK's file helper (com.aliyun.common.utils.FileUtils), written
// from the calls in com.aliyun.d.
package com.aliyun.common.utils;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
