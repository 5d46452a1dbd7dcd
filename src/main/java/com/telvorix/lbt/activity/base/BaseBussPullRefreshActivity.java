package com.telvorix.lbt.activity.base;

import com.telvorix.lbt.component.pullrefresh.XScrollView;

/**
 * 下拉刷新Activity基类
 */
public abstract class BaseBussPullRefreshActivity extends BaseBussActivity implements XScrollView.IXScrollViewListener {
}
