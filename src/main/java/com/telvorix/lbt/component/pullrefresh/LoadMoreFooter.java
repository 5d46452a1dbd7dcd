package com.telvorix.lbt.component.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer of the load-more lists: "view more", "loading" or "no more", collapsed to nothing while
 * hidden. Built in code.
 */
public class LoadMoreFooter extends LinearLayout {

	/**
	 * Any other state value shows the same text as STATE_NORMAL.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_NO_MORE = 2;

	private final TextView hintText;
	private int state = STATE_NORMAL;

	public LoadMoreFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 14 dp in pixels, for example 42 at density 3.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		hintText = new TextView(context);
		hintText.setTextColor(Color.GRAY);
		hintText.setGravity(Gravity.CENTER);
		hintText.setPadding(padding, padding, padding, padding);
		addView(hintText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		switch (state) {
			case STATE_LOADING:
				hintText.setText("正在加载...");
				break;
			case STATE_NO_MORE:
				hintText.setText("没有更多了");
				break;
			default:
				hintText.setText("查看更多");
				break;
		}
	}

	/** Hides the footer by collapsing its text, so that it takes no room in a list. */
	public void setShown(boolean shown) {
		// Only the text collapses. The footer view stays attached and visible, so it keeps its
		// place among the list's rows.
		hintText.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
