/*
 * Shows a paged photo album for the class whose id is stored in the "SELECT_CLASS_ID" preference,
 * with the photos grouped by upload date. initData shows the loading state and asks
 * LbtServerApi.getPhotos for page 0. PhotoCallback ends the pull indicators and passes usable data
 * to showPhotos, which builds a PhotoAlbumAdapter on the first page and appends to it on later
 * pages. The shared page field drives every request: refresh and retry reset it to 0, load-more
 * increments it before the request, and failed or unusable responses step it back.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.PhotoAlbumAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CPhotoAndroidData;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * Lint's ValidFragment check is suppressed because of the extra constructor; a fragment built
 * through the no-arg constructor leaves the three TextViews null, and they are only passed on to
 * the adapter.
 */
@SuppressLint("ValidFragment")
public class FlagChildrenFragment extends BaseFragment implements XListView.OnXListViewListener {
	/**
	 * Zero-based page index sent as the "page" parameter; the callback and showPhotos read it to
	 * decide whether a response replaces the list or extends it.
	 */
	private int page = 0;
	private XListView listView;
	private PhotoAlbumAdapter adapter;
    private KProgressHUD loadingHud;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    
    public FlagChildrenFragment() {
    	super();
    }

    public FlagChildrenFragment(Context context, Integer layoutResId, String extra,TextView firstTextView,TextView secondTextView,TextView thirdTextView) {
        super(context, layoutResId, extra);
        this.extra = extra;
        this.firstTextView=firstTextView;
        this.secondTextView=secondTextView;
        this.thirdTextView=thirdTextView;
    }
    
	@Override
	protected void initView(View v) {
		super.initView(v);
		listView = (XListView) v.findViewById(R.id.club_fm_growingrecord_xlistview);
		bindViews(v);
	}

	@Override
	protected void initData() {
		super.initData();
		setContent(getResources().getString(R.string.growing_empty_main),
                   getResources().getString(R.string.growing_empty_second),
                   R.drawable.img_camera, false);
        loadingHud = CommonUtils.createProgressHud(context, "请稍候...");
        // 设置加载更多
        listView.setPullLoadEnable(true);
        listView.setDivider(null);
        
        // The list stays hidden until the first response, because both callback paths call
        // hideLoading.
        showLoading();
        loadPhotos();
	}
	
