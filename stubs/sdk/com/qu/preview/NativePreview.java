// Stand-in for the Aliyun recorder's native preview session (com.qu.preview.NativePreview), written
// from the calls in com.aliyun.d: previews are found by the handle CamView hands out; a session bound
// to a handle takes pictures from that preview.
package com.qu.preview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NativePreview {

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, CamView> previews = new ConcurrentHashMap<Long, CamView>();

    private long handle = -1;

    static long register(CamView view) {
        long handle = handles.incrementAndGet();
        previews.put(handle, view);
        return handle;
    }

    static void unregister(long handle) {
        previews.remove(handle);
    }

    /**
     * -1 unbinds the session.
     */
    public void setHandle(long handle) {
        this.handle = handle;
    }

    /**
     * The bound preview hands its latest frame to its picture callback; nothing happens without a
     * preview or before its first frame.
     */
    public void takePicture() {
        CamView view = previews.get(handle);
        if (view != null) {
            view.deliverPicture();
        }
    }

    /**
     * Maps a point on the view, in place, to the preview frame it shows (the whole frame, stretched).
     */
    public static void mapScreenToOriginalPreview(long handle, float[] point) {
        CamView view = previews.get(handle);
        if (view != null) {
            view.mapToPreview(point);
        }
    }
}
