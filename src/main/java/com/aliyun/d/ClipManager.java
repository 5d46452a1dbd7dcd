/*
 * Keeps the ordered list of recorded clips, their summed duration, and a project file on disk that
 * mirrors the list. Adding a clip appends it both to the list and to the project's primary track.
 * Undo and clear remove entries from both, then delete the clip files on a background serial
 * executor. Every project change reads, modifies and rewrites the whole file.
 */
package com.aliyun.d;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.aliyun.common.project.Clip;
import com.aliyun.common.project.Project;
import com.aliyun.common.project.ProjectUtil;
import com.aliyun.common.utils.FileUtils;
import com.aliyun.d.b.ClipStore;
import com.aliyun.jasonparse.JSONSupportImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ClipManager implements ClipStore {
    private int minDuration;
    /**
     * Sum of clip durations in milliseconds, kept in step by add, undo and clear.
     */
    private int totalDuration;
    private CopyOnWriteArrayList<Clip> clips = new CopyOnWriteArrayList<>();
    /**
     * Min and max are only stored and returned here; nothing in this class checks clips against
     * them.
     */
    private int maxDuration = Integer.MAX_VALUE;

    private JSONSupportImpl jsonSupport = new JSONSupportImpl();
    private File projectDir;

    public ClipManager(Context context) {
        // A directory named by the current time in millis, created once per instance.
        projectDir = ProjectUtil.newProjectDir(context, System.currentTimeMillis());
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
    }

    @Override
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }


    @Override
    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    @Override
    public int getTotalDuration() {
        return totalDuration;
    }

    /**
     * Does nothing on an empty list. Steps run in order: list, total, project, then files. The
     * project file is deleted rather than rewritten when its last clip goes.
     */
    @Override
    public void undoLastClip() {
        if (clips.size() == 0) {
            return;
        }
        Clip clip = clips.remove(clips.size() - 1);
        totalDuration -= clip.getDurationMilli();
        removeLastClipFromProject();
        deleteFilesAsync(clip.getPath());
    }

    @Override
    public void clearClips() {
        // The project file is deleted first. The loop then walks a snapshot of the copy-on-write
        // list before it is emptied.
        deleteProject();

        for (Clip clip : clips) {
            deleteFilesAsync(clip.getPath());
        }
        clips.clear();
        totalDuration = 0;
    }

    @Override
    public List<String> getClipPaths() {
        List<String> paths = new ArrayList<>();
        for (Clip clip : clips) {
            paths.add(clip.getPath());
        }
        return paths;
    }

    @Override
    public int getMaxDuration() {
        return maxDuration;
    }

    @Override
    public int getMinDuration() {
        return minDuration;
    }

    private void deleteFilesAsync(String... paths) {
        // The serial executor runs deletion tasks one at a time, in the order they were submitted.
        new FileDeleteTask(this, paths).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The caller supplies a finished clip, and its duration in millis is added to the total.
     */
    public void addClip2(Clip clip) {
        clips.add(clip);
        totalDuration += clip.getDurationMilli();
        appendClipToProject(clip);
    }

    public Uri getProjectUri() {
        return Uri.fromFile(Project.getProjectFile(projectDir));
    }

    /**
     * Returns the live list, so edits made by callers skip the duration and project bookkeeping.
     */
    public CopyOnWriteArrayList<Clip> getClips() {
        return clips;
    }

    private void appendClipToProject(Clip clip) {
        Project project = ProjectUtil.readProject(Project.getProjectFile(projectDir), jsonSupport);
        // No readable project means this is the first clip, so canvas size, GOP, bitrate and
        // quality are taken from it.
        if (project == null) {
            project = new Project();
            project.setCanvasSize(clip.getMediaWidth(), clip.getMediaHeight());
            project.setGop(clip.getGop());
            project.setBps(clip.getBitrate());
            project.setVideoQuality(clip.getQuality());

        }
        project.getPrimaryTrack().addClip(clip);
        ProjectUtil.writeProject(project, Project.getProjectFile(projectDir), jsonSupport);
    }

    private void removeLastClipFromProject() {
        Project project = ProjectUtil.readProject(Project.getProjectFile(projectDir), jsonSupport);
        if (project != null) {
            project.getPrimaryTrack().removeLastClip();
            if (project.getPrimaryTrack().getClipList().size() == 0) {
                FileUtils.deleteFile(Project.getProjectFile(projectDir));
            } else {
                ProjectUtil.writeProject(project, Project.getProjectFile(projectDir), jsonSupport);
            }
        }
    }

    private void deleteProject() {
        FileUtils.deleteFile(Project.getProjectFile(projectDir));
    }

    /**
     * Has an effect only once a project file exists, that is after at least one clip was added and
     * not all were undone.
     */
    protected void setRequestId(String requestId) {
        Project project = ProjectUtil.readProject(Project.getProjectFile(projectDir), jsonSupport);
        if (project != null) {
            project.setRequestID(requestId);
            ProjectUtil.writeProject(project, Project.getProjectFile(projectDir), jsonSupport);
        }
    }
}