	private void loadPhotos() {
		Map<String, String> map = new HashMap<String, String>();
		// The class id is read from preferences on every request, so a changed selection takes
		// effect on the next refresh.
		map.put("eduunitid", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		map.put("page", page + "");
		// This page size must match the threshold of 15 in showPhotos that decides whether more
		// pages may exist.
		map.put("size", "15");
		apiService.create(LbtServerApi.class).getPhotos(map)
				.enqueue(new PhotoCallback());
	}
	
    private class PhotoCallback extends CommonCallBack<CPhotoAndroidData> {

		@Override
		public void onfailure(Call<CPhotoAndroidData> call, Throwable error) {
			// On failure a load-more page is stepped back so the next load-more asks for the same
			// page again; for example, if page 2 fails, page becomes 1 and the next load-more
			// requests 2 again.
			hideLoading();
			onLoadFinished();
			if (page > 0) {
				page--;
			}
		}

		@Override
		public void onresponse(Call<CPhotoAndroidData> call,
				Response<CPhotoAndroidData> response) {
			hideLoading();
			onLoadFinished();
			// A missing body is handled like a failure for paging.
			if (response == null || response.body() == null) {
				if (page > 0) {
					page--;
				}
				return;
			}
			CPhotoAndroidData d = response.body();
			if (d != null) {
				// Only code 10000 with non-null data reaches showPhotos; 10002 shows the empty
				// state on page 0 and only a toast later, and any other code rolls the page back.
				if (d.getRtnCode() == 10000) {
					if (d.getRtnData() != null) {
						showPhotos(d.getRtnData());
					}
				} else if (d.getRtnCode() == 10002) {
					if (page == 0) {
						showError(10002);
					} else {
						CommonUtils.showShortToast(context, "没有更多图片啦...");
					}
				} else if (page > 0) {
					page--;
				}
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setXListViewListener(this);
	}

	/**
	 * 显示相片列表
	 */
	public void showPhotos(List<CPhotoBean> photos) {
		// onRefresh, onRetry or onLoadMore has already set page before the request, so page 0
		// means the list is replaced and any other value means it is appended to.
		if (page == 0) {
			if (photos != null && photos.size() > 0) {
				if (adapter == null) {
					// groupByDate returns an untyped pair, so these casts depend on its order:
					// index 0 is the date list, index 1 the map.
					Object[] arr = groupByDate(photos);
					ArrayList<String> dates = (ArrayList<String>) arr[0];
					HashMap<String, ArrayList<CPhotoBean>> datas = (HashMap<String, ArrayList<CPhotoBean>>) arr[1];
					adapter = new PhotoAlbumAdapter(context, dates, datas, R.layout.flag_child_photo_grid_item, extra, photos,firstTextView,secondTextView,thirdTextView);
					listView.setAdapter(adapter);
				} else {
					// An existing adapter is refilled rather than replaced, so the list keeps the
					// same adapter after a refresh.
					adapter.clearAll();
					adapter.groupByDate(photos);
					adapter.clearPhotos();
					adapter.addPhotos(photos);
				}
				// A full page of 15 may mean more remain, while a shorter page disables load-more;
				// for example, 15 photos keep it on and 9 turn it off.
				if (photos.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
                    listView.setPullLoadEnable(false);
                }
				hideLoading();
			} else {
				// An empty first page clears the old rows before the empty state is shown.
				if (adapter != null) {
					adapter.clearAll();
				}
				listView.setPullLoadEnable(false);
				showError(10002);
			}
		} else {
			if (photos != null && photos.size() > 0) {
				if (photos.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				// Later pages are added to the adapter that the first page created.
				adapter.addPhotos(photos);
				adapter.groupByDate(photos);
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
				listView.setPullLoadEnable(false);
			}
			hideLoading();
		}
	}
	
	/**
	 * 按发布日期分组
	 */
	public Object[] groupByDate(List<CPhotoBean> photos) {
		// Dates keep first-seen order while the map collects each date's photos, so group order
		// follows the server's order; uploads on days A, A, B give dates [A, B] with A holding two
		// photos and B one.
		ArrayList<String> dates = new ArrayList<String>();
		HashMap<String, ArrayList<CPhotoBean>> datas = new HashMap<String, ArrayList<CPhotoBean>>();
		for (CPhotoBean p : photos) {
			// Only the date part of the upload time is used as the key, so all uploads from one
			// day share one group.
			String date = DateUtils.getDatePart(p.getUploadTime());
			if (!datas.containsKey(date)) {
				ArrayList<CPhotoBean> ps = new ArrayList<CPhotoBean>();
				ps.add(p);
				datas.put(date, ps);
				dates.add(date);
			} else {
				ArrayList<CPhotoBean> ps = datas.get(date);
				ps.add(p);
				datas.put(date, ps);
			}
		}
		return new Object[]{dates, datas};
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

	@Override
	public void showError(int errorCode) {
		super.showError(errorCode);
		// After the base handling, 10002 hides the list, 10001 and 10003 keep it visible and show
		// a toast, and any other code leaves visibility unchanged.
		switch (errorCode) {
		case 10001:
			listView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "数据获取失败，点击重试");
			break;
		case 10002:
			listView.setVisibility(View.GONE);
			break;
		case 10003:
			listView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "接口响应失败");
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 0 without showLoading, so the list stays visible during the
		// pull.
		page = 0;
		loadPhotos();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadPhotos();
	}
	
	/**
	 * 结束刷新加载更多
	 */
	public void onLoadFinished() {
		// Both indicators are stopped because this runs after either a refresh or a load-more
		// request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
        listView.resetState();
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		// Retry restarts at page 0 and hides the list again, as on the first load.
		page = 0;
		showLoading();
		loadPhotos();
	}

	public PhotoAlbumAdapter getAdapter() {
		return adapter;
	}

}
