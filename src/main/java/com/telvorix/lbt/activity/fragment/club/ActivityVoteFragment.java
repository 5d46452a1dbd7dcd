/*
 * Shows a grid of vote entries inside a pull-to-load scroll view. initData builds 21 entries and
 * passes them to showData. pageState decides whether showData replaces the first page or appends a
 * later one, and pull-to-load stays enabled only while a page holds at least 15 items. The refresh
 * and load-more callbacks do nothing here.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.GridItemAdapter;
import com.telvorix.lbt.bean.response.club.ActivityMainData;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.pullrefresh.XScrollView;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityVoteFragment extends BaseFragment implements XScrollView.IXScrollViewListener {

    private GridItemAdapter adapter;
    private List<ActivityMainData> dataList ;
    private View gridContainer;


    private XScrollView scrollView;
    /**页面状态 0刷新  1 查询更多*/
    private int pageState = 0;
    private NoScrollGridView gridView;

    public ActivityVoteFragment(){}
    public ActivityVoteFragment(Context context, Integer layoutResId) {
        super(context, layoutResId);
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        // bindViews must run before initData calls hideLoading.
        bindViews(view);
        scrollView = view.findViewById(R.id.pull_view_class_clrcle);
        scrollView.smoothScrollTo(0,20);

        // The root of the inflated layout is cast to NoScrollGridView, so that layout's root must
        // be one. The grid then goes inside the scroll view.
        gridContainer = LayoutInflater.from(context).inflate(R.layout.fm_activity_sign_vote_gridview,null);
        gridView =(NoScrollGridView)gridContainer;
        scrollView.setView(gridView);
    }

    @Override
    protected void initData() {
        super.initData();
        // Hides the overlay before the built list is shown.
        hideLoading();
        loadMockData();
        showData(dataList);
    }

    /**
     * 模拟数据
     */
    private void loadMockData() {
        dataList = new ArrayList<>();
        // Builds 21 entries: counts from 100 to 120, labels numbered from 10 to 30, and types
        // cycling 0, 1, 2, 3.
        for (int i= 0;i < 21;i++){
            ActivityMainData data = new ActivityMainData();
            data.setCount(i+100);
            data.setImgPath("111");
            data.setText1("小明 "+(i+10) +"号");
            data.setType(i%4);
            dataList.add(data);
        }
    }


    /**
     * 显示页面数据
     * @param showData
     */
    public void showData(List<ActivityMainData> showData){
        //首页数据
        if(pageState == 0){
            // A null or empty first page shows the empty state through showError(10002).
            if ((showData != null && showData.size() > 0)) {
                hideLoading();
                if (adapter == null) {
                    adapter = new GridItemAdapter(context, showData,R.layout.fm_activity_sign_vote_grid_item);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.clearItems();
                    adapter.addItems(showData);
                }
                // 15 items is the full-page threshold. The 21 built entries are over it, so
                // pull-to-load is enabled.
                if(showData.size()>= 15){
                    scrollView.setPullLoadEnable(true);
                }else{
                    scrollView.setPullLoadEnable(false);
                }
            } else {
                showError(10002);
            }
        }else{
            //加载的下一页数据
            if(showData != null && showData.size() >0){
                if(showData.size()>= 15){
                    scrollView.setPullLoadEnable(true);
                }else{
                    CommonUtils.showShortToast(context, (CharSequence) "数据加载完毕");
                    scrollView.setPullLoadEnable(false);
                }
                adapter.addItems(showData);
            }else{
                CommonUtils.showShortToast(context, (CharSequence) "数据加载完毕");
                scrollView.setPullLoadEnable(false);
            }
        }
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {
        super.onRetry();
    }




}
