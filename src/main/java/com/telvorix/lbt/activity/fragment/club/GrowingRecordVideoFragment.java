/*
 * Shows a class's album videos as a pull-to-refresh list grouped by upload date, and lets a
 * teacher attach a description to one date group. Loading starts in onResume rather than initData,
 * so every resume resets page to 0 and fetches the first page again. VideoListCallback stops the
 * indicators and hands the list to onVideosLoaded. On page 0, onVideosLoaded rebuilds the date
 * groups and the adapter; on later pages it adds to the existing adapter. onRecordClick records
 * the tapped group in pendingPosition, and VideoDescriptionCallback uses it to write the confirmed
 * text onto that group's first video.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.GrowingVideoAdapter;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.CVideoAndroidData;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class GrowingRecordVideoFragment extends BaseFragment implements GrowingVideoAdapter.OnVideoClickListener, XListView.OnXListViewListener {
    private com.telvorix.lbt.component.pullrefresh.XListView listView;
    /**
     * Zero-based page index read by loadVideos. onResume, refresh and retry reset it to 0, and
     * onLoadMore raises it.
     */
    private int page = 0;
    /**
     * Overwritten with each successful response's data, so it holds only the latest page. It is
     * null before the first success.
     */
    private List<CVideoBean> videoList;
    private int eduUnitId = -1;
    private GrowingVideoAdapter adapter;
    /**
     * Maps each date key to its CVideoBean list. It is built by groupByDate from page-0 responses
     * only and read by VideoDescriptionCallback.
     */
    private HashMap<String, ArrayList<CVideoBean>> photosByDate;
    /**
     * Date keys in first-seen order from the page-0 response. pendingPosition indexes this list.
     */
    private ArrayList<String> dateKeys;
    private int pageSize = 30;
    private InputMethodManager inputMethodManager;
    /**
     * -1 until a group is tapped. While it is -1, a confirmed description changes nothing locally.
     */
    private int pendingPosition = -1;
    private LinearLayout commentLayout;
    private Button sendButton;
    private EditText commentInput;
    private int initialPosition;

    /**
     * The token goes to the base class and into extra, and upLoadTag is kept as initialPosition.
     * onRecordClick uses the input manager and comment views unchecked, so they must be non-null.
     */
    public GrowingRecordVideoFragment( final Context context, final Integer layoutId, final String mQiniuToken,
                                       final int eduUnitId, final int upLoadTag, final InputMethodManager inputMethodManager, final LinearLayout commentLayout, final Button sendButton, final EditText commentInput) {
        super(context, layoutId, mQiniuToken);
        this.eduUnitId = eduUnitId;
        this.extra = mQiniuToken;
        this.initialPosition = upLoadTag;
        this.inputMethodManager = inputMethodManager;
        this.commentLayout = commentLayout;
        this.sendButton = sendButton;
        this.commentInput = commentInput;
    }

    /**
     * Leaves all fields at their defaults: eduUnitId -1, initialPosition 0, and null input manager
     * and comment views.
     */
    public GrowingRecordVideoFragment() {
    }

    @Override
    protected void initView(final View v) {
        super.initView(v);
        this.listView = (com.telvorix.lbt.component.pullrefresh.XListView)v.findViewById(R.id.club_fm_growingrecord_xlistview);
        this.bindViews(v);
    }

    @Override
    protected void initData() {
        super.initData();
        this.setContent(this.getResources().getString(R.string.growing_empty_main), this.getResources().getString(R.string.growing_empty_second), R.drawable.img_camera, false);
        this.listView.setPullLoadEnable(true);
        this.listView.setDivider(null);
        // Shows the loading state but sends no request. The first request comes from onResume.
        this.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, starting again from the first page.
        this.page = 0;
        this.loadVideos();
    }

    /**
     * Builds the request from the current page field, so page must be set first. VideoListCallback
     * handles the reply asynchronously.
     */
    private void loadVideos() {
        final Map<String, String> params = new HashMap<>();
        params.put("eduunitid", "" + this.eduUnitId);
        params.put("page", this.page + "");
        // Same size as the threshold in onVideosLoaded: 15 or more results keep pull-load enabled.
        params.put("size", "15");

        this.apiService.create(LbtServerApi.class).getVideos(params).enqueue(new VideoListCallback());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.listView.setXListViewListener(this);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        this.page = 0;
        this.showLoading();
        this.loadVideos();
    }

    /**
     * Each key is a position in the adapter's flat video list, and the first element of its value
     * list is the new count. For example, {0: [5]} sets video 0's count to 5. A null first element
     * skips that video. The method does nothing without an adapter or with an empty map.
     */
    public void updateEnjoyCounts(final HashMap<Integer, ArrayList<Integer>> emjoyps) {
        if(this.adapter != null && !emjoyps.isEmpty()) {
            List<CVideoBean> videos = this.adapter.getVideos();
            int i = 0;
            for (final int key: emjoyps.keySet()) {
                ArrayList<Integer> emjoynums = emjoyps.get(key);
                if(emjoynums.get(0) != null) {
                    videos.get(key).setEnjoyCount( emjoynums.get(0));
                }
                i++;
            }
        }
    }

    /**
     * i is a date group index and j a video index within that group. If the group holds at most
     * one video, both its date key and its list are removed; otherwise only video j goes. For
     * example, [v1, v2, v3] with j = 0 leaves [v2, v3].
     */
    public void removeItem(int i, int j) {
        String date = this.adapter.getDates().get(i);
        List<CVideoBean> videos = this.adapter.getVideosByDate().get(date);
        if(videos.size() == 1 || videos.size() == 0) {
            this.adapter.getDates().remove(i);
            this.adapter.getVideosByDate().remove(date);
        } else if(videos.size() > 1) {
            this.adapter.getVideosByDate().get(date).remove(j);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Page 0 replaces everything and returns early. An empty or null list clears the adapter and
     * shows the empty state, while a non-empty one is regrouped into a new adapter. Later pages
     * fall through to the append path.
     */
    public void onVideosLoaded(final List<CVideoBean> videos) {
        if (this.page == 0) {
            if(videos == null || videos.size() <= 0) {
                if(this.adapter != null) {
                    this.adapter.clear();
                }
                this.listView.setPullLoadEnable(false);
                this.showError(10002);
                this.listView.setVisibility(View.GONE);
            } else {
                this.listView.setVisibility(View.VISIBLE);
                Object[] result = this.groupByDate(videos);
                GrowingRecordVideoFragment.this.dateKeys = (ArrayList<String>) result[0];
                GrowingRecordVideoFragment.this.photosByDate = (HashMap<String, ArrayList<CVideoBean>>) result[1];
                GrowingRecordVideoFragment.this.adapter = new GrowingVideoAdapter(GrowingRecordVideoFragment.this.context, dateKeys, photosByDate, R.layout.club_fm_growingrecord_photo_grid_item, videos, eduUnitId);
                GrowingRecordVideoFragment.this.listView.setAdapter(adapter);
                adapter.setOnVideoClickListener(GrowingRecordVideoFragment.this);
                // Pull-load stays on only for a full page of 15 or more. A page of 10 means the
                // server had nothing further, so it is switched off.
                if (videos.size() >= 15) {
                    GrowingRecordVideoFragment.this.listView.setPullLoadEnable(true);
                } else {
                    GrowingRecordVideoFragment.this.listView.setPullLoadEnable(false);
                }

                GrowingRecordVideoFragment.this.hideLoading();
            }

            return;
        }

        // Later pages are appended to the current adapter. dateKeys and photosByDate are not
        // regrouped here.
        if (videos != null && videos.size() > 0) {
            if (videos.size() >= 15) {
                this.listView.setPullLoadEnable(true);
            } else {
                // A short page is treated as the end: the toast appears and pull-load is turned
                // off, but its videos are still added.
                CommonUtils.showShortToast(this.context, "数据加载完毕");
                this.listView.setPullLoadEnable(false);
            }
            this.adapter.addVideos(videos);
            this.adapter.appendVideos(videos);
        } else {
            CommonUtils.showShortToast(this.context, "数据加载完毕");
            this.listView.setPullLoadEnable(false);
        }
        this.hideLoading();
    }

    /**
     * Returns {date keys in first-seen order, map from key to videos}, which callers cast back.
     * The key is the date part of each upload time. For example, videos from days X, X, Y give
     * keys [X, Y], X -> [v1, v2] and Y -> [v3]. An empty list gives an empty list and an empty
     * map.
     */
    public Object[] groupByDate( final List<CVideoBean> videos) {

        ArrayList dateKeys = new ArrayList<>();
        HashMap<String, ArrayList<CVideoBean>> dates = new HashMap<>();

        for(CVideoBean video : videos) {
            final String dateKey = DateUtils.getDatePart(video.getUploadTime());

            if(!dates.containsKey(dateKey)) {
                ArrayList<CVideoBean> list = new ArrayList<>();
                list.add(video);
                dates.put(dateKey, list);
                dateKeys.add(dateKey);
            } else {
                ArrayList<CVideoBean> list = (ArrayList<CVideoBean>) dates.get(dateKey);
                list.add(video);
                dates.put(dateKey, list);
            }
        }

        return new Object[]{dateKeys, dates};
    }

    @Override
    public void showLoading() {
        super.showLoading();
        this.listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        this.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(final int errorType) {
        super.showError(errorType);
        switch (errorType) {
            case 10001:
                this.listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(this.context, "数据获取失败，点击重试");
                break;
            case 10002: this.listView.setVisibility(View.GONE); break;
            case 10003:
                this.listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(this.context, "接口响应失败");
                break;
        }
    }

    @Override
    public void onRefresh() {
        this.page = 0;
        this.loadVideos();
    }

    @Override
    public void onLoadMore() {
        // The page is rolled back in onfailure if the request fails.
        ++this.page;
        this.loadVideos();
    }

    /**
     * Stops both indicators on every response or failure, and shows today's date as the last
     * refresh time.
     */
    public void finishRefresh() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime(DateUtils.getTodayChineseDate());
        this.listView.resetState();
    }

    @Override
    public void onRecordClick(final String date, final int position) {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        commentLayout.requestFocus();
        commentLayout.setVisibility(View.VISIBLE);
        pendingPosition = position;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty input, only a toast is shown. The bar stays visible and no request is
                // made.
                if (TextUtils.isEmpty(commentInput.getText())) {
                    CommonUtils.showSingleToast(context, "输入内容不能为空");
                } else {
                    commentLayout.setVisibility(View.GONE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("schoolId", loginTeacher.getiSchoolId() + "");
                    params.put("date", date);
                    params.put("desc", commentInput.getText() + "");
                    // type is 2 here and 1 in the photo fragment's matching request. The class id
                    // is read from the SELECT_CLASS_ID preference rather than from eduUnitId.
                    params.put("type", "2");
                    params.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
                    apiService.create(LbtServerApi.class).updateClassAlbumDesc(params).enqueue(new VideoDescriptionCallback());
                }
            }
        });
    }

    private class VideoDescriptionCallback extends CommonCallBack<AppData> {

        @Override
        public void onfailure(final Call<AppData> call, final Throwable t) {
            CommonUtils.showShortToast(context, "编辑失败");
        }

        @Override
        public void onresponse(final Call<AppData> call, final Response<AppData> response) {

            // Only a return code of 10000 counts as success. The description is stored on the
            // first video of the group at pendingPosition.
            if (response == null || response.body() == null || response.body().getRtnCode() != 10000) {
                CommonUtils.showShortToast(context, "编辑失败");
                return;
            }
            if (pendingPosition != -1) {
                // pendingPosition indexes the page-0 dateKeys. The text saved locally is whatever
                // commentInput holds when the response arrives.
                String date = dateKeys.get(pendingPosition);
                ArrayList<CVideoBean> videos = photosByDate.get(date);
                if (videos != null && videos.size() > 0) {
                    CVideoBean video = videos.get(0);
                    if (video != null) {
                        video.setDescription(commentInput.getText() + "");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class VideoListCallback extends CommonCallBack<CVideoAndroidData> {

        @Override
        public void onfailure(final Call<CVideoAndroidData> call, final Throwable t) {
            // A failed load-more undoes the increment from onLoadMore, so the next attempt asks
            // for the same page again. A failed first load shows error 10001, which keeps the list
            // visible.
            GrowingRecordVideoFragment.this.hideLoading();
            GrowingRecordVideoFragment.this.finishRefresh();
            if (GrowingRecordVideoFragment.this.page > 0) {
                GrowingRecordVideoFragment.this.page--;
            } else {
                GrowingRecordVideoFragment.this.showError(10001);
            }
            Logger.error("视频列表请求失败");
        }

        @Override
        public void onresponse(final Call<CVideoAndroidData> call, final Response<CVideoAndroidData> response) {

            // Called before the body is inspected, so the indicators stop whatever code comes
            // back.
            GrowingRecordVideoFragment.this.hideLoading();
            GrowingRecordVideoFragment.this.finishRefresh();

            if (response != null && response.body() != null) {
                final CVideoAndroidData videoList = response.body();
                if(videoList != null) {

                    // Codes other than 10000 and 10002 cause no change beyond stopping the
                    // indicators.
                    if (videoList.getRtnCode() == 10000) {

                        if (videoList.getRtnData() != null) {
                            GrowingRecordVideoFragment.this.onVideosLoaded(videoList.getRtnData());
                            GrowingRecordVideoFragment.this.videoList = videoList.getRtnData();
                        }

                    } else if (videoList.getRtnCode() == 10002) {
                        // On page 0 this shows the empty state. On a later page it only shows a
                        // toast, and the videos already listed stay.
                        if (GrowingRecordVideoFragment.this.page == 0) {
                            GrowingRecordVideoFragment.this.showError(10002);
                            GrowingRecordVideoFragment.this.listView.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showShortToast(GrowingRecordVideoFragment.this.context, "没有更多视频啦...");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the most recent page delivered by the server, or null if no load has succeeded yet.
     */
    public List<CVideoBean> getVideoList() {
        return this.videoList;
    }

}
