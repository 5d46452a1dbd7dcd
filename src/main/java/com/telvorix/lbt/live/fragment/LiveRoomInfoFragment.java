/*
 * Shows the anchor panel of a live or replay room and runs the per-second watch clock that drives
 * trial viewing and bean charging. Arguments packed by newInstance are read in onCreateView, views
 * are bound in initViews, and a daemon Timer's ViewTimerTask ticks once a second on a background
 * thread, posting message codes to uiHandler and dialogHandler so that text and dialogs change on
 * the handler thread. A viewer without access gets ten trial ticks and then showPayDialog; in the
 * counted mode one price unit is taken each liveTimeUnit seconds and reported through deductBeans.
 * PaymentCallback and FollowCallback fold server results back into the shared flags, balance and
 * saved watch record, while the host steers the clock through setLoadingShowing, setSuspended,
 * setDialogShowing and resumeTimer.
 */
package com.telvorix.lbt.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.EmptyActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerSurplusActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.live.activity.listener.LiveRoomListener;
import com.telvorix.lbt.live.base.BaseLiveFragment;
import com.telvorix.lbt.live.common.log.LiveLogger;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its state lives in instance fields read by both the handler thread and the Timer thread.
 * listener must be set through setListener before any dialog, replay start or payment result,
 * because those paths call it without a null check.
 */
public class LiveRoomInfoFragment extends BaseLiveFragment {

    private Context context;
    CircleImageView headIcon;

    TextView followView;
    TextView broadcastNameView;
    TextView memberCountView;
    TextView timeView;
    /**
     * Displayed audience count, views plus setingViews, with one more for a replay; addViewCount
     * moves it and liveDetails views together.
     */
    int totalViews;

    private Timer timer;
    private Dialog dialog;

    /**
     * True when the viewer is never charged per unit: look is 1, either price unit is 0, or a
     * purchase succeeded. Because it skips the charging code, it also keeps the modulo by
     * liveTimeUnit from running with a zero unit.
     */
    private boolean isLooked = false;
    protected Retrofit retrofit = RetrofitHelper.getRetrofit();
    private LoginTeacher loginTeacher;
    private LiveDetailsData.LiveDetailsBean liveDetails;
    boolean isAudience;
    /**
     * Counted seconds for a viewer, or broadcast seconds for the anchor; the pay dialog's continue
     * button resets it to 0, so charging restarts at second 1.
     */
    private int watchedSeconds = 0;
    /**
     * Trial clock; it runs from 0 to 10 and then stops at 11 once the pay dialog has been
     * requested.
     */
    private int freeWatchSeconds = 0;
    private ViewTimerTask timerTask = null;
    /**
     * A charge falls on the tick where watchedSeconds % liveTimeUnit equals this value, so with 1
     * each unit is paid on its first second, e.g. seconds 1, 61 and 121 for a 60 s unit.
     */
    private int payOffset = 1;
    private int liveTimeUnit = 0;// 每多少秒钟扣费
    private int livePriceUnit = 0;// 每单位多少贝豆
    /**
     * Selects the counted clock (true) or the trial clock (false); it is also true for viewers
     * with access, who are counted but never charged.
     */
    private boolean isPaidMode = true;
    /**
     * Copied from loginTeacher at creation and lowered locally on each unit charge before the
     * server call is made.
     */
    private int beanBalance = 0;// 贝斗余额
    private int paidBeans = 0;// 已经支付多少贝斗
    private int placeholder = 0;

    private boolean isLive = true;
    private boolean dialogShowing = false; // 支付对话框是否在显示状态
    private boolean loadingShowing = false; // loading是否在显示状态
    private boolean suspended = false;
    private LiveRoomListener listener;
    /**
     * Consecutive failed deductions; a successful deduction and the charge at second 1 both reset
     * it, and reaching exactly 2 sends the viewer out.
     */
    private int failCount = 0;
    /**
     * A value of 2 makes showPayDialog offer a one-time purchase at ordPrice instead of per-unit
     * viewing.
     */
    private int liveType = 0;
    /**
     * Ignores repeat follow taps while a request is in flight; both FollowCallback paths clear it.
     */
    private boolean followPending = false;
    /**
     * Starts at 1 and is saved with the first charge, so the stored record reads as failed until a
     * PaymentCallback success writes 0.
     */
    private int liveFailFlag = 1;// 直播失败标记，1失败，0成功

