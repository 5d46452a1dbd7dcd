/*
 * Adapts a Resource into an AbstractRequest that downloads it. The constructor accepts only http
 * and https URIs, and createRequest builds the network request, attaches the optional progress
 * callback and a ResourceResponseHandler that saves the body. Subclasses supply onComplete and
 * onFailure, which the request's onSuccess and onError forward to.
 */
package com.renrelor.resource;

import com.renrelor.exception.BaseException;
import com.renrelor.network.AbstractRequest;
import com.renrelor.network.ProgressCallback;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpRequest;

public abstract class ResourceRequest implements ResourceCallback {

    private ResourceManager manager;

    private Resource resource;

    private ProgressCallback progressCallback;

    public ResourceRequest(ResourceManager manager, Resource resource) throws URISyntaxException {
        this(manager, resource, null);
    }

    public ResourceRequest(ResourceManager manager, Resource resource,
                           ProgressCallback progressCallback) throws URISyntaxException {
        super();
        String scheme = resource.getUri().getScheme();
        // Any other scheme is rejected with URISyntaxException, so createRequest only ever sees
        // http or https.
        if (scheme.equals("http") || scheme.equals("https")) {
            this.manager = manager;
            this.progressCallback = progressCallback;
            this.resource = resource;
        } else {
            throw new URISyntaxException(resource.getUri().toString(), "scheme invilidate fail");
        }

    }

    public AbstractRequest<File> createRequest() {
        AbstractRequest<File> request = new AbstractRequest<File>(1, URI
                .create(resource.getUri().toString()), null) {

            // Nothing is added to the outgoing request.
            @Override
            public void onPrepareRequest(HttpRequest httpRequest) {

            }

            @Override
            public void onError(BaseException error) {
                // The AbstractRequest itself is passed as the request argument to the subclass
                // callback.
                onFailure(this, error);

            }

            @Override
            public void onSuccess(File t) {
                onComplete(this, t);

            }

        };
        if (progressCallback != null) {
            request.setStatusCallback(progressCallback);
        }

        request.setResponseHandler(new ResourceResponseHandler(manager, this.resource));
        return request;
    }

}
