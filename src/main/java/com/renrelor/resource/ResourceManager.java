/*
 * Singleton that downloads http and https resources into local caches and tells Observers about
 * each outcome. Builder.build creates it once with a CacheConfig, a FileCache, an optional
 * ObjectCache and stores keyed by content-type prefix. request wraps a Resource in a
 * ResourceRequest, keeps it in pendingRequests so a repeat call returns the running request, and
 * runs it on RequestManager. The response handler calls selectStore to pick where the body is
 * saved; then the callback, the pending map and observers are updated.
 */
package com.renrelor.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrelor.cache.CacheConfig;
import com.renrelor.cache.CacheEntry;
import com.renrelor.cache.FileCache;
import com.renrelor.cache.ObjectCache;
import com.renrelor.exception.BaseException;
import com.renrelor.network.AbstractRequest;
import com.renrelor.network.ProgressCallback;
import com.renrelor.network.RequestManager;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.apache.http.HttpEntity;

public class ResourceManager extends Observable {

    RequestManager requestManager;
    CacheConfig cacheConfig;
    FileCache fileCache;
    ObjectCache objectCache;
    Context context;
    /**
     * Content-type prefix to store; the key * is the fallback used when no prefix matches.
     */
    Map<String, ResourceStore> storesByType;
    /**
     * Requests in flight, keyed by Resource equality; entries are removed when a request completes
     * or fails.
     */
    Map<Resource, AbstractRequest<File>> pendingRequests;
    static ResourceManager instance;

    private ResourceManager(Context context, String cacheDirectory) {
        super();
        // Replaces the shared RequestManager, so building a ResourceManager also creates a new
        // network pool.
        RequestManager.init(context);
        this.context = context;
        // A null directory keeps CacheConfig's default path.
        if (cacheDirectory == null) {
            cacheConfig = new CacheConfig.Builder().build(context);
        } else {
            cacheConfig = new CacheConfig.Builder().setCachePath(cacheDirectory).build(context);
        }
        pendingRequests = new HashMap<Resource, AbstractRequest<File>>();
    }

    /**
     * Must run after initObjectCache, since the image store is only registered when there is an
     * object cache; without one, images go to the file store like any other type.
     */
    private void initStores(Context context) {
        if (fileCache == null) {
            fileCache = new FileCache.Builder().setConfig(cacheConfig).build();
        }
        // Stores are created only once; later calls keep the existing map.
        if (storesByType == null) {
            storesByType = new HashMap<String, ResourceStore>();
            storesByType.put("*", new FileResourceStore(context, fileCache));
            if (objectCache != null) {
                storesByType.put("image", new BitmapResourceStore(context, objectCache));
            }
        }
        // RequestManager.init has already run in the constructor, so this returns the instance it
        // built.
        requestManager = RequestManager.getInstance();

    }

    private void initObjectCache() {
        if (objectCache == null) {
            objectCache = new ObjectCache.Builder(context).setConfig(cacheConfig).build();
        }
    }

    /**
     * Null until Builder.build has run.
     */
    public static ResourceManager getInstance() {
        return instance;
    }

