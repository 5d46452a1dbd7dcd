/*
 * Turns a response entity into a result of type T, with separate methods for plain and
 * gzip-compressed bodies, and receives the response headers.
 */
package com.renrelor.network.handler;

import com.renrelor.network.StatusCallback;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface ResponseHandler<T> {
    public T handleResponse(HttpEntity entity, StatusCallback<?> statusCallback);

    public T handleGzipResponse(HttpEntity entity, StatusCallback<?> statusCallback);

    public void handleHeaders(Header[] headers);
}
