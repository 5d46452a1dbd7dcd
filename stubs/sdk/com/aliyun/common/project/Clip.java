// Stand-in for the Aliyun short-video SDK's recorded clip (com.aliyun.common.project.Clip), written
// from the calls in com.aliyun.d: a clip file with its duration and encoding settings.
package com.aliyun.common.project;

import com.aliyun.struct.common.VideoQuality;

public class Clip {

    private String path;
    private int durationMilli;
    private int mediaWidth;
    private int mediaHeight;
    private int gop;
    private int bitrate;
    private VideoQuality quality;

    public Clip(String path, int durationMilli, int mediaWidth, int mediaHeight, int gop, int bitrate,
                VideoQuality quality) {
        this.path = path;
        this.durationMilli = durationMilli;
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
        this.gop = gop;
        this.bitrate = bitrate;
        this.quality = quality;
    }

    public String getPath() {
        return path;
    }

    public int getDurationMilli() {
        return durationMilli;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public int getGop() {
        return gop;
    }

    public int getBitrate() {
        return bitrate;
    }

    public VideoQuality getQuality() {
        return quality;
    }
}
