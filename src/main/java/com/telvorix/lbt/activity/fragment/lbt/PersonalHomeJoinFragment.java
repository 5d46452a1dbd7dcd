/*
 * Reports the page start on resume and the page end on pause to the analytics agent, using the
 * same page name for both calls. Every other override only delegates to the base fragment and adds
 * nothing of its own.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;

public class PersonalHomeJoinFragment extends BaseFragment {
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(int errorType) {
        super.showError(errorType);
        switch (errorType) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause and uses the same name, so each visible period
        // is counted as one page view.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
