/*
 * Lists a class's or one student's album photos, grouped by upload date, in a paged
 * pull-to-refresh list, and removes the photos the user selected from that album. isStudentMode is
 * fixed at construction and picks which endpoints are used, for loading and for removal alike. The
 * shared page field drives paging: refresh and retry reset it to 0, load-more increments it, and
 * PhotoListCallBack steps it back when a request fails. After a successful removal the caller's
 * delete, edit and hint views are reset and the list is reloaded from page 0. Those three views
 * belong to the caller and are also handed to PhotoAlbumAdapter.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.PhotoAlbumAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.CPhotoAndroidData;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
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
public class DeleteChildrenFragment extends BaseFragment implements XListView.OnXListViewListener {

	private XListView listView;
	private TextView deleteView;
	private TextView editTextView;
	private TextView hintTextView;
	private Dialog confirmDialog;
	private KProgressHUD progressHud;
	/**
	 * Zero-based page index sent with each list request; showPhotos reads it to tell a first page,
	 * which replaces content, from a later page, which is appended.
	 */
	private int page = 0;
	/**
	 * Stays null until the first non-empty first page arrives, and is then reused for every later
	 * load.
	 */
	private PhotoAlbumAdapter adapter;
	/**
	 * Chosen once in the constructor: true routes listing and removal through the student
	 * endpoints with studentId, false through the class endpoints keyed by the SELECT_CLASS_ID
	 * preference.
	 */
	private boolean isStudentMode = false;
	private int studentId = -1;

	/**
	 * Keeps the caller's views so this fragment and its adapter can update them; tag is also
	 * stored in extra, which is passed on to the adapter.
	 */
	public DeleteChildrenFragment(Context context, Integer layoutRes, String tag, TextView deleteView,
			TextView editTextView, TextView hintTextView, boolean isStudentMode, int studentId) {
		super(context, layoutRes, tag);
		this.extra = tag;
		this.deleteView = deleteView;
		this.editTextView = editTextView;
		this.hintTextView = hintTextView;
		this.isStudentMode = isStudentMode;
		this.studentId = studentId;
	}

	/**
	 * This form sets none of the views, the mode or studentId, so they keep their defaults (null,
	 * false, -1).
	 */
	public DeleteChildrenFragment() {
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

		// Shown only while a removal request is in flight; PhotoDeleteCallBack dismisses it on
		// success and on failure.
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

		// The delete view only opens a confirmation dialog, and removal starts from its confirm
		// button; the dialog is kept in confirmDialog so deleteSelected can dismiss it.
		deleteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialog = CommonUtils.showMoreDialog(context, null, "是否确认移出?", new View.OnClickListener() {
					public void onClick(View v) {
						deleteSelected();
					}
				}, true, false, false, null, null);
			}
		});

		// The list stays hidden until the first PhotoListCallBack result calls hideLoading.
		showLoading();
		if (isStudentMode) {
			loadStudentPhotos();
		} else {
			loadClassPhotos();
		}
	}

	/**
	 * Builds a comma-separated string of the selected photo ids, with a comma after each id:
	 * selected ids 12 and 40 give "12,40,". That string goes to the removal endpoint for the
	 * current mode. If photos exist but none is selected, pvids stays empty, the blank check shows
	 * a toast, and no request is sent.
	 */
	private void deleteSelected() {
		confirmDialog.dismiss();
		ArrayList<CPhotoBean> _mData = (ArrayList<CPhotoBean>) adapter.getPhotos();
		if (_mData != null && _mData.size() > 0) {
			String pvids = "";
			for (CPhotoBean _photo : _mData) {
				if (_photo.isSelect()) {
					pvids = pvids + _photo.getPhotoId() + ",";
				}
			}

			if (StringUtils.isBlank(pvids)) {
				CommonUtils.showShortToast(context, "至少选择一张同步的图片");
				return;
			} else {
				if (isStudentMode) {
					deleteForStudent(pvids);
				} else {
					deleteFromClass(pvids);
				}
			}
		} else {
			// Reached when the adapter reports no photos at all.
			CommonUtils.showShortToast(context, "没有选择需要删除的图片");
		}
	}

	/**
	 * 移出相册
	 * 
	 * @param pvids
	 */
	public void deleteFromClass(String pvids) {
		// Class removal sends type 1 for photos; the video fragment sends 2 to the same endpoint.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		entity.put("type", "1");
		entity.put("pvid", pvids);
		apiService.create(LbtServerApi.class).removeFromClassAlbum(entity).enqueue(new PhotoDeleteCallBack());
		// Shown after the call is queued; both PhotoDeleteCallBack paths dismiss it.
		progressHud.show();
	}

	/**
	 * 移出相册
	 * 
	 * @param pvids
	 */
	public void deleteForStudent(String pvids) {
		// Student removal marks photos with pvType 1 and uses the studentId given at construction.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("studentId", "" + studentId);
		entity.put("pvType", "1");
		entity.put("pvid", pvids);
		apiService.create(LbtServerApi.class).removeFromStudentAlbum(entity).enqueue(new PhotoDeleteCallBack());
		progressHud.show();
	}

	/**
	 * 加载班级相册列表
	 */
	private void loadClassPhotos() {
		// The class list names its page length size, while the student list uses limit. Both ask
		// for 15, the same threshold showPhotos uses to decide whether another page may exist.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("eduunitid", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		entity.put("page", "" + page);
		entity.put("size", "15");
		apiService.create(LbtServerApi.class).getPhotos(entity).enqueue(new PhotoListCallBack());
	}

	/**
	 * 加载学生相册列表
	 */
	private void loadStudentPhotos() {
		// The student list sends both the studentId and the selected class id.
		Map<String, String> entity = new HashMap<String, String>();
		entity.put("studentId", "" + studentId);
		entity.put("page", "" + page);
		entity.put("limit", "15");
		entity.put("eduunitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		apiService.create(LbtServerApi.class).getSelectPhotoInfo(entity).enqueue(new PhotoListCallBack());
	}

	/**
	 * Serves both list endpoints; what it does depends on the value of page when the response
	 * arrives.
	 */
	private class PhotoListCallBack extends CommonCallBack<CPhotoAndroidData> {

		@Override
		public void onfailure(Call<CPhotoAndroidData> call, Throwable throwable) {
			// Undoes the increment made by onLoadMore, so the next load-more asks for the same
			// page again; page 0 is left unchanged.
			if (page > 0) {
				page--;
			}
			hideLoading();
			stopRefresh();
		}

		@Override
		public void onresponse(final Call<CPhotoAndroidData> call, Response<CPhotoAndroidData> response) {
			hideLoading();
			stopRefresh();

			// A missing body ends here, after the loading and refresh indicators have already been
			// cleared.
			if (response == null || response.body() == null) {
				return;
			}

			CPhotoAndroidData resultData = response.body();
			if (null != resultData) {
				// Return code 10000 with data is rendered. Code 10002 shows the empty state on
				// page 0 and a toast on later pages. Any other code only stops the indicators.
				if (resultData.getRtnCode() == 10000) {
					if (null != resultData.getRtnData()) {
						showPhotos(resultData.getRtnData());
					}
				} else if (resultData.getRtnCode() == 10002) {
					if (page == 0) {
						showError(10002);
						listView.setVisibility(View.GONE);
					} else {
						CommonUtils.showShortToast(context, "没有更多图片啦...");
					}
				}
			}
		}

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Pull-to-refresh and load-more gestures then call onRefresh and onLoadMore.
		listView.setXListViewListener(this);
	}

	/**
	 * 显示图片
	 * 
	 * @param photoList
	 */
	public void showPhotos(List<CPhotoBean> photoList) {
		// A page of at least 15 items keeps load-more enabled. For example, 15 items on page 0 let
		// page 1 be requested, while 9 items disable further loading.
		if (page == 0) {
			if (null != photoList && photoList.size() > 0) {
				if (adapter == null) {
					Object[] groupList = groupByDate(photoList);
					ArrayList<String> dateList = (ArrayList<String>) groupList[0];
					HashMap<String, ArrayList<CPhotoBean>> groupPhotos = (HashMap<String, ArrayList<CPhotoBean>>) groupList[1];
					adapter = new PhotoAlbumAdapter(context, dateList, groupPhotos, R.layout.flag_child_photo_grid_item,
							extra, photoList, deleteView, editTextView, hintTextView);
					listView.setAdapter(adapter);
				} else {
					// An existing adapter is refilled rather than replaced, so the list view keeps
					// the same adapter across refreshes.
					adapter.clearAll();
					adapter.groupByDate(photoList);
					adapter.clearPhotos();
					adapter.addPhotos(photoList);
				}

				if (photoList.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				hideLoading();
			} else {
				// An empty first page, for example after the last photo is removed and onRefresh
				// reloads, disables load-more and switches to the empty state set up by
				// setContent.
				if (adapter != null) {
					adapter.clearAll();
				}
				listView.setPullLoadEnable(false);
				showError(10002);
				listView.setVisibility(View.GONE);
			}
		} else {
			// Later pages rely on the adapter created when page 0 was shown.
			if (photoList != null && photoList.size() > 0) {
				if (photoList.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				adapter.addPhotos(photoList);
				adapter.groupByDate(photoList);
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
	 * @param photoList
	 */
	public Object[] groupByDate(List<CPhotoBean> photoList) {
		// Buckets photos by the date part of their upload time. dateList holds each date once, in
		// first-seen order, so the server's ordering decides group order; groupPhotos maps each
		// date to its photos in input order. Uploads on D1, D1, D2 give [D1, D2], with two photos
		// under D1. The result is returned as [dateList, groupPhotos], which showPhotos casts
		// back.
		ArrayList<String> dateList = new ArrayList<String>();
		HashMap<String, ArrayList<CPhotoBean>> groupPhotos = new HashMap<String, ArrayList<CPhotoBean>>();
		for (CPhotoBean _Photo : photoList) {
			String groupDate = DateUtils.getDatePart(_Photo.getUploadTime());
			// 添加到分组
			if (!groupPhotos.containsKey(groupDate)) {
				ArrayList<CPhotoBean> photos = new ArrayList<CPhotoBean>();
				photos.add(_Photo);
				groupPhotos.put(groupDate, photos);
				dateList.add(groupDate);
			} else {
				ArrayList<CPhotoBean> photos = groupPhotos.get(groupDate);
				photos.add(_Photo);
				groupPhotos.put(groupDate, photos);
			}
		}
		return new Object[] { dateList, groupPhotos };
	}

	@Override
	public void showLoading() {
		super.showLoading();
		// Hides the list while the base loading view is shown; hideLoading makes it visible again.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError(int status) {
		// Status 10002 hides the list so the empty state shows; 10001 and 10003 keep it visible
		// and add a toast.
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
		// Resets to the first page without calling showLoading, so the list stays on screen during
		// a pull; a successful removal also calls this.
		page = 0;
		if (isStudentMode) {
			loadStudentPhotos();
		} else {
			loadClassPhotos();
		}
	}

	/* 上拉加载更多 */
	@Override
	public void onLoadMore() {
		// Advanced before the request is sent; PhotoListCallBack.onfailure steps it back if the
		// request fails.
		page++;
		if (isStudentMode) {
			loadStudentPhotos();
		} else {
			loadClassPhotos();
		}
	}

	public void stopRefresh() {
		// Ends both the refresh and load-more indicators and stamps today's date as the refresh
		// time; every callback path calls this.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
		listView.resetState();
	}

	/* 重置重试机制 */
	@Override
	public void onRetry() {
		super.onRetry();
		// Unlike onRefresh, also shows the loading view, which hides the list until the response
		// arrives.
		page = 0;
		showLoading();
		if (isStudentMode) {
			loadStudentPhotos();
		} else {
			loadClassPhotos();
		}
	}

	/**
	 * @return the photoAdapter
	 */
	public PhotoAlbumAdapter getPhotoAdapter() {
		// Null until the first non-empty page has loaded.
		return adapter;
	}

	private class PhotoDeleteCallBack extends CommonCallBack<AppData> {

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
				// On success the caller's controls return to their nothing-selected state, and the
				// list is reloaded from page 0.
				if (resultData.getRtnCode() == 10000) {
					CommonUtils.showShortToast(context, "移除成功");
					deleteView.setEnabled(false);
					editTextView.setEnabled(false);
					editTextView.setTextColor(context.getResources().getColor(R.color.item_btn_sel));
					deleteView.setBackgroundResource(R.drawable.btn_item_sel);
					hintTextView.setText("已选择0张，还可以选择30张");
					DeleteChildrenFragment.this.onRefresh();
				} else {
					CommonUtils.showShortToast(context, "移除失败");
				}
			}
		}

	}

}
