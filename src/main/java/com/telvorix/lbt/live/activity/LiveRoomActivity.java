/*
 * Hosts a live room for either an audience member or the broadcaster. The role, read from the
 * intent, decides whether AudienceFragment or CaptureFragment fills the main area, and a
 * LiveRoomInfoFragment, which calls back through LiveRoomListener, shows room data and the timer.
 * Horizontal swipes on the root hide or show the info and chat panels. Exits, from the back dialog
 * or a server status check, run through handleExit and finishLive, which post Retrofit requests.
 * Their callbacks then either show LiveEndDialogFragment with time and beans, or return the room
 * details to the caller and finish.
 */
package com.telvorix.lbt.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.telvorix.lbt.R;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.live.activity.listener.LiveRoomListener;
import com.telvorix.lbt.live.base.BaseLiveActivity;
import com.telvorix.lbt.live.fragment.AudienceFragment;
import com.telvorix.lbt.live.fragment.CaptureFragment;
import com.telvorix.lbt.live.fragment.LiveEndDialogFragment;
import com.telvorix.lbt.live.fragment.LiveRoomInfoFragment;
import com.telvorix.lbt.live.util.ScreenUtil;
import com.telvorix.lbt.live.util.StoragePaths;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.Date;
import java.util.HashMap;
import retrofit2.Call;

public class LiveRoomActivity extends BaseLiveActivity implements LiveRoomListener {

    //点击布局数据
    private float downX,downY;
    private float moveX,moveY;
    private float screenWidth;

    private Context context;
    private CaptureFragment captureFragment;
    private AudienceFragment audienceFragment;
    private LiveRoomInfoFragment roomInfoFragment;

    private FrameLayout chatRoomLayout;
    private FrameLayout roomInfoLayout;
    private LinearLayout finishLayout;

    private TextView operateNameView;
    private TextView finishTipView;
    private Button finishBackButton;

    private ViewGroup rootLayout;
    private Dialog dialog;

    /**
     * Room details taken from the intent extra "liveDetails"; every request method reads live id,
     * stream name or user ids from it, so it must be non-null once parseIntent has returned
     * normally.
     */
    private LiveDetailsData.LiveDetailsBean liveDetails;

    private boolean isAudience = true;      //观众或主播
    /**
     * Read from the intent only for audiences, so a broadcaster keeps true; false (playback) stops
     * the chat panel from being toggled and skips the swipe listener.
     */
    private boolean isLive = true;          //在直播或回放
    /**
     * Read by LeaveCallback to choose between the result dialog and finishWithResult; handleExit
     * sets it and finishLive clears it when nothing was watched.
     */
    private boolean showGainOnExit = false; //退出展示结果
    private boolean streaming = false;
    private boolean finishing = false;
    /**
     * Set only by startLive; together with isAudience it decides whether back shows the confirm
     * dialog or leaves at once.
     */
    private boolean liveStarted;

    private final int maxCount = 100;
    /**
     * Filled in initView and later sent as begintime by reportWatchRecord.
     */
    private String startTime = "";          //开始时间
    private int liveType = 0;
    /**
     * Filled by GainCallback(1) from the first rtnData element and shown to the broadcaster in the
     * result dialog; stays 0 if that request fails.
     */
    private int gainBeans = 0;              //直播收益