    /**
     * The Bundle keys must match exactly the ones read back in onCreateView; the fragment
     * arguments carry the flags and the serializable details bean.
     */
    public static LiveRoomInfoFragment newInstance(boolean isAudience, boolean isLive,
                                                   LiveDetailsData.LiveDetailsBean details, int livetype) {
        LiveRoomInfoFragment fragment = new LiveRoomInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_audence", isAudience);
        bundle.putBoolean("is_live", isLive);
        bundle.putSerializable("liveDetails", details);
        bundle.putInt("livetype", livetype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // isAudience defaults to true when missing; isLive is read only for a viewer, so an anchor
        // fragment always keeps isLive true.
        isAudience = getArguments().getBoolean("is_audence", true);
        if (isAudience) {
            isLive = getArguments().getBoolean("is_live", true);
        }
        liveType = getArguments().getInt("livetype", 0);
        liveDetails = (LiveDetailsData.LiveDetailsBean) getArguments().getSerializable("liveDetails");
        // Requires a logged-in teacher on the application; its bean count seeds the local balance.
        loginTeacher = ((MainApplication) this.getActivity().getApplication()).getLoginTeacher();
        beanBalance = loginTeacher.getBean();
        // Both units are truncated toward zero by intValue, e.g. a time unit of 59.9 becomes 59
        // and a price of 0.5 becomes 0, which then counts as free below.
        liveTimeUnit = new Double(liveDetails.getLiveTimeUnit()).intValue();
        livePriceUnit = new Double(liveDetails.getLivePriceUnit()).intValue();
        Logger.error("mUnitTime: " + liveDetails.getLiveTimeUnit() + "   mUnitMoney:" + livePriceUnit);

        if (liveDetails.getLook() == 1) {
            isLooked = true;
        }
        // A zero unit means there is no per-unit pricing; marking the viewer as looked skips every
        // charge and avoids a modulo by zero in the tick.
        if (liveTimeUnit == 0 || livePriceUnit == 0) {
            isLooked = true;
        }
        Logger.error("num_beidou:  " + beanBalance);
        return inflater.inflate(R.layout.layout_live_captrue_room_info, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // context is set only here, so the toasts, prefs writes and dialogs that callbacks trigger
        // depend on the view having been created.
        context = getActivity();
        initViews();
    }

    public void setListener(LiveRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the views, fills in the anchor photo and name, sets up the follow button and renders
     * the starting audience count.
     */
    private void initViews() {
        headIcon = (CircleImageView) findView(R.id.iv_head_icon);
        broadcastNameView = (TextView) findView(R.id.tv_broadcasting_name);
        memberCountView = (TextView) findView(R.id.tv_member_counts);
        followView = (TextView) findView(R.id.tv_live_pusher_follow);
        timeView = (TextView) findView(R.id.tv_broadcasting_time);
        ImageLoader.loadImage(context, headIcon,
                liveDetails.getSenderPhotoPath(), R.drawable.user_head_img_default,
                R.drawable.user_head_img_default);
        LiveLogger.log("LiveRoomInfoFragment", "PhotoPath:  " + liveDetails.getSenderPhotoPath());
        broadcastNameView.setText("" + liveDetails.getSenderName());
        // The follow button is shown only to a viewer in a room whose auth is non-zero, and it
        // stays hidden when the anchor is the logged-in user.
        if (isAudience && liveDetails.getAuth() != 0) {
            if (liveDetails.getUserid() == loginTeacher.getiTeacherId().intValue()) {
                followView.setVisibility(View.GONE);
            } else {
                if (liveDetails.getIsAtt() == 1) {
                    followView.setText("已关注");
                    followView.setBackgroundResource(R.drawable.black_box_bg);
                } else {
                    followView.setText("关注");
                    followView.setBackgroundResource(R.drawable.solid_box_bg);
                }
                followView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The pending flag is set before the request, so a second tap before the
                        // callback does nothing; the direction comes from isAtt at click time,
                        // which FollowCallback flips on success.
                        if (!followPending) {
                            followPending = true;
                            if (liveDetails.getIsAtt() == 0) {
                                followLive();
                            } else {
                                unfollowLive();
                            }
                        }
                    }
                });
            }
        } else {
            followView.setVisibility(View.GONE);
        }
        // initWatchState acts only for a viewer, so for an anchor this call only clears
        // loadingShowing. A viewer's clock starts only when initWatchState is called, and an
        // anchor's only through startTimer, resumeTimer or setLoadingShowing(false).
        if (!isAudience) {
            initWatchState();
        }
        // Opening a replay counts locally as one more view, added before the total is computed.
        if (!isLive) {
            int watchCount = liveDetails.getViews();
            watchCount++;
            liveDetails.setViews(watchCount);
        }
        totalViews = liveDetails.getViews() + liveDetails.getSetingViews();
        // A zero delta only renders the current total.
        addViewCount(0);
    }

