/*
 * Builds one TextView tab per adapter page inside an inner LinearLayout strip that this scroll
 * view holds. A listener added in setViewPager keeps the strip in step with the pager. Each scroll
 * or selection goes to the strip's onPageScrolled, which stores the position and offset, recolours
 * the tab texts and redraws. The strip's onDraw then paints the bar from those stored values.
 * setDistributeEvenly and setTabWidth are read only while tabs are built, so they must be set
 * before setViewPager.
 */
package com.telvorix.lbt.component.smarttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page titled by the adapter's getPageTitle, with a bar
 * under the selected tab that follows the paging. Tapping a tab shows its page. Page changes are
 * passed on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Text colour of every tab except the one nearest the current scroll point.
	 */
	private static final int TEXT_COLOR = 0xFF666666;

	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private boolean distributeEvenly;
	private int tabWidth;
	/**
	 * Colours for the bar and the highlighted tab's text, cycled by tab index.
	 */
	private int[] indicatorColors = {0xFF2BB24C};

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to this view's width, which evenly distributed tabs need in order
		// to share the space.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/** Minimum width of a tab, in dp. */
	public void setTabWidth(int tabWidth) {
		this.tabWidth = tabWidth;
	}

	public void setSelectedIndicatorColors(int... colors) {
		this.indicatorColors = colors;
		tabStrip.invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are dropped first, so a second call rebuilds the tabs rather than appending to
		// them.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new InternalPageListener());
			populateTabs();
		}
	}

	private void populateTabs() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int padding = dp(12);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, padding, padding, padding);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			if (tabWidth > 0) {
				tab.setMinWidth(dp(tabWidth));
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Evenly: zero width with weight 1 gives each tab an equal share; otherwise a tab is
			// as wide as its text and padding.
			LinearLayout.LayoutParams lp = distributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabStrip.addView(tab, lp);
		}
		// Places the bar and colours on the pager's current page at once, without waiting for a
		// scroll.
		tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(12) gives 18.5, which truncates to 18.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class InternalPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			tabStrip.onPageScrolled(position, positionOffset);
			View tab = tabStrip.getChildAt(position);
			if (tab != null) {
				// Keeps the point the bar passes through 48dp from the left edge: tab left 300px,
				// width 200px, offset 0.5, density 2 scrolls to 300 + 100 - 96 = 304.
				smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - dp(48), 0);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// An offset of 0 snaps the bar onto the chosen tab.
			tabStrip.onPageScrolled(position, 0);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** The row of tabs; draws the selection bar under the selected tab. */
	private class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; without this the bar is never painted.
			setWillNotDraw(false);
		}

		void onPageScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Position 1 with offset 0.6 rounds to 2, so tab 2 takes its colour once the
				// scroll is past halfway.
				if (child instanceof TextView) {
					((TextView) child).setTextColor(i == Math.round(position + offset) ? colorAt(i) : TEXT_COLOR);
				}
			}
			invalidate();
		}

		private int colorAt(int position) {
			// With two colours, tab 3 uses the second.
			return indicatorColors[position % indicatorColors.length];
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View selected = getChildAt(selectedPosition);
			if (selected == null) {
				return;
			}
			int left = selected.getLeft();
			int right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			// Blends both edges toward the next tab: left 0, next left 200, offset 0.25 gives 50;
			// on the last tab there is no next view, so the bar stays.
			if (selectionOffset > 0f && next != null) {
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
			}
			paint.setColor(colorAt(selectedPosition));
			canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), paint);
		}
	}
}
