// Stand-in for the NetEase live-streaming push SDK (com.netease.LSMediaCapture), written from this app's callers; no vendor code.
package com.netease.LSMediaCapture;

/** Receiver of the capture object's status messages (the app only passes one through). */
public interface lsMessageHandler {
}