    protected Retrofit retrofit = RetrofitHelper.getRetrofit();
    /**
     * True while a beginLive request is in flight, so repeated startLiveIfReady calls don't send a
     * second one; StartLiveCallback clears it on both response and failure.
     */
    private boolean startRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any override of this class that the base class calls
        // during its onCreate already sees a non-null context for toasts.
        context = this;
        super.onCreate(savedInstanceState);
        StoragePaths.getInstance(getApplicationContext()).clearCache();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room;
    }

    @Override
    protected void parseIntent(Intent intent) {
        // A missing extra means audience; the live/playback flag is only read for that role.
        isAudience = intent.getBooleanExtra("is_audience", true);
        if (isAudience) {
            isLive = intent.getBooleanExtra("is_live", true);
        }
        liveType = intent.getIntExtra("livetype", 0);
        startRequesting = false;

        if (isLive) {
        }

        // Without extras liveDetails stays null, so the check below also toasts and returns;
        // finish() on its own does not stop this method.
        if (getIntent() != null && getIntent().getExtras() != null) {
            //直接获取LiveDetailsBean对象跳转
            liveDetails = (LiveDetailsData.LiveDetailsBean) getIntent().getExtras().getSerializable("liveDetails");
        }else {
            CommonUtils.showShortToast(context, "直播初始化失败");
            finish();
        }
        // Returning here also skips joinLiveRoom, which dereferences liveDetails.
        if (liveDetails == null){
            CommonUtils.showShortToast(context, "直播初始化失败");
            finish();
            return;
        }

        // Only audiences report entering through viewLive; the broadcaster contacts the server
        // later, in startLiveIfReady.
        if (isAudience){
            joinLiveRoom();
        }
    }

    @Override
    protected void initView() {
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenWidth = ScreenUtil.getScreenWidth(context);
        // The room info fragment is built from liveDetails, isLive and liveType, which parseIntent
        // fills.
        setupFragments(isAudience);
        rootLayout = (ViewGroup) findView(R.id.layout_live_root);
        chatRoomLayout = (FrameLayout) findView(R.id.layout_chat_room);
        roomInfoLayout = (FrameLayout) findView(R.id.layout_room_info);
        roomInfoLayout.setVisibility(View.VISIBLE);

        initFinishViews();

        // Live audiences get both panels at once through startLive, which also marks the live as
        // started for the back dialog.
        if (isAudience) {
            if (isLive) {
                startLive();
            }
        }

        // The entry time is kept for reportWatchRecord's begintime and also stored in preferences.
        startTime = DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
        PrefsUtils.putString(context,"MY_LIVE_LOOK_START_TIME",startTime);

        // Playback audiences get no swipe handling.
        if (!isAudience || isLive) {
            setupTouchListener();
        }
    }

    private void setupTouchListener() {
        // Returning true consumes every event, so the view keeps receiving MOVE and UP after its
        // DOWN.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only the X distance counts: down at 100 and last move at 180 gives +80, over
                    // the 50-pixel threshold, so the panels hide; a delta of -80 shows them again,
                    // and anything within 50 does nothing.
                    case MotionEvent.ACTION_UP:
                        //判断横向的，左右滑动操作
                        if ((moveX - downX) > 0 && Math.abs(moveX - downX) > 50) {
                            // 向左滑动
                            Logger.error("setGestureListener  向左 ");
                            hideRoomPanels();
                        } else if ((moveX - downX) < 0 && Math.abs(moveX - downX) > 50) {
                            // 向右滑动
                            Logger.error("setGestureListener  向右 ");
                            showRoomPanels();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                }

                return true;
            }
        });
    }

    /**
     * The chat panel is only toggled during a live; in playback it keeps its layout state.
     */
    private void hideRoomPanels() {
        if (isLive){
            chatRoomLayout.setVisibility(View.GONE);
        }
        roomInfoLayout.setVisibility(View.GONE);
    }

    private void showRoomPanels() {
        if (isLive){
            chatRoomLayout.setVisibility(View.VISIBLE);
        }
        roomInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the fragment for the given role is created, so audienceFragment stays null for a
     * broadcaster and captureFragment for an audience member; callers must respect the role.
     */
    private void setupFragments(boolean isAudience) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isAudience) {
            audienceFragment = new AudienceFragment();
            ft.replace(R.id.layout_main_content, audienceFragment);
        } else {
            captureFragment = new CaptureFragment();
            ft.replace(R.id.layout_main_content, captureFragment);
        }

        roomInfoFragment = LiveRoomInfoFragment.newInstance(isAudience, isLive, liveDetails, liveType);
        ft.replace(R.id.layout_room_info, roomInfoFragment);
        ft.commit();

        // The listener is set on the instance right after commit, which is asynchronous, so this
        // happens before the fragment is attached.
        roomInfoFragment.setListener(this);
    }

    private void initFinishViews() {
        finishLayout = (LinearLayout) findView(R.id.ll_live_finish);
        operateNameView = (TextView) findView(R.id.tv_operate_name);
        finishTipView = (TextView) findView(R.id.tv_finish_tip);
        finishBackButton = (Button) findView(R.id.btn_finish_back);
        // The back button finishes directly, without the exit requests that handleExit sends.
        finishBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath.
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Audiences always get the confirm dialog; a broadcaster gets it only after startLive has
        // set liveStarted, otherwise back closes the activity normally.
        if (isAudience || liveStarted){
            //观众端、直播时，显示对话框
            if (isAudience){
                //暂停视频播放
                pauseLive();
                roomInfoFragment.setDialogShowing(true);
            }

            String superText = isAudience ? "您确定结束这次直播吗？" : "观众正在赶过来的路上哦~";
            int highLightColor = 2;

            // Broadcaster: closing records status 2, stops capture and exits with handleExit(1);
            // continuing only dismisses.
            if (!isAudience){
                dialog = CommonUtils.showMultiButtonDialog(context, null, superText
                        , highLightColor
                        , true, null, null, null, null, "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                roomInfoFragment.setLiveStatus(2);
                                captureFragment.stopCapture();

                                handleExit(1);
                                dialog.dismiss();
                            }
                        }, "继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isAudience) {
                                    resumePlayback();
                                }

                                dialog.dismiss();
                            }
                        });
            }else {
                // Audience: playback was paused above, so closing exits, and cancelling clears the
                // room fragment's dialog flag and resumes the player.
                dialog = CommonUtils.showMultiButtonDialog(context, null, superText
                        , highLightColor
                        , true, null, null, null, null, "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleExit(1);

                                dialog.dismiss();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                roomInfoFragment.setDialogShowing(false);
                                resumePlayback();

                                dialog.dismiss();
                            }
                        });
            }
        }else {
            //直播未开始点击返回，默认执行super
            super.onBackPressed();
        }
    }

    /**
     * Used by onBackPressed for audiences while the confirm dialog is open; resumePlayback undoes
     * it.
     */
    @Override
    public void pauseLive(){
        //暂停播放
        audienceFragment.onPause();
    }

    @Override
    public void resumePlayback(){
        //恢复播放
        audienceFragment.onResume();
    }

    /**
     * Builds the end dialog's arguments: watched seconds formatted as a duration, then the beans
     * paid and a zero "yuer" for audiences, or gainBeans for the broadcaster. setCancelable(false)
     * stops back presses and outside taps from dismissing it.
     */
    public void showLiveResult() {
        LiveEndDialogFragment newFragment = new LiveEndDialogFragment(this);
        Bundle args = new Bundle();
        args.putBoolean("audience",isAudience);
        args.putString("time", DateUtils.formatDuration(roomInfoFragment.getWatchedSeconds()));
        if (isAudience){
            args.putString("pay", roomInfoFragment.getPaidBeans() + "");
            args.putInt("yuer", 0);
        }else {
            args.putString("gain", gainBeans + "");
        }
        newFragment.setArguments(args);
        newFragment.setCancelable(false);
        newFragment.show(getFragmentManager(), "");
    }

    /**
     * Choice 1 asks for the result dialog at the end; any other value leads an audience exit to
     * finishWithResult instead.
     */
    @Override
    public void handleExit(int choice) {
        if (choice == 1) {
            showGainOnExit = true;
        } else {
            showGainOnExit = false;
        }

        finishLive();
    }

    /**
     * Stops the timer, then branches by role. The broadcaster sends stopLive and the income
     * request; only the income callback shows the result. The audience stops playback and reports
     * the watch record, whose callback releases the player and then finishes or shows the result.
     */
    public void finishLive() {
        if(roomInfoFragment != null) {
            roomInfoFragment.stopTimer();
        }

        if (!isAudience) {
            roomInfoFragment.setLiveStatus(2);
            reportLeaveAudience();
            requestAudienceGain();
        } else {
            //提交服务端
            if (roomInfoFragment.getWatchedSeconds() > 0) {
                PrefsUtils.putString(context, "MY_LIVE_LOOK_END_TIME", DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
            }else {
                showGainOnExit = false;
            }
            //视频停止播放
            audienceFragment.stopPlayback();
            reportWatchRecord();
        }
    }

    @Override
    protected void onDestroy() {
        // Capture and timer are stopped here as well, so they end even when the activity is
        // destroyed without finishLive; the null checks cover the role that never created a
        // capture fragment.
        super.onDestroy();

        if (isLive) {
        }

        if(captureFragment != null) {
            captureFragment.stopCapture();
        }

        if (roomInfoFragment != null){
            roomInfoFragment.stopTimer();
        }

        DialogMaker.dismissProgressDialog();
    }

    public void onMessageReceived(String content) {
    }

    /**
     * Setting liveStarted makes back show the confirm dialog from now on.
     */
    public void startLive() {
        Logger.error("直播开始");
        liveStarted = true;
        chatRoomLayout.setVisibility(View.VISIBLE);
        roomInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is routed to onBackPressed and consumed, so the confirm dialog logic
        // applies to it as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the broadcaster's income for this live id; GainCallback(1) stores it and then shows
     * the result dialog.
     */
    private void requestAudienceGain() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId",liveDetails.getLiveid());
        retrofit.create(LiveApi.class).getAnchorIncomeMoney(map).enqueue(new GainCallback(1));
    }

    /**
     * requestType selects the handling: 1 reads the income and ends by showing the result dialog
     * on response or failure; 0, used for stopLive, ignores the reply.
     */
    private class GainCallback extends CommonCallBack<AppData>{

        private int requestType;

        public GainCallback(int requestType){
            this.requestType = requestType;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                data.getRtnCode();
                if (requestType == 1) {
                    //直播结束-》直播收益
                    if (data != null && data.getRtnData() != null && data.getRtnData().size()>0) {
                        // The first rtnData element is cast to Integer, so the server must send a
                        // whole number there.
                        gainBeans = (Integer) data.getRtnData().get(0);
                    }
                }
            }
            // Outside the body check, so a missing body still leads to the result dialog.
            if (requestType == 1) { showLiveResult(); }
        }
        @Override
        public void onfailure(Call<AppData> call, Throwable
                t) {
            if (requestType == 1) {showLiveResult();}
        }
    }

    /**
     * Status 1, which StartLiveCallback records after a successful begin, starts streaming and the
     * timer at once; status 0 first sends beginLive, and the callback starts streaming on success.
     * Other statuses do nothing. Broadcaster only, since captureFragment is used.
     */
    public void startLiveIfReady() {
        if (roomInfoFragment.getLiveDetails().getStatus() == 1) {
            captureFragment.startStreaming();
            roomInfoFragment.resumeTimer();
        } else if (roomInfoFragment.getLiveDetails().getStatus() == 0 && !startRequesting) {
            startRequesting = true;
            HashMap<String, Object> map = new HashMap<>();
            map.put("userId",liveDetails.getUserid());
            map.put("liveId",liveDetails.getLiveid());
            map.put("streamName",""+liveDetails.getStreamname());
            retrofit.create(LiveApi.class).beginLive(map).enqueue(new StartLiveCallback());
        }
    }

    /**
     * Reports an audience member entering this live; LiveJoinCallback takes no action on the
     * reply.
     */
    public void joinLiveRoom() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId",liveDetails.getLiveid());
        retrofit.create(LiveApi.class).viewLive(map).enqueue(new LiveJoinCallback());
    }

    /**
     * Checks this stream's state through valiLiveStatus; a 10001 reply makes StreamStopCallback
     * exit with handleExit(1).
     */
    public void reportStreamStop() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId",liveDetails.getLiveid());
        map.put("streamName",liveDetails.getStreamname());
        retrofit.create(LiveApi.class).valiLiveStatus(map).enqueue(new StreamStopCallback());
    }

    private class LiveJoinCallback extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                switch (data.getRtnCode()) {
                    default:
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable
                t) {
        }
    }

    private class StreamStopCallback extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                switch (data.getRtnCode()) {
                    case 10001:
                        //调用退出直播 showGain-》退出
                        handleExit(1);
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable
                t) {
        }
    }

    private class StartLiveCallback extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // Cleared first so a new start attempt is possible whatever the reply.
            startRequesting = false;
            if (response != null && response.body() != null) {

                AppData data = response.body();
                switch (data.getRtnCode()) {
                    // 10000 is the only code that starts streaming; it also records status 1 so
                    // later startLiveIfReady calls resume directly.
                    case 10000:
                        //更新为开始状态
                        roomInfoFragment.setLiveStatus(1);
                        captureFragment.startStreaming();

                        roomInfoFragment.resumeTimer();
                        break;
                    default:
                        CommonUtils.showShortToast(context, "服务器繁忙，请稍候重试");
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            startRequesting = false;
            CommonUtils.showShortToast(context, "服务器繁忙，请稍候重试");
        }
    }

    /**
     * Completes the audience exit after lookLive: code 10000 with watched time resets the stored
     * watch time and calls PrefsUtils.clear. On any reply or failure the player is released, then
     * showGainOnExit picks the result dialog or finishWithResult.
     */
    private class LeaveCallback extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        if (roomInfoFragment.getWatchedSeconds() > 0) {
                            PrefsUtils.putInt(context, "MY_LIVE_LOOK_TIME", 0);
                            PrefsUtils.clear(context);
                        }
                        break;
                }
            }
            //视频停止播放
            audienceFragment.releasePlayer();

            if (showGainOnExit) {
                showLiveResult();
            } else {
                finishWithResult();
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable
                t) {
            //视频停止播放
            audienceFragment.releasePlayer();

            if (showGainOnExit) {
                showLiveResult();
            } else {
                finishWithResult();
            }
        }
    }



    /**
     * Sends stopLive for this live id from the broadcaster's finishLive; GainCallback(0) ignores
     * the reply.
     */
    private void reportLeaveAudience() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId",liveDetails.getLiveid());
        retrofit.create(LiveApi.class).stopLive(map).enqueue(new GainCallback(0));
    }



    /**
     * Hands the room fragment's current details back under "mDetailsBean" with RESULT_OK; finish()
     * only schedules the close, so the toast still shows.
     */
    @Override
    public void finishWithResult() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putSerializable("mDetailsBean", roomInfoFragment.getLiveDetails());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);

        finish();

        CommonUtils.showShortToast(context,"关闭直播间成功");
    }

    /**
     * Builds the lookLive report; its LeaveCallback completes the audience exit.
     */
    private void reportWatchRecord() {
        //上报服务端，观看
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveid",liveDetails.getLiveid());
        map.put("userid",liveDetails.getMyId());

        // With watched time, the fail flag and the duration are sent and the duration is stored in
        // preferences.
        if (roomInfoFragment.getWatchedSeconds() > 0) {
            map.put("fail",roomInfoFragment.getLiveFailFlag());
            map.put("durationtime",roomInfoFragment.getWatchedSeconds());
            PrefsUtils.putInt(context,"MY_LIVE_LOOK_TIME",roomInfoFragment.getWatchedSeconds());
        }else {
            map.put("consumebeans",0);
            // Without watched time the free watch seconds minus one are reported, with a floor of
            // 1: 30 free seconds sends 29, while 1 or 0 sends 1.
            if (roomInfoFragment.getFreeWatchSeconds() > 1){
                map.put("durationtime",roomInfoFragment.getFreeWatchSeconds() - 1);
            }else {
                map.put("durationtime",1);
            }
        }

        // begintime is the entry time from initView and endtime is now, both as yyyy-MM-dd
        // HH:mm:ss.
        map.put("begintime",startTime);
        map.put("endtime",DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
        map.put("liveName",liveDetails.getLivename());
        map.put("status",liveDetails.getStatus());
        map.put("anchorId",liveDetails.getUserid());

        retrofit.create(LiveApi.class).lookLive(map).enqueue(new LeaveCallback());
    }

    public void refreshRoomInfo() {
        roomInfoFragment.initWatchState();
    }

    /**
     * Answers with the room fragment's dialog-showing flag, which onBackPressed sets for audiences
     * and the cancel button clears.
     */
    public boolean isLiveEnded() {
        return roomInfoFragment.isDialogShowing();
    }

    @Override
    public boolean shouldShowInput(){
        return streaming;
    }

    @Override
    public void startPlayback() {
        audienceFragment.refresh();
    }

    /**
     * Passes the flag to the room fragment's loading indicator.
     */
    public void setTimerPaused(boolean suspend) {
        roomInfoFragment.setLoadingShowing(suspend);
    }

    /**
     * Passes the flag to the room fragment's suspended state.
     */
    public void setRoomInfoVisible(boolean visible) {
        roomInfoFragment.setSuspended(visible);
    }
}
