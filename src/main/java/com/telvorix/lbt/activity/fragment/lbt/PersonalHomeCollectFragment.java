/*
 * Displays a user's collected discover posts in a paged vertical RecyclerView, opens a post's
 * detail screen on tap, and offers to cancel a collection on long press. initData prepares the
 * empty-state text, layout and divider lines, then calls loadCollects, and CollectListCallBack
 * routes the reply to showCollects or showError. The page field is shared by refresh, load-more
 * and retry. It tells showCollects whether to replace or append items, and tells showError which
 * loading indicator to close. Cancelling sends a separate request whose result is only shown as a
 * toast.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.DiscoverAdapter;
import com.telvorix.lbt.activity.sub.club.FinderDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.requestbean.FinderCollectorCancleBean;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.bean.response.club.FinderCollectData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class PersonalHomeCollectFragment extends BaseFragment implements
		XRecyclerView.LoadingListener {

	private XRecyclerView recyclerView;
	/**
	 * One-based page number sent to the server; 1 means the first page, which replaces the list,
	 * while higher values append. onRefresh and onRetry reset it to 1 and onLoadMore raises it.
	 */
	private int page = 1;// 第几页
	private DiscoverAdapter adapter;
	/**
	 * The user whose collection is loaded; only the three-argument constructor sets it, so the
	 * no-argument one leaves it 0.
	 */
	private int userId;

	private Dialog dialog;

	public PersonalHomeCollectFragment(Context context, Integer contentId,
			int userId) {
		super(context, contentId);
		this.userId = userId;
	}

	public PersonalHomeCollectFragment() {
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		bindViews(parentView);
		recyclerView = (XRecyclerView) parentView
				.findViewById(R.id.sub_fragement_recycler);
	}

	@Override
	protected void initData() {
		super.initData();

		// 设置提示语
		setContent(null, "暂时还没有内容哦", 0, true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addItemDecoration(new DividerItemDecoration(context,
				1, CommonUtils.dpToPx(
						context, 1.0F)));// 设置间隔线

		showLoading();
		loadCollects();

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		recyclerView.setLoadingListener(this);
	}

	/**
	 * Requests 15 items per page, and showCollects uses the same 15 to decide whether more pages
	 * exist; the reply is handled asynchronously by CollectListCallBack.
	 */
	private void loadCollects() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", "" + userId);
		map.put("page", "" + page);
		map.put("limit", "15");
		apiService.create(LbtApiService.class)
				.findMyCollect(map).enqueue(new CollectListCallBack());
	}

	/**
	 * On the first page, empty data shows error 10002; otherwise the adapter is created once, or
	 * later cleared and refilled with the refresh spinner ended. On later pages, 15 items are
	 * appended and load-more stays available, while 9 items are appended and the list is marked as
	 * having no more.
	 */
	public void showCollects(List<DiscoverData> cs) {
		if (page == 1) {
			if (cs != null && cs.size() > 0) {
				hideLoading();
				if (adapter == null) {
					adapter = new DiscoverAdapter(context,
							R.layout.fm_main_finder_list_item, cs);
					recyclerView.setAdapter(adapter);
					adapter.setOnItemClickListener(itemClickListener);
				} else {
					adapter.clear();
					adapter.addAll(cs);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// A short first page, for example 8 items, means there is no second page, so
				// load-more is disabled at once.
				if (cs.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				showError(10002);
			}
		} else {
			if (cs != null && cs.size() > 0) {
				if (cs.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				adapter.addAll(cs);
				adapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}

	}

	/**
	 * 点击RecyclerView item事件
	 */
	private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
		@Override
		public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
			// Click positions are one ahead of the data index, so position 1 reads item 0 of the
			// adapter's data.
			final DiscoverData data = (DiscoverData) adapter.getDatas().get(position - 1);
			Intent intent = new Intent(context, FinderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", data);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
			final DiscoverData data = (DiscoverData) adapter.getDatas().get(position - 1);
			// The dialog is kept in a field so the confirm button's listener can dismiss it before
			// cancelling.
			dialog = CommonUtils.showMoreDialog(context, null, "确定要取消收藏么？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							cancelCollect(data);
						}
					}, true, false, false, null, null);
			return true;
		}
	};

	/**
	 * Builds the cancel request from the post's id, collect id and type, with the logged-in
	 * teacher as user and a user type of 1.
	 */
	protected void cancelCollect(DiscoverData data) {
		FinderCollectorCancleBean bean = new FinderCollectorCancleBean();
		bean.setDiscoverid(data.getId());
		bean.setCollectid(data.getCollectid());
		bean.setType(data.getPtype());
		bean.setUsersid(loginTeacher.getiTeacherId());
		bean.setUsertype(1);
		apiService.create(DiscoverTopicApi.class)
				.updateCollectStatus(bean).enqueue(new CancelCollectCallBack());
	}

	public void reload() {
		loadCollects();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		page = 1;
		loadCollects();
	}

	// 分页
	@Override
	public void onLoadMore() {
		page += 1;
		loadCollects();
	}

	/**
	 * Restarts from the first page after an error.
	 */
	@Override
	public void onRetry() {
		super.onRetry();
		page = 1;
		reload();
	}

	@Override
	public void showLoading() {
		super.showLoading();
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		recyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError(int type) {
		super.showError(type);
		// For 10001 the list stays visible and the pending refresh or load-more indicator is
		// closed, chosen by whether page is 1.
		switch (type) {
		case 10002:
			recyclerView.setVisibility(View.GONE);
			break;
		case 10001:
			recyclerView.setVisibility(View.VISIBLE);
			if (page == 1) {
				recyclerView.refreshComplete();
			} else {
				recyclerView.loadMoreComplete();
			}
			CommonUtils.showShortToast(context, "数据获取失败，点击重试");
			break;
		case 10003:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "接口响应失败");
			break;
		}
	}

	private class CollectListCallBack extends
			CommonCallBack<DiscoverAndroidData> {
		@Override
		public void onresponse(Call<DiscoverAndroidData> call,
				Response<DiscoverAndroidData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				DiscoverAndroidData temp = response
						.body();
				// 10000 with non-empty data goes to showCollects. 10002 means no data, shown as
				// the empty-state error on page 1 and as the end of the list on later pages. Any
				// other code counts as a fetch failure.
				switch (temp.getRtnCode()) {
				case 10000:
					if (temp.getRtnData() != null
							&& !temp.getRtnData().isEmpty()) {
						showCollects(temp.getRtnData());
					}
					break;
				case 10002:
					if (page == 1) {
						showError(10002);
					} else {
						recyclerView.setNoMore(true);
						CommonUtils.showShortToast(context, "数据加载完毕");
					}
					break;
				default:
					showError(10001);
				}
			} else {
				showError(10001);
			}
		}

		@Override
		public void onfailure(Call<DiscoverAndroidData> call,
				Throwable t) {
			hideLoading();
			showError(10001);
		}
	}

	private class CancelCollectCallBack extends
			CommonCallBack<FinderCollectData> {
		@Override
		public void onresponse(Call<FinderCollectData> call,
				Response<FinderCollectData> response) {
			if (response != null && response.body() != null) {
				FinderCollectData temp = response.body();
				if (temp != null && temp.getRtnCode() == 10000) {
					// The first element of rtnData is read as an Integer: 0 means the collection
					// was cancelled, and any other value is reported as a failure. A failed
					// request shows nothing.
					if (((Integer) temp.getRtnData().get(0)).intValue() == 0) {
						CommonUtils.showShortToast(context, "取消收藏成功");
					} else {
						CommonUtils.showShortToast(context, "取消收藏失败");
					}

				}
			}
		}

		@Override
		public void onfailure(Call<FinderCollectData> call,
				Throwable t) {
		}
	}

}
