/*
 * Shows the anchor's camera preview with a start button over it, and pushes the stream once the
 * room allows it. When the view is created, it builds a LiveStreamConfig from the room's
 * LiveRoomConfig, with this fragment as the capture SDK's message handler, takes its capture
 * object and starts the preview. The button only asks the activity. startStreaming and then
 * stopCapture must come in that order, and each does its work at most once.
 */
package com.telvorix.lbt.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.telvorix.lbt.live.activity.LiveRoomActivity;
import com.telvorix.lbt.live.base.BaseLiveFragment;
import com.telvorix.lbt.live.capture.LiveStreamConfig;

/**
 * 主播端：相机预览和推流。The capture object is built from the room's LiveRoomConfig
 * (extra_params); the start button asks the room to start the live, which calls startStreaming.
 */
public class CaptureFragment extends BaseLiveFragment implements lsMessageHandler {

    private SurfaceView previewView;
    private Button startButton;
    private LiveStreamConfig streamConfig;
    private lsMediaCapture mediaCapture;
    /**
     * Blocks a second start, and tells stopCapture whether the stream must be stopped before the
     * preview.
     */
    private boolean streaming = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        previewView = new SurfaceView(getActivity());
        root.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        startButton = new Button(getActivity());
        startButton.setText("开始直播");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the button 48dp above the bottom edge, converted to pixels (96 px at density 2.0).
        params.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(startButton, params);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LiveRoomActivity activity = (LiveRoomActivity) getActivity();
        // This fragment is handed over as the lsMessageHandler; the room's config may be null when
        // the room got no extra_params.
        streamConfig = new LiveStreamConfig(activity, this, activity.getLiveRoomConfig());
        mediaCapture = streamConfig.getMediaCapture();
        // The preview starts as soon as the view exists, well before any streaming, so stopCapture
        // must also stop it.
        mediaCapture.startVideoPreview(previewView, streamConfig.getCameraPosition());

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity's check runs here; streaming starts later, through
                // startStreaming.
                activity.startLiveIfReady();
            }
        });
    }

    /** 开始推流 */
    public void startStreaming() {
        if (mediaCapture != null && !streaming) {
            // The flag is set after the SDK call, so if that call throws, the flag stays false and
            // the button stays visible.
            mediaCapture.startLiveStreaming(streamConfig.getStreamingParams());
            streaming = true;
            // The button is gone for good; nothing here shows it again, so the room is told about
            // the start only after the button is hidden.
            startButton.setVisibility(View.GONE);
            ((LiveRoomActivity) getActivity()).startLive();
        }
    }

    /** 停止推流和预览; later calls do nothing */
    public void stopCapture() {
        if (mediaCapture != null) {
            // The stream is stopped before the preview, the reverse of the start order.
            if (streaming) {
                mediaCapture.stopLiveStreaming();
                streaming = false;
            }
            mediaCapture.stopVideoPreview();
            // Clearing the reference makes any later call here, and to startStreaming, do nothing.
            mediaCapture = null;
        }
    }
}
