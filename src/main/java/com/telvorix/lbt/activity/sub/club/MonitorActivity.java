package com.telvorix.lbt.activity.sub.club;

import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;

/**
 * 亲子视窗. The title comes from the module name the caller passes. No api interface names a
 * class camera's stream, so the screen says there is no video.
 */
public class MonitorActivity extends BaseBussActivity {

    @Override
    public void initLayout() {
        super.initLayout();
        // The layout must contain monitor_no_stream.
        setContentView(R.layout.club_sub_monitor);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        activity = this;
        setClassName("MonitorActivity");
    }

    @Override
    public void initTitleBar() {
        // Always the same text; nothing here loads a stream.
        super.initTitleBar();
        ((TextView) findViewById(R.id.monitor_no_stream)).setText("暂无视频");
    }
}
