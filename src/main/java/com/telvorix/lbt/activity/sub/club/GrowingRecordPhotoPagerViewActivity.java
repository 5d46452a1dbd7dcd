/*
 * Shows a full-screen pager of photos passed in the launching intent, with a position counter, a
 * caption and an uploader line for the selected photo, and lets the user comment on that photo or
 * open the item it came from. initIntentData reads the extras and uses views bound in
 * initTitleBar, so it needs that method to have run first. When the total is at least 10 and
 * detailTag is 1990, the remaining photos are fetched and the pager is built in MorePicCallBack;
 * otherwise it is built at once. flag picks which id getter fills "pvid" for both the comment and
 * detail requests, and currentPhoto, kept in step by the page listener, is the photo those
 * requests target.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.GrowingPhotoPagerAdapter;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.ClassCircleItemMorePicData;
import com.telvorix.lbt.bean.response.club.PhotoDetailFlag;
import com.telvorix.lbt.bean.response.club.PhotoDetailFlagData;
import com.telvorix.lbt.bean.response.lbt.PhotoCommentData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.CommentUpKeyboard;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowingRecordPhotoPagerViewActivity extends BaseBussActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	
	/**
	 * Stays -1 until read from the intent; only 1, 2 or 3 show the bottom bar and put a "pvid"
	 * into requests, each choosing a different id getter on the photo.
	 */
	private int flag = -1;
	
	private ViewPager viewPager;

	private TextView countText;
	
	private View titleBar;
	
	private View bottomBar;
	
	/**
	 * Zero-based index of the shown page; the counter shows it plus one, so index 0 of 12 reads
	 * "1/12".
	 */
	private int currentIndex;
	
	/**
	 * Read from the "totalPage" extra rather than counted from photoList, and used as the
	 * counter's denominator.
	 */
	private int totalCount; // 总张数
	 
	private List<CPhotoBean> photoList;

	private GrowingPhotoPagerAdapter photoAdapter;

	private CPhotoBean currentPhoto;
	
	private KProgressHUD loadingDialog;
	
	private int position;
	
	private int currentItemIndex;
	
	private TextView recordText;
	private TextView dateText;
	
	private TextView commentText;
	private TextView detailsText;

	/**
	 * Sent back to the caller under "hashMap" when the screen closes; replaced by a new empty map
	 * when more pictures arrive.
	 */
	private HashMap<Integer, ArrayList<Integer>> resultMap;

	private RelativeLayout inputBarLayout;
	
	private CommentUpKeyboard commentKeyboard;

	/**
	 * Defaults to 0 when the extra is absent; only the value 1990, together with a total of at
	 * least 10, triggers the extra-picture request.
	 */
	private int detailTag;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setTitleBarEnabled(false);
		setDataToastEnabled(false);
		setContentView(R.layout.club_sub_new_photo_pageview);
		// Listeners and callbacks use activity for toasts, the dialog and new screens, so it must
		// be set before any of them runs.
		activity = this;
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		viewPager = (ViewPager) findViewById(R.id.club_sub_common_photo_pageview_viewpager);
		countText = (TextView) findViewById(R.id.club_sub_common_photo_pageview_count);
		
		titleBar = findViewById(R.id.club_sub_common_photo_pageview_opera_titlebar);
		bottomBar = findViewById(R.id.club_sub_common_photo_pageview_opera_bottombar);
		
		recordText = (TextView) findViewById(R.id.record_tv);
		dateText = (TextView) findViewById(R.id.date_tv);
		
		commentText = (TextView) findViewById(R.id.comment_tv);
		detailsText = (TextView) findViewById(R.id.details_tv);
		
		// One dialog is shared by the comment and detail requests; each of their callbacks
		// dismisses it.
		loadingDialog = CommonUtils.createProgressHud(activity, "请稍候...");
		
		commentKeyboard = (CommentUpKeyboard) findViewById(R.id.input_operate_board);
		commentKeyboard.hideOrShowImgBtn(View.GONE);
		inputBarLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
		
	}

	@Override
	public void initListener() {
		super.initListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
		commentText.setOnClickListener(clickListener);
		detailsText.setOnClickListener(clickListener);
		findViewById(R.id.club_sub_common_photo_pageview_back).setOnClickListener(clickListener);
		
		// 评论
		commentKeyboard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener() {
			@Override
			public void sendMessage() {
				commentKeyboard.setKeepShow(true);
				String content = commentKeyboard.getEt_releasest_status().getText().toString().trim();
				// The text is trimmed first, so input of only spaces shows a prompt and sends
				// nothing.
				if(StringUtils.isBlank(content)){
					CommonUtils.showShortToast(activity, "请输入评论内容");
				} else {
					loadingDialog.show();
					Map<String, String> params = new HashMap<>();
					// Same id rule as loadDetailFlag: flag 2, for example, sends getPhotoid();
					// with any other flag no "pvid" key is sent.
					if(flag == 1) {
						params.put("pvid", currentPhoto.getPvid() + "");
					} else if(flag == 2) {
						params.put("pvid", currentPhoto.getPhotoid() + "");
					} else if(flag == 3) {
						params.put("pvid", currentPhoto.getPhotoId() + "");
					}
					params.put("pvType", "1");
					params.put("schoolId", loginTeacher.getiSchoolId() + "");
					params.put("publisherid", loginTeacher.getiTeacherId() + "");
					params.put("userType", "1");
					params.put("content", commentKeyboard.getEt_releasest_status().getText().toString().trim());
					// The class id comes from the stored "SELECT_CLASS_ID" preference, not from
					// the photo.
					params.put("eduunitid", PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID") + "");
					params.put("pic", currentPhoto.getPath());
					params.put("nickName", loginTeacher.getNickName());
					retrofit.create(LbtServerApi.class).getInsertAlbumComment(params).enqueue(new CommentCallBack());
				}
			}

			@Override
			public void OperateImgOnclick() {
			}
		});

		inputBarLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The boundary is the screen height minus the keyboard height minus 50dp, roughly
				// the top of the input bar. For example, 1920 - 800 - 150 = 970 px, so a touch at
				// y 500 closes the bar and keyboard. Returning false leaves the event unconsumed.
				int onscreenheight = CommonUtils2.getScreenHeight(activity)- commentKeyboard.getKeyboardhight() - CommonUtils.dpToPx(activity, 50.0F);
				if (event.getY() < onscreenheight) {
					inputBarLayout.setVisibility(View.GONE);
					commentKeyboard.hideKeyboard(activity);
				}
				return false;
			}
		});
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			currentIndex = bundle.getInt("page");
			currentItemIndex = bundle.getInt("currentthisitem");
			totalCount = bundle.getInt("totalPage");
			// This deserialized list is the one MorePicCallBack later appends to, so the adapter
			// and currentPhoto always read from it.
			photoList = (List<CPhotoBean>) bundle.getSerializable("cPhotoBeans");
			position = bundle.getInt("position");
			classCircleContent = (ClassCircleContentBean) bundle.getSerializable("classcirclebean");
			detailTag = bundle.getInt("detailTag", 0);
			flag = bundle.getInt("flag");
			// Only these three flags have an id rule for comments and details, so the bottom bar
			// with those actions shows only for them.
			if(flag == 1 || flag == 2 || flag == 3) {
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				bottomBar.setVisibility(View.GONE);
			}
			resultMap = new HashMap<Integer, ArrayList<Integer>>();
		}
		
		// A large album opened with detailTag 1990 waits for the server's extra pictures; any
		// other case builds the pager from the intent list right away.
		if(totalCount >= 10 && detailTag == 1990) {
			Map<String, String> params = new HashMap<>();
			params.put("dynamicId", classCircleContent.getDynamicid() + "");
			retrofit.create(LbtServerApi.class).getSelectLabMorePic(params).enqueue(new MorePicCallBack());
		} else {
			countText.setText((currentIndex + 1) + "/" + totalCount);
			currentPhoto = photoList.get(currentIndex);
			if(currentPhoto != null) {
				// A blank description shows placeholder text instead of an empty line.
				recordText.setText((StringUtils.isBlank(currentPhoto.getDescription()) ? "记录今天的精彩" : currentPhoto.getDescription()));
				dateText.setText(currentPhoto.getNewDate() + "  由" +currentPhoto.getAddByName()+ "上传");
			}
			
			photoAdapter = new GrowingPhotoPagerAdapter(activity, photoList, 
					R.layout.club_sub_growingrecord_photo_pageview_item);
			viewPager.setAdapter(photoAdapter);
			viewPager.setCurrentItem(currentIndex);
		}
	}
	
	/**
	 * On code 10000 with a non-empty list, the new photos are appended and every photo in the
	 * list, including those from the intent, is stamped with the post's time, content (empty if
	 * null) and sender before a new adapter is set.
	 */
	private class MorePicCallBack extends CommonCallBack<ClassCircleItemMorePicData> {

		@Override
		public void onresponse(Call<ClassCircleItemMorePicData> call, Response<ClassCircleItemMorePicData> response) {
			if(response != null && response.body() != null) {
				ClassCircleItemMorePicData data = response.body();
				if(data != null) {
					if(data.getRtnCode() == 10000) {
						if((data.getRtnData() != null) && (!data.getRtnData().isEmpty())){
							List<CPhotoBean> cdata = data.getRtnData();
							countText.setText((currentIndex + 1) + "/" + totalCount);
							resultMap = new HashMap<Integer, ArrayList<Integer>>();
							
							photoList.addAll(cdata);
							for(CPhotoBean item : photoList) {
								item.setNewDate(classCircleContent.getStime());
								item.setDescription( (classCircleContent.getContent() == null ? "" : classCircleContent.getContent()) );
								item.setAddByName(classCircleContent.getSender());
							}
							
							// The list has grown, so currentPhoto is read again by index and the
							// new adapter is moved back to the same page.
							currentPhoto = photoList.get(currentIndex);
							photoAdapter = new GrowingPhotoPagerAdapter(activity, photoList, 
									R.layout.club_sub_growingrecord_photo_pageview_item);
							viewPager.setAdapter(photoAdapter);
							viewPager.setCurrentItem(currentIndex);
							
						}
					} else if(data.getRtnCode() == 10002) {
						// 10002 is passed to the base class's state display.
						showDataToastState(10002);
					}
				}
			}

		}

		/**
		 * On a failed request the pager is still built, using only the photos from the intent.
		 */
		@Override
		public void onfailure(Call<ClassCircleItemMorePicData> call, Throwable t) {
			Logger.error("请求失败");
			countText.setText((currentIndex + 1) + "/" + totalCount);
			currentPhoto = photoList.get(currentIndex);
			photoAdapter = new GrowingPhotoPagerAdapter(activity, photoList, 
					R.layout.club_sub_growingrecord_photo_pageview_item);
			viewPager.setAdapter(photoAdapter);
			viewPager.setCurrentItem(currentIndex);
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Keeping currentIndex and currentPhoto in step with the visible page makes comment
			// and detail requests target the photo on screen.
			currentIndex = position;
			countText.setText((currentIndex + 1) + "/" + totalCount);
			
			currentPhoto = photoList.get(position);
			if(currentPhoto != null) {
				recordText.setText((StringUtils.isBlank(currentPhoto.getDescription()) ? "记录今天的精彩" : currentPhoto.getDescription()));
				dateText.setText(currentPhoto.getNewDate() + "  由" +currentPhoto.getAddByName()+ "上传");
			}
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.comment_tv:
					// Shows the input bar and focuses its text field before opening the keyboard,
					// with keep-show turned off.
					inputBarLayout.setVisibility(View.VISIBLE);
					commentKeyboard.getEt_releasest_status().requestFocus();
					commentKeyboard.setKeepShow(false);
					commentKeyboard.showKeyboard(activity);
					break;
				case R.id.details_tv:
					loadDetailFlag();
					break;
				case R.id.club_sub_common_photo_pageview_back:
					finishWithResult();
					break;
			}
		}
	};
	
	/**
	 * Asks the server where the current photo came from, building "pvid" by the same flag rule as
	 * the comment request, with pvType "1".
	 */
	public void loadDetailFlag() {
		loadingDialog.show();
		Map<String, String> params = new HashMap<>();
		if(flag == 1) {
			params.put("pvid", currentPhoto.getPvid() + "");
		} else if(flag == 2) {
			params.put("pvid", currentPhoto.getPhotoid() + "");
		} else if(flag == 3) {
			params.put("pvid", currentPhoto.getPhotoId() + "");
		}
		params.put("pvType", "1");
		retrofit.create(LbtServerApi.class).getPhotoSource(params).enqueue(new DetailFlagCallBack());
	}
	
	/**
	 * Only the first entry of the result is used. Text "1" opens the status detail screen with its
	 * value as "dynamicid", and "2" opens the production detail screen with it as "productionId".
	 * Any other text does nothing. Every response path ends by dismissing the dialog.
	 */
	private class DetailFlagCallBack extends CommonCallBack<PhotoDetailFlagData> {

		@Override
		public void onresponse(Call<PhotoDetailFlagData> call, Response<PhotoDetailFlagData> response) {
			if(response != null && response.body() != null) {
				PhotoDetailFlagData flagData = response.body();
				if(flagData != null) {
					if(flagData.getRtnCode() == 10000) {
						List<PhotoDetailFlag> data = flagData.getRtnData();
						if((data != null) && (data.size() > 0)) {
							// This local flag hides the activity's flag field inside this block.
							PhotoDetailFlag flag = data.get(0);
							if(flag != null) {
								if("1".equals(flag.getText())) {
									Intent intent = new Intent(GrowingRecordPhotoPagerViewActivity.this, StatueDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("dynamicid", flag.getValue());
									intent.putExtras(bundle);
									startActivity(intent);
								} else if("2".equals(flag.getText())) {
									Intent intent = new Intent(activity, ProductionDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("productionId", flag.getValue());
									intent.putExtras(bundle);
									activity.startActivity(intent);
								}
								
							} else {
								CommonUtils.showShortToast(activity, "查询详情失败.");
							}
						}
					} else {
						CommonUtils.showShortToast(activity, "查询详情失败.");
					}
				} else {
					CommonUtils.showShortToast(activity, "查询详情失败.");
				}
			} else {
				CommonUtils.showShortToast(activity, "查询详情失败.");
			}
			loadingDialog.dismiss();
		}

		@Override
		public void onfailure(Call<PhotoDetailFlagData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "查询详情失败");
		}
		
	}
	
	
	/**
	 * Both the back button and the back key end here, so the caller always gets RESULT_OK with the
	 * map under "hashMap"; System.gc() is only a hint to the runtime.
	 */
	private void finishWithResult() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("hashMap", resultMap);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled here; held-key repeats go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The dialog is dismissed before the response is checked. On code 10000 the input is cleared
	 * and hidden, and a positive total shows the flower toast with that count. A null response or
	 * body shows no message.
	 */
	private class CommentCallBack extends CommonCallBack<PhotoCommentData> {

		@Override
		public void onfailure(Call<PhotoCommentData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "评论失败");
			loadingDialog.dismiss();
		}

		@Override
		public void onresponse(Call<PhotoCommentData> call, Response<PhotoCommentData> response) {
			loadingDialog.dismiss();
			if (response != null && response.body() != null) {
				PhotoCommentData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						inputBarLayout.setVisibility(View.GONE);
						commentKeyboard.getEt_releasest_status().setText("");
						
						if(data.getTotal() > 0){
							CommonUtils.showFlowerToast(activity, "已评论", data.getTotal().intValue());
						} else {
							CommonUtils.showShortToast(activity, "评论成功");
						}
					} else {
						CommonUtils.showShortToast(activity, "评论失败");
					}
				} else {
					CommonUtils.showShortToast(activity, "评论失败");
				}
			}
		}
	}
	
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Emoji picked from the emoji grid are written into the comment keyboard's text field.
		EmojiconsFragment.input(commentKeyboard.getEt_releasest_status(), emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(commentKeyboard.getEt_releasest_status());
	}
	
	/**
	 * Read from the "classcirclebean" extra; supplies the dynamicId for the extra-picture request
	 * and the time, content and sender stamped onto every photo.
	 */
	private ClassCircleContentBean classCircleContent;
}
