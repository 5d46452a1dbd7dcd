package com.telvorix.lbt.live.util;

import android.content.Context;

import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.util.FileUtils2;

import java.io.File;

/**
 * Where the live room keeps its files on the SD card, and the clearing of them.
 */
public class StoragePaths {

    private static StoragePaths instance;

    private StoragePaths() {
    }

    /** The paths are on the SD card, so the context is not kept. */
    public static synchronized StoragePaths getInstance(Context context) {
        // Created once, on first use. synchronized keeps two threads from each creating an
        // instance.
        if (instance == null) {
            instance = new StoragePaths();
        }
        return instance;
    }

    /** 直播文件目录 */
    public static String getDirectoryPath() {
        // Ends with a slash, so file names can be appended directly.
        return Constants.SDPATH + "/lebeitong/live/";
    }

    /** 清除上次直播留在直播目录里的文件 */
    public void clearCache() {
        FileUtils2.deleteRecursively(new File(getDirectoryPath()));
    }
}
