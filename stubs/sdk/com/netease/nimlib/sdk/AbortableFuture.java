// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk), written from this app's callers; no vendor code.
package com.netease.nimlib.sdk;

/** A pending request; its result goes to the callback set here. */
public interface AbortableFuture<T> {
    /**
     * Unlike the SDK's interface, this one has no abort(), so a pending request cannot be
     * cancelled.
     */
    void setCallback(RequestCallback<T> callback);
}
