/*
 * Shows a list built from three fixed ActivityMainData entries and sends taps on them to other
 * screens. initIntentData sets the title, builds the entries in initTestData and calls loadData,
 * which passes them straight to showData. The refresh, load-more and retry callbacks all set the
 * shared extraState field before reloading. showData reads extraState to choose between replacing
 * the list contents when it is zero and appending to them otherwise. A tap opens the voting web
 * page or the join page, depending on the entry's action and type.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussListActivity;
import com.telvorix.lbt.activity.list.adapter.MainListAdapter;
import com.telvorix.lbt.bean.response.club.ActivityMainData;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表类
 */
public class ActivityMainActivity extends BaseBussListActivity {

    /**
     * Created by the first zero-state showData call that has data; later calls reuse it.
     */
    private MainListAdapter listAdapter;

    /** 测试数据 */
    private List<ActivityMainData> dataList;

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleBarEnabled(true);
        activity = this;
        initClassName(activity);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        searchButton.setVisibility(View.GONE);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        intent = getIntent();
        titleView.setText("\u6d3b\u52a8");

        initTestData();
        loadData();
    }


    /**
     * 设置测试数据
     */
    private void initTestData(){
        // The three entries differ in action, type, count and tags. Entry one has action 1 and
        // type 0, entry two action 1 and type 1, and entry three action 0, so tapping them opens
        // the vote page, the join page, and nothing, respectively.
        ActivityMainData mainData1 = new ActivityMainData();
        mainData1.setAction(1);
        mainData1.setCount(9999);
        mainData1.setImgPath("11111");
        ArrayList<String> list = new ArrayList<>();
        list.add("\u533f\u540d\u7528\u6237");
        list.add("Java");
        list.add("Android");
        list.add("\u597d\u5427");
        list.add("\u55ef\u55ef");
        list.add("\u5566\u5566\u5566\u5566\u5566");
        list.add("\u6253\u7b97\u7684\u6492");
        list.add("\u8303\u5fb7\u8428");
        mainData1.setTagList(list);
        mainData1.setText1("\u603b\u6240\u5468\u77e5\u795e\u821f\u7b14\u8bb0\u672c\u7684\u6027\u4ef7\u6bd4\u5f88\u9ad8\uff0c\u4e5f\u77e5\u9053\u5176\u4ed6\u724c\u5b50\u7684\u7b14\u8bb0\u672c\u975e\u5e38\u66b4\u5229");
        mainData1.setText2("\u6bd4\u5982\u8054\u60f3\u7684\u7b14\u8bb0\u672c\u5728\u56fd\u5916\u7684\u4ef7\u94b1\u6bd4\u56fd\u5185\u7684\u4f4e\uff0c\u5bf9\u6b64\u4f60\u8ba4\u4e3a\u4e0a\u8239\u7684\u611f\u53d7");
        mainData1.setType(0);

        ActivityMainData mainData2 = new ActivityMainData();
        mainData2.setAction(1);
        mainData2.setCount(9999);
        mainData2.setImgPath("11111");
        ArrayList<String> list1 = new ArrayList<>();
        list1.add("\u533f\u540d\u7528\u6237");
        list1.add("Java");
        list1.add("Android");
        list1.add("\u55ef\u55ef");
        list1.add("\u5566\u5566\u5566\u5566\u5566");
        list1.add("\u6253\u7b97\u7684\u6492");
        mainData2.setTagList(list1);
        mainData2.setText1("\u603b\u6240\u5468\u77e5\u795e\u821f\u7b14\u8bb0\u672c\u7684\u6027\u4ef7\u6bd4\u5f88\u9ad8\uff0c\u4e5f\u77e5\u9053\u5176\u4ed6\u724c\u5b50\u7684\u7b14\u8bb0\u672c\u975e\u5e38\u66b4\u5229");
        mainData2.setText2("\u6bd4\u5982\u8054\u60f3\u7684\u7b14\u8bb0\u672c\u5728\u56fd\u5916\u7684\u4ef7\u94b1\u6bd4\u56fd\u5185\u7684\u4f4e\uff0c\u5bf9\u6b64\u4f60\u8ba4\u4e3a\u4e0a\u8239\u7684\u611f\u53d7");
        mainData2.setType(1);


        ActivityMainData mainData3 = new ActivityMainData();
        mainData3.setAction(0);
        mainData3.setCount(10000);
        mainData3.setImgPath("11111");
        ArrayList<String> list2 = new ArrayList<>();
        list2.add("\u533f\u540d\u7528\u6237");
        list2.add("Java");
        list2.add("\u597d\u5427");
        list2.add("\u55ef\u55ef");
        list2.add("\u5566\u5566\u5566\u5566\u5566");
        mainData3.setTagList(list2);
        mainData3.setText1("\u603b\u6240\u5468\u77e5\u795e\u821f\u7b14\u8bb0\u672c\u7684\u6027\u4ef7\u6bd4\u5f88\u9ad8\uff0c\u4e5f\u77e5\u9053\u5176\u4ed6\u724c\u5b50\u7684\u7b14\u8bb0\u672c\u975e\u5e38\u66b4\u5229");
        mainData3.setText2("\u6bd4\u5982\u8054\u60f3\u7684\u7b14\u8bb0\u672c\u5728\u56fd\u5916\u7684\u4ef7\u94b1\u6bd4\u56fd\u5185\u7684\u4f4e\uff0c\u5bf9\u6b64\u4f60\u8ba4\u4e3a\u4e0a\u8239\u7684\u611f\u53d7");
        mainData3.setType(1);
        // dataList is rebuilt here, so calling initTestData again replaces the three entries
        // rather than adding to them.
        dataList = new ArrayList<>();
        dataList.add(mainData1);
        dataList.add(mainData2);
        dataList.add(mainData3);
    }

    @Override
    public void initListener() {
        super.initListener();


    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A nonzero extraState sends the next showData into its append branch, so each refresh
        // adds the same entries again below the ones already shown.
        extraState ++;
        loadData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Resetting to zero makes showData clear the adapter and refill it instead of appending.
        extraState = 0;
        loadData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Same reset as onLoadMore, so a retry redraws the list from scratch.
        extraState = 0;
        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData(){
        // 这里直接显示数据
        showData(dataList);
    }

    /**
     * With extraState zero, a non-empty list replaces what is shown, and a null or empty list
     * shows the data state toast instead. With any other value, a non-empty list is appended, and
     * a null or empty one only shows the end-of-data toast. Pull refresh stays on only when the
     * list holds at least 15 items. For example, the three built-in entries give 3 < 15, so pull
     * refresh is switched off after the first display.
     */
    public void showData(List<ActivityMainData> list){
        if (extraState == 0) {
            if (list != null && list.size() > 0 ) {

                hideLoading();

                if (listAdapter == null) {
                    listAdapter = new MainListAdapter(activity,list, R.layout.sub_activity_list_item);
                    listView.setAdapter(listAdapter);
                }else {
                    // Clearing first keeps a reload from leaving the old rows in place next to the
                    // new ones.
                    listAdapter.clearItems();
                    listAdapter.addItems(list);
                }

                if (list.size() >= 15) {
                    setPullRefreshEnabled(true);
                }else {
                    setPullRefreshEnabled(false);
                }
            }else {
                showDataToastState(10002);
            }
        }else {
            // This branch calls addItems on listAdapter, so it relies on an earlier zero-state
            // call having created the adapter.
            if (list != null && list.size() > 0) {
                if (list.size() >= 15) {
                    setPullRefreshEnabled(true);
                }else {
                    // Fewer than 15 items is treated as the last batch, so the end-of-data toast
                    // is shown and pull refresh is switched off.
                    CommonUtils.showShortToast((Context) activity, (CharSequence) "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                    setPullRefreshEnabled(false);
                }

                listAdapter.addItems(list);
            }else {
                CommonUtils.showShortToast((Context) activity, (CharSequence) "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                setPullRefreshEnabled(false);
            }
        }
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        // Positions with no item are ignored; the cast below assumes every item is an
        // ActivityMainData.
        if (parent.getItemAtPosition(position) != null) {
            ActivityMainData data = (ActivityMainData) parent.getItemAtPosition(position);
            // Only action 1 leads anywhere. Type 0 opens the vote web page with an empty URL,
            // isOver false and isVote true; that page treats the blank URL as a failure and loads
            // its error page. Any other type opens ActivityJoinMainActivity.
            if (data.getAction() == 1) {
                if (data.getType() == 0) {
                    Intent intent = new Intent(activity, ActivityVoteWebActivity.class);
                    intent.putExtra("URL", "");
                    intent.putExtra("isOver", false);
                    intent.putExtra("isVote", true);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(activity, ActivityJoinMainActivity.class));
                }
            }
        }
    }
}