    @SuppressWarnings("deprecation")
    private void addViewCount(int delta) {
        totalViews += delta;
        liveDetails.setViews(liveDetails.getViews() + delta);
        // Above 10000 the count is shown in units of ten thousand, rounded half up to one decimal:
        // 12345 gives 1.2345, displayed as 1.2万人观看, while exactly 10000 still shows as 10000人观看.
        if (totalViews > 10000) {
            Double num = (double) totalViews / 10000;
            BigDecimal b = new BigDecimal(num);
            double numFormat = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            memberCountView.setText(numFormat + "万人观看");
        } else {
            memberCountView.setText(totalViews + "人观看");
        }
    }

    /**
     * Sends the anchor id and the viewer id; FollowCallback(1) applies the result, and
     * followPending stays set until that callback runs.
     */
    protected void followLive() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("liveuserid", liveDetails.getUserid());
        params.put("viewuserid", liveDetails.getMyId());
        Call<AppData> call = retrofit.create(LbtApiService.class).followAnchor(params);
        call.enqueue(new FollowCallback(1));
    }

    /**
     * Sends the same parameters as followLive to the cancel endpoint; FollowCallback(2) marks the
     * result as an unfollow.
     */
    protected void unfollowLive() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("liveuserid", liveDetails.getUserid());
        params.put("viewuserid", liveDetails.getMyId());
        Call<AppData> call = retrofit.create(LbtApiService.class).cancelFollowAnchor(params);
        call.enqueue(new FollowCallback(2));
    }

    /**
     * Acts only while both clocks are still at zero, so calling it again after viewing has started
     * changes nothing. A viewer with access gets the counted clock with the fail flag cleared; a
     * viewer without access gets the trial clock, the fail flag set and a toast about ten free
     * seconds.
     */
    public void initWatchState() {
        Logger.error("initTime  1");
        if (watchedSeconds <= 0 && freeWatchSeconds <= 0) {
            Logger.error("initTime  2");
            // Clearing this lets the first ticks pass the skip check in ViewTimerTask.
            loadingShowing = false;// 改变loading状态
            if (isAudience) {
                if (isLooked) {
                    isPaidMode = true;
                    watchedSeconds = 0;
                    liveFailFlag = 0;
                    startTimer();
                } else {
                    isPaidMode = false;
                    freeWatchSeconds = 0;
                    liveFailFlag = 1;
                    startTimer();
                    CommonUtils.showShortToast(context, "恭喜您，您有免费观看时长10秒时间。");
                }
            }
        }
    }

    public void resumeTimer() {
        startTimer();
    }

    /**
     * Creates a daemon Timer whose task first runs after one second and then every second. The
     * null check stops a second call from starting a parallel clock, and since a cancelled Timer
     * cannot be scheduled again, stopTimer drops it.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
            timerTask = new ViewTimerTask();
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Cancels the Timer and its task and clears both fields so that the next startTimer builds new
     * ones; the counters keep their values, so a restart carries on counting.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only changes counters and posts codes, and the
     * handlers do all view work. The codes for uiHandler are: 1 refreshes the watch text, 2 opens
     * the pay dialog, 3 shows broadcast time, and 4 shows that time and starts playback.
     */
    private class ViewTimerTask extends TimerTask {

        @Override
        public void run() {
            Logger.error("isShowDialog   " + dialogShowing
                    + "   isShowLoading   " + loadingShowing);
            // While a dialog or a loading state is showing, or the room is suspended, the whole
            // tick is dropped: neither clock moves and no charge can fall in that second.
            if (dialogShowing || loadingShowing || suspended) {
                return;
            }
            Message message = new Message();
            if (isAudience) {
                if (!isPaidMode) {
                    // Ten ticks update the trial text; on the eleventh, freeWatchSeconds becomes
                    // 11 and the pay dialog is requested once, and after that the trial branch
                    // posts nothing.
                    if (freeWatchSeconds < 10) {
                        freeWatchSeconds++;
                        message.what = 1;
                        uiHandler.sendMessage(message);
                    } else if (freeWatchSeconds == 10) {
                        freeWatchSeconds++;
                        message.what = 2;
                        uiHandler.sendMessage(message);
                    }
                } else {
                    watchedSeconds++;
                    // The first counted second of a replay sends code 4, so replay video starts
                    // together with the clock; this happens again after each continue from the pay
                    // dialog, because that resets watchedSeconds.
                    if (watchedSeconds == 1 && !isLive) {
                        message.what = 4;
                        uiHandler.sendMessage(message);
                    } else {
                        message.what = 1;
                        uiHandler.sendMessage(message);
                    }
                }
                Logger.error("BroadcastTimerTask   " + watchedSeconds);
                // Only viewers without access are charged, and watchedSeconds stays 0 during the
                // trial, so nothing is charged before the counted mode begins.
                if (!isLooked) {
                    if (watchedSeconds > 0) {
                        // At the end of a unit the balance is checked before the next unit is
                        // charged. Example with a 60 s unit priced at 5 and a balance of 12:
                        // seconds 1 and 61 charge it down to 2, then at second 120 the check finds
                        // 2 < 5 and dialogHandler opens the pay dialog, which sets dialogShowing.
                        if (watchedSeconds % liveTimeUnit == 0 && beanBalance < livePriceUnit) {
                            Message message1 = new Message();
                            message1.what = 1;
                            dialogHandler.sendMessage(message1);
                        }
                        if (watchedSeconds % liveTimeUnit == payOffset) {
                            // A charge at second 1 begins a fresh counted session, so earlier
                            // deduction failures are forgotten.
                            if (watchedSeconds == 1) {
                                failCount = 0;
                            }
                            // The record is saved and the balance and paidBeans change locally
                            // before deductBeans posts the request; the server reply arrives later
                            // in PaymentCallback(0).
                            saveWatchRecord();
                            beanBalance = beanBalance - livePriceUnit;
                            paidBeans = paidBeans + livePriceUnit;
                            loginTeacher.setBean(beanBalance);
                            Logger.error("\u6263\u8d39  time: " + watchedSeconds + "   beidou:   "
                                    + beanBalance + "   pay_beidou:   " + paidBeans);
                            deductBeans();
                        }
                    }
                }
            } else {
                // For the anchor the clock only counts broadcast seconds, with no charging.
                watchedSeconds++;
                message.what = 3;
                uiHandler.sendMessage(message);
            }
        }

    }

    /**
     * Writes the viewing record through PrefsUtils. The time is always written; the live id, name,
     * status, anchor id, own id and fail flag are written only while watchedSeconds is 3 or less.
     * With payOffset 1 that means the first charge of each session, and also second 3 when the
     * unit is 2 s.
     */
    public void saveWatchRecord() {
        if (watchedSeconds > 3) {
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_TIME", watchedSeconds);
        } else {
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_TIME", watchedSeconds);
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVEID", liveDetails.getLiveid());
            PrefsUtils.putBeidouString(context, "MY_LIVE_LOOK_LIVE_NAME", liveDetails.getLivename());
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_STATUS", liveDetails.getStatus());
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_USERID", liveDetails.getUserid());
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_MYID", loginTeacher.getiTeacherId().intValue());
            PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_FAIL", liveFailFlag);
        }
    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the fragment, and
     * the view updates posted by ViewTimerTask run there.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Shows counted seconds after a continue or for a viewer with access, and
                    // trial seconds otherwise.
                    if (isPaidMode) {
                        timeView.setText("已观看: " + DateUtils.formatDuration(watchedSeconds));
                    } else {
                        timeView.setText("免费试看: " + DateUtils.formatDuration(freeWatchSeconds));
                    }
                    break;

                case 2:
                    showPayDialog();
                    break;
                case 3:
                    timeView.setText("已直播: " + DateUtils.formatDuration(watchedSeconds));
                    break;
                // Only the first counted second of a replay sends this code.
                case 4:
                    timeView.setText("已直播: " + DateUtils.formatDuration(watchedSeconds));
                    listener.startPlayback();
                    break;
            }
        }
    };

    /**
     * A separate channel used only by the low-balance check; its code 1 opens the same pay dialog
     * as uiHandler's code 2.
     */
    private Handler dialogHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    showPayDialog();
                    break;
            }
        }
    };

    /**
     * Picks one of five dialogs. For liveType 2 it offers a purchase at ordPrice or a recharge
     * prompt; otherwise, based on isLive and whether the balance covers one price unit, it offers
     * continue (live), continue or buy forever (replay), or recharge. Exit buttons stop the clock
     * and call handleExit(1); recharge buttons open the wallet screen and call handleExit(0).
     */
    private void showPayDialog() {
        // For a viewer the stream is paused and dialogShowing is set, which freezes ViewTimerTask
        // until a button clears the flag.
        if (isAudience) {
            listener.pauseLive();
            dialogShowing = true;
        }
        if (isLive) {
            if (listener.shouldShowInput()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        if (liveType == 2) {

            // A one-time purchase needs the whole ordPrice in the local balance; an equal balance
            // is enough.
            if (beanBalance >= liveDetails.getOrdPrice().intValue()) {
                dialog = CommonUtils.showMultiButtonDialog(context,
                        null,
                        "您确认要购买直播观看？",
                        2,
                        true,
                        null,
                        null,
                        null,
                        null,
                        "退出",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogShowing = false;
                                stopTimer();
                                listener.handleExit(1);
                                dialog.dismiss();
                            }
                        },
                        "支付",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogShowing = false;
                                // The outcome arrives in PaymentCallback(1), which grants access
                                // on success or reopens this dialog on failure.
                                purchaseLive(1);
                                dialog.dismiss();
                            }
                        });

            } else {
                dialog = CommonUtils.showMultiButtonDialog(context,
                        null,
                        "您的贝豆不足，无法继续观看直播，请充值。",
                        2,
                        true,
                        null,
                        null,
                        null,
                        null,
                        "退出",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogShowing = false;
                                stopTimer();
                                listener.handleExit(1);
                                dialog.dismiss();
                            }
                        },
                        "充值",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogShowing = false;
                                Intent intent = new Intent(context, WallerSurplusActivity.class);
                                startActivity(intent);
                                stopTimer();
                                listener.handleExit(0);
                                dialog.dismiss();
                            }
                        });
            }
        } else {
            if (isLive) {
                // The minutes shown are beanBalance * liveTimeUnit / (livePriceUnit * 60) in
                // integer division: 100 beans at 5 per 60 s gives 6000 / 300 = 20 minutes.
                if (beanBalance >= livePriceUnit) {
                    dialog = CommonUtils.showMultiButtonDialog(context, null,
                            "您有" + beanBalance + "贝豆，可以观看直播"
                                    + (beanBalance * liveTimeUnit / (livePriceUnit * 60)) + "分钟。", 2, true,
                            null, null, null, null,
                            "退出", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogShowing = false;
                                    stopTimer();
                                    listener.handleExit(1);
                                    dialog.dismiss();
                                }
                            }, "继续", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Continue switches to the counted clock from zero, so the
                                    // next tick is second 1 and charges the first unit at once.
                                    isPaidMode = true;
                                    watchedSeconds = 0;
                                    if (isAudience) {
                                        dialogShowing = false;
                                        listener.resumePlayback();
                                    }
                                    dialog.dismiss();
                                }
                            });
                } else {
                    dialog = CommonUtils.showMultiButtonDialog(context, null,
                            "您的贝豆不足，无法继续观看直播，请充值。", 2, true, null, null,
                            null, null, "退出", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogShowing = false;
                                    stopTimer();
                                    listener.handleExit(1);
                                    dialog.dismiss();
                                }
                            }, "充值", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, WallerSurplusActivity.class);
                                    startActivity(intent);
                                    stopTimer();
                                    listener.handleExit(0);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // For a replay the same prompt gets a third button that buys permanent access at
                // reviewprice.
                if (beanBalance >= livePriceUnit) {
                    dialog = CommonUtils.showMultiButtonDialog(context, null, "您有" + beanBalance
                            + "贝豆，可以观看直播" + (beanBalance * liveTimeUnit / (livePriceUnit * 60))
                            + "分钟，" + (int) liveDetails.getReviewprice() + "贝豆购买此直播可永久免费观看。", 3, true, null, null,
                            "退出", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    stopTimer();
                                    listener.handleExit(1);
                                    dialog.dismiss();
                                }
                            }, "继续", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    isPaidMode = true;
                                    watchedSeconds = 0;
                                    if (isAudience) {
                                        dialogShowing = false;
                                        listener.resumePlayback();
                                    }
                                }
                            }, "购买", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // A permanent purchase needs a balance strictly above
                                    // reviewprice; an equal balance only shows the message.
                                    if (liveDetails.getReviewprice() < beanBalance) {
                                        dialogShowing = false;
                                        purchaseLive(2);
                                        dialog.dismiss();
                                    } else {
                                        listener.showMessage("贝豆不足无法购买");
                                    }
                                }
                            });
                } else {
                    dialog = CommonUtils.showMultiButtonDialog(context, null,
                            "您的贝豆不足，无法继续观看直播" + (int) liveDetails.getReviewprice() + "贝豆购买此直播可永久免费观看。",
                            2, true, null, null, null, null,
                            "退出", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogShowing = false;
                                    stopTimer();
                                    listener.handleExit(1);
                                    dialog.dismiss();
                                }
                            }, "充值", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, WallerSurplusActivity.class);
                                    startActivity(intent);
                                    stopTimer();
                                    listener.handleExit(0);
                                    dialogShowing = false;
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    /**
     * Reports one charged unit to the server. When earlier deductions failed, durationtime is the
     * time unit times failCount: with a 60 s unit, failCount 0 or 1 sends 60 and failCount 2 sends
     * 120. PaymentCallback(0) handles the reply.
     */
    private void deductBeans() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", liveDetails.getMyId());
        params.put("liveid", liveDetails.getLiveid());
        params.put("liveName", liveDetails.getLivename());
        if (failCount > 0) {
            params.put("durationtime", ((int) liveDetails.getLiveTimeUnit() * failCount));
        } else {
            params.put("durationtime", ((int) liveDetails.getLiveTimeUnit()));
        }
        params.put("status", liveDetails.getStatus());
        params.put("anchorId", liveDetails.getUserid());
        Call<AppData> call = retrofit.create(LiveApi.class).tempLookLive(params);
        call.enqueue(new PaymentCallback(0));
    }

    /**
     * Purpose 1 buys at ordPrice and 2 buys permanent access at reviewprice truncated to int; the
     * same value picks the branch in PaymentCallback.
     */
    private void purchaseLive(int purpose) {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", loginTeacher.getiSchoolId());
        params.put("userid", liveDetails.getMyId());
        params.put("objectid", liveDetails.getLiveid());
        params.put("description", liveDetails.getLivename());// 商品描述
        params.put("liveStatus", liveDetails.getStatus());// 直播状态
        params.put("anchorId", liveDetails.getUserid());// 主播ID
        if (purpose == 1) {
            params.put("consumebean", liveDetails.getOrdPrice().intValue());
        } else {
            params.put("consumebean", (int) liveDetails.getReviewprice());// 消费贝豆金额
        }
        Call<AppData> call = retrofit.create(LiveApi.class).buyLive(params);
        call.enqueue(new PaymentCallback(purpose));
    }

    /**
     * Handles deductions (type 0) and purchases (types 1 and 2). rtnCode 10000 is success, 10010
     * ends the session through EmptyActivity, and any other code counts as failure; a null
     * response or body changes nothing.
     */
    private class PaymentCallback implements Callback<AppData> {
        private int type;// 0支付贝豆；1单片支付；2永久买断

        public PaymentCallback(int purpose) {
            type = purpose;
        }

        @Override
        public void onResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            switch (type) {
                                case 0:// 扣费
                                    Logger.error("扣费成功beidou:   " + beanBalance);
                                    // Success clears the fail flag both in memory and in the saved
                                    // record and forgets earlier failures; the balance was already
                                    // lowered when the charge was made.
                                    liveFailFlag = 0;
                                    failCount = 0;
                                    PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_FAIL", liveFailFlag);
                                    break;
                                case 1:// 单片购买
                                    // The new balance is stored on loginTeacher only, and the
                                    // fragment's beanBalance keeps its value. Setting isLooked
                                    // stops all further per-unit charges.
                                    loginTeacher.setBean((int) (beanBalance - liveDetails.getOrdPrice()));
                                    liveDetails.setLook(1);
                                    isLooked = true;
                                    isPaidMode = true;
                                    // paidBeans is replaced by the purchase price, not added to.
                                    paidBeans = liveDetails.getOrdPrice().intValue();
                                    if (isAudience) {
                                        listener.resumePlayback();
                                    }
                                    liveFailFlag = 0;
                                    PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_FAIL", liveFailFlag);
                                    CommonUtils.showShortToast(context, "购买成功!");
                                    Logger.error("单片购买成功beidou:   " + beanBalance);
                                    break;
                                case 2:// 永久购买
                                    loginTeacher.setBean((int) (beanBalance - liveDetails.getReviewprice()));
                                    liveDetails.setLook(1);
                                    isLooked = true;
                                    isPaidMode = true;
                                    liveFailFlag = 0;
                                    paidBeans = (int) liveDetails.getReviewprice();
                                    if (isAudience) {
                                        listener.resumePlayback();
                                    }
                                    PrefsUtils.putBeidouInt(context, "MY_LIVE_LOOK_LIVE_FAIL", liveFailFlag);
                                    CommonUtils.showShortToast(context, "购买成功!");
                                    Logger.error("单片购买成功beidou:   " + beanBalance);
                                    break;
                            }
                            break;
                        case 10010:
                            // Started from the application context, which requires
                            // FLAG_ACTIVITY_NEW_TASK; EmptyActivity receives type 2 and the room
                            // is then exited.
                            Intent intent = new Intent(MainApplication.appContext, EmptyActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtras(new Bundle());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            MainApplication.appContext.startActivity(intent);
                            listener.handleExit(0);
                            Logger.error("扣费  账号已登录");
                            break;
                        default:
                            switch (type) {
                                case 0:// 扣费
                                    Logger.error("扣费失败1beidou:   " + beanBalance);
                                    // Any success resets the count, so it reaches 2 only through
                                    // consecutive failures; at exactly 2 the viewer is told and
                                    // sent out, and failures beyond 2 do nothing more.
                                    failCount++;
                                    if (failCount == 2) {
                                        CommonUtils.showShortToast(context, "服务连接中断，请重试！");
                                        listener.handleExit(0);
                                    }
                                    break;
                                case 1:// 单片购买
                                case 2:// 永久购买
                                    // A failed purchase reopens the pay dialog so the viewer can
                                    // retry or leave.
                                    showPayDialog();
                                    CommonUtils.showShortToast(context, "网络繁忙，订购失败，请重试！");
                                    Logger.error("单片购买失败1beidou:   " + beanBalance);
                                    break;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Transport failures follow the same rules as a non-success rtnCode.
         */
        @Override
        public void onFailure(Call<AppData> call, Throwable t) {
            switch (type) {
                case 0:// 扣费
                    Logger.error("扣费失败2beidou:   " + beanBalance);
                    failCount++;
                    if (failCount == 2) {
                        CommonUtils.showShortToast(context, "服务连接中断，请重试！");
                        listener.handleExit(0);
                    }
                    break;
                case 1:// 单片购买
                case 2:// 永久购买
                    showPayDialog();
                    CommonUtils.showShortToast(context, "网络错误，订购失败，请重试！");
                    Logger.error("单片购买失败2beidou:   " + beanBalance);
                    break;
            }
        }
    }

    // 关注主播
    private class FollowCallback implements Callback<AppData> {
        /**
         * 1 marks a follow and 2 an unfollow, as passed by followLive and unfollowLive.
         */
        private int type;

        public FollowCallback(int purpose) {
            type = purpose;
        }

        @Override
        public void onResponse(Call<AppData> call, Response<AppData> response) {
            // Cleared before the result is checked, so even a null response makes the button work
            // again.
            followPending = false;
            if (response != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // On success isAtt and the button flip, so the next click sends the
                            // opposite request.
                            if (type == 1) {
                                CommonUtils.showShortToast(context, "关注直播，不错过任何一次直播");
                                liveDetails.setIsAtt(1);
                                followView.setText("已关注");
                                followView.setBackgroundResource(R.drawable.black_box_bg);
                            } else {
                                liveDetails.setIsAtt(0);
                                followView.setText("关注");
                                followView.setBackgroundResource(R.drawable.solid_box_bg);
                                CommonUtils.showShortToast(context, "关注直播，不错过任何一次直播");
                            }
                            break;
                        default:
                            if (type == 1) {
                                CommonUtils.showShortToast(context, "关注失败");
                            } else {
                                CommonUtils.showShortToast(context, "取消关注失败");
                            }
                            break;
                    }
                } else {
                    if (type == 1) {
                        CommonUtils.showShortToast(context, "关注失败");
                    } else {
                        CommonUtils.showShortToast(context, "取消关注失败");
                    }
                }
            } else {
                if (type == 1) {
                    CommonUtils.showShortToast(context, "关注失败");
                } else {
                    CommonUtils.showShortToast(context, "取消关注失败");
                }
            }

        }

        @Override
        public void onFailure(Call<AppData> call, Throwable t) {
            followPending = false;
            if (type == 1) {
                CommonUtils.showShortToast(context, "关注失败");
            } else {
                CommonUtils.showShortToast(context, "取消关注失败");
            }

        }
    }

    /**
     * Beans paid in this session: the running total of unit charges, or the price of a successful
     * purchase.
     */
    public int getPaidBeans() {
        return paidBeans;
    }

    /**
     * Raw clock value; the pay dialog's continue button resets it to 0.
     */
    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public int getFreeWatchSeconds() {
        return freeWatchSeconds;
    }

    public LiveDetailsData.LiveDetailsBean getLiveDetails() {
        return liveDetails;
    }

    /**
     * Changes the status sent with later deductions, purchases and saved records.
     */
    public void setLiveStatus(int status) {
        liveDetails.setStatus(status);
    }

    /**
     * Lets the host block or unblock ticks just as an open pay dialog does.
     */
    public void setDialogShowing(boolean isDialogShowing) {
        this.dialogShowing = isDialogShowing;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Loading both blocks ticks and cancels the Timer; clearing it restarts the Timer, which also
     * starts a clock that has never run.
     */
    public void setLoadingShowing(boolean isLoadingShowing) {
        Logger.error("isShowLoading1    " + isLoadingShowing);
        loadingShowing = isLoadingShowing;
        if (loadingShowing) {
            stopTimer();
        } else {
            startTimer();
        }
    }

    /**
     * Only sets a flag: the Timer keeps running and ticks are dropped until the flag is cleared.
     */
    public void setSuspended(boolean isSuspended) {
        suspended = isSuspended;
    }

    /**
     * Stays 1 until a deduction or purchase succeeds, or is 0 from the start for a viewer who
     * began with access.
     */
    public int getLiveFailFlag() {
        return liveFailFlag;
    }
}