    public AbstractRequest<File> request(final Resource resource, final ResourceCallback callback)
            throws URISyntaxException {
        AbstractRequest<File> result = null;
        // A repeat request for the same resource returns the running request; the new callback is
        // not attached, so only the first caller's callback hears the result, though observers are
        // still notified.
        if (pendingRequests.containsKey(resource)) {
            result = pendingRequests.get(resource);
        } else {

            // Throws URISyntaxException for a non-http(s) scheme before anything is recorded as
            // pending.
            ResourceRequest request = new ResourceRequest(this, resource) {

                @Override
                public void onComplete(AbstractRequest<File> request, File response) {

                    notifyComplete(request, response);

                }

                public void notifyComplete(AbstractRequest<File> request, File response) {
                    if (callback != null) {
                        callback.onComplete(request, response);
                    }
                    // Observable only notifies when its changed flag is set, so setChanged must
                    // come before notifyObservers; the pending entry is dropped first so an
                    // observer can request the resource again.
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, true));
                    Log.d("requestResource", response.getPath());
                }

                @Override
                public void onFailure(AbstractRequest<File> request, BaseException ex) {
                    if (callback != null) {
                        callback.onFailure(request, ex);
                    }
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, false));
                    // String.valueOf logs the text null when the exception carries no message.
                    Log.d("requestResource", String.valueOf(ex.getMessage()));
                }

            };
            // Recorded as pending before execution starts, so a completion on a pool thread finds
            // the entry to remove.
            result = request.createRequest();
            pendingRequests.put(resource, result);

            requestManager.execute(result);

        }
        return result;

    }

    public AbstractRequest<File> request(final Resource resource, final ResourceCallback callback,
                           ProgressCallback progressCallback) throws URISyntaxException {
        AbstractRequest<File> result = null;
        // Same as the two-argument form; on a repeat request the progress callback is ignored as
        // well.
        if (pendingRequests.containsKey(resource)) {
            result = pendingRequests.get(resource);
        } else {

            ResourceRequest request = new ResourceRequest(this, resource, progressCallback) {

                @Override
                public void onComplete(AbstractRequest<File> request, File response) {

                    notifyComplete(request, response);

                }

                public void notifyComplete(AbstractRequest<File> request, File response) {
                    if (callback != null) {
                        callback.onComplete(request, response);
                    }
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, true));
                    Log.d("requestResource", response.getPath());
                }

                @Override
                public void onFailure(AbstractRequest<File> request, BaseException ex) {
                    if (callback != null) {
                        callback.onFailure(request, ex);
                    }
                    setChanged();
                    pendingRequests.remove(resource);
                    notifyObservers(new ResourceEvent(resource, false));
                    Log.d("requestResource", String.valueOf(ex.getMessage()));
                }

            };
            result = request.createRequest();
            pendingRequests.put(resource, result);

            requestManager.execute(result);

        }

        return result;

    }

    public void cancel(Resource resource) {

        if (pendingRequests.containsKey(resource)) {
            // RequestManager.cancel has an empty body, so the request runs on and its entry stays
            // until it finishes.
            requestManager.cancel(pendingRequests.get(resource));
        }

    }

    public AbstractRequest<File> load(Resource resource) throws URISyntaxException {
        // No callback is attached; the outcome is seen only through observers and the caches.
        return request(resource, null);
    }

    public boolean isCached(Resource resource) {

        // Checks the file cache only; bodies routed to the image store live in the object cache,
        // which isObjectCached checks.
        return resource != null && resource.getUri() != null ? fileCache
                .contains(resource.getUri()) : false;
    }

    public boolean isObjectCached(Resource resource) {
        // False when the object cache was never enabled.
        return resource != null && resource.getUri() != null && objectCache != null ? objectCache
                .contains(resource.getUri()) : false;

    }

    public File getCachedFile(Resource resource) {

        return resource != null && resource.getUri() != null ? fileCache
                .getFile(resource.getUri()) : null;
    }

    public CacheEntry getCacheEntry(Resource resource) {

        return resource != null && resource.getUri() != null && objectCache != null ? objectCache
                .get(resource.getUri()) : null;
    }

    ResourceStore selectStore(HttpEntity httpEntity) {
        // Without a Content-Type header the body goes to the fallback store.
        if (httpEntity.getContentType() == null) {
            return storesByType.get("*");
        }
        String contentType = httpEntity.getContentType().getValue();
        if (!TextUtils.isEmpty(contentType)) {
            Set<Map.Entry<String, ResourceStore>> entries = storesByType.entrySet();
            // Prefix match: image/png starts with image and picks the bitmap store when one is
            // registered, while text/html matches nothing and falls back to the * store.
            for (Map.Entry<String, ResourceStore> entry : entries) {
                if (contentType.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return storesByType.get("*");
        } else {
            return storesByType.get("*");
        }
    }

    /**
     * Argument passed to observers: the resource and whether its request succeeded.
     */
    public class ResourceEvent {
        Resource resource;
        boolean success;

        public ResourceEvent(Resource resource, boolean success) {
            this.resource = resource;
            this.success = success;
        }

        public Resource getResource() {
            return resource;
        }

        public boolean isSuccess() {
            return success;
        }


    }

    ;

    public static final class Builder {

        private String cacheDirectory;

        private int objectCacheSize;

        private boolean objectCacheEnabled;

        public Builder setCacheDirectory(final String cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public Builder setObjectCacheSize(final int objectCacheSize) {
            this.objectCacheSize = objectCacheSize;
            return this;
        }

        public ResourceManager build(final Context context) {
            final ResourceManager manager;
            // An existing instance is returned as is, ignoring this builder's settings.
            if (instance != null) {
                manager = instance;
            } else {
                manager = new ResourceManager(context, cacheDirectory);
                if (objectCacheEnabled) {
                    manager.initObjectCache();
                    // A size of zero or less leaves the object cache size untouched.
                    if (objectCacheSize > 0) {
                        manager.objectCache.setCacheSize(objectCacheSize);
                    }
                }
                manager.initStores(context);
                instance = manager;
            }
            return manager;
        }

        public Builder enableObjectCache() {
            objectCacheEnabled = true;
            return this;
        }
    }
}
