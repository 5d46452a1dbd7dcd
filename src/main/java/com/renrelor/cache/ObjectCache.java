package com.renrelor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Image cache: the files on disk (in "objects" under the configured directory) and the decoded
 * BitmapDrawables of the most recently used ones in memory.
 */
public class ObjectCache {

    private final Context context;
    private final FileCache files;
    /**
     * Counts entries; 20 unless setCacheSize says otherwise.
     */
    private final LruCache<URI, CacheEntry> memory = new LruCache<URI, CacheEntry>(20);

    ObjectCache(Context context, File dir) {
        this.context = context;
        this.files = new FileCache(dir);
    }

    public boolean contains(URI key) {
        // Decodes nothing. A memory hit also counts as a use for the LRU order.
        return memory.get(key) != null || files.contains(key);
    }

    /**
     * From memory, else decoded again from the file; null when the URI has not been stored.
     */
    public CacheEntry get(URI key) {
        CacheEntry entry = memory.get(key);
        if (entry == null) {
            File file = files.getFile(key);
            if (file != null) {
                // A file that is not an image is cached too, with a null object, so it is not
                // decoded again until it is evicted.
                entry = decode(file);
                // decode never returns null, which LruCache.put would reject.
                memory.put(key, entry);
            }
        }
        return entry;
    }

    public File getFile(URI key) {
        return files.getFile(key);
    }

    public void put(URI key, InputStream is) {
        files.put(key, is);
        // The file is written first. If files.put throws, the memory entry stays as it was.
        memory.put(key, decode(files.getFile(key)));
    }

    public void setCacheSize(int size) {
        // Shrinking evicts the least recently used entries at once.
        memory.resize(size);
    }

    private CacheEntry decode(File file) {
        Bitmap bitmap = null;
        try {
            InputStream is = new FileInputStream(file);
            try {
                // decodeStream returns null for data that is not an image.
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            // An unreadable file is cached without an object, like one that is not an image.
        }
        return new CacheEntry(file, bitmap == null ? null
                : new BitmapDrawable(context.getResources(), bitmap));
    }

    public static class Builder {

        private final Context context;
        private CacheConfig config;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfig(CacheConfig config) {
            this.config = config;
            return this;
        }

        public ObjectCache build() {
            // Images live in "objects", apart from FileCache files that use the configured path
            // itself.
            return new ObjectCache(context, new File(config.getCachePath(), "objects"));
        }
    }
}
