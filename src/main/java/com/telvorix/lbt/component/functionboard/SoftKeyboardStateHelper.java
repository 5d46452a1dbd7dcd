package com.telvorix.lbt.component.functionboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches an activity's root view and tells its listeners when the soft keyboard opens (with its
 * height) or closes, judged from how much of the window the keyboard covers.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View activityRootView;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
    /**
     * Starts false, so the first layout with a keyboard-sized gap reports it as opened.
     */
    private boolean keyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // Every layout pass of the tree re-checks the keyboard from construction on.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // The part of the root view's height the window cannot show. At density 2 the threshold is
        // 200 px, so a gap of 800 px reports a keyboard of 800 px.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // anything taller than the system bars (100dp) is taken as the keyboard
        int threshold = (int) (100 * activityRootView.getResources().getDisplayMetrics().density);
        // Listeners hear only changes of state. A gap equal to the threshold changes nothing, and
        // a listener added while the keyboard is open hears nothing until it closes.
        if (!keyboardOpened && heightDiff > threshold) {
            keyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (keyboardOpened && heightDiff < threshold) {
            keyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
