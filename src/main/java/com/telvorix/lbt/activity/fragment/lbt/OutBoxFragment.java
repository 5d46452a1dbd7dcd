/*
 * Displays the logged-in teacher's sent messages in a pull-to-refresh list. The adapter can save a
 * message's text to the server's collection, and a long-press menu copies a message's text to the
 * clipboard. initData shows the loading state and calls loadOutBox, and OutBoxListCallBack routes
 * the reply to showOutBox on success or to showError otherwise. The pageIndex field is shared by
 * the refresh, load-more and retry paths and decides whether results replace or extend the
 * adapter's items. showLoading, hideLoading and showError extend the base class's states by
 * toggling the list's visibility.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.MessageAdapter2;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.MessageBean;
import com.telvorix.lbt.bean.MessageData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutBoxFragment extends BaseFragment implements
		MessageAdapter2.CollectListener, XListView.OnXListViewListener {

	private KProgressHUD progressDialog;

	private XListView listView;
	private MessageAdapter2 adapter;

	/**
	 * Zero means the first page, where showOutBox replaces the adapter's items, and any higher
	 * value appends them; onRetry and onRefresh reset it to 0 and onLoadMore raises it.
	 */
	private int pageIndex = 0;// 第几页

	public OutBoxFragment() {
		super();
	}

	public OutBoxFragment(Context context, Integer contentId) {
		super(context, contentId);
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		listView = (XListView) parentView
				.findViewById(R.id.club_fm_growingrecord_xlistview);
		bindViews(parentView);
	}

	@Override
	protected void initData() {
		super.initData();
		progressDialog = CommonUtils.createProgressHud(context, "请稍候...");

		// Both pull gestures start off, and load-more is switched on later only by showOutBox,
		// when a non-first page brings 15 or more messages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setDivider(null);

		showLoading();
		loadOutBox();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setXListViewListener(this);
	}

	/**
	 * Sends only the school and teacher ids from loginTeacher; the reply arrives asynchronously in
	 * OutBoxListCallBack, which calls showOutBox or showError.
	 */
	public void loadOutBox() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("schoolId", "" + loginTeacher.getiSchoolId());
		data.put("userId", "" + loginTeacher.getiTeacherId());

		apiService.create(LbtServerApi.class).getStudentMessage(data)
				.enqueue(new OutBoxListCallBack());

	}

	/**
	 * A null or empty first page shows error 10002, which hides the list; otherwise the adapter is
	 * created once and reused, being cleared and refilled on later first-page loads. For later
	 * pages 15 is the threshold: 15 messages are appended and keep load-more on, while 7 messages
	 * are appended, toast that all data is loaded and turn load-more off.
	 */
	public void showOutBox(List<MessageBean> messages) {
		// 加载数据
		if (pageIndex == 0) {
			if (messages != null && messages.size() > 0) {
				hideLoading();
				if (adapter == null) {
					adapter = new MessageAdapter2(context, messages,
							R.layout.sub_sms_outbox_list_item_new);
					adapter.setCollectListener(this);
					listView.setAdapter(adapter);
				} else {
					adapter.clearItems();
					adapter.addItems(messages);
				}
			} else {
				showError(10002);
			}
		} else {
			if (messages != null && messages.size() > 0) {
				if (messages.size() >= 15) {
					listView.setPullLoadEnable(true);
				} else {
					CommonUtils.showShortToast(context, "数据加载完毕");
					listView.setPullLoadEnable(false);
				}
				adapter.addItems(messages);
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
				listView.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onCollect(MessageBean c) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("content", c.getSmscontent());
		data.put("userId", "" + loginTeacher.getiTeacherId());
		apiService.create(LbtServerApi.class).addSmsCollect(data)
				.enqueue(new CollectResultCallBack());
	}

	@Override
	public void onRetry() {
		super.onRetry();
		pageIndex = 0;
		showLoading();
		loadOutBox();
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
	public void showError(int type) {
		super.showError(type);
		// 10002 (empty data) hides the list, while 10001 (no body or a failed request) and 10003
		// keep it visible and show a toast; any other code only reaches the superclass.
		switch (type) {
		case 10002:
			listView.setVisibility(View.GONE);
			break;
		case 10001:
			listView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "数据获取失败，点击重试");
			break;
		case 10003:
			listView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "接口响应失败");
			break;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadOutBox();
	}

	// 分页
	@Override
	public void onLoadMore() {
		pageIndex += 1;
		loadOutBox();
	}

	private class CollectResultCallBack extends
			CommonCallBack<AppData> {
		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				AppData temp = response
						.body();
				if (temp != null) {
					// 10000 is success and 10008 means the text was already collected; every other
					// code is shown as a failure.
					switch (temp.getRtnCode()) {
					case 10000:
						CommonUtils.showShortToast(context, "短信收藏成功");
						break;
					case 10008:
						CommonUtils.showShortToast(context, "此短信已收藏过");
						break;
					default:
						CommonUtils.showShortToast(context, "短信收藏失败");
						break;
					}
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call,
				Throwable t) {
			hideLoading();
			CommonUtils.showShortToast(context, "短信收藏失败");
		}
	}

	private class OutBoxListCallBack extends
			CommonCallBack<MessageData> {
		@Override
		public void onresponse(Call<MessageData> call,
				Response<MessageData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				MessageData temp = response.body();
				if (temp != null) {
					// Any code other than 10000 is treated like empty data, and a missing body is
					// treated like a failed request (10001).
					switch (temp.getRtnCode()) {
					case 10000:
						showOutBox(temp.getRtnData());
						break;
					default:
						showError(10002);
						break;
					}
				}
			} else {
				showError(10001);
			}
		}

		@Override
		public void onfailure(Call<MessageData> call,
				Throwable t) {
			hideLoading();
			showError(10001);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Group 1 marks this entry so onContextItemSelected can tell it apart from other menu
		// items.
		menu.add(1, 0, 0, "复制文本");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == 1) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			if (adapter != null) {
				// The list position is one ahead of the adapter index, so position 1 reads adapter
				// item 0.
				MessageBean msg = (MessageBean) adapter
						.getItem(info.position - 1);
				String content = msg.getSmscontent();
				ClipboardManager clip = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(content.trim()); // 复制
				CommonUtils.showShortToast(context, "已复制到系统剪切板");
			}
		}
		return super.onContextItemSelected(item);
	}

}
