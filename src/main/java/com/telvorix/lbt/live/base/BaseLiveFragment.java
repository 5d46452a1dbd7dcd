package com.telvorix.lbt.live.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the live room's fragments: view lookup in the fragment's own view.
 */
public class BaseLiveFragment extends Fragment {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so call this only
        // in between.
        return (T) getView().findViewById(id);
    }
}
