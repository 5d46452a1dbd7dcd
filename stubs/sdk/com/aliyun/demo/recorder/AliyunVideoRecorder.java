// Stand-in for the Aliyun short-video SDK's recorder screen
// (com.aliyun.demo.recorder.AliyunVideoRecorder), written from the app's calls: a preview with a
// record and a stop button. It records through the app's own recorder layer (RecorderHolder,
// com.aliyun.d): "record" starts a clip, "stop" ends it and returns the clip ClipManager kept as a
// raw recording (result_type 4002, output_path, duration). It has no filters, beauty or crop step.
package com.aliyun.demo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.d.RecorderHolder;
import com.aliyun.d.b.ClipStore;
import com.aliyun.d.b.RecorderApi;
import com.aliyun.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.util.List;

public class AliyunVideoRecorder extends Activity {

    public static final int RECORD_BUTTON_ID = 1;
    public static final int STOP_BUTTON_ID = 2;
    /**
     * A recording returned as recorded, without cropping.
     */
    public static final int RESULT_TYPE_RECORD = 4002;

    private RecorderApi recorder;
    private Button recordButton;
    private Button stopButton;

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtra("param", param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AliyunSnapVideoParam param = (AliyunSnapVideoParam) getIntent().getSerializableExtra("param");
        if (param == null) {
            param = new AliyunSnapVideoParam.Builder().build();
        }

        GLSurfaceView preview = new GLSurfaceView(this);
        recordButton = new Button(this);
        recordButton.setId(RECORD_BUTTON_ID);
        recordButton.setText("录制");
        stopButton = new Button(this);
        stopButton.setId(STOP_BUTTON_ID);
        stopButton.setText("停止");
        stopButton.setEnabled(false);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(recordButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(stopButton, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);

        recorder = RecorderHolder.getRecorderInstance(this);
        recorder.setDisplayView(preview);
        recorder.setCamera(param.getCameraType());
        recorder.setLight(param.getFlashType());
        recorder.setVideoQuality(param.getVideoQuality());
        recorder.setGop(param.getGop());
        recorder.setVideoBitrate(param.getVideoBitrate());
        recorder.getClipManager().setMaxDuration(param.getMaxDuration());
        recorder.getClipManager().setMinDuration(param.getMinDuration());

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        recorder.startPreview();
    }

    @Override
    protected void onPause() {
        recorder.stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        recorder.destroy();
        RecorderHolder.destroyRecorderInstance();
        super.onDestroy();
    }

    private void record() {
        File dir = new File(StorageUtils.getCacheDirectory(this), "AliyunDemo");
        dir.mkdirs();
        recorder.setOutputPath(new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getPath());
        if (recorder.startRecording() == 0) {
            recordButton.setEnabled(false);
            stopButton.setEnabled(true);
        }
    }

    private void stop() {
        recorder.stopRecording();
        ClipStore clips = recorder.getClipManager();
        List<String> paths = clips.getClipPaths();
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("result_type", RESULT_TYPE_RECORD);
            data.putExtra("output_path", paths.get(paths.size() - 1));
            data.putExtra("duration", (long) clips.getTotalDuration());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
