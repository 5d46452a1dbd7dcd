/*
 * Embeds the inflated audio animation layout, centred, inside this container and keeps that
 * child's visibility in step with the container's own. A pre-draw listener syncs the child before
 * each frame, and the overridden setVisibility syncs it at once. When the container is GONE or
 * INVISIBLE, the child is made INVISIBLE rather than GONE.
 */
package com.telvorix.lbt.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telvorix.lbt.R;

/**
 * 语音动画视图
 */
public class AudioAnimateLayout extends RelativeLayout {

	View animateView;

	public AudioAnimateLayout(Context context) {
		super(context);
		initView(context);
	}

	public AudioAnimateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with a null parent, so the XML root's layout attributes are not applied; the
		// params built below decide its size and position instead.
		animateView = LayoutInflater.from(context).inflate(R.layout.layout_audio_animate, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(animateView, lp);
		setBackgroundResource(R.drawable.bg);
		// Returning true lets every frame proceed; the listener only re-applies visibility and
		// never cancels a draw.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (getVisibility() == View.VISIBLE) {
					animateView.setVisibility(View.VISIBLE);
				} else {
					animateView.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		// The container's own flag is changed only when it differs, but the child below is updated
		// on every call either way.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			animateView.setVisibility(View.INVISIBLE);
		} else if (visibility == View.VISIBLE) {
			animateView.setVisibility(View.VISIBLE);
		}
	}
}
