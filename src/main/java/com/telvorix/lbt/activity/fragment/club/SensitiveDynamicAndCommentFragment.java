/*
 * Lists posts or comments returned for a class and a comma-separated keyword string, with
 * pull-to-refresh and pages of 15 rows. initData fills in the class id from preferences when none
 * was passed, subscribes to a keyword-refresh event on RxBus and loads page 0; onRefresh and
 * onRetry reset the page to 0, and onLoadMore advances it. loadData calls the dynamics endpoint
 * for userType 1 and the comments endpoint for 2. ListCallBack passes a non-empty result to
 * renderList, which replaces rows on page 0 and appends later pages. A keyword event fetches the
 * school's keywords, joins them into keywords and reloads from page 0; onDestroyView drops the
 * subscription.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.SensitiveListAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.SensitiveKeyAndroidData;
import com.telvorix.lbt.bean.response.club.SensitiveKeyBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensitiveDynamicAndCommentFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private View titleLayout;
    /**
     * Zero-based page sent with each request; onLoadMore raises it before the call and onfailure
     * lowers it again, so a failed later page is requested again on the next attempt.
     */
    private int page = 0;
    private SensitiveListAdapter listAdapter;
    private int userType;
    /**
     * Sent as the keywords parameter, or as an empty string when blank; it starts from the
     * constructor and applyKeywords replaces it.
     */
    private String keywords;
    /**
     * -1 means no class was passed; initData then reads SELECT_CLASS_ID from preferences.
     */
    private int eduUnitId = -1;
    /**
     * Kept so onDestroyView can unregister it under the same event name.
     */
    private Observable<String> keywordSubscription;

    public SensitiveDynamicAndCommentFragment() {
    }

    /**
     * datas is only logged; userType picks the endpoint, and keywords and eduUnitId shape the
     * first request.
     */
    public SensitiveDynamicAndCommentFragment(Context context, Integer viewId, int userType, int datas, String keywords, int eduUnitId) {
        super(context, viewId);
        this.userType = userType;
        this.keywords = keywords;
        Logger.error("rrrrrroid: " + datas);
        this.eduUnitId = eduUnitId;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.pull_view_class_clrcle);
        titleLayout = view.findViewById(R.id.common_layoutTitle);
    }

    @Override
    public void initData() {
        super.initData();
        if (eduUnitId == -1) {
            eduUnitId = PrefsUtils.getIntPref(context, "SELECT_CLASS_ID");
        }
        setContent("班级圈状态良好", "咱们班级还没有家长发布过违规的动态和评论哦", 0, false);
        keywordSubscription = RxBus.getInstance().observe("SENSITIVE_KEYWORDS_REFRESH", String.class);
        // Each SENSITIVE_KEYWORDS_REFRESH event fetches the keywords again, and that in turn
        // reloads the list from page 0.
        keywordSubscription.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                loadKeywords();
            }
        });
        titleLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, CommonUtils.dpToPx(context, 1.0F)));
        showLoading();
        loadData();
    }

    @Override
    public void initListeners() {
        recyclerView.setLoadingListener(this);
    }

    private void loadData() {
        LbtServerApi lbtServerApi = apiService.create(LbtServerApi.class);
        // A raw Map is used because eduunitids goes in as an int while the other values are
        // strings.
        Map params = new HashMap<>();
        Call<ClassCircleAndroidData> call = null;
        params.put("eduunitids", eduUnitId);
        params.put("userId", loginTeacher.getiTeacherId() + "");
        params.put("keywords", StringUtils.isBlank(keywords) ? "" : keywords);
        params.put("page", page + "");
        // The size of 15 matches the threshold in renderList, where a page shorter than 15 rows is
        // taken as the last.
        params.put("size", "15");
        // Only type 1 adds the school id, under the key spelled schooId.
        if (userType == 1) {
            params.put("schooId", loginTeacher.getiSchoolId() + "");
        }
        if (userType == 1) {
            call = lbtServerApi.getShowHiddenDynamics(params);
        } else if (userType == 2) {
            call = lbtServerApi.getShowHiddenCommon(params);
        }
        call.enqueue(new ListCallBack());
    }

    /**
     * Page 0 replaces all rows, or shows the 10002 empty state when the list is empty; a later
     * page appends its rows and turns off load-more once fewer than 15 arrive. Example: page 0
     * with 15 rows keeps load-more on, and page 1 with 7 rows appends them and calls
     * setNoMore(true). An empty later page changes nothing.
     */
    public void renderList(List<ClassCircleContentBean> datas) {
        hideLoading();
        if (page == 0) {
            if (datas != null && datas.size() > 0) {
                hideLoading();
                if (listAdapter == null) {
                    listAdapter = new SensitiveListAdapter(context, R.layout.sub_sensitive_list_item, datas, userType);
                    recyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.clear();
                    listAdapter.addAll(datas);
                    listAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (datas.size() < 15) {
                    recyclerView.setNoMore(true);
                }
            } else {
                showError(10002);
            }
        } else {
            if (datas != null && datas.size() > 0) {
                if (datas.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                }
                // listAdapter must already exist here, which holds once a non-empty page 0 has
                // been rendered.
                listAdapter.addAll(datas);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        loadData();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int code) {
        super.showError(code);
        switch (code) {
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "数据获取失败，点击重试");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
        }
    }

    private class ListCallBack extends CommonCallBack<ClassCircleAndroidData> {
        @Override
        public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            if (response != null) {
                if (response.body() != null) {
                    ClassCircleAndroidData circleAndroidData = response.body();
                    if (circleAndroidData != null) {
                        if (circleAndroidData.getRtnCode() == 10000) {
                            if (circleAndroidData.getRtnData() != null && !circleAndroidData.getRtnData().isEmpty()) {
                                renderList(circleAndroidData.getRtnData());
                            }
                        } else if (circleAndroidData.getRtnCode() == 10002) {
                            if (page == 0) {
                                showError(10002);
                            } else {
                                recyclerView.setNoMore(true);
                                CommonUtils.showShortToast(context, "数据加载完毕");
                            }
                        } else {
                            // Any other code is shown as a request failure with the retry toast.
                            showError(10001);
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleAndroidData> call, Throwable t) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: a failed page 2 request sets page back to 1 and ends the load-more
                    // spinner, while a failed page 0 request ends the pull-to-refresh.
                    if (page > 0) {
                        page--;
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.refreshComplete();
                    }
                    showError(10001);
                    Logger.error("请求失败");
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters under the same event name used in initData, so later keyword events no
        // longer reach this fragment.
        RxBus.getInstance().unregister("SENSITIVE_KEYWORDS_REFRESH", keywordSubscription);
    }

    /**
     * 用于查询敏感词
     */
    private void loadKeywords() {
        // Keywords are fetched for the teacher's school, and KeywordCallBack hands them to
        // applyKeywords.
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolid", loginTeacher.getiSchoolId() + "");
        apiService.create(LbtServerApi.class).getKeyWords(params).enqueue(new KeywordCallBack());
    }

    /**
     * Joins the keyword names with commas, using the builder's trimmed length to decide whether a
     * comma is needed. Example: names a, b, c give a,b,c. A blank first name is followed by the
     * next name with no comma. A null or empty list gives an empty string, which loadData sends as
     * empty keywords. page is reset to 0 so the list reloads from the start.
     */
    public void applyKeywords(List<SensitiveKeyBean> keys) {
        StringBuilder stringBuilder = new StringBuilder();
        if (keys != null && keys.size() > 0) {
            for (SensitiveKeyBean key : keys) {
                if (stringBuilder.toString().trim().length() == 0) {
                    stringBuilder.append(key.getKeywordsname());
                } else {
                    stringBuilder.append("," + key.getKeywordsname());
                }
            }
        }
        keywords = stringBuilder.toString().trim();
        page = 0;
        loadData();
    }

    private class KeywordCallBack extends CommonCallBack<SensitiveKeyAndroidData> {

        @Override
        public void onresponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> response) {
            if (response != null) {
                if (response.body() != null) {
                    SensitiveKeyAndroidData keyAndroidData = response.body();
                    if (keyAndroidData != null) {
                        // Only 10000 applies the keywords; 10002 or a failed call shows a toast
                        // and leaves the keywords and the list unchanged, and other codes do
                        // nothing.
                        if (keyAndroidData.getRtnCode() == 10000) {
                            applyKeywords(keyAndroidData.getRtnData());
                        } else if (keyAndroidData.getRtnCode() == 10002) {
                            CommonUtils.showShortToast(context, "获取敏感词失败");
                        }
                    } else {
                        CommonUtils.showShortToast(context, "获取敏感词失败");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<SensitiveKeyAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(context, "获取敏感词失败");
        }
    }
}
