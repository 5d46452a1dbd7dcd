/*
 * Lets a teacher add a short comment and share one item to a class circle, with the item type
 * chosen by the intent's "flag" extra: -1 for an AppAdData topic, 1 for a TopicInfoBean
 * production, 2 for live-stream details. initIntentData reads the item, sets up the title bar and
 * fills the preview through bindPreview. The right title text checks the content and calls
 * submitTopic, which builds a parameter map for that flag and calls the matching DiscoverTopicApi
 * endpoint. ShareResultCallback reports the outcome and closes the screen on success. Emoji
 * fragment callbacks edit contentEdit, and the CommendKeyboard panel opens on a tap in the text
 * box and closes on a touch above it or on back.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.CommendKeyboard;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.HashMap;
import java.util.Map;

/***
 * 分享到班级圈
 */
public class ShareTopicPruActivity extends BaseBussActivity implements
		View.OnClickListener, View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private CommendKeyboard keyboard;
	private ImageView coverImage;
	private ImageView flagImage;
	private TextView titleText;
	private RelativeLayout classLayout;
	private TextView classNameText;

	private EmojiconEditText contentEdit;
	private KProgressHUD loadingHud;

	private TextView countText;
	/**
	 * At most one of adData, topicInfo and liveDetail is set, chosen by flag, and the other two
	 * stay null.
	 */
	private AppAdData adData;
	private RelativeLayout keyboardLayout;
	// -1：话题圈 1：分享童画作品圈 2:分享直播圈
	private int flag = -1;

	private TopicInfoBean topicInfo;
	private LiveDetailsData.LiveDetailsBean liveDetail;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_share_topic_to_circle);
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		activity = this;
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		coverImage = (ImageView) findViewById(R.id.iv_ll_class_clrcle_url);
		flagImage = (ImageView) findViewById(R.id.iv_ll_class_clrcle_flag);
		classLayout = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
		classNameText = (TextView) findViewById(R.id.tv_person_chooseclass);
		countText = (TextView) findViewById(R.id.tv_text_num);
		contentEdit = (EmojiconEditText) findViewById(R.id.et_releasest_status);
		keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);

		keyboardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);

		titleText = (TextView) findViewById(R.id.tv_ll_class_clrcle_url);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			//分享话题和视频、图片
			flag = intent.getExtras().getInt("flag", -1);
			// Flags -1 and 1 both read the "topicbean" extra but cast it to different types, while
			// flag 2 reads "livebean".
			if (flag == -1) {
				adData = (AppAdData) intent.getExtras().getSerializable(
						"topicbean");
			}else if (flag ==1) {
				topicInfo = (TopicInfoBean) intent.getExtras().getSerializable(
						"topicbean");

			} else if (flag == 2) {

				liveDetail = (LiveDetailsData.LiveDetailsBean) intent.getExtras()
						.getSerializable("livebean");
			}
		}

		// The back icon is hidden and the left text, labeled as cancel, takes its place.
		leftImage.setVisibility(View.GONE);
		titleView.setText("取消");
		titleView.setTextColor(getResources()
				.getColor(R.color.text_item));
		titleView.setVisibility(View.VISIBLE);
		centerTitleView.setText("分享到班级圈");
		rightText.setText("发布");
		loadingHud = CommonUtils.createProgressHud(activity, "请稍候...");
		bindPreview();
	}

	private void bindPreview() {
		if (flag == -1) {
			ImageLoader.loadImage(activity, coverImage, adData.getCover(),
					R.drawable.img_default_article,
					R.drawable.img_default_article);
			titleText.setText(adData.getTitle());
		}else if (flag == 1) {
			String coverPath = "";
			// A cover is chosen in order: the first photo's path, else the first video's
			// thumbnail, else a fixed default image URL.
			if (topicInfo != null && topicInfo.getPhotoList() != null && topicInfo.getPhotoList().size() > 0) {
				coverPath = topicInfo.getPhotoList().get(0).getPath();
			} else if(topicInfo.getVidioList()!=null&&!topicInfo.getVidioList().isEmpty()&&topicInfo.getVidioList().size()>0){
				// When the lowercase-p getter is blank, the getThumbPath getter is used instead.
				if (StringUtils.isBlank(topicInfo.getVidioList().get(0).getThumbpath())) {
					coverPath = topicInfo.getVidioList().get(0).getThumbPath();
				} else {
					coverPath = topicInfo.getVidioList().get(0).getThumbpath();
				}

			}

			if (StringUtils.isBlank(coverPath)) {
				coverPath = "http://images.example/default_portrait_msg@3x.png";
			}

			ImageLoader.loadImage(activity, coverImage, coverPath,
					R.drawable.img_default_article,
					R.drawable.img_default_article);
			titleText.setText(topicInfo.getDnamicInfo());
		} else if (flag == 2) {

			String thumbnail = "";
			// A null thumbnail becomes an empty string, so the loader receives a non-null value.
			if (liveDetail != null && liveDetail.getThumbnail() != null) {
				thumbnail = liveDetail.getThumbnail();
			}
			ImageLoader.loadImage(activity, coverImage, thumbnail,
					R.drawable.img_live_default, R.drawable.img_live_default);
			titleText.setText(liveDetail.getLivename());
			// Only live-stream shares get the live marker icon over the cover.
			flagImage.setImageResource(R.drawable.live_icon);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		// The touch listener manages scroll-gesture handling, and the click listener opens the
		// emoji panel.
		contentEdit.setOnTouchListener(this);
		rightText.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The toast fires only when the length is exactly 100. The counter shows 100 minus
				// the length, so 37 characters display 63, and longer text displays a negative
				// number.
				if (s.toString().length() == 100) {

					CommonUtils.showShortToast(activity, "最多输入100字");
				}
				countText.setText(String.valueOf(100
						- s.toString().length()));
			}
		});

		keyboardLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The cutoff is the screen height minus the panel height minus 50dp in pixels. For
				// example, a 1920px screen, a 700px panel and 150px for 50dp give 1070, so a touch
				// at Y 900 hides the panel.
				int hight = CommonUtils2.getScreenHeight(activity)
						- keyboard.getKeyboardhight()
						- CommonUtils.dpToPx(activity, 50.0F);
				if (event.getY() < hight) {
					keyboardLayout.setVisibility(View.GONE);
					keyboard.hideKeyboard(activity);
				}
				// Returning false lets the touch carry on to the layout's children.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.et_releasest_status:
			keyboardLayout.setVisibility(View.VISIBLE);

			break;

		case R.id.common_title_right:
			// The blank check uses the raw text, while the € check and the posted content use the
			// trimmed text.
			if (!StringUtils.isBlank(contentEdit.getText().toString())) {
				if(contentEdit.getText().toString().trim().contains("€")){
                    CommonUtils.showShortToast(activity, "请不要输入€符号");
				}else {


                    // The HUD is shown before the request, and both callback paths dismiss it.
                    loadingHud.show();
                    submitTopic();
                }
			} else {
				CommonUtils.showShortToast(activity, "发布内容不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResultData(int what, Intent data, Bundle extra) {
		super.onResultData(what, data, extra);

	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text box can scroll, the parent is told not to intercept, so drags scroll the
        // text. The hold is released on ACTION_UP.
        if ((v.getId() == R.id.et_releasest_status)
				&& isEditTextScrollable(contentEdit)) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}

		// Returning false keeps the EditText's own touch handling.
		return false;
    }

	private boolean isEditTextScrollable(EditText editText) {
		int currentY = editText.getScrollY();
		// The scroll range is the laid-out text height minus the visible text area. A 600px layout
		// in a 300px view with 10px padding top and bottom gives 600 − 280 = 320.
		int scrollRange = editText.getLayout().getHeight()
				- (editText.getHeight() - editText.getCompoundPaddingTop() - editText
						.getCompoundPaddingBottom());
		int scrollDifference = scrollRange - 1;

		// 最好考虑舍入误差  
		if (scrollRange == 0)
			return false;

		// With a range of 320, a scrollY of 0 gives true because 0 < 319. With a negative range
		// such as −50, a scrollY of 0 gives false.
		return ((currentY > 0) || (currentY < scrollDifference));
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Both emoji callbacks delegate to the emojicon library helpers, which edit contentEdit
		// directly.
		EmojiconsFragment.input(contentEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);
	}

	/**
	 * submit the topic new status to server
	 */
	private void submitTopic() {

		String content = contentEdit.getText().toString().trim();

		Map<String, Object> params = new HashMap<String, Object>();
		Call<AppData> apiCall = null;
		// Key spelling differs between branches (userId and userID, eduunitId, eduunitID and
		// eduUnitIdStr), so a key cannot be moved between branches without changing what is sent.
		// The class id comes from the SELECT_CLASS_ID preference.
		if (flag == -1) {
			params.put("schoolId", loginTeacher.getiSchoolId());
			params.put("userId", loginTeacher.getiTeacherId());
			params.put("teacherName", loginTeacher.getvTeacherName());
			params.put("content", content);
			params.put("title", adData.getTitle());
			params.put("cover", adData.getCover());
			params.put("eduunitId",
					PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID"));
			params.put("topicID", adData.getTopicID());
		}else if (flag == 1) {
			// The same cover choice as bindPreview, so the posted cover matches the preview shown.
			String coverPath = "";
			if (topicInfo != null && topicInfo.getPhotoList() != null && topicInfo.getPhotoList().size() > 0) {
				coverPath = topicInfo.getPhotoList().get(0).getPath();
			} else if(topicInfo.getVidioList()!=null&&!topicInfo.getVidioList().isEmpty()&&topicInfo.getVidioList().size()>0){
				if (StringUtils.isBlank(topicInfo.getVidioList().get(0).getThumbpath())) {
					coverPath = topicInfo.getVidioList().get(0).getThumbPath();
				} else {
					coverPath = topicInfo.getVidioList().get(0).getThumbpath();
				}

			}

			if (StringUtils.isBlank(coverPath)) {
				coverPath = "http://images.example/default_portrait_msg@3x.png";
			}

			String topic = "我是" + topicInfo.getNickName() + "正在参加#"
					+ topicInfo.getTopicTitle() + "#投票活动，快来给我加油吧";
			params.put("schoolId", loginTeacher.getiSchoolId());
			params.put("userID", loginTeacher.getiTeacherId());
			params.put("teacherName", loginTeacher.getvTeacherName());
			params.put("content", content);
			params.put("dnamicInfo", topicInfo.getDnamicInfo());
			params.put("cover", coverPath);
			params.put("roleId", roleId);
			params.put("topicTitle", topic);
			params.put("productionID", topicInfo.getProductionID());
			params.put("eduunitID", PrefsUtils.getIntPref(activity,
					"SELECT_CLASS_ID"));
		} else if (flag == 2) {
			params.put("schoolId", loginTeacher.getiSchoolId());
			params.put("userId", loginTeacher.getiTeacherId());
			params.put("name", loginTeacher.getvTeacherName());
			params.put("content", content);
			params.put("roleId", roleId);
			params.put("title", liveDetail.getLivename());
			// The cover key is left out entirely when the thumbnail is null or empty.
			if (liveDetail.getThumbnail() != null
					&& liveDetail.getThumbnail().length() > 0) {
				params.put("cover", liveDetail.getThumbnail());
			}
			params.put("correlationId", liveDetail.getLiveid());
			params.put("eduUnitIdStr",PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID"));

		}
		DiscoverTopicApi discoverTopicApi = retrofit
				.create(DiscoverTopicApi.class);
		if (flag == -1) {
			apiCall = discoverTopicApi.shareTopicToEduunit(params);

		}else if (flag == 1) {
			apiCall = discoverTopicApi.shareProductionToEduunit(params);

		} else if (flag == 2) {
			apiCall = discoverTopicApi.shareLiveToEduunit(params);
		}

		// The endpoint choice follows the same flag as the parameter block above.
		apiCall.enqueue(new ShareResultCallback());

	}

	private class ShareResultCallback extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			if (loadingHud != null) {
				loadingHud.dismiss();
			}
			if (response != null&&response.body()!=null) {
				AppData appData = response.body();

				if (appData != null) {
					if (appData.getRtnCode() == 10000) {
						//分享成功
						if (((Integer) appData.getRtnData().get(0)) > 0) {
							CommonUtils.showFlowerToast(activity, "已分享", ((Integer) appData.getRtnData().get(0)));
							
						} else {
							CommonUtils.showShortToast(activity, "分享成功");
						}
						finish();
					} else {
						CommonUtils.showShortToast(activity, "分享失败");
					}
				} else {
					CommonUtils.showShortToast(activity, "分享失败");
				}

			}

		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			if (loadingHud != null) {
				loadingHud.dismiss();
			}
			loadingHud.dismiss();
			CommonUtils.showShortToast(activity, "分享失败");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes the emoji face panel and consumes the key. Only when the panel is not
		// showing does back fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.isIssmallfaceshow()) {
			keyboard.setVisibility(View.GONE);
			keyboard.setIssmallfaceshow(false);

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
