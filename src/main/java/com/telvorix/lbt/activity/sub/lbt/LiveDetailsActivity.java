/*
 * Shows the details of one live broadcast, chosen by the "liveid" intent extra, and lets the user
 * share it, edit it, push a notice, follow its anchor, or go into the live room. Details come from
 * one Retrofit call. The callback stores the first bean in liveDetails and sets isOwner,
 * hasWatchRight and liveType from it. Those flags then decide the enter-button label and what each
 * tap does. Entering first makes sure the IM SDK is logged in, registering the user if the login
 * returns 302 or 404, and then opens LiveRoomActivity under request code 101, 102 or 103; those
 * results refresh liveDetails here. On start the screen also uploads any watch record still kept
 * in prefs for the current user, and checks the runtime permissions that broadcasting needs.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData.LiveDetailsBean;
import com.telvorix.lbt.bean.response.lbt.LiveSelectedClassBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.live.activity.LiveRoomActivity;
import com.telvorix.lbt.live.auth.LiveAuthHelper;
import com.telvorix.lbt.live.capture.LiveRoomConfig;
import com.telvorix.lbt.live.common.log.LiveLogger;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.StringUtils;
import com.telvorix.lbt.welcomead.ShareDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;

public class LiveDetailsActivity extends BaseBussActivity implements View.OnClickListener, ShareDialog.ClassCircleListener{

	/**
	 * Shown while the details load, while a push is sent, and while the IM login runs; the
	 * matching callbacks dismiss it, and enterLiveRoom dismisses it once the room is started.
	 */
	private KProgressHUD progressHud;
	
	private TextView dayText;
	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;
	private ImageView liveImage;
	private TextView nameText;
	private TextView timeText;
	private TextView browseText;
	private TextView albumText;
	private TextView anchorText;
	private TextView introductionText;
	private TextView introductionMoreText;
	private TextView anchorIntroNameText;
	private TextView anchorIntroFollowText;
	private TextView anchorIntroDataText;
	private TextView schoolNameText;
	private TextView schoolDataText;
	private TextView editText;
	private TextView goinText;
	private TextView lookPutText;
	private TextView pushText;
	private RelativeLayout pushLayout;
	private RelativeLayout anchorLayout;
	private LinearLayout anchorIntroLayout;
	private RelativeLayout viewerLayout;
	private RelativeLayout albumLayout;
	private LinearLayout schoolLayout;
	private LinearLayout editLayout;
	private LinearLayout lookImageLayout;
	private LinearLayout editButtonLayout;
	private ImageView lookImage1;
	private ImageView lookImage2;
	private ImageView lookImage3;
	private ImageView lookImage4;
	private ImageView anchorIdentIcon;
	private CircleImageView schoolHead;
	private CircleImageView anchorHead;
	private LiveImageAdapter moreImageAdapter;
	private XRecyclerView introRecycler;

	/**
	 * Taken from the "liveid" extra; it is the only key the first details request uses to pick the
	 * broadcast.
	 */
	private int liveId;
	/**
	 * The four remaining-time fields hold the countdown split into units. showLiveDetails fills
	 * them, updateCountdown(1) decrements them with borrowing, and the start-time check in onClick
	 * reads them.
	 */
	private int remainDays = 0;
	private int remainHours = 0;
	private int remainMinutes = 0;
	private int remainSeconds = 0;
	/**
	 * Posts one tick per second to uiHandler; it is started only when the start time is still
	 * ahead, and onDestroy interrupts it.
	 */
	private Thread countdownThread;

	/**
	 * Stays null until the first successful load, and onClick ignores every tap until then.
	 * Results from the edit screen and the live room replace it with the bean they send back.
	 */
	private LiveDetailsData.LiveDetailsBean liveDetails = null;
	/**
	 * Set only when the class request answers 10000 with a non-empty list; the viewer row for
	 * audience type 2 opens the class list only once it is set.
	 */
	private LiveSelectedClassBean selectedClass;
	/**
	 * Becomes true for the owner, for look == 1, for liveType 0 and for a price of zero;
	 * enterLiveRoom turns it into look = 1 on the bean it sends to the room.
	 */
	private boolean hasWatchRight = false;
	private boolean isOwner = false;
	private boolean introExpanded = false;
	/**
	 * 0 for class, student and own-school audiences, 1 for another school's broadcast without a
	 * price, and 2 for a priced one; it is passed to the room as "livetype" and picks the label
	 * set in updateEnterButtonText.
	 */
	private int liveType = 0;
	/**
	 * Blocks a second follow or unfollow request until FollowCallBack answers or fails; both paths
	 * reset it.
	 */
	private boolean followInProgress = false;
	private String teacherIdText;
	private boolean hasPermissions = false;
    /**
     * Must match the case in onRequestPermissionsResult so that the grant result is matched to the
     * request made in checkPermissions.
     */
    private final int permissionRequestCode = 100;

	@Override
	public void initLayout() {
		super.initLayout();

		// initTitleBar looks its views up in this layout, so the layout has to be set before they
		// are read.
		setContentView(R.layout.sub_live_details_info);
		activity = this;

		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar(){
		super.initTitleBar();
		// All views are looked up once here; the load callback, onClick and onResultData write to
		// them later without looking them up again.
		dayText = (TextView) findViewById(R.id.sub_live_details_time_day);
		hourText = (TextView) findViewById(R.id.sub_live_details_time_hour);
		minuteText = (TextView) findViewById(R.id.sub_live_details_time_minute);
		secondText = (TextView) findViewById(R.id.sub_live_details_time_second);
		liveImage = (ImageView) findViewById(R.id.sub_live_details_img);
		nameText = (TextView) findViewById(R.id.sub_live_details_name);
		timeText = (TextView) findViewById(R.id.sub_live_details_time);
		browseText = (TextView) findViewById(R.id.sub_live_details_browse);
		albumText = (TextView) findViewById(R.id.sub_live_details_album);
		anchorText = (TextView) findViewById(R.id.sub_live_details_anchor);
		introductionText = (TextView) findViewById(R.id.sub_live_details_introduction);
		introductionMoreText = (TextView) findViewById(R.id.sub_live_details_introduction_more);
		introRecycler = (XRecyclerView) findViewById(R.id.sub_live_details_introduction_recycler);
		anchorIntroNameText = (TextView) findViewById(R.id.sub_live_details_anchor_introduction_name);
		anchorIntroFollowText = (TextView) findViewById(R.id.sub_live_details_anchor_introduction_follow);
		anchorIntroDataText = (TextView) findViewById(R.id.sub_live_details_anchor_introduction_data);
		schoolNameText = (TextView) findViewById(R.id.sub_live_details_school_name);
		schoolDataText = (TextView) findViewById(R.id.sub_live_details_school_data);
		editText = (TextView) findViewById(R.id.sub_live_details_edit_text);
		editLayout = (LinearLayout) findViewById(R.id.sub_live_details_edit_layout);
		goinText = (TextView) findViewById(R.id.sub_live_details_goin_text);
		pushText = (TextView) findViewById(R.id.sub_live_details_push);
		editButtonLayout = (LinearLayout) findViewById(R.id.sub_live_details_edit_button_layout);
		pushLayout = (RelativeLayout) findViewById(R.id.sub_live_details_push_layout);
		anchorLayout = (RelativeLayout) findViewById(R.id.sub_live_details_anchor_layout);
		viewerLayout = (RelativeLayout) findViewById(R.id.sub_live_details_viewer_layout);
		albumLayout = (RelativeLayout) findViewById(R.id.sub_live_details_album_layout);
		anchorIntroLayout = (LinearLayout) findViewById(R.id.sub_live_details_anchor_introduction_layout);
		schoolLayout = (LinearLayout) findViewById(R.id.sub_live_details_school_layout);
		anchorIdentIcon = (ImageView) findViewById(R.id.sub_live_details_anchor_introduction_ident);
		schoolHead = (CircleImageView) findViewById(R.id.sub_live_details_school_head);
		anchorHead = (CircleImageView) findViewById(R.id.sub_live_details_anchor_introduction_head);
		lookImageLayout = (LinearLayout) findViewById(R.id.sub_live_details_look_image_layout);
		lookPutText = (TextView) findViewById(R.id.sub_live_details_look_put);
		lookImage1 = (ImageView) findViewById(R.id.sub_live_details_look_image1);
		lookImage2 = (ImageView) findViewById(R.id.sub_live_details_look_image2);
		lookImage3 = (ImageView) findViewById(R.id.sub_live_details_look_image3);
		lookImage4 = (ImageView) findViewById(R.id.sub_live_details_look_image4);
    }

	@Override
	public void initIntentData(){
		super.initIntentData();
		centerTitleView.setText("直播详情");

		titleButton1.setBackgroundResource(R.drawable.share_icon_large);

		// The screen needs the "liveid" extra; without any extras it is closed.
		if(getIntent() != null && getIntent().getExtras() != null){
			liveId = getIntent().getExtras().getInt("liveid");
		}else{
			finish();
		}

		// The HUD has to exist before loadLiveDetails, because LiveDetailsCallBack dismisses it on
		// both success and failure.
		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
		teacherIdText = "" + loginTeacher.getiTeacherId();
		progressHud.show();
		loadLiveDetails();
		
		// May show the system permission prompt. The answer arrives later in
		// onRequestPermissionsResult, so this first value is false whenever something was still
		// missing.
		hasPermissions = checkPermissions();

		Logger.error("live_time:  " + PrefsUtils.getBeidouInt(activity,"MY_LIVE_LOOK_TIME")
				+ "  myid:  " +   PrefsUtils.getBeidouInt(activity,"MY_LIVE_LOOK_LIVE_MYID"));
		// a watch record stored for the current user is still pending upload
		if(PrefsUtils.getBeidouInt(activity,"MY_LIVE_LOOK_TIME") > 0
				&& loginTeacher.getiTeacherId() == PrefsUtils.getBeidouInt(activity,"MY_LIVE_LOOK_LIVE_MYID")) {
			// A record is uploaded only when it has a positive stored duration and its stored user
			// id matches the logged-in teacher, so one user's record is never sent under another
			// account.
			uploadWatchRecord();
		}


	}

	/**
	 * Sends liveid, userid and schoolId; LiveDetailsCallBack gets the answer and passes the list
	 * to showLiveDetails.
	 */
	protected void loadLiveDetails() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("liveid", liveId);
		paramMap.put("userid", loginTeacher.getiTeacherId());
		paramMap.put("schoolId", loginTeacher.getiSchoolId());

		Call<LiveDetailsData> call = retrofit.create(LiveApi.class).getLiveDetails(paramMap);
		call.enqueue(new LiveDetailsCallBack());
	}

	/**
	 * Fills every field from the first bean and then works out the flags in a fixed order. The
	 * owner check comes first, then watch right, then audience type and liveType, and the button
	 * label is set last because it reads all of these.
	 */
	public void showLiveDetails(List<LiveDetailsBean> data) {
		if (data != null && data.size() > 0) {
			liveDetails = data.get(0);
			// For audience type 3 the anchor is shown by nickname, so the name field is
			// overwritten before any view reads it.
			if(liveDetails.getLiveobjtype() == 3){
				liveDetails.setSenderName(liveDetails.getSenderNickName());
			}
			nameText.setText(liveDetails.getLivename());
			timeText.setText(liveDetails.getBegintime());
			anchorText.setText(liveDetails.getSenderName());
			introductionText.setText(liveDetails.getLiveinfo());
			anchorIntroNameText.setText(liveDetails.getSenderName());
			anchorIntroFollowText.setText(liveDetails.getRemark());
			anchorIntroDataText.setText(liveDetails.getUserinfo());
			schoolNameText.setText(liveDetails.getSchoolName());
			schoolDataText.setText(liveDetails.getSchoolInfo());
			int remainTime = 0;
			// Only status 0 has a countdown and the push row; every other status hides the push
			// row. Example: 90061 seconds gives 90061/86400 = 1 day, 3661/3600 = 1 hour, 61/60 = 1
			// minute and 1 second.
			if (liveDetails.getStatus() == 0) {
				remainTime = liveDetails.getBeginSecond();
				if (remainTime > 0) {
					remainDays = remainTime / 86400;
					remainHours = (remainTime % 86400) / 3600;
					remainMinutes = (remainTime % 3600) / 60;
					remainSeconds = remainTime % 60;
				}
			} else {
				pushLayout.setVisibility(View.GONE);
			}
			// The school logo is loaded only when a school name is present; otherwise the head
			// keeps its layout image.
			if(liveDetails.getSchoolName() != null && liveDetails.getSchoolName().isEmpty() == false) {
				ImageLoader.loadImage(activity, schoolHead, liveDetails.getSchoolLogo(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			}
			if (liveDetails.getThumbnail() != null && liveDetails.getThumbnail().isEmpty() == false) {
				ImageLoader.loadImage(activity, liveImage, liveDetails.getThumbnail(), R.drawable.img_live_default, R.drawable.img_live_default);
			} else {
				liveImage.setImageResource(R.drawable.img_live_default);
			}
			// Draws all four fields at once, so a broadcast with no remaining time shows 00 in
			// each.
			updateCountdown(0);
			// The ticking thread starts only when time remains; at zero the countdown stays still.
			if (remainTime > 0) {
				countdownThread = new Thread(new CountdownRunnable());
				countdownThread.start();
			}
			// The poster of the broadcast is its owner. The owner always has watch right and sees
			// the edit and push controls.
			if (liveDetails.getUserid() == loginTeacher.getiTeacherId()) {
				isOwner = true;
				hasWatchRight = true;
				liveDetails.setLook(1);
				editLayout.setVisibility(View.VISIBLE);
				pushText.setVisibility(View.VISIBLE);
			} else {
				isOwner = false;
			}
			if (isOwner == false && liveDetails.getLook() == 1) {
				hasWatchRight = true;
			}
			// For the owner's broadcast before replay the playback URL is blanked. The owner
			// branch in onClick checks neither the URL nor the transcoding message for this case.
			if (isOwner && liveDetails.getStatus() != 2) {
				liveDetails.setUrl("");
			}
			// Authenticated anchors get the intro block in place of the plain anchor row. The
			// follow icon is hidden on one's own broadcast and turns grey when already followed.
			if (liveDetails.getAuth() == 1) {
				anchorLayout.setVisibility(View.GONE);
				anchorIntroLayout.setVisibility(View.VISIBLE);
				if(liveDetails.getUserid() == loginTeacher.getiTeacherId()){
					anchorIdentIcon.setVisibility(View.GONE);
				}else if(liveDetails.getIsAtt() == 1){
					anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_gray);
				}
				ImageLoader.loadImage(activity, anchorHead, liveDetails.getSenderPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			}
			// Types 1 and 4 list audience names joined by commas, for example ["A","B"] gives
			// "A,B". An empty or null list leaves the text as the layout has it.
			if (liveDetails.getLiveobjtype() == 1 || liveDetails.getLiveobjtype() == 4) {
				StringBuffer stringBuffer = new StringBuffer("");
				if(liveDetails.getObjNames() != null && liveDetails.getObjNames().size() > 0){
					stringBuffer.append(liveDetails.getObjNames().get(0).toString());
					for(int i=1;i<liveDetails.getObjNames().size();i++){
						stringBuffer.append("," + liveDetails.getObjNames().get(i).toString());
					}
					lookPutText.setText(stringBuffer);
					lookImageLayout.setVisibility(View.GONE);
				}
				liveType = 0;
			} else if (liveDetails.getLiveobjtype() == 2) {
				lookPutText.setVisibility(View.GONE);
				lookImageLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < liveDetails.getObjNames().size(); i++) {
					if (i == 0) {
						ImageLoader.loadImage(getApplicationContext(), lookImage1, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage1.setVisibility(View.VISIBLE);
					} else if (i == 1) {
						ImageLoader.loadImage(getApplicationContext(), lookImage2, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage2.setVisibility(View.VISIBLE);
					} else if (i == 2) {
						ImageLoader.loadImage(getApplicationContext(), lookImage3, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage3.setVisibility(View.VISIBLE);
					} else if (i == 3) {
						ImageLoader.loadImage(getApplicationContext(), lookImage4, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage4.setVisibility(View.VISIBLE);
					}
				}
				loadSelectedClass();
				liveType = 0;
			} else if (liveDetails.getLiveobjtype() == 3) {
				viewerLayout.setVisibility(View.GONE);
				if (liveDetails.getSchoolId() != null && liveDetails.getSchoolId().intValue() == loginTeacher.getiSchoolId().intValue()) {
					schoolLayout.setVisibility(View.VISIBLE);
					liveType = 0;
				} else {
					schoolLayout.setVisibility(View.GONE);
					if (liveDetails.getOrdPrice() == null) {
						liveType = 1;
					} else {
						liveType = 2;
						if (liveDetails.getOrdPrice().doubleValue() == 0.0) {
							hasWatchRight = true;
						}
						albumLayout.setVisibility(View.VISIBLE);
						albumText.setText(liveDetails.getOrdPrice().intValue() + "贝豆");
					}
				}
			}
			// Any non-owner with liveType 0 may watch without paying.
			if (isOwner == false && liveType == 0) {
				hasWatchRight = true;
			}
			// Before the start, non-owners do not get the edit button row.
			if (isOwner == false && liveDetails.getStatus() == 0) {
				editButtonLayout.setVisibility(View.GONE);
			}

			// The view count stays hidden before the start, or when the server sends no count.
			if(liveDetails.getStatus() == 0 || StringUtils.isBlank(liveDetails.getAllViews())){
				browseText.setVisibility(View.GONE);
			}else{
				browseText.setText(liveDetails.getAllViews() + "人观看");
			}

			// Must run after isOwner and liveType are final, since the label depends on both.
			updateEnterButtonText();
		} else {
			// An empty or null list shows the empty-data state 10002.
			showDataToastState(10002);
		}
	}

	/**
	 * The owner gets start, resume or replay for status 0, 1 or 2. A non-owner with liveType 0
	 * sees the free-trial label whenever free == 2, whatever the status; otherwise non-owners get
	 * labels only for status 1 and 2, so at status 0 the layout's text stays.
	 */
	private void updateEnterButtonText() {
		if (isOwner) {
			if (liveDetails.getStatus() == 0) {
				goinText.setText("开始直播");
			} else if (liveDetails.getStatus() == 1) {
				goinText.setText("恢复直播");
			} else if (liveDetails.getStatus() == 2) {
				goinText.setText("观看回放");
			}
		} else {
			if (liveType == 0) {
				if (liveDetails.getFree() == 2) {
					goinText.setText("免费体验观看直播");
				} else if (liveDetails.getStatus() == 1) {
					goinText.setText("进入直播");
				} else if (liveDetails.getStatus() == 2) {
					goinText.setText("观看回放");
				}
			} else {
				if (liveDetails.getStatus() == 1) {
					goinText.setText("进入直播");
				} else if (liveDetails.getStatus() == 2) {
					goinText.setText("观看回放");
				}
			}
		}
	}
	
	@Override
	public void initListener(){
		super.initListener();
		titleButton1.setOnClickListener(this);
		viewerLayout.setOnClickListener(this);
		introductionMoreText.setOnClickListener(this);
		anchorIdentIcon.setOnClickListener(this);
		editText.setOnClickListener(this);
		goinText.setOnClickListener(this);
		pushText.setOnClickListener(this);
		anchorHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every action reads liveDetails, so taps before the load ends do nothing.
		if(liveDetails != null){
			Intent intent = null;
			switch (v.getId()) {
			case R.id.common_title_btn1:
				// For type 3, isCheck 0 (under review) and 2 (rejected) block sharing with a
				// toast. The same check guards edit, owner start and push.
				if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 0){
					CommonUtils.showShortToast(activity, "直播审核中，无权限操作");
					return;
				}else if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 2){
					CommonUtils.showShortToast(activity, "直播审核未通过，无权限操作");
					return;
				}
				// The share link is the app's story path plus "/live/<id>.html", so id 57 gives
				// ".../live/57.html".
				String url = app.getBedStoryPath() + "/live/" + liveDetails.getLiveid() + ".html";
				Logger.error("CLASSURL: " + url);
				String image = liveDetails.getThumbnail();
				String title = liveDetails.getLivename();
				// A null thumbnail is replaced by a fixed default image; an empty string is passed
				// on as is.
				String pic = liveDetails.getThumbnail() != null ? image : "http://images.example/FiD0In1XYu4UF5nttOImMW9IwCCq?imageView2/2/w/400/h/400";
				ShareDialog shareDialog = new ShareDialog(activity, url,liveDetails.getLivename(), title, pic,null, loginTeacher);
				// Choosing the class-circle target calls back into onClassCircleSelected on this
				// activity.
				shareDialog.setShowClassCircle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).
						setClassCircleListener(this).show();
				break;
			case R.id.sub_live_details_viewer_layout:
				// Type 3 broadcasts have no viewer list, so the row does nothing.
				if(liveDetails.getLiveobjtype() == 3){
					break;
				}
				intent = new Intent(activity, SelectedLiveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("liveId", liveDetails.getLiveid());
				List<String> classnames = new ArrayList<String>();
				// Types 1 and 4 pass the audience names. Type 2 passes the fetched class bean, and
				// only once it has loaded; any other type does nothing.
				if (liveDetails.getLiveobjtype() == 1 || liveDetails.getLiveobjtype() == 4) {
					bundle.putInt("isClass", liveDetails.getLiveobjtype());
					for(String name : liveDetails.getObjNames()){
						classnames.add(name);
					}
					bundle.putSerializable("classnames", (Serializable) classnames);
					intent.putExtras(bundle);
					startActivity(intent);
					enterTransition();
				} else if (liveDetails.getLiveobjtype() == 2) {
					if (selectedClass != null && selectedClass.getRtnData() != null) {
						bundle.putInt("isClass", liveDetails.getLiveobjtype());
						bundle.putSerializable("babyClass", (Serializable) selectedClass);
						intent.putExtras(bundle);
						startActivity(intent);
						enterTransition();
					}
				} 
				break;
			case R.id.sub_live_details_introduction_more:
				// Expanding removes the ellipsis and the single-line limit and swaps the icon. Any
				// description images are shown in a recycler that cannot scroll, so the page
				// scrolls as one; collapsing goes back to three lines with an end ellipsis.
				if (introExpanded == false) {
					introExpanded = true;
					introductionText.setEllipsize(null);
					introductionText.setSingleLine(false);
					introductionMoreText.setText("收起");
					Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.packup_icon);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					introductionMoreText.setCompoundDrawables(null, null, rightDrawable, null);
					if (liveDetails.getLiveInfoPics() != null && liveDetails.getLiveInfoPics().size() > 0) {
						// A new adapter is made on each expand, so it always shows the current
						// bean's images, including after an edit.
						CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(activity);
						customLinearLayoutManager.setScrollEnabled(false);
						introRecycler.setLayoutManager(customLinearLayoutManager);
						moreImageAdapter = new LiveImageAdapter(activity, R.layout.sub_live_details_more_image_item, liveDetails.getLiveInfoPics());
						introRecycler.setAdapter(moreImageAdapter);
						introRecycler.setLoadingMoreEnabled(false);
						introRecycler.setPullRefreshEnabled(false);
						introRecycler.setVisibility(View.VISIBLE);
					}
				} else {
					introExpanded = false;
					introductionText.setMaxLines(3);
					introductionText.setEllipsize(TextUtils.TruncateAt.END);
					introductionMoreText.setText("全部展开");
					Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.unfold_icon);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					introductionMoreText.setCompoundDrawables(null, null, rightDrawable, null);
					introRecycler.setVisibility(View.GONE);
				}
				break;
			case R.id.sub_live_details_anchor_introduction_head:
				intent = new Intent(activity, PersonalHomeActivity.class);
				intent.putExtra("senderId", liveDetails.getUserid());
				startActivity(intent);
				enterTransition();
				break;
			case R.id.sub_live_details_anchor_introduction_ident:
				// Whether this tap follows or unfollows depends on isAtt; the guard flag drops
				// repeat taps while a request is open.
				if (followInProgress == false) {
					followInProgress = true;
					if (liveDetails.getIsAtt() == 1) {
						unfollowAnchor();
					} else {
						followAnchor();
					}
				}
				break;
			case R.id.sub_live_details_edit_text:
				if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 0){
					CommonUtils.showShortToast(activity, "直播审核中，无权限操作");
					return;
				}else if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 2){
					CommonUtils.showShortToast(activity, "直播审核未通过，无权限操作");
					return;
				}
				intent = new Intent(activity, LiveDetailsEditActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("liveDetails", liveDetails);
				intent.putExtras(bundle);
				// Request code 99 comes back in onResultData, which swaps in the edited bean.
				startActivityForResult(intent,99);
				enterTransition();
				break;
			case R.id.sub_live_details_goin_text:
				// An owner who has not reached replay may open the room only when less than 5
				// minutes remain: 0d 0h 4m 59s is allowed and 0d 0h 5m 0s is refused. Once the
				// countdown has reached zero it always passes.
				if (isOwner && liveDetails.getStatus() != 2) {
					if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 0){
						CommonUtils.showShortToast(activity, "直播审核中，无权限操作");
						return;
					}else if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 2){
						CommonUtils.showShortToast(activity, "直播审核未通过，无权限操作");
						return;
					}
					if (remainDays == 0 && remainHours == 0 && remainMinutes < 5) {
						// Broadcasting needs camera, audio and storage access, so the owner is
						// sent to app settings when a grant is missing.
						if(hasPermissions == false){
							CommonUtils.showShortToast(activity, "请先允许app所需要的权限");
							showPermissionDialog();
							return;
						}
						progressHud.show();
						loginIm();
                    } else {
                        CommonUtils.showShortToast(activity, "进入直播间须在开始时间前5分钟内进入");
                    }
				} else {
					// Viewers, and the owner at replay, need a non-empty stream URL; an empty one
					// shows the transcoding message.
					if (liveDetails.getUrl() != null && liveDetails.getUrl().length() > 0) {
						progressHud.show();
						loginIm();
					} else {
						CommonUtils.showShortToast(activity, "视频正在转码中，请稍候...");
					}
				}
				break;
			case R.id.sub_live_details_push:
				if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 0){
					CommonUtils.showShortToast(activity, "直播审核中，无权限操作");
					return;
				}else if(liveDetails.getLiveobjtype() == 3 && liveDetails.getIsCheck() == 2){
					CommonUtils.showShortToast(activity, "直播审核未通过，无权限操作");
					return;
				}
				Dialog dialog = showPushDialog();
				dialog.show();
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Builds the push-notice dialog and returns it shown. The title gives the remaining push
	 * count, and the confirm button exists only while that count is above 0 and push == 1. The
	 * width is four fifths of the screen, so a 1080-pixel-wide display gives 864.
	 */
	public Dialog showPushDialog() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(activity,
				R.style.custom_window_dialog);// 创建自定义样式dialog
		View v = inflater.inflate(R.layout.sub_more_dialog, null);

		TextView sub_more_dialog_title = (TextView) v
				.findViewById(R.id.sub_more_dialog_title);
		TextView sub_more_dialog_text = (TextView) v
				.findViewById(R.id.sub_more_dialog_text);
		TextView sub_more_dialog_btn_1 = (TextView) v
				.findViewById(R.id.sub_more_dialog_btn_1);
		TextView sub_more_dialog_btn_2 = (TextView) v
				.findViewById(R.id.sub_more_dialog_btn_2);
		sub_more_dialog_text.setText("给已关注的粉丝推送直播通知，每天可发送2次，每次时间间隔必须大于4小时，请谨慎使用。");
		sub_more_dialog_title.setText("还剩"+liveDetails.getMinTime()+"次推送机会");
		sub_more_dialog_btn_1.setText("确定");

		if (liveDetails.getMinTime() > 0&& liveDetails.getPush()==1) {
			sub_more_dialog_btn_1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					progressHud.show();
					pushLive();
				}
			});
		}else {
			sub_more_dialog_btn_1.setVisibility(View.GONE);
		}

		sub_more_dialog_btn_2.setVisibility(View.VISIBLE);
		sub_more_dialog_btn_2.setText("取消");
		sub_more_dialog_btn_2.setTextColor(activity.getResources().getColor(
				R.color.darkgray_2));
		sub_more_dialog_btn_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.addContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(v);
		dialog.show();

		/** 设置窗口大小 */
		Display defaultDisplay = activity.getWindowManager()
				.getDefaultDisplay();// 获取屏幕宽、高用
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		params.width = (int) (defaultDisplay.getWidth() * 4 / 5);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Sends the broadcast's title, start time, sender names and audience type with platform "4".
	 * schoolId and cover are added only when present.
	 */
	protected void pushLive() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("liveid", liveDetails.getLiveid());
		paramMap.put("userId", loginTeacher.getiTeacherId());
		if(liveDetails.getSchoolId() != null){
			paramMap.put("schoolId", liveDetails.getSchoolId());
		}
		paramMap.put("title", liveDetails.getLivename());
		if (liveDetails.getThumbnail() != null && liveDetails.getThumbnail().length() > 0) {
			paramMap.put("cover", liveDetails.getThumbnail());
		}
		paramMap.put("beginTime", liveDetails.getBegintime());
		paramMap.put("name", liveDetails.getSenderName());
		paramMap.put("nickName", liveDetails.getSenderNickName());
		paramMap.put("liveobjtype", liveDetails.getLiveobjtype());
		paramMap.put("platform", "4");

		Call<AppData> call = retrofit.create(LiveApi.class).pushLiveInfo(paramMap);
		call.enqueue(new PushCallBack());
	}

	/**
	 * A 10000 answer lowers the local push count by one and sets push to 0, so reopening the
	 * dialog hides the confirm button. Every other answer only shows the failure toast.
	 */
	private class PushCallBack extends CommonCallBack<AppData> {
		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			progressHud.dismiss();
			if (response != null && response.body() != null) {
				AppData result = response.body();
				switch (result.getRtnCode()) {
				case 10000:
					liveDetails.setMinTime(liveDetails.getMinTime()-1);
					liveDetails.setPush(0);
					CommonUtils.showShortToast(activity, "推送成功");

					break;
				default:
					CommonUtils.showShortToast(activity, "推送失败");
					break;
				}
			} else {
				CommonUtils.showShortToast(activity, "推送失败");
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable error) {
			progressHud.dismiss();
			CommonUtils.showShortToast(activity, "推送失败");
		}
	}

	/**
	 * Sleeps one second, then posts message 1 to uiHandler, and loops until interrupted. An
	 * interrupt during sleep throws, and the catch sets the flag again so that the loop condition
	 * ends the thread.
	 */
	public class CountdownRunnable implements Runnable {
		
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					uiHandler.sendMessage(message);
				} catch (Exception e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * Built as a field of the activity, which Android creates on the main thread, so the
	 * countdown's view updates run there.
	 */
	final Handler uiHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateCountdown(1);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Mode 0 redraws all four fields. Mode 1 takes away one second and borrows from the next unit,
	 * so 1d 0h 0m 0s becomes 0d 23h 59m 59s. When all four are zero a tick changes nothing.
	 */
	private void updateCountdown(int mode) {
		if (mode == 0) {
			dayText.setText(formatTwoDigits(remainDays));
			hourText.setText(formatTwoDigits(remainHours));
			minuteText.setText(formatTwoDigits(remainMinutes));
			secondText.setText(formatTwoDigits(remainSeconds));
		} else if (mode == 1) {
			if (remainSeconds > 0) {
				remainSeconds--;
				secondText.setText(formatTwoDigits(remainSeconds));
			} else if (remainMinutes > 0) {
				remainMinutes--;
				minuteText.setText(formatTwoDigits(remainMinutes));
				remainSeconds = 59;
				secondText.setText(formatTwoDigits(remainSeconds));
			} else if (remainHours > 0) {
				remainHours--;
				hourText.setText(formatTwoDigits(remainHours));
				remainMinutes = 59;
				minuteText.setText(formatTwoDigits(remainMinutes));
				remainSeconds = 59;
				secondText.setText(formatTwoDigits(remainSeconds));
			} else if (remainDays > 0) {
				remainDays--;
				dayText.setText(formatTwoDigits(remainDays));
				remainHours = 23;
				hourText.setText(formatTwoDigits(remainHours));
				remainMinutes = 59;
				minuteText.setText(formatTwoDigits(remainMinutes));
				remainSeconds = 59;
				secondText.setText(formatTwoDigits(remainSeconds));
			}
		}
	}
	
	/**
	 * Pads to two digits: 7 gives "07", 12 gives "12", and a three-digit day count such as 120
	 * prints in full.
	 */
	private String formatTwoDigits(int number) {
		String result = "00";
		if (number < 10) {
			result = "0" + number;
		} else {
			result = "" + number;
		}
		
		return result;
	}
	
	/**
	 * Sent only for audience type 2, to fetch the classes the viewer row shows.
	 */
	protected void loadSelectedClass() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("liveid", liveDetails.getLiveid());

		Call<LiveSelectedClassBean> call = retrofit.create(LiveApi.class).selectedEduOfStuObj(paramMap);
		call.enqueue(new SelectedClassCallBack());
	}
	
	/**
	 * Failures and non-10000 answers are ignored, so selectedClass stays null and the type-2
	 * viewer row stays inactive.
	 */
	private class SelectedClassCallBack extends CommonCallBack<LiveSelectedClassBean> {

		@Override
		public void onresponse(Call<LiveSelectedClassBean> call,
				Response<LiveSelectedClassBean> response) {
			if (response != null && response.body() != null) {
				LiveSelectedClassBean result = response.body();
				switch (result.getRtnCode()) {
				case 10000:
					if (result.getRtnData() != null && result.getRtnData().size() > 0) {
						selectedClass = result;
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<LiveSelectedClassBean> call, Throwable error) {
			
		}
	}
	
	/**
	 * liveuserid is the anchor and viewuserid the current teacher; the callback is told that this
	 * is a follow (1).
	 */
	protected void followAnchor() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("liveuserid", liveDetails.getUserid());
		paramMap.put("viewuserid", loginTeacher.getiTeacherId());

		Call<AppData> call = retrofit.create(LbtApiService.class).followAnchor(paramMap);
		call.enqueue(new FollowCallBack(1));
	}
	
	protected void unfollowAnchor() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("liveuserid", liveDetails.getUserid());
		paramMap.put("viewuserid", loginTeacher.getiTeacherId());

		Call<AppData> call = retrofit.create(LbtApiService.class).cancelFollowAnchor(paramMap);
		call.enqueue(new FollowCallBack(2));
	}
	
	/**
	 * actionType 1 is follow and 2 is unfollow. On success it updates isAtt and the icon, grey
	 * when followed and green when not, so the next tap picks the opposite request.
	 */
	private class FollowCallBack extends CommonCallBack<AppData> {
		
		private int actionType;
		
		public FollowCallBack(int actionType) {
			this.actionType = actionType;
		}

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			followInProgress = false;
			if (response != null && response.body() != null) {
				AppData result = response.body();
				switch (result.getRtnCode()) {
				case 10000:
					if (actionType == 1) {
						CommonUtils.showShortToast((Context)activity, "关注直播，不错过任何一次直播");
						liveDetails.setIsAtt(1);
						anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_gray);
					} else {
						liveDetails.setIsAtt(0);
						anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_green);
						CommonUtils.showShortToast((Context)activity, "关注直播，不错过任何一次直播");
					}
					
					break;
				default:
					if (actionType == 1) {
						CommonUtils.showShortToast((Context)activity, "关注失败");
					} else {
						CommonUtils.showShortToast((Context)activity, "取消关注失败");
					}
					break;
				}
			} else {
				if (actionType == 1) {
					CommonUtils.showShortToast((Context)activity, "关注失败");
				} else {
					CommonUtils.showShortToast((Context)activity, "取消关注失败");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable error) {
			followInProgress = false;
			if (actionType == 1) {
				CommonUtils.showShortToast((Context)activity, "关注失败");
			} else {
				CommonUtils.showShortToast((Context)activity, "取消关注失败");
			}
		}
	}
	
	/**
	 * Lists the description images. Tapping one opens the photo pager with every image as a
	 * CPhotoBean whose url is the image and whose path is empty, and flag 5.
	 */
	private class LiveImageAdapter extends BaseRecyclerAdapter<String> {
		
		public LiveImageAdapter(Context context, int layoutId, List<String> datas) {
			super(context, layoutId, datas);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, String item, final int position) {
			holder.setImageUrl(R.id.sub_live_more_image, item, true, R.drawable.img_default_c, R.drawable.img_default_c);
			
			holder.setOnClickListener(R.id.sub_live_more_image, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GrowingRecordPhotoPagerViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("page", position - 1);
					bundle.putInt("totalPage", liveDetails.getLiveInfoPics().size());
					bundle.putInt("flag", 5);
					List<CPhotoBean> cPhotoBeans = new ArrayList<CPhotoBean>();

					for (String path : liveDetails.getLiveInfoPics()) {
						CPhotoBean bean = new CPhotoBean();
						bean.setPath("");
						bean.setUrl(path);
						cPhotoBeans.add(bean);
					}
					bundle.putSerializable("cPhotoBeans", (Serializable) cPhotoBeans);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResultData(int requestCode, Intent data, Bundle resultData) {
		super.onResultData(requestCode, data, resultData);
		switch (requestCode) {
		case 99:
			if(resultData != null){
				// Only an edit that reports isEdit replaces the bean. It then refreshes the intro
				// and thumbnail and collapses the intro, so the image list is rebuilt on the next
				// expand.
				if(Boolean.valueOf(resultData.getBoolean("isEdit"))){
					liveDetails = (LiveDetailsBean) resultData.getSerializable("mEditBean");
					introductionText.setText(liveDetails.getLiveinfo());
					if (liveDetails.getThumbnail() != null && liveDetails.getThumbnail().isEmpty() == false) {
						ImageLoader.loadImage(activity, liveImage, liveDetails.getThumbnail(), R.drawable.img_live_default, R.drawable.img_live_default);
					} else {
						liveImage.setImageResource(R.drawable.img_live_default);
					}
					introExpanded = false;
					introductionText.setMaxLines(3);
					introductionText.setEllipsize(TextUtils.TruncateAt.END);
					introductionMoreText.setText("全部展开");
					Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.unfold_icon);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					introductionMoreText.setCompoundDrawables(null, null, rightDrawable, null);
					introRecycler.setVisibility(View.GONE);
				}
			}
			break;
		case 101:
			if (resultData != null) {
				liveDetails = (LiveDetailsBean) resultData.getSerializable("mDetailsBean");
				if (liveDetails.getLook() == 1) {
					hasWatchRight = true;
				}
				// After the owner returns, status 1 shows the resume label and status 2 the replay
				// label; both hide the push row.
				if (liveDetails.getStatus() == 1) {
					goinText.setText("恢复直播");
					pushLayout.setVisibility(View.GONE);
				} else if (liveDetails.getStatus() == 2) {
					goinText.setText("观看回放");
					pushLayout.setVisibility(View.GONE);
				}
				// The shown count is real views plus set views. Above 10000 it is shown in units
				// of ten thousand, rounded half-up to one decimal: 12000 + 3456 = 15456 gives 1.5.
				// Exactly 10000 still prints "10000".
				int allView = liveDetails.getViews() + liveDetails.getSetingViews();
				if (allView > 10000) {
					Double dd = allView / 10000.0;
					BigDecimal bd = new BigDecimal(dd);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					dd = bd.doubleValue();
					browseText.setText(dd + "万人观看");
				} else {
					browseText.setText(allView + "人观看");
				}
			}
			break;
		case 102:
			if (resultData != null) {
				liveDetails = (LiveDetailsBean) resultData.getSerializable("mDetailsBean");
				if (liveDetails.getLook() == 1) {
					hasWatchRight = true;
				}
				if(liveDetails.getIsAtt() == 1){
					anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_gray);
				}else{
					anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_green);
				}
				int allView = liveDetails.getViews() + liveDetails.getSetingViews();
				if (allView > 10000) {
					Double dd = allView / 10000.0;
					BigDecimal bd = new BigDecimal(dd);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					dd = bd.doubleValue();
					browseText.setText(dd + "万人观看");
				} else {
					browseText.setText(allView + "人观看");
				}
			}
			// Runs even without result data, so after leaving a live stream the screen asks
			// whether the stream is still running.
			checkStreamStatus();
			break;
		case 103:
			if (resultData != null) {
				liveDetails = (LiveDetailsBean) resultData.getSerializable("mDetailsBean");
				if (liveDetails.getLook() == 1) {
					hasWatchRight = true;
				}
				if(liveDetails.getIsAtt() == 1){
					anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_gray);
				}else{
					anchorIdentIcon.setBackgroundResource(R.drawable.attention_icon_green);
				}
				int allView = liveDetails.getViews() + liveDetails.getSetingViews();
				if (allView > 10000) {
					Double dd = allView / 10000.0;
					BigDecimal bd = new BigDecimal(dd);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					dd = bd.doubleValue();
					browseText.setText(dd + "万人观看");
				} else {
					browseText.setText(allView + "人观看");
				}
			}
			break;
		}
	}

	/**
	 * Asks by liveId and stream name whether the stream is still live; StreamStatusCallBack acts
	 * on the answer.
	 */
	public void checkStreamStatus() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("liveId", liveDetails.getLiveid());
		paramMap.put("streamName", liveDetails.getStreamname());

		Call<AppData> call = retrofit.create(LiveApi.class).valiLiveStatus(paramMap);
		call.enqueue(new StreamStatusCallBack());
	}
	
	/**
	 * Code 10001 moves the screen to replay state: status 2, URL cleared, label refreshed. Other
	 * codes and failures change nothing.
	 */
	private class StreamStatusCallBack extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData result = response.body();
				switch (result.getRtnCode()) {
				case 10001:
					liveDetails.setUrl("");
					liveDetails.setStatus(2);
					updateEnterButtonText();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable error) {
			
		}
	}

	/**
	 * Registers the current teacher as a chat user, with the name suffix "老师" and a portrait only
	 * when a head logo is set. Success calls loginIm again.
	 */
	private void registerIm() {
		Map<String, Object> jsonData = new HashMap<String, Object>();
		jsonData.put("userId", loginTeacher.getiTeacherId());
		jsonData.put("name", loginTeacher.getvTeacherName() + "老师");
		jsonData.put("isNew", 1);
		if (!StringUtils.isBlank(loginTeacher.getHeadLogo())) {
			jsonData.put("portraitUri", loginTeacher.getHeadLogo());
		}
		Call<AppData> call = retrofit.create(LiveApi.class).registerChatUser(jsonData);
		call.enqueue(new RegisterCallBack());
	}
	
	private class RegisterCallBack extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData result = response.body();
				switch (result.getRtnCode()) {
				case 10000:
					Logger.error("注册成功");
					loginIm();
                    break;
				default:
					progressHud.dismiss();
					Logger.error("注册失败");
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable error) {
			progressHud.dismiss();
			Logger.error("注册失败");
		}
	}

	/**
	 * When the IM SDK already reports LOGINED the room opens at once. Otherwise it logs in with
	 * the teacher id as both account and token. Codes 302 and 404 lead to registration and then a
	 * new login; other failures dismiss the HUD and show the code.
	 */
	private void loginIm() {
		StatusCode statusCode = NIMClient.getStatus();
		if (statusCode != null && statusCode == StatusCode.LOGINED) {
			Logger.error("status  " + statusCode);
			enterLiveRoom();
		} else {
			LoginInfo loginInfo = new LoginInfo("" + loginTeacher.getiTeacherId(), "" + loginTeacher.getiTeacherId(), LiveAuthHelper.getAppKey());

			RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
				@Override
				public void onSuccess(LoginInfo param) {
					loginSuccess(param);
				}

				public void loginSuccess(LoginInfo param) {
					enterLiveRoom();
				}

				@Override
				public void onFailed(int code) {
					if (code == 302 || code == 404) {
						registerIm();
					} else {
						progressHud.dismiss();
						Toast.makeText(activity, "登录失败: " + code, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onException(Throwable exception) {
					progressHud.dismiss();
					Toast.makeText(activity, "无效输入", Toast.LENGTH_LONG).show();
				}
			};

			NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
		}
	}

	/**
	 * Chooses one of three room launches: the owner before replay broadcasts under 101, status 1
	 * watches live under 102, and anything else plays back the URL under 103. The watch right is
	 * copied to look first so the room sees it.
	 */
	private void enterLiveRoom() {
		liveDetails.setMyId(loginTeacher.getiTeacherId());
		if (hasWatchRight) {
			liveDetails.setLook(1);
		}
		
		if (isOwner && liveDetails.getStatus() != 2) {
			
			String roomId = "" + liveDetails.getRoomId();
			LiveLogger.log("jdoe", "roomId: " + roomId + "pushUrl: " + liveDetails.getPushUrl());
			
			// The owner's room gets the push URL with SD quality, soft and hardware encoding and
			// hard decoding on, and adaptive bitrate off.
			LiveRoomConfig config = new LiveRoomConfig();
			config.pushUrl = liveDetails.getPushUrl();
			config.quality = "SD";
			config.softEncode = true;
			config.hardwareEncoding = true;
			config.hardDecode = true;
			config.adaptiveBitrate = false;
			
			Intent intent = new Intent(activity, LiveRoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("liveDetails", liveDetails);
			intent.putExtra("livetype", liveType);
			intent.putExtra("is_audience", false);
			intent.putExtra("extra_params", config);
			intent.putExtras(bundle);
			startActivityForResult(intent,101);
			
		} else if (liveDetails.getStatus() == 1) {
			Intent intent = new Intent(activity, LiveRoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("liveDetails", liveDetails);
			intent.putExtra("livetype", liveType);
			intent.putExtra("is_audience", true); //是否是观众
			intent.putExtra("is_live", true); //是否是直播
			intent.putExtra("is_soft_decode", true); //是否软解
			intent.putExtra("extra_url", liveDetails.getUrl()); //直播流地址
			intent.putExtras(bundle);
			startActivityForResult(intent,102);
		} else {
			Intent intent = new Intent(activity, LiveRoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("liveDetails", liveDetails);
			intent.putExtra("livetype", liveType);
			intent.putExtra("is_audience", true); //是否是观众
			intent.putExtra("is_live", false); //是否是直播
			intent.putExtra("is_soft_decode", true); //是否软解
			intent.putExtra("extra_url", liveDetails.getUrl());
			intent.putExtras(bundle);
			startActivityForResult(intent,103);
		}
		progressHud.dismiss();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (hasPermissions == false) {
			hasPermissions = checkPermissions();
		}
		if (isOwner && liveDetails.getStatus() == 1) {
			goinText.setText("恢复直播");
		}
	}
	
	/**
	 * Below Android M it returns true. From M on it gathers whichever of storage, camera, audio
	 * and phone-state access is missing; if any is missing it requests them under code 100 and
	 * returns false.
	 */
	private boolean checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionList = new ArrayList<String>();
	        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        	permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);             
	        }
	        
	        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
	        	permissionList.add(Manifest.permission.CAMERA);           
	        }     
	        
	        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
	        	permissionList.add(Manifest.permission.RECORD_AUDIO);             
	        }
	        
	        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	        	permissionList.add(Manifest.permission.READ_PHONE_STATE);              
	        }
	        
	        if (permissionList.size() != 0) {
	        	ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), permissionRequestCode);
	        	return false;
	        }
		}
        return true;
	}
	
	/**
	 * The settings button opens this package's app-details page so the user can grant the
	 * permissions by hand; cancel just closes the dialog.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("权限设置");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
	        case permissionRequestCode:
	            int denyNum = 0;
	            for (int result : grantResults) {
	                if (result != 0) {
	                	denyNum++;
	                }
	            }
	            if (denyNum == 0) {
	                hasPermissions = true;
	            }
	        break;
        }
    }
	
	/**
	 * With scrolling off, canScrollVertically returns false, so the recycler leaves vertical
	 * scrolling to the page around it.
	 */
	public class CustomLinearLayoutManager extends LinearLayoutManager {
		
		private boolean scrollEnabled = true;

		public CustomLinearLayoutManager(Context context) {
			super(context);
		}
		
		public void setScrollEnabled(boolean flag) {
			scrollEnabled = flag;
	    }
		
		@Override
		public boolean canScrollVertically() {
			return scrollEnabled && super.canScrollVertically();
		}
	}

	@Override
	public void onClassCircleSelected() {

		Intent intent = new Intent(activity, ShareTopicPruActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("livebean", liveDetails);
		bundle.putInt("flag", 2);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();


	}

		/**
		 * Builds the stored watch record from prefs. When no end time was stored it uses the
		 * current time, formatted "yyyy-MM-dd HH:mm:ss".
		 */
		private void uploadWatchRecord(){
		HashMap<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("liveid", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVEID"));
		paramMap.put("userid", loginTeacher.getiTeacherId());
		paramMap.put("fail", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_FAIL"));
		paramMap.put("durationtime", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_TIME"));
		paramMap.put("begintime", PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_START_TIME"));
		if(PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_END_TIME").length() == 0) {
			paramMap.put("endtime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		}else {
			paramMap.put("endtime", PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_END_TIME"));
		}
		paramMap.put("liveName", PrefsUtils.getBeidouString(activity, "MY_LIVE_LOOK_LIVE_NAME"));
		paramMap.put("status", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_STATUS"));
		paramMap.put("anchorId", PrefsUtils.getBeidouInt(activity, "MY_LIVE_LOOK_LIVE_USERID"));

		Call<AppData> call = retrofit.create(LiveApi.class).lookLive(paramMap);
		call.enqueue(new DeductLookTimeCallBack());

	}

	/**
	 * On 10000 the stored time is set to zero and the prefs are cleared, so the record is not sent
	 * again. The returned charge is then taken off the local balance, never below zero: a balance
	 * of 50 minus 20 leaves 30, and 80 leaves 0. On failure the prefs stay, so the next open of
	 * this screen sends the record again.
	 */
	private class DeductLookTimeCallBack extends CommonCallBack<AppData> {
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData result = response.body();
				switch (result.getRtnCode()) {
					case 10000:
						Logger.error("扣费成功 liveid:  " + PrefsUtils.getBeidouInt(activity,"MY_LIVE_LOOK_LIVEID") + "    time: "+
								PrefsUtils.getBeidouInt(activity,"MY_LIVE_LOOK_TIME"));
						PrefsUtils.putBeidouInt(activity, "MY_LIVE_LOOK_TIME", 0);
						PrefsUtils.clearBeidouPrefs(activity);
						// 扣款成功后变更本地用户贝豆余额
						if(result != null && result.getRtnData() != null && result.getRtnData().size() > 0){
							int deductedBean = (int) result.getRtnData().get(0);
							if(deductedBean > 0){
								int currentBean = loginTeacher.getBean();
								if(deductedBean >= currentBean){
									loginTeacher.setBean(0);
								}else{
									loginTeacher.setBean(currentBean-deductedBean);
								}

							}
						}
						break;
					default:
						Logger.error("扣费失败 liveid:  " + PrefsUtils.getIntPref(activity,"MY_LIVE_LOOK_LIVEID") + "    time: "+
								PrefsUtils.getIntPref(activity,"MY_LIVE_LOOK_TIME"));
						break;
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable error) {
			Logger.error("扣费失败1 liveid:  " + PrefsUtils.getIntPref(activity,"MY_LIVE_LOOK_LIVEID") + "    time: "+
					PrefsUtils.getIntPref(activity,"MY_LIVE_LOOK_TIME"));
		}
	}

	/**
	 * Before the bean is displayed, the wrapper's time and price units are copied onto the first
	 * bean. 10002 shows the no-content toast and any other code the retry toast.
	 */
	private class LiveDetailsCallBack extends CommonCallBack<LiveDetailsData> {
		@Override
		public void onresponse(Call<LiveDetailsData> call, Response<LiveDetailsData> response) {
			progressHud.dismiss();
			if (response != null && response.body() != null) {
				LiveDetailsData result = response.body();
				switch (result.getRtnCode()) {
				case 10000:
					if (result.getRtnData() != null && !result.getRtnData().isEmpty()) {
						((LiveDetailsBean) result.getRtnData().get(0)).setLiveTimeUnit(result.getLiveTimeUnit());
						((LiveDetailsBean) result.getRtnData().get(0)).setLivePriceUnit(result.getLivePriceUnit());
						showLiveDetails(result.getRtnData());
					}
					break;
				case 10002:
					CommonUtils.showShortToast(activity, "暂时还没有内容哦");
					break;
				default:
					CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<LiveDetailsData> call, Throwable error) {
			progressHud.dismiss();
			CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		uiHandler.removeCallbacksAndMessages(null);
	}
}
