/*
 * Receives the outcome of a request: the parsed response on success, or the BaseException on
 * failure.
 */
package com.renrelor.network;

import com.renrelor.exception.BaseException;

public interface ResultCallback<T> {
    public void onComplete(AbstractRequest<T> request, T response);

    public void onFailure(AbstractRequest<T> request, BaseException ex);
}
