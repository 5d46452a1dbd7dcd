/*
 * Plays one video, whose address comes from the intent's data URI, in a fullscreen window with a
 * media controller and a back button. initTitleBar looks up the views, and initIntentData then
 * wires the controller and callbacks, sizes the panel and starts playback. prepareVideo sizes the
 * panel to a 720:405 ratio of its laid-out width and sets the path. The playback position is
 * stored in seekPosition on pause and in the saved state, then sought to on resume. onScaleChange
 * switches the panel between filling the screen and the height kept in videoHeight.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.util.CommonUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class VideoPlayingActivity extends BaseBussActivity implements View.OnClickListener, UniversalVideoView.VideoViewCallback {

    private ImageView backButton; // 返回按钮
    private UniversalVideoView videoView; // 播放控件
    private UniversalMediaController mediaController; // 视频播放控制器
    private View videoPanel; // 视频View容器
    /**
     * Playback position from getCurrentPosition, recorded in onPause and saved across recreation;
     * 0 means start from the beginning.
     */
    private int seekPosition;
    /**
     * Non-fullscreen panel height computed in prepareVideo; it stays 0 until that posted runnable
     * has run.
     */
    private int videoHeight;
    private boolean fullScreen;

    // 视频播放路径
    private String videoUrl;


    @Override
    public void initLayout() {
        super.initLayout();
        // Hides the status bar; the flag is set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.club_video_player);
        activity = this;
        setTitleBarEnabled(false);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        backButton = (ImageView) findViewById(R.id.club_sub_common_photo_pageview_back);
        videoPanel = findViewById(R.id.common_video_panel);
        videoView = (UniversalVideoView) findViewById(R.id.common_video_view);
        mediaController = (UniversalMediaController) findViewById(R.id.common_video_controller);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        // A URI with a scheme such as http keeps its full string form, while one without a scheme
        // is reduced to its path.
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (uri.getScheme() != null) {
                videoUrl = uri.toString();
            } else {
                videoUrl = uri.getPath();
            }
        }

        //使用移动网络播放提示
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("toast")) {
            // The mobile-data warning needs all three conditions: the intent's "toast" extra, the
            // stored flag under "toast" plus the teacher id (default false), and an active mobile
            // connection.
            if (CommonUtils.getBoolean(activity, "toast" + loginTeacher.getiTeacherId(), false) && CommonUtils.isMobileConnected(activity)) {
                CommonUtils.showLongToast(activity, "您处于2G/3G/4G网络环境中，请注意流量使用");
            }
        }

        // videoView and mediaController must already have been found in initTitleBar, or these
        // calls hit null.
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });

        //模块名称
        if (intent.getStringExtra("ModuleName") != null) {
            mediaController.setTitle(intent.getStringExtra("ModuleName"));
        }

        // 准备视频
        prepareVideo();

        // 开始播放
        videoView.start();

    }

    @Override
    public void initListener() {
        super.initListener();
        // Tapping the error view acts as a retry: it hides the error, sizes the panel and sets the
        // path again, then restarts playback.
        mediaController.setOnErrorViewClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mediaController.hideErrorView();
                prepareVideo();
                videoView.start();
            }
        });

        backButton.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is recorded only while playing, so pausing an already paused video keeps
        // the earlier seekPosition.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls onRestoreInstanceState before onResume, so the restored position is the
        // one onResume seeks to.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // A position of 0 skips the seek and starts from wherever the view is.
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
        }
    }

    private void prepareVideo() {

        // Posting defers the work until the panel has been laid out, so getWidth returns its real
        // width rather than 0.
        videoPanel.post(new Runnable() {
            @Override
            public void run() {

                int width = videoPanel.getWidth();
                // Keeps a 720:405 aspect ratio, e.g. a width of 1080 gives 1080 × 405 / 720 =
                // 607.5, truncated to 607.
                videoHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams params = videoPanel.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = videoHeight;
                videoPanel.setLayoutParams(params);
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        fullScreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanel.setLayoutParams(layoutParams);
        } else {
            // Leaving fullscreen restores the ratio height from prepareVideo; if that has not run
            // yet, the height is 0.
            ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.videoHeight;
            videoPanel.setLayoutParams(layoutParams);
        }

    }

    public void d(boolean flag) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

}
