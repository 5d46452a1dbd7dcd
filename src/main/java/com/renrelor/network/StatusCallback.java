/*
 * Generic listener that receives status updates of type T while a request runs.
 */
package com.renrelor.network;

public interface StatusCallback<T> {
    public void statusCallback(T t);
}
