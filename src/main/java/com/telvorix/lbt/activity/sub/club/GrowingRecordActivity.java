/*
 * Shows a class album as two swipeable pages, photos at index 0 and videos at index 1, built as
 * fragments in loadData and placed in the view pager through a BaseFragmentPagerAdapter. The
 * comment input widgets and input method manager are looked up in resetCursor and handed to both
 * fragments, so they must be set before loadData builds the fragments. A title-bar menu opens the
 * flagging or removal screen for whichever page is showing. Results that come back from other
 * screens are forwarded to the matching fragment, either to update enjoy counts or to drop removed
 * items.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseViewPagerActivity;
import com.telvorix.lbt.activity.fragment.club.GrowingRecordPhotoFragment;
import com.telvorix.lbt.activity.fragment.club.GrowingRecordVideoFragment;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.KeyboardListenRelativeLayout;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import com.umeng.analytics.MobclickAgent;

/**
 * 班级相册
 */
public class GrowingRecordActivity extends BaseViewPagerActivity {

	/**
	 * Read from the launching intent's extras in loadData; stays 0 when there are no extras or no
	 * such key.
	 */
	private int friendId;
	private String friendName;
	/**
	 * Text of the first unit returned by UnitDao; it is only written into functionText, which is
	 * hidden at the same time.
	 */
	private String className2;

	private TextView videoTabText;
	private TextView photoTabText;

	private UnitDao eduUnitHelper;
	private ArrayList<RoleEduUnitBean> roleEduUnits;

	private TextView childrenNameTab;
	private Button okButton;//确定按钮
	private EditText editText;//输入框

	private InputMethodManager inputMethodManager;
	private KeyboardListenRelativeLayout keyboardLayout;
	private LinearLayout inputLayout;//输入框布局

	//图片fragement
	private GrowingRecordPhotoFragment photoFragment;
	//视频fragement
	private GrowingRecordVideoFragment videoFragment;

