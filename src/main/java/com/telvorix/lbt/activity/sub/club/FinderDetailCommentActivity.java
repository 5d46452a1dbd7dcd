/*
 * Shows a paged list of comments for one discover item that arrives as the serializable "bean"
 * extra. requestComments sends the item's id and ptype, the current page and a limit of 15 through
 * Retrofit. CommentResponseCallback checks the return code and passes non-empty lists to
 * renderComments, which fills or appends to the adapter. The page field is shared state: refresh
 * and retry reset it to 1, load-more increments it, and a failed load-more rolls it back. An RxBus
 * event reloads from page 1, and tapping a comment opens CommendInputActivity at level 2.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.CircleCommentAdapter;
import com.telvorix.lbt.activity.sub.lbt.CommendInputActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentContentBean;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class FinderDetailCommentActivity extends BaseBussActivity implements CircleCommentAdapter.ClassCircleListener, XRecyclerView.LoadingListener {
    /**
     * Set from the intent extras, and its id and ptype key every request, so it must be set before
     * requestComments runs.
     */
    private DiscoverData discoverData;
    private XRecyclerView recyclerView;
    private CircleCommentAdapter commentAdapter;
    /**
     * Page number starting at 1, sent as the "page" parameter; it also chooses between replacing
     * and appending in renderComments.
     */
    private int page = 1;
    /**
     * Kept so onDestroy can unregister the same observable it subscribed to here.
     */
    private Observable<String> commentEvent;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.class_find_all_comment);
        // Later toasts, the adapter and intents use this field as their Context, so it is assigned
        // before initClassName.
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        initClassName(activity);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        // The list is looked up here because initIntentData sets its layout manager and starts
        // loading, so it must already be found by then.
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        searchButton.setVisibility(View.GONE);
        centerTitleView.setText("全部评论");
        titleView.setText("返回");
        // Each level of the extras chain is checked for null before the cast.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().getSerializable("bean") != null) {
            discoverData = (DiscoverData) getIntent().getExtras().getSerializable("bean");
        } else
        {
            searchButton.setVisibility(View.GONE);
        }
        // Subscribes to the "FINDER_COMMENT_CUCCESS" key; the String payload is cast but not
        // otherwise used.
        commentEvent = RxBus.getInstance().observe("FINDER_COMMENT_CUCCESS", String.class);
        commentEvent.subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onEvent((String) o);
            }

            // Any event hides the list behind the loading view and reloads from page 1 through
            // onRetry.
            public void onEvent(String code) {
                //重新加载数据
                showLoading();
                onRetry();
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // First load: the list stays hidden until a response arrives.
        showLoading();
        requestComments();
    }

    private void requestComments() {
        Map<String, String> params = new HashMap<>();
        params.put("discoverId", discoverData.getId() + "");
        params.put("type", discoverData.getPtype() + "");
        params.put("page", "" + page);
        // The limit of 15 matches the threshold renderComments uses to decide whether more pages
        // remain.
        params.put("limit", "15");
        retrofit.create(DiscoverTopicApi.class).findDiscoverComments(params).enqueue(new FinderDetailCommentActivity.CommentResponseCallback());
    }

    private class CommentResponseCallback extends CommonCallBack<ClassCircleCommentAndroidData> {

        @Override
        public void onresponse(Call<ClassCircleCommentAndroidData> call, Response<ClassCircleCommentAndroidData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                ClassCircleCommentAndroidData circleCommentAndroid = response.body();
                if (circleCommentAndroid != null) {
                    // Only code 10000 with a non-empty list is rendered; 10000 with a null or
                    // empty list just hides the loading view.
                    if (circleCommentAndroid.getRtnCode() == 10000) {
                        if (circleCommentAndroid
                                .getRtnData() != null
                                && !circleCommentAndroid.getRtnData().isEmpty()) {
                            renderComments(circleCommentAndroid.getRtnData());
                        }
                    } else if (circleCommentAndroid
                            .getRtnCode() == 10002)
                    {
                        // For code 10002, the first page shows the empty state, while a later page
                        // marks the list as finished and shows the toast.
                        if (page == 1) {
                            showDataToastState(10002);
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils
                                    .showShortToast(activity, "数据加载完毕");
                        }

                    } else {
                        // Any other code gets the same state as 10002, which hides the list.
                        showDataToastState(10002);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleCommentAndroidData> call, Throwable t) {
            // Failures clear the loading view, end the running refresh or load-more, and roll page
            // back so a failed load-more requests the same page on the next attempt.
            hideLoading();
            if (page > 1) {
                page--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
        }
    }

    public void renderComments(List<ClassCircleCommentContentBean> classCircleCommentContentBeans) {
        // Page 1 replaces the list contents, and later pages append to them.
        if (page == 1) {
            if (classCircleCommentContentBeans != null
                    && classCircleCommentContentBeans.size() > 0) {
                hideLoading();
                // The first load creates the adapter around the list. Later page-1 loads, such as
                // a refresh, clear and refill it and end the pull-to-refresh.
                if (commentAdapter == null) {
                    commentAdapter = new CircleCommentAdapter(
                            activity, R.layout.item_class_circle_comment,
                            classCircleCommentContentBeans, 2);
                    recyclerView.setAdapter(commentAdapter);
                } else {
                    commentAdapter.clear();
                    commentAdapter.addAll(classCircleCommentContentBeans);
                    commentAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // A short first page is also the last page. For example, 9 comments turn off
                // load-more and show the finished toast, while 15 leave it on.
                if (classCircleCommentContentBeans.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity,
                            "数据加载完毕");
                }
            } else {
                showDataToastState(10002);
            }
        } else {
            if (classCircleCommentContentBeans != null
                    && classCircleCommentContentBeans.size() > 0) {
                // On a later page, a full page of 15 just ends the load-more spinner. For example,
                // a third page with 4 items turns load-more off.
                if (classCircleCommentContentBeans.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity,
                            "数据加载完毕");
                }
                commentAdapter.addAll(classCircleCommentContentBeans);
                commentAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity,
                        "数据加载完毕");
            }
        }
        // Re-set after each render so head, comment and item clicks from the adapter reach this
        // activity.
        commentAdapter.setListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always starts over at page 1.
        page = 1;
        requestComments();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onfailure decrements it if the request fails.
        page++;
        requestComments();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry from the empty or error state also reloads page 1.
        page = 1;
        requestComments();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The loading view and the list are never visible together: showLoading hides the list and
        // hideLoading shows it again.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeadClick(ClassCircleCommentContentBean commentbean) {

    }

    @Override
    public void onCommentClick(ClassCircleCommentContentBean commentdetailbean) {
        // Replying to a comment sends both the discover item and the tapped comment, at level 2.
        Intent intent = new Intent(activity, CommendInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentbean", discoverData);
        bundle.putSerializable("commentdetailbean", commentdetailbean);
        intent.putExtras(bundle);
        intent.putExtra("type", "0");
        intent.putExtra("level", 2);
        startActivity(intent);
    }

    /**
     * The commend_board click opens the same input screen at level 1, passing only the discover
     * item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.commend_board:
                    Intent intent = new Intent(activity,
                            CommendInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("commentbean", discoverData);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "0");
                    intent.putExtra("level", 1);
                    startActivity(intent);
                    break;

            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the subscription made in initIntentData so events no longer reach this destroyed
        // activity.
        RxBus.getInstance().unregister("FINDER_COMMENT_CUCCESS", commentEvent);
    }

    @Override
    public void onItemClick(ClassCircleCommentContentBean commentbean) {
    }

    @Override
    public void showDataToastState(int state) {
        super.showDataToastState(state);
        switch (state) {
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
    }
}
