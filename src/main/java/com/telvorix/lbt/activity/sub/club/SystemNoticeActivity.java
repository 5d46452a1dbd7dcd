/*
 * Shows the teacher's system messages in a pull-to-refresh list, 15 per page. Each request sends
 * the shared page counter: onRefresh and onRetry reset it to 0, and onLoadMore adds one.
 * NoticeCallBack passes the returned list to showNotices, which replaces the rows for page 0 and
 * appends them for later pages. Load-more stays enabled only while a page comes back full, and
 * NoticeAdapter binds each item's date and content to a recycled row.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.SystemNoticeInfo;
import com.telvorix.lbt.bean.SystemNoticeInfoData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 系统消息
 */
public class SystemNoticeActivity extends BaseBussActivity implements XListView.OnXListViewListener {
	private XListView listView;
	private NoticeAdapter adapter;

	/**
	 * Zero-based page sent with each request; it must be set before loadNotices runs, since
	 * showNotices reads it when the answer arrives to choose between replacing and appending.
	 */
	private int page = 0;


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
		listView = (XListView) findViewById(R.id.club_fm_growingrecord_xlistview);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("系统消息");
		// Load-more is on before the first answer; showNotices switches it off once a page returns
		// fewer than 15 items.
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

		showLoading();
		loadNotices();
	}

	@Override
	public void  initListener(){
		super.initListener();
		listView.setXListViewListener(this);
	}

	public void loadNotices() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", loginTeacher.getiTeacherId() + "");// 用户id
		params.put("page", page);// 页码
		// Page size 15 matches the full-page threshold in showNotices.
		params.put("limit", 15);// 每页大小
		params.put("userType", "1");// 用户类型
		retrofit.create(LbtServerApi.class).getSystemMessage(params).enqueue(new NoticeCallBack());
	}

	public void showNotices(List<SystemNoticeInfo> ret) {
		if (page == 0) {
			if (ret != null && ret.size() > 0) {
				if (adapter == null) {
					adapter = new NoticeAdapter(activity, ret, R.layout.system_notice_info);
					listView.setAdapter(adapter);
				} else {
					adapter.clearItems();
					adapter.addItems(ret);
				}
				// A full page means more may follow: 15 rows keep load-more on, 9 rows switch it
				// off.
				if (ret.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			} else {
				// 清空
				if (adapter != null) {
					adapter.clearItems();
				}
				listView.setPullLoadEnable(false);
				// Same state code the callback uses when rtnCode is not 10000.
				showDataToastState(10002);
			}
		} else {
			if (ret != null && ret.size() > 0) {
				if (ret.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					// Unlike page 0, a short later page also tells the user that all data is
					// loaded.
					CommonUtils.showShortToast(activity, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				// Appending builds the adapter here if page 0 did not produce one.
				if (adapter == null) {
					adapter = new NoticeAdapter(activity, ret, R.layout.system_notice_info);
					listView.setAdapter(adapter);
				} else {
					adapter.addItems(ret);
				}
			} else {
				// 没数据
				CommonUtils.showShortToast(activity, "数据加载完毕");
				listView.setPullLoadEnable(false);
			}
		}

	}

	@Override
	public void showLoading() {
		super.showLoading();
		// The list is hidden while loading and shown again by hideLoading, which both callback
		// paths call.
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
		page = 0;
		showLoading();
		loadNotices();
	}


	// 以下是实现各种接口方法
	@Override
	public void onRefresh() {
		page = 0;
		loadNotices();
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the request, so the answer for e.g. page 2 is appended rather
		// than replacing rows.
		page += 1;
		loadNotices();
	}


	public void stopRefreshing() {
		// Both header and footer are stopped because the caller does not track whether a refresh
		// or a load-more was running.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
		listView.resetState();
	}

	//// 以上是View相关 ///////////
	//// 以下是业务逻辑相关 ///////////

	private class NoticeCallBack extends CommonCallBack<SystemNoticeInfoData> {
		@Override
		public void onresponse(Call<SystemNoticeInfoData> call, Response<SystemNoticeInfoData> response) {
			// Loading and refresh states end before the body is checked, so a null response still
			// shows the list and stops the spinners.
			hideLoading();
			stopRefreshing();

			if (response == null || response.body() == null) {
				return;
			}
			SystemNoticeInfoData data = response.body();
			if (data != null) {
				if (data.getRtnCode() == 10000) {
					showNotices(data.getRtnData());
				} else {
					// 无数据
					showDataToastState(10002);
				}
			}
		}

		@Override
		public void onfailure(Call<SystemNoticeInfoData> call, Throwable throwable) {
			hideLoading();
			stopRefreshing();

			// 网络加载失败
			showDataToastState(10001);
		}
	}


	public class NoticeAdapter extends BaseListAdapter<SystemNoticeInfo> {
		public NoticeAdapter(Context context, List<SystemNoticeInfo> data, int layoutResId) {
			super(context, data, layoutResId);
		}

		@Override
		public View getItemView(Context context, List<SystemNoticeInfo> data, int layoutResId, int position, View convertView) {
			// Rows are recycled: a new view is inflated and its holder stored as the tag only when
			// convertView is null, otherwise the tag's holder is reused.
			final SystemNoticeInfo item = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(layoutResId, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.dateView.setText(item.getDate());
			holder.contentView.setText(item.getContent());
			return convertView;
		}

		private class ViewHolder {
			private TextView dateView;
			private TextView contentView;


			public void bindViews(View convertView) {
				dateView = (TextView) convertView.findViewById(R.id.date_tv);
				contentView = (TextView) convertView.findViewById(R.id.content_tv);
			}
		}

	}

}
