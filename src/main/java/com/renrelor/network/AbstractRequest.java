package com.renrelor.network;

import com.renrelor.exception.BaseException;
import com.renrelor.network.handler.ResponseHandler;

import java.net.URI;

import org.apache.http.HttpRequest;

/**
 * One HTTP request: method, URI and body (an HttpEntity, a BodyProvider or null). The transport
 * lets onPrepareRequest adjust the request before sending, turns the response into a T with the
 * response handler, and ends with exactly one of onSuccess or onError, on a pool thread.
 */
public abstract class AbstractRequest<T> {

    /**
     * Only POST is special; any other value is sent as GET.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    final int method;
    final URI uri;
    /**
     * Read only for POST; may be null.
     */
    final Object body;
    /**
     * Passed to the response handler together with the body; may be null.
     */
    StatusCallback<?> statusCallback;
    ResponseHandler<?> responseHandler;

    public AbstractRequest(int method, URI uri, Object body) {
        this.method = method;
        this.uri = uri;
        this.body = body;
    }

    /**
     * Called before the connection opens. Headers added here are sent, and a POST's entity may be
     * replaced.
     */
    public abstract void onPrepareRequest(HttpRequest request);

    public abstract void onError(BaseException error);

    public abstract void onSuccess(T result);

    public void setStatusCallback(StatusCallback<?> statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setResponseHandler(ResponseHandler<?> responseHandler) {
        this.responseHandler = responseHandler;
    }
}
