package com.renrelor.cache;

import android.content.Context;

import java.io.File;

/**
 * Where the caches keep their files: the given path, or "renrelor" under the app's cache directory.
 */
public class CacheConfig {

    private final File cachePath;

    CacheConfig(File cachePath) {
        this.cachePath = cachePath;
    }

    public File getCachePath() {
        return cachePath;
    }

    public static class Builder {

        private String cachePath;

        /**
         * null keeps the default directory under the app's cache directory.
         */
        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public CacheConfig build(Context context) {
            // The directory is not created here; FileCache creates it.
            return new CacheConfig(cachePath != null ? new File(cachePath)
                    : new File(context.getCacheDir(), "renrelor"));
        }
    }
}
