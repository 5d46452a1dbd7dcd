/*
 * Shows a paged, date-grouped video list for the class id stored in the "SELECT_CLASS_ID"
 * preference. initData shows the loading state and fetches page 0 through LbtServerApi.getVideos.
 * VideoCallback ends the pull indicators and hands code-10000 data to showVideos, which creates a
 * VideoGridAdapter for the first page and appends to it afterwards. The page field is shared by
 * the callback and the listener methods: refresh and retry set it to 0, and load-more advances it.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.VideoGridAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CVideoAndroidData;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * Lint's ValidFragment check is suppressed for the extra constructor; the no-arg path leaves the
 * button and both TextViews null, and those views are only forwarded to the adapter.
 */
@SuppressLint("ValidFragment")
public class FlagChildrenVideoFragment extends BaseFragment implements XListView.OnXListViewListener {
	/**
	 * Zero-based page index; showVideos reads it to choose between rebuilding the list and
	 * appending to it.
	 */
	private int page = 0;
	private XListView listView;
	private VideoGridAdapter adapter;
	private KProgressHUD loadingHud;
	private Button button;
    private TextView firstTextView;
    private TextView secondTextView;
	
	public FlagChildrenVideoFragment() {
		super();
	}
	
	public FlagChildrenVideoFragment(Context context, Integer layoutResId, String extra,Button button,TextView firstTextView,TextView secondTextView) {
		super(context, layoutResId, extra);
		this.extra = extra;
		this.button=button;
		this.firstTextView=firstTextView;
		this.secondTextView=secondTextView;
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
        
        showLoading();
        loadVideos();
	}
	
	private void loadVideos() {
		Map<String, String> map = new HashMap<String, String>();
		// The class id is read from preferences each time, so every request follows the current
		// selection.
		map.put("eduunitid", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		map.put("page", page + "");
		// The size of 15 is the same number showVideos compares against to decide whether another
		// page may exist.
		map.put("size", "15");
		apiService.create(LbtServerApi.class).getVideos(map)
				.enqueue(new VideoCallback());
	}
	
	private class VideoCallback extends CommonCallBack<CVideoAndroidData> {

		@Override
		public void onfailure(Call<CVideoAndroidData> call, Throwable error) {
			if (page > 0) {
				page--;
			}
			// Both the indicators and the loading state are ended even on failure, so the list
			// never stays hidden after a failed request.
			hideLoading();
			onLoadFinished();
			Logger.error("视频列表请求失败");
		}

		@Override
		public void onresponse(Call<CVideoAndroidData> call,
				Response<CVideoAndroidData> response) {
			hideLoading();
			onLoadFinished();
			// A missing body only ends the indicators and returns, leaving page unchanged.
			if (response == null || response.body() == null) {
				return;
			}
			CVideoAndroidData d = response.body();
			if (d != null) {
				// Code 10000 with non-null data goes to showVideos; 10002 shows the empty state on
				// the first page and only a toast on later pages.
				if (d.getRtnCode() == 10000) {
					if (d.getRtnData() != null) {
						showVideos(d.getRtnData());
					}
				} else if (d.getRtnCode() == 10002) {
					if (page == 0) {
						showError(10002);
					} else {
						CommonUtils.showShortToast(context, "没有更多视频啦...");
					}
				}
			}
		}
		
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setXListViewListener(this);
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		// Retry restarts from page 0 and hides the list until the response arrives.
		page = 0;
		showLoading();
		loadVideos();
	}

	/**
	 * 显示视频列表
	 */
	public void showVideos(List<CVideoBean> videos) {
		// Page 0 means replace and any other value means append; page was set before the request
		// was sent.
		if (page == 0) {
			if (videos != null && videos.size() > 0) {
				if (adapter == null) {
					// The cast order must match groupByDate: index 0 is the ordered date list,
					// index 1 the map from date to videos.
					Object[] arr = groupByDate(videos);
					ArrayList<String> dates = (ArrayList<String>) arr[0];
					HashMap<String, ArrayList<CVideoBean>> datas = (HashMap<String, ArrayList<CVideoBean>>) arr[1];
					adapter = new VideoGridAdapter(context, dates, datas, R.layout.club_fm_growingrecord_photo_grid_item, extra, videos,button,firstTextView,secondTextView);
					listView.setAdapter(adapter);
				} else {
					// An existing adapter is reset and refilled in place instead of being
					// recreated.
					adapter.clearAll();
					adapter.addVideos(videos);
					adapter.clearVideos();
					adapter.appendVideos(videos);
				}
				// Exactly 15 or more keeps load-more on; for example, a first page of 7 videos
				// disables it immediately.
				if (videos.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
                    listView.setPullLoadEnable(false);
                }
				hideLoading();
			} else {
				// With no videos the old rows are cleared before the empty state appears.
				if (adapter != null) {
					adapter.clearAll();
				}
				listView.setPullLoadEnable(false);
				showError(10002);
			}
		} else {
			if (videos != null && videos.size() > 0) {
				if (videos.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				// Later pages reuse the adapter built by the first page.
				adapter.appendVideos(videos);
				adapter.addVideos(videos);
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
	public Object[] groupByDate(List<CVideoBean> videos) {
		// The date list keeps the order in which each date first appears, while the map gathers
		// every video of that date; inputs from days X, Y, X give [X, Y] with X holding two
		// videos.
		ArrayList<String> dates = new ArrayList<String>();
		HashMap<String, ArrayList<CVideoBean>> datas = new HashMap<String, ArrayList<CVideoBean>>();
		for (CVideoBean p : videos) {
			// Grouping uses only the date part of the upload time, so uploads made at different
			// times on the same day fall into one group.
			String date = DateUtils.getDatePart(p.getUploadTime());
			if (!datas.containsKey(date)) {
				ArrayList<CVideoBean> ps = new ArrayList<CVideoBean>();
				ps.add(p);
				datas.put(date, ps);
				dates.add(date);
			} else {
				ArrayList<CVideoBean> ps = datas.get(date);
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
		// After the base handling, 10002 hides the list, 10001 and 10003 keep it visible with a
		// toast, and other codes change nothing here.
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
		// Refresh resets to the first page without showLoading, so the list stays on screen while
		// pulling.
		page = 0;
		loadVideos();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and rolled back on a network failure.
		page++;
		loadVideos();
	}
	
	/**
	 * 结束刷新加载更多
	 */
	public void onLoadFinished() {
		// Both indicators are stopped because either kind of request can have triggered this.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
        listView.resetState();
	}

	public VideoGridAdapter getAdapter() {
		return adapter;
	}

}
