/*
 * Video counterpart of the photo removal screen: it loads a class's or one student's videos page
 * by page, groups them by upload date in a VideoGridAdapter, and removes the ones the user
 * selected after a confirmation dialog. isStudentMode chooses between the student endpoints, keyed
 * by studentId, and the class endpoints, keyed by the SELECT_CLASS_ID preference, for both listing
 * and removal. The page field is shared by refresh, load-more, retry and VideoListCallBack, which
 * steps it back when a request fails. A successful removal resets the caller's delete button, edit
 * text and hint views, then reloads from the first page.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.VideoGridAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.CVideoAndroidData;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DeleteChildrenVideoFragment extends BaseFragment implements XListView.OnXListViewListener {

	private XListView listView;
	private Button deleteButton;
	private TextView editTextView;
	private TextView hintTextView;
	private Dialog confirmDialog;
	private KProgressHUD progressHud;
	/**
	 * Zero-based page index for list requests; showVideos uses 0 to mean replace and any other
	 * value to mean append.
	 */
	private int page = 0;
	/**
	 * Created on the first non-empty first page and reused afterwards; it is null before that.
	 */
	private VideoGridAdapter adapter;
	/**
	 * Set only by the constructor; it decides which endpoint pair every load and removal uses.
	 */
	private boolean isStudentMode = false;
	private int studentId = -1;

	/**
	 * The caller keeps ownership of the button and text views; they are stored here and passed on
	 * to the adapter, and tag is copied into extra for the same purpose.
	 */
	public DeleteChildrenVideoFragment(Context context, Integer layoutRes, String tag, Button deleteButton,
			TextView editTextView, TextView hintTextView, boolean isStudentMode, int studentId) {
		super(context, layoutRes, tag);
		this.extra = tag;
		this.deleteButton = deleteButton;
		this.editTextView = editTextView;
		this.hintTextView = hintTextView;
		this.isStudentMode = isStudentMode;
		this.studentId = studentId;
	}

	/**
	 * Leaves the views null, isStudentMode false and studentId -1.
	 */
	public DeleteChildrenVideoFragment() {
		super();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		listView = (XListView) view.findViewById(R.id.club_fm_growingrecord_xlistview);

		bindViews(view);
	}

	@Override
	protected void initData() {
		super.initData();
		setContent(getResources().getString(R.string.growing_empty_main),
				getResources().getString(R.string.growing_empty_second), R.drawable.img_camera, false);

		// Shown while a removal request runs; VideoDeleteCallBack dismisses it.
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

		// Tapping delete only opens a confirmation; its confirm action calls deleteSelected, which
		// dismisses the stored dialog first.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialog = CommonUtils.showMoreDialog(context, null, "是否确认移出?", new View.OnClickListener() {
					public void onClick(View v) {
						deleteSelected();
					}
				}, true, false, false, null, null);
			}
		});

		// The list is hidden until VideoListCallBack calls hideLoading.
		showLoading();
		if (isStudentMode) {
			loadStudentVideos();
		} else {
			loadClassVideos();
		}
	}

	/**
	 * Joins the ids of the selected videos with a trailing comma each: ids 7 and 9 become "7,9,".
	 * If nothing is selected the string stays blank, and only a toast is shown.
	 */
	private void deleteSelected() {
		confirmDialog.dismiss();
		ArrayList<CVideoBean> _mData = (ArrayList<CVideoBean>) adapter.getVideos();
		if (_mData != null && _mData.size() > 0) {
			String pvids = "";
			for (CVideoBean _video : _mData) {
				if (_video.isSelect()) {
					pvids = pvids + _video.getVideoId() + ",";
				}
			}

			if (StringUtils.isBlank(pvids)) {
				CommonUtils.showShortToast(context, "至少选择一部视频");
				return;
			} else if (StringUtils.isBlank(pvids)) {
				CommonUtils.showShortToast(context, "至少选择一部视频");
			} else {
				if (isStudentMode) {
					deleteForStudent(pvids);
				} else {
					deleteFromClass(pvids);
				}
			}
		} else {
			// Reached when the adapter has no videos at all.
			CommonUtils.showShortToast(context, "没有选择需要同步的视频");
		}
	}

	/**
	 * 移出相册
	 * 
	 * @param pvids
	 */
	public void deleteFromClass(String pvids) {
		// Type 2 marks the ids as videos for the shared class removal endpoint, where the photo
		// screen sends 1.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		entity.put("type", "2");
		entity.put("pvid", pvids);
		apiService.create(LbtServerApi.class).removeFromClassAlbum(entity).enqueue(new VideoDeleteCallBack());
		// The HUD appears once the call is queued and is dismissed by either VideoDeleteCallBack
		// path.
		progressHud.show();
	}

	/**
	 * 移出相册
	 * 
	 * @param pvids
	 */
	public void deleteForStudent(String pvids) {
		// Student removal sends pvType 2 together with the studentId from construction.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("studentId", "" + studentId);
		entity.put("pvType", "2");
		entity.put("pvid", pvids);
		apiService.create(LbtServerApi.class).removeFromStudentAlbum(entity).enqueue(new VideoDeleteCallBack());
		progressHud.show();
	}

	/**
	 * 加载班级视频列表
	 */
	private void loadClassVideos() {
		// The class list sends its page length as size and the student list sends it as limit;
		// both use 15, which showVideos compares against to decide whether more pages may follow.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("eduunitid", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		entity.put("page", "" + page);
		entity.put("size", "15");
		apiService.create(LbtServerApi.class).getVideos(entity).enqueue(new VideoListCallBack());
	}

	/**
	 * 加载学生视频列表
	 */
	private void loadStudentVideos() {
		// The student list sends the studentId along with the selected class id.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("studentId", "" + studentId);
		entity.put("page", "" + page);
		entity.put("limit", "15");
		entity.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		apiService.create(LbtServerApi.class).getSelectVideoInfo(entity).enqueue(new VideoListCallBack());
	}

	/**
	 * Shared by both list endpoints; its branches depend on the page value when the reply arrives.
	 */
	private class VideoListCallBack extends CommonCallBack<CVideoAndroidData> {

		@Override
		public void onfailure(Call<CVideoAndroidData> call, Throwable throwable) {
			// Steps back the page that onLoadMore advanced, so retrying load-more requests the
			// same page; page 0 stays 0.
			if (page > 0) {
				page--;
			}
			hideLoading();
			stopRefresh();
		}

		@Override
		public void onresponse(final Call<CVideoAndroidData> call, Response<CVideoAndroidData> response) {
			hideLoading();
			stopRefresh();

			// Without a body, nothing beyond clearing the indicators happens.
			if (response == null || response.body() == null) {
				return;
			}

			CVideoAndroidData resultData = response.body();
			if (null != resultData) {
				// Code 10000 with data is displayed. Code 10002 means empty: it shows the empty
				// state on page 0 and a toast afterwards. Other codes leave the view as it is.
				if (resultData.getRtnCode() == 10000) {
					if (null != resultData.getRtnData()) {
						showVideos(resultData.getRtnData());
					}
				} else if (resultData.getRtnCode() == 10002) {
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

	@Override
	protected void initListeners() {
		super.initListeners();
		// Routes pull-to-refresh to onRefresh and load-more to onLoadMore.
		listView.setXListViewListener(this);
	}

	/* 重置重试机制 */
	@Override
	public void onRetry() {
		super.onRetry();
		// Starts over from page 0 and shows the loading view, which hides the list until the
		// reply.
		page = 0;
		showLoading();
		if (isStudentMode) {
			loadStudentVideos();
		} else {
			loadClassVideos();
		}
	}

	/**
	 * 显示视频
	 * 
	 * @param videoList
	 */
	public void showVideos(List<CVideoBean> videoList) {
		// Shows the list before branching; the empty first-page branch then hides it again through
		// showError and setVisibility.
		hideLoading();
		if (page == 0) {
			if (videoList != null && videoList.size() > 0) {
				// The adapter is built once; later first pages refill the existing instance
				// through its own methods instead of creating a new one.
				if (adapter == null) {
					Object[] groupList = groupByDate(videoList);
					ArrayList<String> dateList = (ArrayList<String>) groupList[0];
					HashMap<String, ArrayList<CVideoBean>> groupVideos = (HashMap<String, ArrayList<CVideoBean>>) groupList[1];
					adapter = new VideoGridAdapter(context, dateList, groupVideos,
							R.layout.club_fm_growingrecord_photo_grid_item, extra, videoList, deleteButton,
							editTextView, hintTextView);
					listView.setAdapter(adapter);
				} else {
					adapter.clearAll();
					adapter.addVideos(videoList);
					adapter.clearVideos();
					adapter.appendVideos(videoList);
				}

				// At least 15 items keeps load-more on: 15 videos allow another request, while 6
				// switch it off.
				if (videoList.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				hideLoading();
			} else {
				// An empty first page, such as after every video is removed and onRefresh reloads,
				// disables load-more and shows the empty state.
				if (adapter != null) {
					adapter.clearAll();
				}
				listView.setPullLoadEnable(false);
				showError(10002);
				listView.setVisibility(View.GONE);
			}
		} else {
			// Later pages assume the adapter already exists from page 0.
			if (videoList != null && videoList.size() > 0) {
				if (videoList.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				adapter.appendVideos(videoList);
				adapter.addVideos(videoList);
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
				listView.setPullLoadEnable(false);
			}
			hideLoading();
		}
	}

	/**
	 * 按日期分组
	 * 
	 * @param videoList
	 */
	public Object[] groupByDate(List<CVideoBean> videoList) {
		// Groups videos by the date part of their upload time. Dates enter dateList once, in
		// first-seen order, and each map entry keeps its videos in input order: D2, D1, D2 gives
		// [D2, D1], with two videos under D2. Both structures are returned in an Object array that
		// showVideos casts back.
		ArrayList<String> dateList = new ArrayList<String>();
		HashMap<String, ArrayList<CVideoBean>> groupVideos = new HashMap<String, ArrayList<CVideoBean>>();
		for (CVideoBean _Video : videoList) {
			String groupDate = DateUtils.getDatePart(_Video.getUploadTime());
			// 添加到分组
			if (!groupVideos.containsKey(groupDate)) {
				ArrayList<CVideoBean> photos = new ArrayList<CVideoBean>();
				photos.add(_Video);
				groupVideos.put(groupDate, photos);
				dateList.add(groupDate);
			} else {
				ArrayList<CVideoBean> photos = groupVideos.get(groupDate);
				photos.add(_Video);
				groupVideos.put(groupDate, photos);
			}
		}
		return new Object[] { dateList, groupVideos };
	}

	@Override
	public void showLoading() {
		super.showLoading();
		// Keeps the list out of sight while the base loading view is up.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		// Makes the list visible again; showVideos and both callbacks call this.
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError(int status) {
		// Status 10002 hides the list to show the empty state; 10001 and 10003 keep the list and
		// show a toast.
		super.showError(status);
		switch (status) {
		case 10001: {
			listView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "数据获取失败，点击重试");
			break;
		}
		case 10002: {
			listView.setVisibility(View.GONE);
			break;
		}
		case 10003: {
			listView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "接口响应失败");
			break;
		}
		default:
			break;
		}
	}

	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Reloads page 0 without the loading view, so the current list stays visible;
		// VideoDeleteCallBack also calls this after a removal.
		page = 0;
		if (isStudentMode) {
			loadStudentVideos();
		} else {
			loadClassVideos();
		}
	}

	/* 上拉加载更多 */
	@Override
	public void onLoadMore() {
		// Incremented before the request; VideoListCallBack.onfailure reverts it if the load
		// fails.
		page++;
		if (isStudentMode) {
			loadStudentVideos();
		} else {
			loadClassVideos();
		}
	}

	public void stopRefresh() {
		// Clears both pull indicators and records today's date as the last refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
		listView.resetState();
	}

	/**
	 * @return the videoAdapter
	 */
	public VideoGridAdapter getVideoAdapter() {
		// Returns null until a non-empty first page has been shown.
		return adapter;
	}

	private class VideoDeleteCallBack extends CommonCallBack<AppData> {

		@Override
		public void onfailure(Call<AppData> call, Throwable throwable) {
			hideLoading();
			stopRefresh();
			progressHud.dismiss();
		}

		@Override
		public void onresponse(final Call<AppData> call, Response<AppData> response) {
			hideLoading();
			stopRefresh();
			progressHud.dismiss();

			if (response == null || response.body() == null) {
				return;
			}

			AppData resultData = response.body();
			if (null != resultData) {
				// Success puts the caller's button, edit text and hint back to their
				// empty-selection state, then reloads from page 0.
				if (resultData.getRtnCode() == 10000) {
					CommonUtils.showShortToast(context, "移除成功");
					deleteButton.setEnabled(false);
					editTextView.setEnabled(false);
					editTextView.setTextColor(context.getResources().getColor(R.color.item_btn_sel));
					deleteButton.setBackgroundResource(R.drawable.btn_item_sel);
					hintTextView.setText("已选择0张，还可以选择30张");
					DeleteChildrenVideoFragment.this.onRefresh();
				} else {
					CommonUtils.showShortToast(context, "移除失败");
				}
			}
		}

	}

}
