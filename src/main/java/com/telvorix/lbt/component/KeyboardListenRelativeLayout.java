package com.telvorix.lbt.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its listener when the soft keyboard shows or hides, judged from the
 * change of its own height (the window resizes for the keyboard).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	private OnKeyboardStateListener listener;
	private int maxHeight = 0;
	private boolean keyboardShown = false;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardStateListener(OnKeyboardStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) only records the full height and reports INIT.
		if (oldh == 0) {
			maxHeight = h;
			if (listener != null) {
				listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
			return;
		}
		// The full height only grows, so it stays the keyboard-free height.
		maxHeight = Math.max(maxHeight, Math.max(h, oldh));
		// a shrink of more than a quarter of the full height is taken as the keyboard
		boolean shown = h < maxHeight * 3 / 4;
		// Only changes are reported, not every resize.
		if (shown != keyboardShown) {
			keyboardShown = shown;
			if (listener != null) {
				listener.onKeyboardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface OnKeyboardStateListener {
		void onKeyboardStateChanged(int state);
	}
}
