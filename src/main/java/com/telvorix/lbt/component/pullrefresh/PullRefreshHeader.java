package com.telvorix.lbt.component.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of the pull-to-refresh lists: a hint (pull / release / refreshing) and the last refresh
 * time, shown in a box whose height follows the pull. Built in code.
 */
public class PullRefreshHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout content;
	private final TextView hintText;
	private final TextView timeText;
	private final int refreshHeight;
	private int state = STATE_NORMAL;

	public PullRefreshHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 60 dp in pixels, for example 180 at density 3.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setGravity(Gravity.CENTER);
		hintText = new TextView(context);
		hintText.setTextColor(Color.GRAY);
		hintText.setText("下拉刷新");
		timeText = new TextView(context);
		timeText.setTextColor(Color.GRAY);
		timeText.setTextSize(12);
		content.addView(hintText);
		content.addView(timeText);
		// The content box starts at height 0, so the header shows nothing until it is pulled.
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Pull distance at which letting go starts a refresh; also the header height while refreshing. */
	public int getRefreshHeight() {
		return refreshHeight;
	}

	public int getState() {
		return state;
	}

	/**
	 * Any other state value shows the pull hint.
	 */
	public void setState(int state) {
		this.state = state;
		switch (state) {
			case STATE_READY:
				hintText.setText("松开刷新数据");
				break;
			case STATE_REFRESHING:
				hintText.setText("正在加载...");
				break;
			default:
				hintText.setText("下拉刷新");
				break;
		}
	}

	public int getVisibleHeight() {
		// Always a pixel height here, because it starts at 0 and setVisibleHeight never stores a
		// negative value.
		return content.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// The clamp lets upward moves and collapse calls pass any value without going below 0.
		lp.height = Math.max(0, height);
		content.setLayoutParams(lp);
	}

	public void setRefreshTime(String time) {
		timeText.setText(time);
	}
}
