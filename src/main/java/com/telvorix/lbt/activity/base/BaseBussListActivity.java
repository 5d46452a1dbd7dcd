/*
 * Base for list pages. It sets the common list layout, finds the XListView after the title bar,
 * turns on pull-to-refresh and forwards item clicks, search clicks and refresh or load-more events
 * to hooks that do nothing unless overridden. The loading and data-toast methods are extended so
 * the list is hidden while loading and on empty data and stays visible on errors, where a short
 * toast also appears.
 */
package com.telvorix.lbt.activity.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telvorix.lbt.R;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;

/**
 * ListActivity基类
 */
public class BaseBussListActivity extends BaseBussActivity implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {
    protected XListView listView; // 记录页面

    protected LinearLayout croutonLayout;

    /**
     * Acts only on the search button's id; any other view using this listener is ignored.
     */
    private class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_btnSearch:
                    BaseBussListActivity.this.onSearchClick();
                    break;
            }
        }
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.common_list); // 定义布局
    }

    @Override
    public void initTitleBar() {
        // super runs first so searchButton is found; that needs titleBarEnabled, or searchButton
        // is still null here.
        super.initTitleBar();
        this.searchButton.setVisibility(View.VISIBLE);
        this.listView = (XListView) findViewById(R.id.pull_list); // 主内容列表
        this.croutonLayout = (LinearLayout) this.findViewById(R.id.common_list_crouton);
        // Must follow the listView lookup, since setPullRefreshEnabled calls into the list.
        enablePullRefresh(); // 进入下拉刷新
        registerForContextMenu(listView); // 在列表控件中注册菜单
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.listView.setPullRefreshEnable(pullRefreshEnabled);
    }

    /**
     * Subclasses can override this to leave pull-to-refresh off.
     */
    protected void enablePullRefresh() {
        setPullRefreshEnabled(true);
    }

    @Override
    public void initViewStyle() {
        super.initViewStyle();
        // 列表分割线
        this.listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
    }

    @Override
    public void initListener() {
        super.initListener();
        this.searchButton.setOnClickListener(new SearchClickListener()); // 注册搜索按钮点击监听器
        // The activity is both the item-click and the refresh listener; both routes end in
        // overridable hooks.
        this.listView.setOnItemClickListener(this); // 列表的记录点击时调用
        this.listView.setXListViewListener(this);
    }

    protected void onSearchClick() {
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(parent, view, position, id);
    }

    /**
     * 列表记录点击跳转
     */
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        super.showLoading();
        this.listView.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载状态
     */
    public void hideLoading() {
        super.hideLoading();
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据提示状态
     *
     * @param extraState 数据提示状态
     */
    public void showDataToastState(int extraState) {
        // super first updates the toast views; list visibility is then adjusted for the state.
        super.showDataToastState(extraState);
        switch (extraState) {
            case 10001: // 网络错误
                // On errors the list stays visible, so rows already loaded remain, and a toast
                // repeats the message.
                this.listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(this.activity, "数据获取失败，点击重试");
                break;
            case 10002: // 数据为空
                this.listView.setVisibility(View.GONE);
                break;
            case 10003: // 数据错误
                this.listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(this.activity, "接口响应失败");
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
