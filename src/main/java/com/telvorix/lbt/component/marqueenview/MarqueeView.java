package com.telvorix.lbt.component.marqueenview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Vertical marquee: shows its adapter's items one at a time, each sliding up out of view as the
 * next comes in from below, every three seconds while flipping.
 */
public class MarqueeView extends ViewFlipper {

	private MarqueeAdapter<?, ?> adapter;
	/** Whether a caller asked for flipping; it runs only while the marquee holds items. */
	private boolean flipWanted;

	public MarqueeView(Context context) {
		super(context);
		init();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 3000 ms between flips, each animated over 500 ms.
		setFlipInterval(3000);
		// The incoming item starts one of its own heights below and rises to 0; the outgoing one
		// rises one height out of view.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	public void setAdapter(MarqueeAdapter<?, ?> adapter) {
		if (this.adapter != null) {
			// Detaches the old adapter, so its setData no longer rebuilds this marquee.
			this.adapter.attach(null);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.attach(this);
		}
		refresh();
	}

	@Override
	public void startFlipping() {
		flipWanted = true;
		// With no items, flipping is only remembered; refresh starts it once items arrive.
		if (getChildCount() > 0) {
			super.startFlipping();
		}
	}

	@Override
	public void stopFlipping() {
		flipWanted = false;
		super.stopFlipping();
	}

	/** Rebuilds the item views from the adapter's data. */
	void refresh() {
		// Calls super so flipWanted survives the rebuild; this.stopFlipping would clear it.
		super.stopFlipping();
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getData().size(); i++) {
				addView(adapter.createItemView(this, i));
			}
		}
		if (flipWanted && getChildCount() > 0) {
			super.startFlipping();
		}
	}
}
