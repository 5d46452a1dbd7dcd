/*
 * Shows a paged list of messages related to the logged-in teacher (gifts, comments, replies,
 * votes) in an XRecyclerView with pull-to-refresh and load-more. requestData sends the teacher id,
 * the current page and a fixed limit of 15. RelateMeCallBack passes the list to showRelated, which
 * replaces the adapter contents on page 0 and appends on later pages. Any page with fewer than 15
 * items turns load-more off. onRefresh and onRetry reset page to 0, onLoadMore increments it, and
 * a failed load-more decrements it back. RelatedAdapter binds each row and opens a detail or
 * personal home screen on tap.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.RelateMeData;
import com.telvorix.lbt.bean.RelatedMeBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class RelatedToMeActivity extends BaseBussActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView listView;
    /**
     * Zero-based page index sent to the server; showRelated uses page == 0 to choose between
     * replacing and appending.
     */
    private int page = 0;
    /**
     * Created by the first non-empty page-0 response and reused after that.
     */
    private RelatedAdapter adapter = null;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.related_to_me_lay);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    /**
     * 初始化标头控件
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Prepares the data toast, whose states later toggle the list's visibility through
        // showDataToastState.
        initDataToast();
        listView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("与我相关");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // The list stays hidden until the first response calls hideLoading.
        showLoading();
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", loginTeacher.getiTeacherId() + "");
        params.put("page", page + "");
        // The limit of 15 must match the 15 checked in showRelated, which treats any shorter page
        // as the last one.
        params.put("limit", "15");
        retrofit.create(LbtServerApi.class)
                .getRelatedToMeMessage(params)
                .enqueue(new RelateMeCallBack());
    }

    @Override
    public void initListener() {
        // The back area in the title bar closes the screen; the activity itself receives the
        // refresh and load-more callbacks.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setLoadingListener(this);
    }

    /**
     * 显示列表
     */
    public void showRelated(List<RelatedMeBean> relatedMeBeans) {
        // Page 0 covers the first load, a pull-to-refresh and a retry.
        if (page == 0) {
            if (relatedMeBeans != null && relatedMeBeans.size() > 0) {
                hideLoading();
                // The first load sets the adapter. A refresh instead replaces its contents and
                // ends the refresh indicator.
                if (adapter == null) {
                    adapter = new RelatedAdapter(activity, R.layout.item_related_to_me, relatedMeBeans);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addAll(relatedMeBeans);
                    adapter.notifyDataSetChanged();
                    listView.refreshComplete();
                }
                // For example, 9 items on page 0 means there is no second page, so load-more is
                // turned off.
                if (relatedMeBeans.size() < 15) {
                    listView.setNoMore(true);
                    CommonUtils.showShortToast(activity, (CharSequence) "数据加载完毕");
                }
            } else {
                // An empty first page uses state 10002, which hides the list.
                listView.refreshComplete();
                showDataToastState(10002);
            }
        } else {
            if (relatedMeBeans != null && relatedMeBeans.size() > 0) {
                // A full page of 15 keeps load-more enabled. For example, 15 items on page 2
                // allows page 3, while 4 items ends the list.
                if (relatedMeBeans.size() >= 15) {
                    listView.loadMoreComplete();
                } else {
                    listView.setNoMore(true);
                    CommonUtils.showShortToast(activity, (CharSequence) "数据加载完毕");
                }
                // Appending relies on an earlier page-0 response having created the adapter.
                adapter.addAll(relatedMeBeans);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page also ends the list.
                listView.setNoMore(true);
                CommonUtils.showShortToast(activity, (CharSequence) "数据加载完毕");
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onfailure undoes this so the same page is requested
        // again.
        page++;
        requestData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        requestData();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds list visibility to the base state display: 10002 hides the list, 10001 and 10003 show
     * it, and any other type leaves visibility unchanged.
     */
    @Override
    public void showDataToastState(int type) {
        super.showDataToastState(type);
        switch (type) {
            case 10001:
                listView.setVisibility(View.VISIBLE);
                break;
            case 10002:
                listView.setVisibility(View.GONE);
                break;
            case 10003:
                listView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class RelateMeCallBack extends CommonCallBack<RelateMeData> {
        @Override
        public void onresponse(Call<RelateMeData> call, Response<RelateMeData> response) {
            // Makes the list visible even when the body is null or the code is not 10000.
            hideLoading();
            if (response != null && response.body() != null) {
                RelateMeData data = response.body();
                if (data != null) {
                    int rtnCode = data.getRtnCode();
                    if (rtnCode == 10000) {
                        // An empty successful list also reaches showRelated, which handles the
                        // empty-state and "all loaded" branches.
                        showRelated(data.getRtnData());
                    } else {
                        // Any return code other than 10000 hides the list through state 10002.
                        showDataToastState(10002);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<RelateMeData> call, Throwable t) {
            hideLoading();
            // A failed load-more rolls page back, so the next onLoadMore asks for the same page. A
            // failed first load or refresh only stops the refresh indicator.
            if (page > 0) {
                page--;
                listView.loadMoreComplete();
            } else {
                listView.refreshComplete();
            }
            // State 10001 keeps the list visible, so rows already loaded stay on screen.
            showDataToastState(10001);
        }
    }

    public class RelatedAdapter extends BaseRecyclerAdapter<RelatedMeBean> {

        public RelatedAdapter(Context context, int layoutResId, List<RelatedMeBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final RelatedMeBean item, int position) {
            holder.setImageUrl(R.id.ietm_main_mine_head, item.getSenderPath(), false,
                    R.drawable.user_head_img_default,
                    R.drawable.user_head_img_default);
            holder.setText(R.id.tv_class_circle_contenttype, item.getSenderName());
            holder.setText(R.id.tv_class_circle_publishtime, DateUtils.formatDate(item.getDate()));
            // Types other than 1 to 4 set no label text.
            switch (item.getType()) {
                case 1://赠送您：
                    holder.setText(R.id.tv_newmessage_type, "赠送您：");
                    break;
                case 2://评论您
                    holder.setText(R.id.tv_newmessage_type, "评论您：");
                    break;
                case 3://回复您
                    holder.setText(R.id.tv_newmessage_type, "回复您：");
                    break;
                case 4://投了您
                    holder.setText(R.id.tv_newmessage_type, "投了您：");
                    break;
            }
            holder.setText(R.id.tv_message_content, item.getContent());
            String content = item.getPushlisherName() + "：" + item.getThemecontent();
            SpannableStringBuilder word2 = new SpannableStringBuilder(content);
            // Only the publisher name and the full-width colon are colored green. For example,
            // name ABC gives a span over characters 0 to 4 of "ABC：…".
            word2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.green_1)), 0, (item.getPushlisherName() + "：").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = (TextView) holder.getView(R.id.pl_content);
            textView.setText(word2);
            // Both branches set visibility explicitly, so a reused holder never keeps the previous
            // row's image state; the same applies to the message photo below.
            if (StringUtils.isBlank(item.getThemecover())) {
                holder.setVisible(R.id.pl_img, false);
            } else {
                holder.setImageUrl(R.id.pl_img, item.getThemecover(),
                        false,
                        R.drawable.comment_emoji_pre,
                        R.drawable.comment_emoji_pre
                );
                holder.setVisible(R.id.pl_img, true);
            }
            if (StringUtils.isBlank(item.getMessageimg())) {
                holder.setVisible(R.id.pl_photo, false);
            } else {
                holder.setImageUrl(R.id.pl_photo, item.getMessageimg(),
                        false,
                        R.drawable.user_head_img_default,
                        R.drawable.user_head_img_default
                );
                holder.setVisible(R.id.pl_photo, true);
            }
            holder.setOnClickListener(R.id.ll_rootview, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Putting the literal first avoids a null theme type. Theme types other than
                    // "1" and "2" make the row tap do nothing.
                    if ("1".equals(item.getThemetype())) {//动态
                        Intent intent = new Intent(activity, StatueDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("dynamicid", item.getThemeid());
                        intent.putExtras(b);
                        activity.startActivity(intent);
                        ((BaseBussActivity) activity).enterTransition();
                    } else if ("2".equals(item.getThemetype())) //作品
                    {
                        // Unlike the dynamic branch, this one starts the activity without calling
                        // enterTransition.
                        Intent intent = new Intent(activity, ProductionDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("productionId", item.getThemeid());
                        intent.putExtras(b);
                        activity.startActivity(intent);
                    }
                }
            });
            // The avatar and the sender name both open the sender's personal home page, passing
            // the senderId extra.
            holder.setOnClickListener(R.id.ietm_main_mine_head, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RelatedToMeActivity.this, PersonalHomeActivity.class);
                    intent.putExtra("senderId", item.getSenderid());
                    startActivity(intent);
                }
            });
            holder.setOnClickListener(R.id.tv_class_circle_contenttype, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RelatedToMeActivity.this, PersonalHomeActivity.class);
                    intent.putExtra("senderId", item.getSenderid());
                    startActivity(intent);
                }
            });
        }
    }
}
