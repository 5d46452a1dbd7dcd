package com.telvorix.lbt.live.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose background frame animation runs only while the view is visible.
 */
public class AudioAnimateView extends ImageView {
	public AudioAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioAnimateView(Context context) {
		super(context);
	}

	/**
	 * Field initializers run after the super constructor, so this reads the background that the
	 * XML attributes already set.
	 */
	AnimationDrawable animationDrawable = (AnimationDrawable) getBackground();

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		} else if (visibility == View.VISIBLE) {
			// Posted so start() runs after the view is attached and laid out; starting earlier may
			// show no frames.
			post(new Runnable() {
				@Override
				public void run() {
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
					}
				}
			});
		}
		// The animation state is handled first, then the view's own visibility changes only when
		// it differs.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}
}
