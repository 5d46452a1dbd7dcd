package com.telvorix.lbt.activity.sub.club;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.util.StringUtils;

/**
 * 亲子视窗：班级摄像头的直播画面。The title comes from the module name the caller passes.
 */
public class MonitorActivity extends BaseBussActivity {

    private VideoView videoView;
    private TextView noStreamText;
    // No api interface names the class camera's stream address, so there is none to play and
    // the screen says so.
    private String streamUrl = null;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_sub_monitor);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        activity = this;
        setClassName("MonitorActivity");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        videoView = (VideoView) findViewById(R.id.monitor_video_view);
        noStreamText = (TextView) findViewById(R.id.monitor_no_stream);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showNoStream();
                return true;
            }
        });
        if (StringUtils.isBlank(streamUrl)) {
            showNoStream();
        } else {
            videoView.setVideoPath(streamUrl);
        }
    }

    private void showNoStream() {
        videoView.setVisibility(View.GONE);
        noStreamText.setText("暂无视频");
        noStreamText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isBlank(streamUrl)) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
