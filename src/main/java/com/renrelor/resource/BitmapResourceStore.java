/*
 * Store that writes downloaded bodies into an ObjectCache keyed by the resource URI and reads back
 * the cached file; the context argument isn't kept.
 */
package com.renrelor.resource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.renrelor.cache.ObjectCache;
import com.renrelor.network.ProgressCallback;

import java.io.File;
import java.io.InputStream;

public class BitmapResourceStore implements ResourceStore<BitmapDrawable> {

    ObjectCache cache;

    public BitmapResourceStore(Context context, ObjectCache cache) {
        this.cache = cache;
    }

    @Override
    public File getFile(Resource resource) {
        File entry = cache.getFile(resource.getUri());
        return entry == null ? null : entry;
    }

    @Override
    public void save(Resource resource, InputStream is) {
        // Expects a non-null resource and cache; there are no null checks here, unlike
        // FileResourceStore.
        cache.put(resource.getUri(), is);

    }

    @Override
    public void saveWithProgress(Resource resource, InputStream is, long length,
                                 ProgressCallback progressCallback) {
        // Wraps the stream so each read made by the cache reports progress against length.
        save(resource, new ProgressInputStream(is, length, progressCallback));

    }

}
