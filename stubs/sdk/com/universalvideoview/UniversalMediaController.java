// Stand-in for UniversalVideoView (com.universalvideoview), written from this app's callers; no vendor code.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Overlay of a UniversalVideoView: the title, a full-screen toggle and an error view ("click to
 * retry") shown when playback fails.
 */
public class UniversalMediaController extends FrameLayout {
    private final TextView titleView;
    private final TextView scaleButton;
    private final TextView errorView;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        scaleButton = new TextView(context);
        scaleButton.setText("全屏");
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setFullscreen(!videoView.isFullscreen());
                    scaleButton.setText(videoView.isFullscreen() ? "退出全屏" : "全屏");
                }
            }
        });
        addView(scaleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        errorView = new TextView(context);
        errorView.setText("视频播放出错，点击重试");
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Click listener of the error view (the app retries playback there). */
    public void setOnErrorViewClick(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    void showError() {
        errorView.setVisibility(VISIBLE);
    }

    /** Hides the error/complete state before playback is tried again. */
    public void hideErrorView() {
        errorView.setVisibility(GONE);
    }
}
