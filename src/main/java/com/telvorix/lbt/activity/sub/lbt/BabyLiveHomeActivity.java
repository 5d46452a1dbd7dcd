/*
 * Shows a child's live-broadcast history as a paged list under a collapsing header, for a bean
 * passed in the intent. loadLiveList asks LiveApi for the page in pageIndex at fifteen items a
 * page. BabyLiveDataCallback hands results to showLiveList, which inserts month header rows
 * through groupByMonth before filling or extending LiveAdapter. Refresh and retry reset pageIndex
 * to 0, load-more increments it, and a failed request rolls it back.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.LiveAdapter;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.BabyLiveData;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.AppBarStateChangeListener;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class BabyLiveHomeActivity extends BaseBussActivity implements
		XRecyclerView.LoadingListener {

	private XRecyclerView recyclerView;
	private AppBarLayout appBarLayout;
	private Toolbar toolbar;

	private TextView titleText;
	private TextView nameText;

	private CircleImageView avatarImage;

	private ImageView backButton;

	private BabyLiveData.BabyLiveBean babyLiveBean;

	/**
	 * Zero-based page to request next; 0 also tells showLiveList to replace the list instead of
	 * appending to it.
	 */
	private int pageIndex = 0;

	private LiveAdapter liveAdapter = null;

	/**
	 * Month of the last row grouped so far, in yyyy-MM form; it is reset only when page 0 is
	 * shown, so a later page starting in the same month as the previous page's last row gets no
	 * repeated header.
	 */
	private String lastMonth = "";

	private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
		@Override
		public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
			// The click position is reduced by one before indexing the adapter's data, so position
			// 1 maps to the first data row.
			LiveDefaultBean dataBean = (LiveDefaultBean) liveAdapter.getData().get(
					position - 1);
			// Rows with a live id of 0 open nothing; any other row opens LiveDetailsActivity with
			// that id.
			if (dataBean.getLiveid() == 0) {
				return;
			}

			Intent intent = new Intent(activity, LiveDetailsActivity.class);
			intent.putExtra("liveid", dataBean.getLiveid());
			startActivity(intent);
		}

		@Override
		public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
			return false;
		}
	};

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_baby_live_home_info);
		this.activity = this;
		setTitleBarEnabled(false);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		initDataToast();
		recyclerView = (XRecyclerView) findViewById(R.id.sub_baby_live_home_layout_clrcle);
		appBarLayout = (AppBarLayout) findViewById(R.id.sub_baby_live_home_barlayout);
		titleText = (TextView) findViewById(R.id.sub_baby_live_home_title_name);
		backButton = (ImageView) findViewById(R.id.sub_baby_live_home_title_image);
		nameText = (TextView) findViewById(R.id.sub_baby_live_home_name);
		avatarImage = (CircleImageView) findViewById(R.id.sub_baby_live_home_image);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.sub_baby_live_home_layout);
		collapsingToolbarLayout.setTitle("");
		collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(
				R.color.transparent));
		collapsingToolbarLayout.setCollapsedTitleTextColor(getResources()
				.getColor(R.color.transparent));
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		LinearLayoutManager llm = new LinearLayoutManager(this.activity);
		llm.setOrientation(1);
		recyclerView.setLayoutManager(llm);
		setCustomMessage("老师，您辛苦了", "点击【直播】按钮录制幼儿在园生活，家长可实时观看直播并互动哦",
				R.drawable.img_camera, false);
		// Without a serializable bean extra there is no user to query, so the screen closes; the
		// return keeps the code below from using a null babyLiveBean.
		if (getIntent() == null || getIntent().getExtras() == null
				|| getIntent().getExtras().getSerializable("bean") == null) {
			finish();
			return;
		}
		babyLiveBean = (BabyLiveData.BabyLiveBean) getIntent().getExtras().getSerializable(
				"bean");
		nameText.setText(babyLiveBean.getName());
		ImageLoader.loadImage(activity, avatarImage,
				babyLiveBean.getPhotoPath(), R.drawable.user_head_img_default,
				R.drawable.user_head_img_default);
		showLoading();
		loadLiveList();
	}

	@Override
	public void initListener() {
		super.initListener();
		recyclerView.setLoadingListener(this);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		appBarLayout
				.addOnOffsetChangedListener(new AppBarStateChangeListener() {
					@Override
					public void onStateChanged(AppBarLayout appBarLayout, State state) {
						Log.d("STATE", state.name());
						if (state == State.EXPANDED) {
							// 展开状态
							titleText.setVisibility(View.GONE);
						} else if (state == State.COLLAPSED) {
							titleText.setText(babyLiveBean.getName());
							titleText.setVisibility(View.VISIBLE);
							// 折叠状态
						} else {
							titleText.setVisibility(View.GONE);
							// 中间状态
						}
					}
				});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 加载直播列表
	 */
	protected void loadLiveList() {
		Map<String, Object> params = new HashMap();
		params.put("userId", babyLiveBean.getUserId());
		// page is the zero-based pageIndex; size is sent as the string 15, matching the 15-item
		// threshold showLiveList uses to detect the last page.
		params.put("page", pageIndex);
		params.put("size", "15");
		Call<LiveDefaultData> call = this.retrofit.create(LiveApi.class)
				.selectPersonLive(params);
		call.enqueue(new BabyLiveHomeActivity.BabyLiveDataCallback());
	}

	/**
	 * 展示直播列表
	 */
	public void showLiveList(List<LiveDefaultBean> list) {
		// For page 0 the list is rebuilt: lastMonth is cleared so the first row gets a header, and
		// the adapter is created on the first load or cleared and refilled on a refresh.
		if (pageIndex == 0) {
			lastMonth = "";
			if (list != null && list.size() > 0) {
				hideLoading();
				List<LiveDefaultBean> groupList = groupByMonth(list);
				if (this.liveAdapter == null) {
					this.liveAdapter = new LiveAdapter(this.activity,
							groupList, 1);
					recyclerView.setAdapter(this.liveAdapter);

					this.liveAdapter.setOnItemClickListener(itemClickListener);
				} else {
					this.liveAdapter.clear();
					this.liveAdapter.addData(groupList);
					this.liveAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// A page shorter than 15 items counts as the last; for example 9 items on page 0
				// turn off load-more and show the all-loaded toast.
				if (list.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(this.activity, "数据加载完毕");
				}
			} else {
				showDataToastState(10002);
			}
		} else {
			if (list != null && list.size() > 0) {
				// On later pages a full page of 15 ends the load-more spinner and keeps loading
				// enabled, while fewer marks the end; either way the rows are grouped and
				// appended.
				if (list.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(this.activity, "数据加载完毕");
				}
				List<LiveDefaultBean> groupList = groupByMonth(list);
				this.liveAdapter.addData(groupList);
				this.liveAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(this.activity, "数据加载完毕");
			}
		}
	}

	// 按月份分组，每个新月份前插入一个月份标题项
	private List<LiveDefaultBean> groupByMonth(List<LiveDefaultBean> list) {
		// Items in months A, A, B come back as header A, item, item, header B, item. A header is a
		// fresh bean with status 5 and the month text as its live name, and lastMonth carries the
		// latest month over to the next call.
		List<LiveDefaultBean> groupList = new ArrayList<>();
		for (LiveDefaultBean bean : list) {
			String month = DateUtils.reformatDate(bean.getBegintime(),
					"yyyy-MM");
			if (!month.equals(lastMonth)) {
				LiveDefaultBean groupBean = new LiveDefaultBean();
				groupBean.setStatus(5);
				groupBean.setLivename(month);
				lastMonth = month;
				groupList.add(groupBean);
			}
			groupList.add(bean);
		}

		return groupList;
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadLiveList();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadLiveList();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		pageIndex = 0;
		loadLiveList();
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

	/**
	 * Adds list visibility to the base handling: 10001 and 10003 keep the list visible with a
	 * toast, 10002 (no data) hides it, and other values only reach the base class.
	 */
	@Override
	public void showDataToastState(int value) {
		super.showDataToastState(value);
		switch (value) {
		case 10001:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
			break;
		case 10002:
			recyclerView.setVisibility(View.GONE);
			break;
		case 10003:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(this.activity, "接口响应失败");
			break;
		}
	}

	/**
	 * 直播列表回调
	 */
	private class BabyLiveDataCallback extends
			CommonCallBack<LiveDefaultData> {

		@Override
		public void onresponse(Call<LiveDefaultData> call,
				Response<LiveDefaultData> response) {
			// Loading is cleared first on every response, so the list is visible before any state
			// below is applied.
			hideLoading();
			if ((response == null) || (response.body() == null)) {
				showDataToastState(10001);
				return;
			}
			LiveDefaultData returnData = response.body();
			// 10000 renders a non-empty list, and an empty or null list changes nothing more;
			// 10002 is the empty state on page 0 or the end of the list later; any other code
			// counts as a failure.
			switch (returnData.getRtnCode()) {
			case 10000:
				if (returnData.getRtnData() != null
						&& !returnData.getRtnData().isEmpty()) {
					showLiveList(returnData.getRtnData());
				}
				break;
			case 10002:
				if (pageIndex == 0) {
					showDataToastState(10002);
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				break;
			default:
				showDataToastState(10001);
				break;
			}
		}

		@Override
		public void onfailure(Call<LiveDefaultData> call,
				Throwable throwable) {
			hideLoading();
			// A failed load-more steps pageIndex back, so the next load-more asks for the same
			// page again; a failure on page 2 leaves pageIndex at 1, and the next pull requests 2.
			if (pageIndex > 0) {
				pageIndex--;
				recyclerView.loadMoreComplete();
			}
			showDataToastState(10001);
		}
	}
}
