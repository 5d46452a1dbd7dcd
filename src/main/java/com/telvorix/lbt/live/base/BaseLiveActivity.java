/*
 * Sets up each live-room screen in a fixed order: the subclass's layout is set, the three stream
 * extras are read into fields, and then parseIntent and initView run, so both can already use the
 * layout and those fields. The room's fragments read the fields back through the two getters.
 */
package com.telvorix.lbt.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.telvorix.lbt.live.capture.LiveRoomConfig;

/**
 * Base of the live room: sets the layout, reads the stream extras, then hands the intent to
 * parseIntent and builds the views in initView.
 */
public abstract class BaseLiveActivity extends AppCompatActivity {

    protected LiveRoomConfig liveRoomConfig;   //主播推流参数 extra_params
    protected String streamUrl;                //直播流地址 extra_url
    protected boolean softDecode;              //是否软解 is_soft_decode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Intent intent = getIntent();
        // Null when the intent carries no extra_params; the cast throws if some other Serializable
        // was put under that key.
        liveRoomConfig = (LiveRoomConfig) intent.getSerializableExtra("extra_params");
        streamUrl = intent.getStringExtra("extra_url");
        // False when the extra is missing.
        softDecode = intent.getBooleanExtra("is_soft_decode", false);

        parseIntent(intent);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void parseIntent(Intent intent);

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException only where
        // the result is assigned.
        return (T) findViewById(id);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public LiveRoomConfig getLiveRoomConfig() {
        return liveRoomConfig;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
