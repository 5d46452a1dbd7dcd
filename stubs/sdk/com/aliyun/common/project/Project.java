// Stand-in for the Aliyun short-video SDK's project (com.aliyun.common.project.Project), written from
// the calls in com.aliyun.d: the canvas and encoding settings and one track of clips, kept as JSON in
// the project directory.
package com.aliyun.common.project;

import com.aliyun.struct.common.VideoQuality;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Project {

    private int canvasWidth;
    private int canvasHeight;
    private int gop;
    private int bps;
    private VideoQuality videoQuality;
    private String requestID;
    private Track primaryTrack = new Track();

    public static File getProjectFile(File projectDir) {
        return new File(projectDir, "project.json");
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public Track getPrimaryTrack() {
        return primaryTrack;
    }

    public static class Track {

        private List<Clip> clips = new ArrayList<Clip>();

        public void addClip(Clip clip) {
            clips.add(clip);
        }

        public void removeLastClip() {
            if (!clips.isEmpty()) {
                clips.remove(clips.size() - 1);
            }
        }

        public List<Clip> getClipList() {
            return clips;
        }
    }
}
