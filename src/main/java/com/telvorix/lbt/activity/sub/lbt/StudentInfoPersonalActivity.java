/*
 * Shows one student's membership orders and record details as two pages of a view pager, with a
 * tab strip and a sliding cursor under it. loadData reads the student id from the intent extras
 * and builds both fragments with it. initTabViews inflates the tab strip and registers the tab
 * views and notify images in page order. onPageSelected2 slides the cursor and recolours the tab
 * labels, and tapping a tab selects its page and then calls onRetry.
 */
package com.telvorix.lbt.activity.sub.lbt;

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
import com.telvorix.lbt.activity.fragment.lbt.StudentInfoDetailFragement;
import com.telvorix.lbt.activity.fragment.lbt.StudentInfoOrdPlanFragment;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 学生个人信息（会员订购 / 档案详情）
 * 
 */
public class StudentInfoPersonalActivity extends BaseViewPagerActivity {
	// 会员订购
	private TextView orderTabText;
	// 档案详情
	private TextView detailTabText;
	// 学生id
	private int studentId;

	@Override
	public void doClick(View v) {
		// Tab 1 maps to page 0 and tab 2 to page 1, the same order in which loadData adds the
		// fragments.
		switch (v.getId()) {
		case R.id.club_common_viewpager_tab1:// 会员订购
			viewPager.setCurrentItem(0);
			onRetry();
			break;
		case R.id.club_common_viewpager_tab2: // 档案详情
			viewPager.setCurrentItem(1);
			onRetry();
			break;
		default:
			break;
		}
	}

	@Override
	public void loadData() {
		// Without extras, studentId keeps its default of 0, and that value is still passed to both
		// fragments.
		if (getIntent() != null && getIntent().getExtras() != null) {
			studentId = getIntent().getExtras().getInt("studentId");
		}
		// 会员订购
		fragments.add(new StudentInfoOrdPlanFragment(activity, R.layout.sub_orderplan_list, studentId));
		// 档案详情
		fragments.add(new StudentInfoDetailFragement(activity, R.layout.fm_student_info_update,roleId, studentId));

		// The adapter is created after both fragments are added, so the pager starts with both
		// pages.
		listAdapter = new BaseFragmentPagerAdapter(fragments, activity, fragmentManager);
		viewPager.setAdapter(listAdapter);
	}

	@Override
	public void setupTabs() {
		// loadData and initTabViews use activity, so they rely on this assignment having run
		// first.
		activity = this;
	}

	@Override
	public void initTabViews() {
		View mTabHost = LayoutInflater.from(activity).inflate(R.layout.club_sub_common_viewpager_tab, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT);
		// The strip must be added to tabParent before the findViewById calls below, which only
		// find views already in the activity's hierarchy.
		tabParent.addView(mTabHost, params);
		
		tabViews = new ArrayList<View>();
		
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.club_common_viewpager_tab1);
		ImageView image1 = (ImageView) findViewById(R.id.club_common_viewpager_tab1_notify);
		orderTabText = (TextView) findViewById(R.id.club_common_viewpager_tab1_text);
		orderTabText.setText("会员订购");
		// Tab 1 starts highlighted in the title bar colour, because a ViewPager shows page 0
		// first.
		orderTabText.setTextColor(getResources().getColor(R.color.titlebar_color_from));
		
		detailTabText = (TextView) findViewById(R.id.club_common_viewpager_tab2_text);
		ImageView image2 = (ImageView) findViewById(R.id.club_common_viewpager_tab2_notify);
		RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.club_common_viewpager_tab2);
		detailTabText.setText("档案详情");
		// Both lists are indexed by page position, so their order must match the fragment order.
		tabViews.add(layout1);
		tabViews.add(layout2);

		tabImages.add(image1);
		tabImages.add(image2);
	}

	@Override
	public void onPageSelected2(int position) {
		switch (position) {
		case 0:
			// A new animation is built only when the page moves between 0 and 1, shifting the
			// cursor by cursorWidth from under one tab to the other.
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
		// The offset is stored before the animation starts, so onAnimationEnd reads the new page.
		// Fill-after keeps the cursor at its end position.
		cursorOffset = position;
		cursorAnimation.setDuration(300);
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
				// After the slide, the selected tab's label takes the title bar colour and the
				// other turns black.
				if (cursorOffset == 1) {
					orderTabText.setTextColor(getResources().getColor(R.color.black));
					detailTabText.setTextColor(getResources().getColor(R.color.titlebar_color_from));
				} else {
					orderTabText.setTextColor(getResources().getColor(R.color.titlebar_color_from));
					detailTabText.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
	}

}
