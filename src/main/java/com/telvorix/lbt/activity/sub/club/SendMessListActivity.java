/*
 * Shows a paged list of the recipients of one SMS send, picked by the "mesId" intent extra, plus a
 * full-screen search dialog that pages the same send's recipients filtered by name. initIntentData
 * reads the id and starts the first loadMessages call. Pull-to-refresh resets page to 0 and
 * load-more increments it before each request. The callback then reads page to decide whether to
 * replace or append adapter rows, and to step page back when a request fails. Every request asks
 * for 15 rows, and a page with fewer than 15 rows marks the list as having no more. The search
 * dialog keeps its own page counter, adapter and progress HUD, apart from the activity's.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.MessageSendBean;
import com.telvorix.lbt.bean.MessageSendData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class SendMessListActivity extends BaseBussActivity implements XRecyclerView.LoadingListener {
	private XRecyclerView		messageList;
	/**
	 * Reassigned to each response's rtnData, so it holds only the latest page rather than every
	 * row on screen.
	 */
	private List<MessageSendBean> messages;
	private KProgressHUD			progressHud;
	private String mesId;
	/**
	 * Zero-based page index sent as the "page" parameter; 0 makes the next response replace the
	 * rows, above 0 makes it append them.
	 */
	private int page = 0;
	/**
	 * Created on the first non-empty first page and reused by later refreshes.
	 */
	private MessageAdapter adapter = null;
	/**
	 * Replaced by a new dialog each time the search button is clicked.
	 */
	private SearchDialog searchDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.send_mess_list_lay);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		messageList = (XRecyclerView) findViewById(R.id.send_mes_list_recyclerview);
		messageList.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("短信发送列表");
		searchButton.setBackgroundResource(R.drawable.seleor_title_search);
		searchButton.setVisibility(View.VISIBLE);
		messageList.setLoadingListener(this);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		// Created before loadMessages, which calls progressHud.show() straight away.
		progressHud = CommonUtils.createProgressHud(this, "请稍候...");
		// The first page is requested only when an intent is present; if the extra is absent,
		// mesId is null and is sent as it is.
		if (getIntent() != null) {
			mesId = getIntent().getStringExtra("mesId");
			loadMessages();
		}
	}

	/**
	 * As an inner class it reads the activity's page field when the response arrives, so a refresh
	 * or load-more started meanwhile changes which branch runs.
	 */
	private class SendCallback extends CommonCallBack<MessageSendData> {

		@Override
		public void onfailure(Call<MessageSendData> call, Throwable t) {
			// On failure the progress HUD is closed, a load-more page is stepped back and the
			// list's loading state is completed.
			progressHud.dismiss();
			// Undoing the increment from onLoadMore makes the next load-more ask for the same page
			// again: page 2 fails, page drops to 1, and the next load-more requests 2.
			if (page > 0) {
				page--;
				messageList.loadMoreComplete();
			} else {
				messageList.refreshComplete();
			}
		}

		@Override @SuppressWarnings("unchecked")
		public void onresponse(Call<MessageSendData> call, Response<MessageSendData> res) {
			// Dismissed before any check, so every response, including one with another rtnCode or
			// an empty body, hides the HUD.
			progressHud.dismiss();
			if (null != res && null != res.body()) {
				MessageSendData data = res.body();
				if (data != null) {
					// Only rtnCode 10000 touches the list; any other code shows data toast state
					// 10001 and leaves the rows as they are.
					if (data.getRtnCode() == 10000) {
						messages = data.getRtnData();
						if (page == 0) {
							if (messages != null && messages.size() > 0) {
								// The first non-empty first page creates and attaches the adapter;
								// later refreshes clear and refill that same adapter.
								if (adapter == null) {
									adapter = new MessageAdapter(activity, R.layout.send_mess_list_item, messages);
									messageList.setAdapter(adapter);
								} else {
									adapter.clear();
									adapter.addAll(messages);
									adapter.notifyDataSetChanged();
									messageList.refreshComplete();
								}
							} else {
									// An empty first page does not clear an existing adapter, so
									// rows from an earlier load stay visible.
									showDataToastState(10002);
							}
							// This test runs after the empty branch too, so a null rtnData counts
							// as the end of the data.
							if (messages == null || messages.size() < 15) {
								messageList.setNoMore(true);
                                CommonUtils.showShortToast(activity, "数据加载完毕");
							}
						} else {
							// On a load-more page, exactly 15 rows means more may follow, while
							// fewer rows end paging. For example, 15 rows calls loadMoreComplete
							// and 9 rows calls setNoMore with a toast; both cases append the rows.
							if (messages != null && messages.size() > 0) {
								if (messages.size() >= 15) {
									messageList.loadMoreComplete();
								} else {
									messageList.setNoMore(true);
									CommonUtils.showShortToast(activity, "数据加载完毕");
								}
								adapter.addAll(messages);
								adapter.notifyDataSetChanged();
							} else {
                                // An empty load-more page only shows the toast, and page keeps its
                                // increment.
                                CommonUtils.showShortToast(activity, "数据加载完毕");
							}
						}
					} else {
						showDataToastState(10001);
					}
				}
			}
		}
	}

	/**
	 * The request parameters are the send id, the page as a decimal string and a fixed limit of
	 * 15, which matches the threshold of 15 in the callback; the call is enqueued asynchronously.
	 */
	public void loadMessages() {
		progressHud.show();
		Retrofit retrofit = RetrofitHelper.getRetrofit();
		Map<String, String> params = new HashMap<>();
		params.put("smssendid",mesId);
		params.put("page", page + "");
		params.put("limit", "15");
		Call<MessageSendData> sendCall = retrofit.create(LbtServerApi.class).getSmsSendDetail(params);
		sendCall.enqueue(new SendCallback());
	}

	@Override
	public void onRefresh() {
		// Resetting page to 0 makes the callback replace the rows rather than append them.
		page = 0;
		loadMessages();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so that the request asks for the next page; the failure
		// callback decrements it again.
		page++;
		loadMessages();
	}

	/**
	 * Binds each MessageSendBean to the item layout; the activity list and the search dialog both
	 * use it.
	 */
	class MessageAdapter extends BaseRecyclerAdapter<MessageSendBean> {

		@SuppressWarnings("unchecked")
		public MessageAdapter(Context context, int layoutId, List<MessageSendBean> datas) {
			super(context, layoutId, datas);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, MessageSendBean data, int size) {
			// A null entry leaves the holder's views as they were last bound.
			if (data != null) {
				holder.setText(R.id.name_tv, data.getName());
				holder.setText(R.id.phone_tv, data.getPhone());
				holder.setImageUrl(R.id.img_head, data.getPhotopath(), false, R.drawable.img_default_article, R.drawable.img_default_article);
			}
		}
	}

	/**
	 * Inflates a fresh layout and dialog on every call, so each time the dialog opens, keyword,
	 * page and results start empty.
	 */
	public void showSearchDialog() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.send_messlist_search_dialog, null);
		searchDialog = new SearchDialog(activity, R.style.custom_window_dialog, layout);
		searchDialog.setCanceledOnTouchOutside(true);
		searchDialog.setCancelable(true);
		Window window = searchDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);
		window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
		searchDialog.show();
	}

	/**
	 * Its own page field shadows the activity's, so its onRefresh, onLoadMore and SearchCallback
	 * use the dialog's counter, while mesId comes from the enclosing activity.
	 */
	private class SearchDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener, XRecyclerView.LoadingListener {
		private EditText searchInput;
		private TextView cancelButton;
		private XRecyclerView resultList;
		private LinearLayout emptyView;
		private TextView resultText;
		private List<MessageSendBean> results;
		private MessageAdapter resultAdapter = null;
		private int page = 0;
		private String keyword;
		private KProgressHUD loadingHud;

		public SearchDialog(Context context, int theme,View view) {
			super(context, theme);
			setContentView(view);
			cancelButton = (TextView) view.findViewById(R.id.club_friend_chat_search_dialog_cancle);
			searchInput = (EditText) view.findViewById(R.id.club_friend_chat_search_dialog_text);
			resultList = (XRecyclerView) view.findViewById(R.id.pull_view_dialog);
			resultList.setLayoutManager(new LinearLayoutManager(activity));
			resultText = (TextView) view.findViewById(R.id.club_friend_chat_search_dialog_result_text);
			emptyView = (LinearLayout) view.findViewById(R.id.club_friend_chat_search_dialog_result);
			loadingHud = CommonUtils.createProgressHud(activity, "请稍候...");
			cancelButton.setOnClickListener(this);
			resultList.setLoadingListener(this);
			searchInput.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					String key = "";
					// Only the ENTER key-down event searches, so one key press sends one request;
					// returning false lets the EditText continue its own key handling.
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Empty input shows a toast and sends no request.
						if (TextUtils.isEmpty(searchInput.getText())) {
                            CommonUtils.showSingleToast(activity, "搜索内容不能为空");
						} else {

							key = searchInput.getText() + "";
							keyword = key;
							// Resetting to the first page makes the new keyword's results replace
							// the previous ones.
							page = 0;
							search();
						}
					}
					return false;
				}
			});
			this.setOnCancelListener(this);
			searchInput.findFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInput, InputMethodManager.RESULT_UNCHANGED_SHOWN);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void show() {
			// Focus is requested after super.show so that it applies once the dialog window is
			// showing.
			super.show();
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			searchInput.requestFocus();
			searchInput.requestFocusFromTouch();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		@Override
		protected void onStart() {
			super.onStart();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.club_friend_chat_search_dialog_cancle:
					SearchDialog.this.dismiss();
					break;
				default:
					break;
			}
		}

		/**
		 * Makes the input non-focusable and toggles the soft keyboard; any exception from the
		 * input method manager is caught and ignored.
		 */
		public void resetFocus() {
			searchInput.setFocusable(false);
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput, InputMethodManager.RESULT_UNCHANGED_SHOWN);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			resetFocus();
		}

		/**
		 * Uses the same parameters as loadMessages plus name set to the last keyword entered with
		 * ENTER, and calls the by-name endpoint.
		 */
		public void search() {
			loadingHud.show();
			Retrofit retrofit = RetrofitHelper.getRetrofit();
			Map<String, String> params = new HashMap<>();
			params.put("smssendid", mesId);
			params.put("page", page + "");
			params.put("limit", "15");
			params.put("name", keyword);
			Call<MessageSendData> searchCall = retrofit.create(LbtServerApi.class).getSmsSendDetailByName(params);
			searchCall.enqueue(new SearchCallback());
		}

		@Override
		public void onRefresh() {
			page = 0;
			search();
		}

		@Override
		public void onLoadMore() {
			page++;
			search();
		}

		class SearchCallback extends CommonCallBack<MessageSendData> {

			@Override
			public void onfailure(Call<MessageSendData> call, Throwable t) {
				loadingHud.dismiss();
				// Same step-back as the activity's callback: a failed load-more of page 3 sets
				// page to 2, so retrying asks for page 3 again.
				if (page > 0) {
					page--;
					resultList.loadMoreComplete();
				} else {
					resultList.refreshComplete();
				}
			}

			@Override @SuppressWarnings("unchecked")
			public void onresponse(Call<MessageSendData> call,
					Response<MessageSendData> res) {
				loadingHud.dismiss();
				if (null != res && null != res.body()) {
					MessageSendData data = res.body();
					if (data != null) { 
						// rtnCode 10000 switches from the empty view to the list; any other code
						// hides the list and shows the empty view.
						if (data.getRtnCode() == 10000) {
							emptyView.setVisibility(View.GONE);
							resultList.setVisibility(View.VISIBLE);
							results = data.getRtnData();
							// A new ENTER search resets page, so a second keyword starts from the
							// first page.
							if (page == 0) {
								if (results != null && results.size() > 0) {
									if (resultAdapter == null) {
										resultAdapter = new MessageAdapter(activity,
												R.layout.send_mess_list_item, results);
										resultList.setAdapter(resultAdapter);
									} else {
										resultAdapter.clear();
										resultAdapter.addAll(results);
										resultAdapter.notifyDataSetChanged();
										resultList.refreshComplete();
									}
								} else {
									// A first page with no results shows the empty view instead of
									// the list.
									emptyView.setVisibility(View.VISIBLE);
									resultList.setVisibility(View.GONE);
								}
								if (results == null || results.size() < 15) {
									resultList.setNoMore(true);
									CommonUtils.showShortToast(activity, "数据加载完毕");
								}
							} else {
								if (results != null && results.size() > 0) {
									// Exactly 15 results keeps load-more open; fewer mark the end,
									// and the rows are appended either way.
									if (results.size() >= 15) {
										resultList.loadMoreComplete();
									} else {
										resultList.setNoMore(true);
										CommonUtils.showShortToast(activity, "数据加载完毕");
									}
									resultAdapter.addAll(results);
									resultAdapter.notifyDataSetChanged();
								} else {
									CommonUtils.showShortToast(activity, "数据加载完毕");
								}
							}
						} else {
							emptyView.setVisibility(View.VISIBLE);
							resultList.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
}
