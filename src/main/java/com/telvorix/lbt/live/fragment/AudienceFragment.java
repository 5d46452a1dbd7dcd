/*
 * Plays the room's stream in a full-screen VideoView on a black background, built in code. Once
 * the view exists, it reads the URL from the LiveRoomActivity, wires the player callbacks to the
 * activity's watch timer and stop check, and starts playback. Fragment pause and resume pause and
 * restart the video, while stopPlayback and releasePlayer end it; after releasePlayer, each public
 * method here that touches the player does nothing.
 */
package com.telvorix.lbt.live.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvorix.lbt.live.activity.LiveRoomActivity;
import com.telvorix.lbt.live.base.BaseLiveFragment;

/**
 * 观众端：播放直播流或回放（extra_url）。Prepared starts the room's watch timer, buffering pauses
 * it, and an error or the end of the stream asks the server whether the live has ended.
 */
public class AudienceFragment extends BaseLiveFragment {

    private VideoView videoView;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getActivity());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast ties this fragment to LiveRoomActivity; any other host throws
        // ClassCastException here.
        final LiveRoomActivity activity = (LiveRoomActivity) getActivity();
        url = activity.getStreamUrl();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //开始计时（试看或扣费）
                activity.refreshRoomInfo();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end pause and resume the room's timer, so stalled time is
                // not timed. Returning false leaves the info event to the player's default
                // handling.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    activity.setTimerPaused(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    activity.setTimerPaused(false);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not also called; the stop report therefore runs
                // once per failure.
                activity.reportStreamStop();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A stream that ends normally takes the same path as an error.
                activity.reportStreamStop();
            }
        });

        openVideo();
    }

    private void openVideo() {
        // With no URL nothing plays, so none of the listeners above fire.
        if (url != null) {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    /** 暂停播放 (also called by the activity directly) */
    @Override
    public void onPause() {
        super.onPause();
        // videoView is null after releasePlayer, so pausing is skipped then.
        if (videoView != null) {
            videoView.pause();
        }
    }

    /** 恢复播放 (also called by the activity directly) */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Runs on every resume, including the first one right after openVideo has already
            // started playback.
            videoView.start();
        }
    }

    /** Opens the stream again when it is not playing. */
    public void refresh() {
        // Only a player that is not playing is reopened, and it loads the URL again from the
        // beginning rather than continuing.
        if (videoView != null && !videoView.isPlaying()) {
            openVideo();
        }
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void releasePlayer() {
        stopPlayback();
        // Dropping the reference makes the null checks in every other method skip the player from
        // now on.
        videoView = null;
    }
}
