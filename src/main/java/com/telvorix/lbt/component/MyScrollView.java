/*
 * Stretches a header image when the view is pulled down at the top. On each move while scrolled to
 * the top, the image's layout height becomes its resting height plus half the downward drag, and
 * the event is consumed. Lifting or cancelling restores the resting height.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose header image stretches when the content is pulled down at the top, and
 * springs back to its own height on release.
 */
public class MyScrollView extends ScrollView {

	private ImageView stretchImage;
	private int imageHeight = -1;
	private float startY = -1;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStretchImage(ImageView imageView) {
		this.stretchImage = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (stretchImage == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (startY < 0) {
						startY = ev.getY();
						if (imageHeight < 0) {
							// The resting height is read once, on the first pull, and kept for
							// every later pull. If the image is not laid out yet it reads 0, which
							// disables stretching for good.
							imageHeight = stretchImage.getHeight();
						}
					}
					float dy = ev.getY() - startY;
					if (dy > 0 && imageHeight > 0) {
						// Example: a resting height of 300px and a 100px drag give 350px.
						setImageHeight(imageHeight + (int) (dy / 2));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (imageHeight > 0) {
					setImageHeight(imageHeight);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = stretchImage.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			stretchImage.setLayoutParams(lp);
		}
	}
}
