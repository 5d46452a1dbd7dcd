/*
 * Shows a class's album photos as a pull-to-refresh list grouped by upload date, and lets a
 * teacher attach a description to one date group. loadPhotos sends the current zero-based page
 * with a size of 15. PhotoListCallback stops the indicators and passes the returned list to
 * onPhotosLoaded. On page 0, onPhotosLoaded regroups the photos with groupByDate and builds a new
 * adapter; on later pages it adds them to the existing adapter. onRecordClick stores the tapped
 * group in pendingPosition, and PhotoDescriptionCallback uses it to update that group's first
 * photo once the server confirms.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.GrowingPhotoAdapter;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.CPhotoAndroidData;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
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

public class GrowingRecordPhotoFragment extends BaseFragment implements GrowingPhotoAdapter.OnPhotoClickListener, XListView.OnXListViewListener {
    private XListView listView;
    /**
     * Zero-based page index sent with each request. Refresh and retry set it back to 0, and it
     * only rises above 0 through onLoadMore.
     */
    private int page = 0;
    /**
     * Replaced by the data of each successful response, so it holds only the latest page and not
     * every page loaded so far. It stays null until the first success.
     */
    private List<CPhotoBean> photoList;
    /**
     * Sent as eduunitid with every list request and passed to the adapter. It is -1 unless the
     * full constructor sets it.
     */
    private int eduUnitId = -1;
    private GrowingPhotoAdapter adapter;
    /**
     * Built by groupByDate from a page-0 response only. PhotoDescriptionCallback looks up the
     * edited group here by its date key.
     */
    private HashMap<String, ArrayList<CPhotoBean>> photosByDate;
    /**
     * Date keys in the order they first appear in the page-0 response. pendingPosition is an index
     * into this list.
     */
    private ArrayList<String> dateKeys;
    private InputMethodManager inputMethodManager;
    /**
     * -1 means no group has been tapped yet, and in that case a successful description update
     * changes nothing locally.
     */
    private int pendingPosition = -1;
    /**
     * The comment bar, send button and text box are supplied by the caller and are not created
     * here. onRecordClick shows the bar and rewires the button on every tap.
     */
    private LinearLayout commentLayout;
    private Button sendButton;
    private EditText commentInput;

    /**
     * The token goes to the base class and is also kept in extra. onRecordClick uses the input
     * manager and the three comment views without null checks, so they must be non-null.
     */
    public GrowingRecordPhotoFragment(final Context context, final Integer layoutId, final String mQiniuToken, final int eduUnitId, final int upLoadTag, final InputMethodManager inputMethodManager, final LinearLayout commentLayout, final Button sendButton, final EditText commentInput) {
        super(context, layoutId, mQiniuToken);
        this.extra = mQiniuToken;
        this.eduUnitId = eduUnitId;
        this.inputMethodManager = inputMethodManager;
        this.commentLayout = commentLayout;
        this.sendButton = sendButton;
        this.commentInput = commentInput;
    }

    /**
     * Leaves every field at its default: eduUnitId stays -1, and the input manager and comment
     * views stay null.
     */
    public GrowingRecordPhotoFragment() {
    }

    @Override
    protected void initView(final View v) {
        super.initView(v);
        this.bindViews(v);
        // initData, showLoading and hideLoading all use listView, so it has to be found here
        // first.
        this.listView = (XListView) v.findViewById(R.id.club_fm_growingrecord_xlistview);
    }

    @Override
    protected void initData() {
        super.initData();
        this.setContent(this.getResources().getString(R.string.growing_empty_main), this.getResources().getString(R.string.growing_empty_second), R.drawable.img_camera, false);
        // Pull-load starts enabled. onPhotosLoaded switches it off once a page comes back with
        // fewer than 15 photos.
        this.listView.setPullLoadEnable(true);
        this.listView.setDivider(null);
        // Hides the list until a response arrives. The callback then calls hideLoading, which
        // shows the list again.
        this.showLoading();
        this.loadPhotos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the page field when it builds the request, so callers must set page before calling.
     * PhotoListCallback handles the reply asynchronously.
     */
    private void loadPhotos() {
        final Map<String, String> params = new HashMap<>();
        params.put("eduunitid", "" + this.eduUnitId);
        params.put("page", this.page + "");
        // Matches the threshold in onPhotosLoaded: a page of 15 or more keeps pull-load on.
        params.put("size", "15");

        this.apiService.create(LbtServerApi.class).getPhotos(params).enqueue(new PhotoListCallback());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.listView.setXListViewListener(this);
    }

    /**
     * Keys are positions in the adapter's flat photo list, and the first element of each value
     * list is the new count. A null first element leaves that photo as it is. For example, {3:
     * [12]} sets photo 3's count to 12. Nothing happens before an adapter exists or when the map
     * is empty.
     */
    public void updateEnjoyCounts(final HashMap<Integer, ArrayList<Integer>> emjoyps) {
        if(this.adapter != null && !emjoyps.isEmpty()) {
            List<CPhotoBean> photos = this.adapter.getPhotos();
            int i = 0;
            for (final int key: emjoyps.keySet()) {
                ArrayList<Integer> emjoynums = emjoyps.get(key);
                if(emjoynums.get(0) != null) {
                    photos.get(key).setEnjoyCount( emjoynums.get(0));
                }
                i++;
            }
        }
    }

    /**
     * i selects a date group in the adapter and j a photo within that group. A group with one
     * photo or none is removed together with its date key; otherwise only photo j is removed. For
     * example, group [a, b] with j = 1 becomes [a], while group [a] removes its date entirely.
     */
    public void removeItem(int i, int j) {
        String date = this.adapter.getDates().get(i);
        List<CPhotoBean> photos = this.adapter.getPhotosByDate().get(date);
        if(photos.size() == 1 || photos.size() == 0) {
            if(i < this.adapter.getDates().size()) {
                this.adapter.getDates().remove(i);
                this.adapter.getPhotosByDate().remove(date);
            }
        } else if(photos.size() > 1) {
            this.adapter.getPhotosByDate().get(date).remove(j);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry() {
        // Starts over from page 0 and shows the loading state, in the same way as the first load
        // from initData.
        super.onRetry();
        this.page = 0;
        this.showLoading();
        this.loadPhotos();
    }

    /**
     * On page 0 the content is replaced. A null or empty list clears any old adapter and shows the
     * empty state; a non-empty list is regrouped and gets a new adapter. On later pages the photos
     * go to the existing adapter, and dateKeys and photosByDate are left as they were.
     */
    public void onPhotosLoaded(final List<CPhotoBean> photos) {
        if (this.page == 0) {
            if(photos == null || photos.size() <= 0) {
                if(this.adapter != null) {
                    this.adapter.clear();
                }
                this.listView.setPullLoadEnable(false);
                this.showError(10002);
                this.listView.setVisibility(View.GONE);
            } else {
                this.listView.setVisibility(View.VISIBLE);
                Object[] result = groupByDate(photos);
                dateKeys = (ArrayList<String>) result[0];
                photosByDate = (HashMap<String, ArrayList<CPhotoBean>>) result[1];
                // The adapter gets both the grouped data and the flat list. updateEnjoyCounts
                // indexes the flat list, while removeItem works on the groups.
                adapter = new GrowingPhotoAdapter(context, dateKeys, photosByDate, R.layout.club_fm_growingrecord_photo_grid_item, photos, eduUnitId);
                this.listView.setAdapter(adapter);
                adapter.setOnPhotoClickListener(this);
                // Exactly 15 photos keeps pull-load on. With 14, the page is shorter than
                // requested, so pull-load is turned off.
                if (photos.size() >= 15) {
                    this.listView.setPullLoadEnable(true);
                } else {
                    this.listView.setPullLoadEnable(false);
                }

                this.hideLoading();
            }
        } else {
            if (photos != null && photos.size() > 0) {
                if (photos.size() >= 15) {
                    this.listView.setPullLoadEnable(true);
                } else {
                    // A short later page counts as the last one. The toast appears and pull-load
                    // is disabled, but the photos are still added below.
                    CommonUtils.showShortToast(this.context, "数据加载完毕");
                    this.listView.setPullLoadEnable(false);
                }
                this.adapter.addPhotos(photos);
                this.adapter.appendPhotos(photos);
            } else {
                CommonUtils.showShortToast(this.context, "数据加载完毕");
                this.listView.setPullLoadEnable(false);
            }
            this.hideLoading();
        }
    }

    /**
     * Groups photos by the date part of their upload time and keeps dates in first-seen order.
     * Returns a two-element array holding the key list and then the map, which callers cast back.
     * For example, uploads on days A, B, A give keys [A, B] with A -> [p1, p3] and B -> [p2]. An
     * empty input gives an empty list and an empty map.
     */
    public Object[] groupByDate(final List<CPhotoBean> photos) {

        ArrayList<String> dateKeys = new ArrayList<>();
        HashMap<String, ArrayList<CPhotoBean>> dates = new HashMap<String, ArrayList<CPhotoBean>>();

        for(CPhotoBean photo : photos) {
            final String dateKey = DateUtils.getDatePart(photo.getUploadTime());

            if(!dates.containsKey(dateKey)) {
                ArrayList<CPhotoBean> list = new ArrayList<>();
                list.add(photo);
                dates.put(dateKey, list);
                dateKeys.add(dateKey);
            } else {
                ArrayList<CPhotoBean> list = dates.get(dateKey);
                list.add(photo);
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

            case 10002:
                this.listView.setVisibility(View.GONE);
                break;

            case 10003:
                this.listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(this.context, "接口响应失败");
                break;
        }
    }

    @Override
    public void onRefresh() {
        this.page = 0;
        this.loadPhotos();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request and rolls back if the request fails, so a failed
        // load-more asks for the same page next time.
        this.page++;
        this.loadPhotos();
    }

    /**
     * Stops both the refresh and the load-more indicator, whichever one started the request, then
     * stamps today's date as the refresh time.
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
            public void onClick(final View view) {
                // An empty text box only shows a toast. Nothing is sent and the bar stays open.
                if (android.text.TextUtils.isEmpty(commentInput.getText())) {
                    CommonUtils.showSingleToast(context, "输入内容不能为空");
                } else {
                    commentLayout.setVisibility(View.GONE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Map<String, String> params = new HashMap<String, String>();
                    // The class id comes from the SELECT_CLASS_ID preference, not from eduUnitId.
                    // type is 1 here, and 2 in the video fragment's matching request.
                    params.put("schoolId", loginTeacher.getiSchoolId() + "");
                    params.put("date", date);
                    params.put("desc", commentInput.getText() + "");
                    params.put("type", "1");
                    params.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
                    apiService.create(LbtServerApi.class).updateClassAlbumDesc(params).enqueue(new PhotoDescriptionCallback());
                }
            }
        });
    }

    private class PhotoDescriptionCallback extends CommonCallBack<AppData> {

        @Override
        public void onfailure(final Call<AppData> call, final Throwable t) {
            CommonUtils.showSingleToast(context, "修改失败");
        }

        @Override
        public void onresponse(final Call<AppData> call, final Response<AppData> response) {
            // The description is kept on the first photo of the date group. The adapter is
            // expected to read it from there. Only a return code of 10000 counts as success.
            if (response == null || response.body() == null || response.body().getRtnCode() != 10000) {
                CommonUtils.showSingleToast(context, "修改失败");
                return;
            }
            if (pendingPosition != -1) {
                // pendingPosition indexes the page-0 dateKeys. The saved text is read from
                // commentInput again when the response arrives.
                String date = dateKeys.get(pendingPosition);
                ArrayList<CPhotoBean> photos = photosByDate.get(date);
                if (photos != null && photos.size() > 0) {
                    CPhotoBean photo = photos.get(0);
                    if (photo != null) {
                        photo.setDescription(commentInput.getText() + "");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class PhotoListCallback extends CommonCallBack<CPhotoAndroidData> {

        @Override
        public void onfailure(final Call<CPhotoAndroidData> call, final Throwable t) {
            // On failure the loading and refresh indicators are stopped. A failed later page rolls
            // the page back, and a failed first page shows the error state.
            GrowingRecordPhotoFragment.this.hideLoading();
            GrowingRecordPhotoFragment.this.finishRefresh();
            Logger.error("相册请求失败");
            if (GrowingRecordPhotoFragment.this.page > 0) {
                GrowingRecordPhotoFragment.this.page--;
            } else {
                GrowingRecordPhotoFragment.this.showError(10001);
            }
        }

        @Override
        public void onresponse(final Call<CPhotoAndroidData> call,
                               final Response<CPhotoAndroidData> response) {
            // Both calls run before the body is checked, so the indicators stop on every response,
            // whatever its code.
            GrowingRecordPhotoFragment.this.hideLoading();
            GrowingRecordPhotoFragment.this.finishRefresh();

            if (response != null && response.body() != null) {
                final CPhotoAndroidData photoList = response.body();

                if(photoList != null) {

                    // After the indicators stop, only codes 10000 and 10002 lead to any further
                    // change.
                    if (photoList.getRtnCode() == 10000) {

                        if (photoList.getRtnData() != null) {
                            onPhotosLoaded(photoList.getRtnData());
                            GrowingRecordPhotoFragment.this.photoList = photoList.getRtnData();
                        }

                    } else if (photoList.getRtnCode() == 10002) {

                        // 10002 on page 0 shows the empty state. On a later page it only shows a
                        // toast and keeps the photos already listed.
                        if (GrowingRecordPhotoFragment.this.page == 0) {
                            GrowingRecordPhotoFragment.this.showError(10002);
                            GrowingRecordPhotoFragment.this.listView.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showShortToast(GrowingRecordPhotoFragment.this.context, "没有更多图片啦...");
                        }

                    }
                }
            }
        }

    }

    /**
     * Returns the latest page the server sent, or null before any successful load.
     */
    public List<CPhotoBean> getPhotoList() {
        return this.photoList;
    }

}
