/*
 * Shows a paged list of live-broadcast reminder messages for the logged-in teacher, and opens a
 * live details screen when one is tapped. loadNotices sends a request for the current pageIndex
 * with a page size of 15. NoticeCallback handles the reply, passing successful results to
 * showNotices and errors to toast states. Refresh and retry reset pageIndex to 0 and replace the
 * list, while load-more increments it and appends. Both callback paths end in finishLoading, which
 * resets the list's refresh and load-more indicators.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.SystemInfo;
import com.telvorix.lbt.bean.SystemInfoData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 直播提醒
 *
 */
public class VideoPlayNoticeActivity extends BaseBussActivity implements XListView.OnXListViewListener {

    private XListView listView;
    private NoticeAdapter adapter;

    /**
     * Zero-based page number sent as "page". At 0, showNotices replaces the list contents instead
     * of appending.
     */
    private int pageIndex = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.system_notice_lay);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(true);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // listView is assigned here, and the other init methods and showLoading dereference it, so
        // they need this to have run first.
        listView = findViewById(R.id.club_fm_growingrecord_xlistview);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("直播提醒");
        // Paging starts enabled. showNotices turns it off once a page comes back with fewer than
        // 15 items.
        listView.setPullLoadEnable(true);
        listView.setDivider(null);

        showLoading();
        loadNotices();
    }

    @Override
    public void initListener() {
        super.initListener();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is shifted down by one before indexing the adapter, so
                // position 1 maps to the first notice.
                SystemInfo systemInfo = (SystemInfo) adapter.getItem(i - 1);
                if (systemInfo != null) {
                    Intent liveDetailIntent = new Intent(activity, LiveDetailsActivity.class);
                    // The notice's theme id is passed as the live id for the details screen.
                    liveDetailIntent.putExtra("liveid", systemInfo.getThemeid());
                    startActivity(liveDetailIntent);
                }
            }
        });
    }

    public void loadNotices() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", "" + loginTeacher.getiTeacherId());
        map.put("page", pageIndex);
        // This page size of 15 matches the threshold showNotices uses to decide whether more pages
        // may exist.
        map.put("limit", 15);
        retrofit.create(LbtServerApi.class).getMyLiveMessage(map).enqueue(new NoticeCallback());
    }

    private class NoticeCallback extends CommonCallBack<SystemInfoData> {

        @Override
        public void onresponse(Call<SystemInfoData> call, Response<SystemInfoData> response) {
            hideLoading();
            // A null response or body shows the network error state 10001. A body whose return
            // code is not 10000 shows the server error state 10002.
            if (response != null && response.body() != null) {
                SystemInfoData result = response.body();
                if (result != null) {
                    if (result.getRtnCode() == 10000) {
                        showNotices(result.getRtnData());
                    } else {
                        // 服务器错误
                        showDataToastState(10002);
                    }
                } else {
                    // 服务器错误
                    showDataToastState(10002);
                }
            } else {
                // 网络错误
                showDataToastState(10001);
            }

            // Runs on every response path, so the pull header and footer stop even after an error.
            finishLoading();
        }

        @Override
        public void onfailure(Call<SystemInfoData> call, Throwable t) {
            hideLoading();
            finishLoading();
            showDataToastState(10001);
        }

    }

    public void showNotices(List<SystemInfo> list) {
        // Page 0 replaces the adapter's items, and later pages are appended to them.
        if (pageIndex == 0) {
            if (list != null && list.size() > 0) {

                // The adapter is created on the first non-empty page and reused for every later
                // page.
                if (adapter == null) {
                    adapter = new NoticeAdapter(activity, list, R.layout.video_play_notice_info);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clearItems();
                    adapter.addItems(list);
                }

                // For example, a first page of 15 items keeps load-more enabled, while a first
                // page of 9 disables it.
                if (list.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

            } else {
                // An empty first page clears any earlier items, turns off paging and shows state
                // 10002.
                if (adapter != null) {
                    adapter.clearItems();
                }
                listView.setPullLoadEnable(false);
                showDataToastState(10002);
            }
        } else {

            // A later page that is shorter than 15 items, or empty, tells the user loading is
            // finished and disables further paging.
            if (list != null && list.size() > 0) {

                if (list.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }

                if (adapter == null) {
                    adapter = new NoticeAdapter(activity, list, R.layout.video_play_notice_info);
                    listView.setAdapter(adapter);
                } else {
                    adapter.addItems(list);
                }
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }

        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list stays hidden until hideLoading makes it visible again when the callback runs.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry restarts from the first page so that showNotices replaces the list.
        pageIndex = 0;
        showLoading();
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested, and its items are appended by showNotices.
        pageIndex = pageIndex + 1;
        loadNotices();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadNotices();
    }

    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh timestamp is set to today's date as formatted by DateUtils.
        listView.setRefreshTime(DateUtils.getTodayChineseDate());
        listView.resetState();
    }

    /**
     * Binds each SystemInfo to one row of the given layout, reusing recycled rows through a
     * ViewHolder.
     */
    public  class NoticeAdapter extends BaseListAdapter<SystemInfo> {


        public NoticeAdapter(Context context, List<SystemInfo> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public View getItemView(Context context, List<SystemInfo> list, int layoutId, int position, View convertView) {
            ViewHolder viewHolder = null;
            final SystemInfo info = list.get(position);
            // A row is inflated and its views looked up only when no recycled view is supplied.
            // Otherwise the holder stored in the view's tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutId, null);// 得到加载的view
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);// 将视图持有者保存到view当中
            } else {
                viewHolder = (ViewHolder) convertView.getTag();// 从新得到保存的view
            }

            viewHolder.dateView.setText(info.getSendtime());
            viewHolder.contentView.setText(info.getContent());
            // The theme content is shown in the play-time field.
            viewHolder.playTimeView.setText(info.getThemecontent());
            viewHolder.teacherView.setText(info.getSenderName());
            viewHolder.schoolView.setText(info.getSchoolName());

            return convertView;

        }

        /**
         * Caches a row's TextViews so the view lookups run once per inflated row.
         */
        private class ViewHolder {
            private TextView dateView;
            private TextView contentView;
            private TextView teacherView;
            private TextView schoolView;
            private TextView playTimeView;

            public void bindViews(View view) {
                dateView = view.findViewById(R.id.date_tv);
                contentView = view.findViewById(R.id.content_tv);
                teacherView = view.findViewById(R.id.teacher_tv);
                schoolView = view.findViewById(R.id.school_tv);
                playTimeView = view.findViewById(R.id.play_time_tv);
            }
        }
    }
}
