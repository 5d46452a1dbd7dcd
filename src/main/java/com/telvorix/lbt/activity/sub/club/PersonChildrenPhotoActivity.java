/*
 * Shows one child's photos and videos on a two-page view pager with a custom tab strip and a
 * sliding cursor. loadData reads the FlagChildrenInfo extra to set studentId and the title, then
 * builds both fragments with that id, so studentId stays -1 when the extra is missing. The right
 * title text starts a batch-removal activity for the current page, but only when that page's
 * fragment holds items. onPageSelected2 slides the cursor between the two tabs and recolors their
 * labels once the slide ends.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseViewPagerActivity;
import com.telvorix.lbt.activity.fragment.club.PersonChildrenPhotoFragment;
import com.telvorix.lbt.activity.fragment.club.PersonChildrenVideoFragment;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;
import com.telvorix.lbt.bean.response.club.FlagChildrenInfo;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;

/**
 * @类   名                 PersonChildrenPhotoActivity
 * @类描述                  孩子的照片与视频
 * 
 */
public class PersonChildrenPhotoActivity extends BaseViewPagerActivity {

	private TextView tab1Text;
	private TextView tab2Text;
	private FlagChildrenInfo childrenInfo;
	/**
	 * Set to -1 until loadData finds childrenInfo; it is passed to both fragments and to the
	 * removal activities.
	 */
	private int studentId = -1;
	private PersonChildrenPhotoFragment photoFragment;
	private PersonChildrenVideoFragment videoFragment;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_sub_common_viewpager_children);
		setTitleBarEnabled(true);
		// setupTabs only assigns activity, which later callbacks use as their context.
		setupTabs();
		setDataToastEnabled(false);
	}
	
	@Override
	public void initIntentData() {
		super.initIntentData();
		rightText2.setText("\u6279\u91cf\u79fb\u51fa");
	}

	@Override
	public void initListener() {
		super.initListener();
		rightText2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isChildren", true);
				intent.putExtra("studentId", studentId);
				// Page 0 is the photo fragment and page 1 the video fragment, matching the order
				// in which loadData adds them.
				if(viewPager.getCurrentItem()==0){
					// A missing fragment or an empty or unloaded list shows a toast and returns
					// without starting an activity.
					if(photoFragment==null || photoFragment.getPhotos()==null || photoFragment.getPhotos().size()<=0){
						CommonUtils.showSingleToast(activity, "\u6ca1\u6709\u8981\u79fb\u9664\u7684\u7167\u7247");
						return ;
					}
					intent.setClass(activity, DeleteChildrenActivity.class);
				}else{
					if(videoFragment==null || videoFragment.getVideoList()==null || videoFragment.getVideoList().size()<=0){
						CommonUtils.showSingleToast(activity, "\u6ca1\u6709\u8981\u79fb\u9664\u7684\u89c6\u9891");
						return ;
					}
					intent.setClass(activity, DeleteChildrenVideoActivity.class);
				}
				startActivity(intent);
			}
		});
	}
	

	/**
	 * Maps the two tab views to pager pages 0 and 1; other view ids are ignored.
	 */
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.club_common_viewpager_tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.club_common_viewpager_tab2:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void loadData() {
		Intent intent = getIntent();
		if(intent!=null){
			childrenInfo = (FlagChildrenInfo) intent.getSerializableExtra("flagChildrenInfo");
			if(childrenInfo!=null){
				studentId = childrenInfo.getUserId();
				centerTitleView.setText(childrenInfo.getName());
			}
		}
		// The order of these adds sets the page indexes: photos first, then videos.
		photoFragment = new PersonChildrenPhotoFragment(activity, R.layout.club_fm_growingrecord_pv,moduleId, studentId, roleId);
		fragments.add(photoFragment);
		videoFragment = new PersonChildrenVideoFragment(activity,R.layout.club_fm_growingrecord_pv , moduleId, studentId, roleId);
		fragments.add(videoFragment);
		// The adapter is set only after both fragments are in the list.
		listAdapter = new BaseFragmentPagerAdapter(fragments,activity,fragmentManager);
		viewPager.setAdapter(listAdapter);
	}

	@Override
	public void setupTabs() {
		activity = this;
	}

	@Override
	public void initTabViews() {
		// tab父视图
		View tabView = LayoutInflater.from(activity).inflate(R.layout.club_sub_common_viewpager_tab, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tabParent.addView(tabView, lp);

		// tab1
		tabViews = new ArrayList<View>();
		RelativeLayout tab1 = (RelativeLayout) findViewById(R.id.club_common_viewpager_tab1);
		ImageView tab1Image = (ImageView) findViewById(R.id.club_common_viewpager_tab1_notify);
		tab1Text = (TextView) findViewById(R.id.club_common_viewpager_tab1_text);
		tab1Text.setText("\u7167\u7247");
		// Tab 1 starts highlighted because page 0 is shown first.
		tab1Text.setTextColor(getResources().getColor(R.color.titlebar_color_from));

		// tab2
		tab2Text = (TextView) findViewById(R.id.club_common_viewpager_tab2_text);
		ImageView tab2Image = (ImageView) findViewById(R.id.club_common_viewpager_tab2_notify);
		RelativeLayout tab2 = (RelativeLayout) findViewById(R.id.club_common_viewpager_tab2);
		tab2Text.setText("\u89c6\u9891");

		// Added in page order so each index matches its page.
		tabViews.add(tab1);
		tabViews.add(tab2);

		// 设置图片消息
		tabImages.add(tab1Image);
		tabImages.add(tab2Image);
	}


	@Override
	public void onPageSelected2(int position) {
		// cursorOffset still holds the previous page, so an animation is created only on a real
		// move; going from 0 to 1 slides from 0 to cursorWidth. Reselecting the same page replays
		// the previous animation.
		switch (position) {
		case 0:
			if (cursorOffset == 1) {
				cursorAnimation = new TranslateAnimation(cursorWidth, 0, 0, 0);
			}
			break;
		case 1:
			if (cursorOffset == 0) {
				cursorAnimation = new TranslateAnimation(0, cursorWidth, 0, 0);
			}
			break;
		default:
			break;
		}
		// Updated before the listener runs, so onAnimationEnd sees the newly selected page.
		cursorOffset = position;
		cursorAnimation.setDuration(300);
		cursorAnimation.setFillAfter(true); // 动画终止时停留在最后一 帧
		cursorView.startAnimation(cursorAnimation);
		// When the slide ends, the selected tab's label gets titlebar_color_from and the other
		// label turns black.
		cursorAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (cursorOffset == 1) {
					tab1Text.setTextColor(getResources().getColor(R.color.black));
					tab2Text.setTextColor(getResources().getColor(R.color.titlebar_color_from));
				} else {
					tab1Text.setTextColor(getResources().getColor(R.color.titlebar_color_from));
					tab2Text.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}

	@Override
	public void onRetry() {
		// Only delegates to the base class; this activity adds no retry steps of its own.
		super.onRetry();
	}
}
