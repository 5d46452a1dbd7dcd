/*
 * Saves a resource's stream under its identity and hands back the stored File; saveWithProgress
 * also takes the expected length and a ProgressCallback.
 */
package com.renrelor.resource;

import com.renrelor.network.ProgressCallback;

import java.io.File;
import java.io.InputStream;

public interface ResourceStore<T> {

    public File getFile(Resource resource);

    public void save(Resource resource, InputStream is);

    public void saveWithProgress(Resource resource, InputStream is, long length,
                                 ProgressCallback progressCallback);
}
