/*
 * Shows a student's photos in a pull-to-refresh list, fetched from the server 15 at a time and
 * grouped by upload day. onResume, onRefresh and onRetry reset page to 0, onLoadMore advances it,
 * and each then calls loadPhotos, which enqueues a request answered by PhotoListCallBack. The
 * callback ends the refresh state and passes the returned list to showPhotos, which builds a new
 * adapter for page 0 and appends to the existing one for later pages. The page field is shared
 * between request and callback, and the callback reads it when the response arrives.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.GrowingPhotoAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CPhotoAndroidData;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonChildrenPhotoFragment extends BaseFragment implements XListView.OnXListViewListener {

    private XListView photoListView;
    private GrowingPhotoAdapter adapter;
    private ArrayList<CPhotoBean> photos;
    private int page = 0;
    /**
     * Stays -1 when the no-argument constructor is used, and is sent as-is in the studentId query
     * value.
     */
    private int studentId = -1;//个人成长记录传入

    public PersonChildrenPhotoFragment() {
    }

    /**
     * classId goes to the base fragment and is also kept in the inherited extra field.
     */
    public PersonChildrenPhotoFragment(Context context, Integer type, String classId, int studentId, int id) {
        super(context, type, classId);
        this.extra = classId;
        this.studentId = studentId;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        photoListView = (XListView) rootView.findViewById(R.id.club_fm_growingrecord_xlistview);
        bindViews(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
        setContent(getResources().getString(R.string.growing_empty_main), getResources().getString(R.string.growing_empty_second), R.drawable.img_camera, false);
        // Load-more starts enabled; showPhotos turns it off once a page comes back with fewer than
        // 15 photos.
        photoListView.setPullLoadEnable(true);
        photoListView.setDivider(null);
        photos = new ArrayList<>();
        showLoading();
    }

    /**
     * Requests one page of up to 15 photos. The eduunitId value comes from the SELECT_CLASS_ID
     * preference, not from the classId passed to the constructor.
     */
    private void loadPhotos() {
        Map<String, String> values = new HashMap<>();
        values.put("studentId", studentId + "");
        values.put("page", page + "");
        values.put("limit", "15");
        values.put("eduunitId", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID") + "");
        apiService.create(LbtServerApi.class).getSelectPhotoInfo(values).enqueue(new PhotoListCallBack());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        photoListView.setXListViewListener(this);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        this.page = 0;
        this.showLoading();
        loadPhotos();
    }


    public void showPhotos(List<CPhotoBean> ps) {
        // Page 0 replaces everything shown; any later page is appended to the adapter built here.
        if (page == 0) {
            photos.clear();
            if (ps != null && ps.size() > 0) {
                this.loadedPhotos = ps;
                photoListView.setVisibility(View.VISIBLE);
                // Splits the first page by upload day so the adapter can show one section per day.
                Object[] objects = groupByUploadDate(ps);
                ArrayList<String> keys = (ArrayList<String>) objects[0];
                HashMap<String, ArrayList<CPhotoBean>> photoTempMap = (HashMap<String, ArrayList<CPhotoBean>>) objects[1];
                adapter = new GrowingPhotoAdapter(context, keys, photoTempMap, R.layout.club_fm_growingrecord_photo_grid_item, ps, studentId, true);
                photoListView.setAdapter(adapter);
                // A full page of 15 means more may exist: 15 returned keeps load-more on, 9
                // returned turns it off.
                if (ps.size() >= 15) {
                    photoListView.setPullLoadEnable(true);
                } else {
                    photoListView.setPullLoadEnable(false);
                }
                hideLoading();
            } else {
                // An empty first page clears any earlier adapter and shows the empty state instead
                // of the list.
                if (adapter != null) {
                    adapter.clear();
                }
                photoListView.setPullLoadEnable(false);
                this.showError(10002);
                photoListView.setVisibility(View.GONE);
            }
        } else {
            // Later pages reach this branch only when page was advanced by onLoadMore.
            if (ps != null && ps.size() > 0) {
                if (ps.size() >= 15) {
                    photoListView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(context, "数据加载完毕");
                    photoListView.setPullLoadEnable(false);
                }
                adapter.addPhotos(ps);
                adapter.appendPhotos(ps);
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
                photoListView.setPullLoadEnable(false);
            }
            hideLoading();
        }
    }
    /**
     * Groups photos by the date part of their upload time. keys keeps the first-seen order of
     * days, and the map holds each day's photos in input order. For uploads on day A, day A, day
     * B, keys is [A, B] and A maps to two photos. The result is index 0 keys and index 1 the map,
     * which showPhotos casts back.
     */
    public Object[] groupByUploadDate(List<CPhotoBean> photos) {
        ArrayList<String> keys = new ArrayList<>();
        HashMap<String, ArrayList<CPhotoBean>> photoTempMap = new HashMap<>();
        for (CPhotoBean photoBean : photos) {
            String key = DateUtils.getDatePart(photoBean.getUploadTime());
            if (!photoTempMap.containsKey(key)) {
                ArrayList<CPhotoBean> tmp = new ArrayList<>();
                tmp.add(photoBean);
                photoTempMap.put(key, tmp);
                keys.add(key);
            } else {
                ArrayList<CPhotoBean> tmp = photoTempMap.get(key);
                tmp.add(photoBean);
                photoTempMap.put(key, tmp);
            }
        }
        return new Object[]{keys, photoTempMap};
    }
    /**
     * Both outcomes first hide loading and stop the list's refresh and load-more indicators.
     */
    private class PhotoListCallBack extends CommonCallBack<CPhotoAndroidData> {
        @Override
        public void onresponse(Call<CPhotoAndroidData> call, Response<CPhotoAndroidData> response) {
            hideLoading();
            finishRefresh();
            if (response != null && response.body() != null) {
                CPhotoAndroidData data = response.body();
                if (data != null) {
                    // Only code 10000 with non-null data reaches showPhotos; code 10002 is handled
                    // by page; any other code leaves the screen as it was.
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null) {
                            showPhotos(data.getRtnData());
                        }
                    } else if (data.getRtnCode() == 10002) {
                        // On the first page 10002 shows the empty state; on later pages it only
                        // shows a toast and keeps the loaded photos.
                        if (page == 0) {
                            showError(10002);
                            photoListView.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showShortToast(context, "没有更多照片啦...");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<CPhotoAndroidData> call, Throwable throwable) {
            hideLoading();
            finishRefresh();
            if (page > 0) {
                page--;
            }
        }
    }
    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while loading and shown again by hideLoading, so later code that
        // hides it must run after hideLoading.
        photoListView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        photoListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int type) {
        super.showError(type);
        switch (type) {
            case 10001:
                photoListView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "数据获取失败，点击重试");
                break;
            case 10002:
                photoListView.setVisibility(View.GONE);
                break;
            case 10003:
                photoListView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
            default:
                break;

        }
    }


    @Override
    public void onRefresh() {
        page = 0;
        loadPhotos();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. A failed load rolls it back, so the next
        // load-more requests that page again.
        page++;
        loadPhotos();
    }

    /**
     * Resets the header and footer and stamps the refresh time with today's date.
     */
    public void finishRefresh() {
        photoListView.stopRefresh();
        photoListView.stopLoadMore();
        photoListView.setRefreshTime(DateUtils.getTodayChineseDate());
        photoListView.resetState();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes.
        page = 0;
        loadPhotos();
    }

    /**
     * Set only when a non-empty first page arrives, so it is null until then and does not include
     * photos from later pages.
     */
    private List<CPhotoBean> loadedPhotos;

    public List<CPhotoBean> getPhotos() {
        return loadedPhotos;
    }
}
