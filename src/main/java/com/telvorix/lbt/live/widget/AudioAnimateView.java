/*
 * Starts the AnimationDrawable set as this image's background when the view becomes VISIBLE, and
 * stops it when the view is GONE or INVISIBLE.
 */
package com.telvorix.lbt.live.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AudioAnimateView extends ImageView {
	public AudioAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioAnimateView(Context context) {
		super(context);
	}

	/**
	 * A field initializer runs after the superclass constructor, so this sees a background set
	 * through XML attributes; it is re-read in setVisibility regardless.
	 */
	AnimationDrawable animationDrawable = getBackground() instanceof AnimationDrawable
			? (AnimationDrawable) getBackground() : null;

	@Override
	public void setVisibility(int visibility) {
		// Re-read on every call so a background replaced after construction is still the one
		// started or stopped.
		animationDrawable = getBackground() instanceof AnimationDrawable
				? (AnimationDrawable) getBackground() : null;
		final AnimationDrawable drawable = animationDrawable;
		if (drawable != null && (visibility == View.GONE || visibility == View.INVISIBLE)) {
			if (drawable.isRunning()) {
				drawable.stop();
			}
		} else if (drawable != null && visibility == View.VISIBLE) {
			// The start is posted to run after the current work on the view's queue, and it checks
			// isRunning so repeated VISIBLE calls do not restart it.
			post(new Runnable() {
				@Override
				public void run() {
					if (!drawable.isRunning()) {
						drawable.start();
					}
				}
			});
		}
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}
}
