/*
 * Store that saves response bodies into a FileCache keyed by resource URI and looks the file up
 * again; a missing cache, resource or URI makes saving do nothing and lookups return null.
 */
package com.renrelor.resource;

import android.content.Context;

import com.renrelor.cache.FileCache;
import com.renrelor.network.ProgressCallback;

import java.io.File;
import java.io.InputStream;

public class FileResourceStore implements ResourceStore<File> {

    public FileCache cache;


    public FileResourceStore(Context context, FileCache cache) {
        this.cache = cache;
    }

    @Override
    public File getFile(Resource resource) {
        // Returns null rather than throwing when any part is missing.
        if(cache != null && resource != null && resource.getUri() != null) {
            File file = cache.getFile(resource.getUri());
            return file;
        }
        return null;
    }

    @Override
    public void save(Resource resource, InputStream is) {
        if(cache != null && resource != null && resource.getUri() != null) {
            cache.put(resource.getUri(), is);
        }
    }

    @Override
    public void saveWithProgress(Resource resource, InputStream is, long length,
                                 ProgressCallback progressCallback) {
        if(cache != null && resource != null && resource.getUri() != null) {
            // The same guard runs first, so the stream is wrapped only when it will actually be
            // saved.
            save(resource, new ProgressInputStream(is, length, progressCallback));
        }
    }

}
