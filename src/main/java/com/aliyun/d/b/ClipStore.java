package com.aliyun.d.b;

import java.util.List;

/**
 * The recorded clips of one recording session, in order, with their summed duration and the
 * duration limits (milliseconds).
 */
public interface ClipStore {

    void setMaxDuration(int maxDuration);

    void setMinDuration(int minDuration);

    int getMaxDuration();

    int getMinDuration();

    /**
     * Sum of the stored clips' durations, in milliseconds.
     */
    int getTotalDuration();

    /**
     * Drops the last clip and deletes its file.
     */
    void undoLastClip();

    /**
     * Drops all clips and deletes their files.
     */
    void clearClips();

    /**
     * File paths in recording order.
     */
    List<String> getClipPaths();
}
