/*
 * Shows one student's videos as a pull-to-refresh list grouped by upload date, fetched 15 per page
 * from the server. onResume, onRefresh and onRetry reset the page index to 0 and request again,
 * while onLoadMore advances it. VideoListCallBack hands successful results to showVideos, which
 * either rebuilds the adapter or appends to it. Both methods read the shared page field, so it
 * must still hold the page of the request in flight when its response arrives.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.GrowingVideoAdapter;
import com.telvorix.lbt.bean.response.club.CVideoAndroidData;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonChildrenVideoFragment extends BaseFragment implements XListView.OnXListViewListener {

	private XListView listView;

	private GrowingVideoAdapter adapter;
	private List<CVideoBean> videoList;
	/**
	 * Zero-based page index sent with each request, where 0 means the list is rebuilt from scratch
	 * rather than appended to.
	 */
	private int page = 0;
	/**
	 * Stays -1 unless the five-argument constructor supplies a student, and is sent as the
	 * studentId query value.
	 */
	private int studentId = -1;

	public PersonChildrenVideoFragment() {
		super();
	}

	public PersonChildrenVideoFragment(Context context, Integer postion, String text, int studentId, int flg) {
		super(context, postion, text);
		this.studentId = studentId;
		this.extra = text;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		listView = (XListView) rootView.findViewById(R.id.club_fm_growingrecord_xlistview);
		bindViews(rootView);
	}

	@Override
	protected void initData() {
		super.initData();
		setContent(
				getResources().getString(R.string.growing_empty_main), getResources().getString(R.string.growing_empty_second), R.drawable.img_camera, false);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);
		// This only switches to the loading state; the request itself is sent by onResume,
		// onRefresh, onRetry or onLoadMore.
		showLoading();
	}

	/**
	 * The limit of 15 here matches the size check in showVideos that decides whether more pages
	 * may exist; the class comes from the SELECT_CLASS_ID preference.
	 */
	private void loadVideos() {
		Map<String, String> params = new HashMap<>();
		params.put("studentId", "" + studentId);
		params.put("page", "" + page);
		params.put("limit", "15");
		params.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		apiService.create(LbtServerApi.class).getSelectVideoInfo(params).enqueue(new VideoListCallBack());
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setXListViewListener(this);
	}

	@Override
	public void onRetry() {
		super.onRetry();
		page = 0;
		showLoading();
		loadVideos();
	}

	public void showVideos(List<CVideoBean> data) {
		if (page == 0) {
			if (data != null && data.size() > 0) {
				videoList = data;
				listView.setVisibility(View.VISIBLE);
				Object[] objects = groupVideosByDate(data);
				ArrayList<String> dateList = (ArrayList<String>) objects[0];
				HashMap<String, ArrayList<CVideoBean>> videos = (HashMap<String, ArrayList<CVideoBean>>) objects[1];
				adapter = new GrowingVideoAdapter(context, dateList, videos, R.layout.club_fm_growingrecord_photo_grid_item, data, studentId, true);
				listView.setAdapter(adapter);
				// A full page hints that more exist: 15 items keeps pull-to-load enabled, while 9
				// items disables it as the last page.
				if (data.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				hideLoading();
			} else {
				// With an empty first page, any videos from an earlier load are cleared before the
				// empty state (code 10002) hides the list.
				if (adapter != null) {
					adapter.clear();
				}
				listView.setPullLoadEnable(false);
				showError(10002);
				listView.setVisibility(View.GONE);
			}
		} else {
			if (data != null && data.size() > 0) {
				if (data.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				// Later pages go into the adapter built by the page-0 branch, so a page-0 load
				// must have succeeded first.
				adapter.addVideos(data);
				adapter.appendVideos(data);
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
				listView.setPullLoadEnable(false);
			}
			hideLoading();
		}
	}

	// returns the dates in order of first appearance and the videos grouped by date
	public Object[] groupVideosByDate(List<CVideoBean> videoList) {
		ArrayList<String> date = new ArrayList<>();
		HashMap<String, ArrayList<CVideoBean>> groupVideos = new HashMap<>();
		for (CVideoBean video : videoList) {
			String videoDate = DateUtils.getDatePart(video.getUploadTime());
			if (!groupVideos.containsKey(videoDate)) {
				ArrayList<CVideoBean> arrayList = new ArrayList<>();
				arrayList.add(video);
				groupVideos.put(videoDate, arrayList);
				date.add(videoDate);
			} else {
				ArrayList<CVideoBean> arrayList = new ArrayList<>();
				arrayList = groupVideos.get(videoDate);
				arrayList.add(video);
				groupVideos.put(videoDate, arrayList);
			}
		}
		return new Object[] { date, groupVideos };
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
	public void showError(int code) {
		super.showError(code);
		switch (code) {
		// 10001 and 10003 keep the list visible and show a toast, while 10002 (no data) hides the
		// list behind the empty content.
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
		page = 0;
		loadVideos();
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request, and onfailure undoes it so that a failed
		// load-more retries the same page.
		page++;
		loadVideos();
	}

	/**
	 * Ends both the refresh and load-more animations, whichever one is running, and stamps today's
	 * date as the refresh time; it runs after every response or failure.
	 */
	public void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
		listView.resetState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, the first page is fetched again.
		page = 0;
		loadVideos();
	}

	public List<CVideoBean> getVideoList() {
		return videoList;
	}

	private class VideoListCallBack extends CommonCallBack<CVideoAndroidData> {
		@Override
		public void onfailure(Call<CVideoAndroidData> call, Throwable t) {
			// Undoes onLoadMore's increment, and page 0 is never taken below zero.
			if (page > 0) {
				page--;
			}
			hideLoading();
			stopRefreshing();
		}

		@Override
		public void onresponse(Call<CVideoAndroidData> call, Response<CVideoAndroidData> response) {
			// Loading and the pull indicators are cleared before the body checks, so an empty
			// response still ends them.
			hideLoading();
			stopRefreshing();
			if (response == null || response.body() == null) {
				return;
			}
			CVideoAndroidData androidData = response.body();
			if (androidData == null) {
				return;
			}

			// 10000 means success and 10002 means no data. Any other code is ignored, leaving the
			// current list as it is.
			if (androidData.getRtnCode() == 10000) {
				if (androidData.getRtnData() != null) {
					showVideos(androidData.getRtnData());
				}
			} else if (androidData.getRtnCode() == 10002) {
				// No data on the first page shows the empty state, while on a later page it only
				// shows a toast.
				if (page == 0) {
					showError(10002);
					listView.setVisibility(View.GONE);
				} else {
					CommonUtils.showShortToast(context, "没有更多视频啦...");
				}
			}
		}
	}
}
