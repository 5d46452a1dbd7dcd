// Stand-in for the Aliyun short-video SDK's recorder settings
// (com.aliyun.struct.snap.AliyunSnapVideoParam), written from the app's calls. The stand-in recorder
// screen uses the camera, flash, durations, quality, GOP and bitrate; it has no resolution, ratio or
// record modes, filters, beauty, crop or sorting, so those settings are accepted and not kept.
package com.aliyun.struct.snap;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;

import java.io.Serializable;

public class AliyunSnapVideoParam implements Serializable {

    private CameraType cameraType = CameraType.BACK;
    private FlashType flashType = FlashType.OFF;
    private int maxDuration = Integer.MAX_VALUE;
    private int minDuration;
    private VideoQuality videoQuality = VideoQuality.SD;
    private int gop;
    private int videoBitrate;

    public CameraType getCameraType() {
        return cameraType;
    }

    public FlashType getFlashType() {
        return flashType;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public int getGop() {
        return gop;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public static class Builder {

        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResulutionMode(int mode) {
            return this;
        }

        public Builder setRatioMode(int mode) {
            return this;
        }

        public Builder setRecordMode(int mode) {
            return this;
        }

        public Builder setFilterList(String[] filters) {
            return this;
        }

        public Builder setBeautyLevel(int level) {
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            param.cameraType = cameraType;
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            param.flashType = flashType;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            param.maxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            param.minDuration = minDuration;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            return this;
        }

        public Builder setVideQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Builder setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            param.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setSortMode(int sortMode) {
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
