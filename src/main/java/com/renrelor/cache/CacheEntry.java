package com.renrelor.cache;

import java.io.File;

/**
 * One object cache entry: the cached file and the object decoded from it (a BitmapDrawable for an
 * image, null when the file could not be decoded).
 */
public class CacheEntry {

    private final File file;
    private final Object object;

    public CacheEntry(File file, Object object) {
        this.file = file;
        this.object = object;
    }

    public File getFile() {
        return file;
    }

    /**
     * null when the file is not a decodable image; the file still counts as cached.
     */
    public Object getObject() {
        return object;
    }
}
