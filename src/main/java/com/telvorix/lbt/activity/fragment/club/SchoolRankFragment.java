/*
 * Shows a ranking of flower counts as a pull-to-refresh list, with an optional header row at the
 * top. The constructor stores rank, flowerNum and userType. initView binds the list and inflates
 * the header, and initData fills the header, sets up the list and sends the first request;
 * onRefresh and onRetry send the same request again. loadRankData picks one of three endpoints and
 * parameter sets by userType. RankCallBack then fills or replaces the rows of a single RankAdapter
 * that is kept across refreshes. For userType 1 the header comes from the logged-in teacher and
 * the constructor values, for 3 from the response, and for 2 no header is added.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.ClassCircleRankAndroidBean;
import com.telvorix.lbt.bean.response.club.ClassCircleRankSecondBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolRankFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private View titleLayout;
    private XRecyclerView recyclerView;
    private View headerView;
    private CircleImageView headImage;
    private TextView nameView, rankView, flowerNumView;
    /**
     * rank and flowerNum default to -1 and reach the header only for userType 1, from the
     * constructor arguments; classId is read from preferences in initData and sent as eduunitid or
     * eduUnitId.
     */
    private int flowerNum = -1, rank = -1, classId;
    /**
     * Created on the first non-empty response and reused afterwards, so the list gets an adapter
     * only once.
     */
    private RankAdapter rankAdapter = null;
    /**
     * Chooses request and header: 1 sends school and teacher fields, 2 sends the class id and
     * teacher fields with no header, and 3 sends school and class ids and fills the header from
     * the response.
     */
    private int userType;

    /**
     * With this constructor userType stays 0 and rank and flowerNum stay -1.
     */
    public SchoolRankFragment() {
    }

    public SchoolRankFragment(Context context, Integer viewId, int rank, int flowerNum, int userType) {
        super(context, viewId);
        this.flowerNum = flowerNum;
        this.rank = rank;
        this.userType = userType;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.pull_view_class_clrcle);
        titleLayout = view.findViewById(R.id.common_layoutTitle);
        // The header is inflated without a parent so initData can hand it to the list as a header
        // view; its four child views are looked up once here.
        headerView = LayoutInflater.from(context).inflate(R.layout.lbt_class_clrcle_classrank, null);
        headImage = (CircleImageView) headerView.findViewById(R.id.ietm_main_mine_head);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        rankView = (TextView) headerView.findViewById(R.id.tv_name_mingci);
        flowerNumView = (TextView) headerView.findViewById(R.id.tv_redflower_num);
    }

    @Override
    public void initData() {
        super.initData();
        titleLayout.setVisibility(View.GONE);
        // Read before loadRankData runs, because the userType 2 and 3 requests send it.
        classId = PrefsUtils.getIntPref(context, "SELECT_CLASS_ID");
        if (userType == 1) {
            nameView.setText(loginTeacher.getvTeacherName() + " 老师");
            // For this type the header shows the constructor values, not server values; a rank of
            // 4 renders as 第4名.
            rankView.setText("第" + rank + "名");
            flowerNumView.setText(flowerNum + "");
            ImageLoader.loadImage(context, headImage, loginTeacher.getHeadLogo(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The header is added here, before any adapter exists; RankCallBack sets the adapter
        // later.
        if (userType != 2) {
            recyclerView.addHeaderView(headerView);
        }
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, CommonUtils.dpToPx(context, 1.0F)));
        // The list stays hidden until the first callback calls hideLoading.
        showLoading();
        loadRankData();
    }

    /**
     * Builds a fresh parameter map on each call, so onRefresh and onRetry resend the same request
     * as the first load. Values are turned into strings with + "", so a null teacher name or head
     * logo is sent as the text null.
     */
    private void loadRankData() {
        Map<String, String> params = new HashMap<>();
        Call<ClassCircleRankAndroidBean> call = null;
        LbtServerApi lbtServerApi = apiService.create(LbtServerApi.class);
        if (userType == 1) {
            params.put("schoolid", loginTeacher.getiSchoolId() + "");
            params.put("usersid", loginTeacher.getiTeacherId() + "");
            params.put("name", loginTeacher.getvTeacherName() + "");
            params.put("photopath", loginTeacher.getHeadLogo() + "");
            call = lbtServerApi.getFlowerSchoolID(params);
        } else if (userType == 2) {
            params.put("eduunitid", classId + "");
            params.put("usersid", loginTeacher.getiTeacherId() + "");
            params.put("name", loginTeacher.getvTeacherName() + "");
            params.put("photopath", loginTeacher.getHeadLogo() + "");
            call = lbtServerApi.getFlowerCount(params);
        } else if (userType == 3) {
            params.put("schoolId", loginTeacher.getiSchoolId() + "");
            params.put("eduUnitId", classId + "");
            call = lbtServerApi.getEduUnitRank(params);
        }
        call.enqueue(new RankCallBack());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        // Only pull-to-refresh is used; the request sends no page, so the whole ranking arrives in
        // one response and onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        loadRankData();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadRankData();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Loading view and list are kept opposite: the list is hidden while the base loading view
        // shows.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 10001 keeps the list visible with a retry toast, 10002 hides the list so only the base error
     * view is left, and 10003 keeps the list with a response-failure toast; other codes only reach
     * the base class.
     */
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

    private class RankCallBack extends CommonCallBack<ClassCircleRankAndroidBean> {
        @Override
        public void onresponse(Call<ClassCircleRankAndroidBean> call, Response<ClassCircleRankAndroidBean> response) {
            // Loading and a pull-to-refresh end before any check, so a bad or empty response still
            // shows the list, possibly with old rows.
            hideLoading();
            recyclerView.refreshComplete();
            if (response != null) {
                if (response.body() != null) {
                    ClassCircleRankAndroidBean rankAndroidBean = response.body();
                    if (rankAndroidBean != null) {
                        Logger.error("惊醒1");
                        // 10000 is success; any other code except 10002 is ignored, leaving the
                        // list as it was.
                        if (rankAndroidBean.getRtnCode() == 10000) {
                            Logger.error("惊醒2");
                            // An empty list leaves the previous rows and the header unchanged.
                            if (rankAndroidBean.getRtnData() != null && !rankAndroidBean.getRtnData().isEmpty()) {
                                if (userType == 3) {
                                    // For userType 3 the header describes the selected class: the
                                    // name comes from preferences, and the place, flower count and
                                    // photo come from the top-level response fields.
                                    nameView.setText(PrefsUtils.getStringPref(context, "SELECT_CLASS_NAME"));
                                    rankView.setText("第" + rankAndroidBean.getSort() + "名");
                                    flowerNumView.setText("" + rankAndroidBean.getFlowernum());
                                    ImageLoader.loadImage(context, headImage, rankAndroidBean.getPhotopath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                                }
                                // Example: a first response with 5 rows creates the adapter on
                                // those rows; a later refresh with 3 rows clears the 5 and adds
                                // the 3, keeping the same adapter.
                                if (rankAdapter == null) {
                                    rankAdapter = new RankAdapter(context, R.layout.item_class_rank, rankAndroidBean.getRtnData());
                                    recyclerView.setAdapter(rankAdapter);
                                } else {
                                    rankAdapter.clear();
                                    rankAdapter.addAll(rankAndroidBean.getRtnData());
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (rankAndroidBean.getRtnCode() == 10002) {
                            // Hiding the list also hides the header, because the header lives
                            // inside the list.
                            showError(10002);
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleRankAndroidBean> call, Throwable t) {
            // A failed request ends a pull-to-refresh, logs and shows the retry prompt over
            // whatever the list held before.
            hideLoading();
            recyclerView.refreshComplete();
            Logger.error("请求失败1" + t.getMessage());
            showError(10001);
        }
    }

    /**
     * Binds one ranked row from a ClassCircleRankSecondBean; it is an inner class so that it can
     * read userType.
     */
    public class RankAdapter extends BaseRecyclerAdapter<ClassCircleRankSecondBean> {

        public RankAdapter(Context context, int layoutResId, List<ClassCircleRankSecondBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ClassCircleRankSecondBean item, int position) {
            // Rows are recycled, so each branch sets the visibility of both place views and of the
            // star; dropping one setVisible would let a recycled row keep a medal or star from a
            // top-three entry. Places 1 to 3 show a medal image, and any other sort value,
            // including 0 or a negative one, shows the number as text.
            if (item.getSort() == 1) {
                holder.setVisible(R.id.tv_mingci, false);
                holder.setVisible(R.id.iv_mingci, true);
                holder.setImageResource(R.id.iv_mingci, R.drawable.icon_prize_first);
                // Only place 1 shows the star: the teacher star for userType 1 and the student
                // star otherwise.
                if (userType == 1) {
                    holder.setImageResource(R.id.iv_redflower_star, R.drawable.icon_star_teacher);
                } else {
                    holder.setImageResource(R.id.iv_redflower_star, R.drawable.icon_star_student);
                }
                holder.setVisible(R.id.iv_redflower_star, true);
            } else if (item.getSort() == 2) {
                holder.setVisible(R.id.tv_mingci, false);
                holder.setVisible(R.id.iv_mingci, true);
                holder.setImageResource(R.id.iv_mingci, R.drawable.icon_prize_second);
                holder.setVisible(R.id.iv_redflower_star, false);
            } else if (item.getSort() == 3) {
                holder.setVisible(R.id.tv_mingci, false);
                holder.setVisible(R.id.iv_mingci, true);
                holder.setImageResource(R.id.iv_mingci, R.drawable.icon_prize_third);
                holder.setVisible(R.id.iv_redflower_star, false);
            } else {
                holder.setVisible(R.id.tv_mingci, true);
                holder.setVisible(R.id.iv_mingci, false);
                holder.setText(R.id.tv_mingci, item.getSort() + "");
                holder.setVisible(R.id.iv_redflower_star, false);
            }
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_redflower_num, item.getFlowernum() + "");
            // Loads the row's photo path, passing the default head image for both fallback
            // arguments.
            holder.setImageUrl(R.id.ietm_main_mine_head, item.getPhotopath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        }
    }
}