	/**
	 * Class id passed to both fragments; stays -1 when UnitDao returns no units, otherwise it is
	 * read from the SELECT_CLASS_ID preference.
	 */
	private int selectedClassId = -1;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.growing_record_lay);
		setTitleBarEnabled(true);
		// setupTabs only assigns activity, which later serves as the context for the popup,
		// UnitDao, both fragments and the adapter.
		setupTabs();
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		childrenNameTab = (TextView) findViewById(R.id.children_name_tab);
		// Fills the input widgets and inputMethodManager that loadData later passes to the
		// fragments; if this ran after loadData, the fragments would receive nulls.
		resetCursor();
	}
	
	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("班级相册");
		titleView.setText("返回");
		
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.drawable.more_icon);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> objectList=new ArrayList<String>();
				objectList.add("标记幼儿姓名");
				objectList.add("从相册移出");
				BottomSelectPopup popup=new BottomSelectPopup(activity, objectList);
				popup.showAtLocation(searchButton, Gravity.BOTTOM, 0, 0);
				popup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					
					@Override
					public void onItemSelect(ArrayList<String> list, int position) {
						// Positions follow the order the items were added above: 0 leads to
						// flagging, 1 to removal. In both cases the current pager page picks the
						// photo or video screen, and an empty list shows a toast and starts
						// nothing.
						if (position==0) {
							Intent intent=new Intent();
							if (viewPager.getCurrentItem()==0) {
								if (photoFragment.getPhotoList()==null||photoFragment.getPhotoList().size()==0) {
									CommonUtils.showShortToast(activity, "没有任何图片哦");
									return;
								}
								intent.setClass(activity, FlagChildrenActivity.class);
							}else {
								if (videoFragment.getVideoList()==null||videoFragment.getVideoList().size()==0) {
									CommonUtils.showShortToast(activity, "没有任何视频哦");
									return;
								}
								intent.setClass(activity, FlagChildrenVideoActivity.class);
							}
							startActivity(intent);
						}else if (position==1) {
							Intent intent=new Intent();
							if (viewPager.getCurrentItem()==0) {
								if (photoFragment.getPhotoList()==null||photoFragment.getPhotoList().size()==0) {
									CommonUtils.showShortToast(activity, "没有任何图片哦");
									return;
								}
								intent.setClass(activity, DeleteChildrenActivity.class);
							}else {
								if (videoFragment.getVideoList()==null||videoFragment.getVideoList().size()==0) {
									CommonUtils.showShortToast(activity, "没有任何视频哦");
									return;
								}
								intent.setClass(activity, DeleteChildrenVideoActivity.class);
							}
							startActivity(intent);
						}
					}
				});
			}
		});


		// Reports use of this module together with the logged-in teacher each time intent data is
		// initialised.
		CommonUtils.sendModuleLog(MoudleID.ModuleLogUnitPhoto.getIndex(), loginTeacher);
	}

	@Override
	public void initListener() {
		super.initListener();
		childrenNameTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GrowingRecordActivity.this, GrowingRecordChildrenActivity.class);
				startActivity(intent);
			}
		});
		// The second title button shares the same back click handler.
		titleButton2.setOnClickListener(backClickListener);
	}

	@Override
	public void doClick(View view) {
		// Tab 1 shows the photo page (index 0) and tab 2 the video page (index 1).
		switch (view.getId()) {
		case R.id.club_common_viewpager_tab1:
			this.viewPager.setCurrentItem(0);
			break;
		case R.id.club_common_viewpager_tab2:
			this.viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadData() {

		// Extras are optional; a non-null friendName replaces the default back text in titleView.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				friendId = bundle.getInt("friendId");
				friendName = bundle.getString("friendName");

				if (friendName != null)
					titleView.setText(friendName);
			}
		}

		eduUnitHelper = new UnitDao(activity);
		roleEduUnits = eduUnitHelper.getUnits();
		if (roleEduUnits!=null&&roleEduUnits.size()>0) {
			selectedClassId=PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");
			className2 =roleEduUnits.get(0).getText();
			functionText.setVisibility(View.GONE);
			functionText.setText(className2);
		}
		
		// Both fragments get the same layout and the same input widgets, so one comment input bar
		// serves both pages.
		photoFragment=new GrowingRecordPhotoFragment(activity,
				Integer.valueOf(R.layout.club_fm_growingrecord_pv),
				moduleId, selectedClassId, roleId,inputMethodManager,
				inputLayout,okButton,editText);
		videoFragment=new GrowingRecordVideoFragment(activity,
				Integer.valueOf(R.layout.club_fm_growingrecord_pv),
				moduleId, selectedClassId, roleId,inputMethodManager,
				inputLayout,okButton,editText);
		// The add order fixes the page indexes that doClick, the menu and onResultData depend on:
		// photo at 0, video at 1.
		fragments.add(photoFragment);
		fragments.add(videoFragment);

		listAdapter = new BaseFragmentPagerAdapter(fragments, activity,
				fragmentManager);
		viewPager.setAdapter(listAdapter);
	}

	@Override
	public void setupTabs() {
		activity = this;
	}

	@Override
	public void initTabViews() {
		View tabView = LayoutInflater.from(activity).inflate(
				R.layout.club_sub_common_viewpager_tab, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tabParent.addView(tabView, params);

		// tabViews and tabImages are filled in tab order, so index 0 is the photo tab and index 1
		// the video tab. The photo text starts highlighted to match page 0.
		tabViews = new ArrayList<View>();
		RelativeLayout tabView1 = (RelativeLayout) findViewById(R.id.club_common_viewpager_tab1);
		ImageView notify1 = (ImageView) findViewById(R.id.club_common_viewpager_tab1_notify);
		photoTabText = (TextView) findViewById(R.id.club_common_viewpager_tab1_text);
		photoTabText.setText("照片");
		photoTabText.setTextColor(getResources().getColor(
				R.color.titlebar_color_from));

		videoTabText=(TextView)findViewById(R.id.club_common_viewpager_tab2_text);
		ImageView notify2 = (ImageView) findViewById(R.id.club_common_viewpager_tab2_notify);
		RelativeLayout tabView2 = (RelativeLayout) findViewById(R.id.club_common_viewpager_tab2);
		videoTabText.setText("视频");
		
		tabViews.add(tabView1);
		tabViews.add(tabView2);
		tabImages.add(notify1);
		tabImages.add(notify2);
	}

	@Override
	public void onPageSelected2(int position) {
		switch (position) {
		case 0:
			// Going from page 1 to page 0 slides the cursor from cursorWidth back to 0, and going
			// from 0 to 1 slides it the other way. For example, with cursorWidth 360 the cursor
			// moves 360 px right on reaching the video page.
			if (cursorOffset == 1) {
				cursorAnimation = new TranslateAnimation(cursorWidth, 0, 0, 0);
			}
			break;
		case 1:
			if (cursorOffset == 0) {
				cursorAnimation = new TranslateAnimation(0, cursorWidth, 0, 0);
			}
			break;
		}

		// Updated before the animation runs, so onAnimationEnd colours the tabs for the new page.
		cursorOffset = position;
		cursorAnimation.setDuration(300);
		// Keeps the cursor at its end position once the 300 ms slide finishes.
		cursorAnimation.setFillAfter(true);
		cursorView.startAnimation(cursorAnimation);
		cursorAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The selected tab's text takes titlebar_color_from and the other tab's text turns
				// black.
				if (cursorOffset == 1) {
					photoTabText
					.setTextColor(getResources().getColor(R.color.black));
					videoTabText
							.setTextColor(getResources().getColor(R.color.titlebar_color_from));
				} else {
					photoTabText.setTextColor(getResources().getColor(
							R.color.titlebar_color_from));
					videoTabText.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}

	@Override
	public void onRetry() {
		super.onRetry();
	}

	@Override
	protected void onResultData(int requestCode, Intent intent, Bundle bundle) {
		super.onResultData(requestCode, intent, bundle);
		// Each key is checked on its own, so one result can both update counts and remove an item.
		// The casts rely on fragments holding the photo fragment at 0 and the video fragment at 1.
		if (bundle!=null) {
			if (bundle.getSerializable("hashMap")!=null) {
				@SuppressWarnings("unchecked")
				HashMap<Integer, ArrayList<Integer>> enjoyCountMap=(HashMap<Integer, ArrayList<Integer>>)bundle.getSerializable("hashMap");
				((GrowingRecordPhotoFragment)fragments.get(0)).updateEnjoyCounts(enjoyCountMap);
			}
			if (bundle.getSerializable("videoHashMap")!=null) {
				@SuppressWarnings("unchecked")
				HashMap<Integer, ArrayList<Integer>> enjoyCountMap2=(HashMap<Integer, ArrayList<Integer>>)bundle.getSerializable("videoHashMap");
				((GrowingRecordVideoFragment)fragments.get(1)).updateEnjoyCounts(enjoyCountMap2);
			}

			// A non-null photoDel string marks a deletion. The shared position and currentItem
			// ints are passed to removeItem in that order; videoDel does the same for the video
			// page.
			if (bundle.getString("photoDel")!=null) {
				int currentItem=bundle.getInt("currentItem");
				int position=bundle.getInt("position");
				((GrowingRecordPhotoFragment)fragments.get(0)).removeItem(position,currentItem);
			}
			if (bundle.getString("videoDel")!=null) {
				int currentItem=bundle.getInt("currentItem");
				int position=bundle.getInt("position");
				((GrowingRecordVideoFragment)fragments.get(1)).removeItem(position,currentItem);
			}
		}
	}
	/**
	 * 添加评论的光标和键盘可监听事件操作
	 */
	public void resetCursor() {
		okButton = (Button) findViewById(R.id.ok_btn);
		editText = (EditText) findViewById(R.id.edit);
		inputLayout = (LinearLayout) findViewById(R.id.line);

		// The root layout reports keyboard changes, which lets the comment bar close together with
		// the keyboard.
		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.mainlayout);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		keyboardLayout
				.setKeyboardStateListener(new KeyboardListenRelativeLayout.OnKeyboardStateListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						// Only state -2 is handled; any other state leaves the input bar as it is.
						switch (state) {
						case -2:// 键盘隐藏
						{
							inputLayout.setVisibility(View.GONE);
						}
							break;
						default:
							break;
						}

					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the soft keyboard. Both the focused view and
		// its window token are checked first because hideSoftInputFromWindow needs a token; the
		// event then goes on to the default handling.
		if (this .getCurrentFocus() != null) {
			if (this .getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(this .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		return super .onTouchEvent(event);
	}
	@Override
	public void onResume(){
		super.onResume();
		// The page start and resume reports here are paired with the page end and pause reports in
		// onPause, both under the module's name.
		MobclickAgent.onPageStart(MoudleID.ModuleLogUnitPhoto.getName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogUnitPhoto.getName());
		MobclickAgent.onPause(this);
	}
}
