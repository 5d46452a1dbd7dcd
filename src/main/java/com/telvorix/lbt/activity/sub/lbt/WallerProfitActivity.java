/*
 * Shows the user's income records as a paged, pull-to-refresh list under a header with the total
 * income, and opens a detail screen when a row is tapped. Setup runs through initLayout,
 * initTitleBar for the views and header, initIntentData for the header label, layout manager and
 * first request, and initListener for refresh and load-more. requestData sends the shared page
 * index. WallerProfitCallback sets the header total and passes rows to showList, which replaces
 * rows on page 0, appends on later pages and stops loading after a page shorter than 15. Each row
 * hands its live id, name, start time and signed amount to WallerProfitDetailedActivity.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerProfitBean;
import com.telvorix.lbt.bean.response.lbt.WallerProfitData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 类描述：我的收益
 */
public class WallerProfitActivity extends BaseBussActivity implements
		XRecyclerView.LoadingListener{

	private XRecyclerView recyclerView;// 收益记录列表

	/**
	 * Zero-based page index; refresh and retry reset it, and load-more raises it before each
	 * request.
	 */
	private int page = 0;// 加载第几页

	/**
	 * Header inflated in initTitleBar; its name and amount views are looked up there too.
	 */
	private View profitInfoView;

	private TextView profitNameView;

	private TextView profitMoneyView;

	/**
	 * Created on the first non-empty page 0 and then reused by refreshes and load-more.
	 */
	private WallerProfitAdapter adapter = null;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_mydynamic);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);// 加载数据异常是否显示提示
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		initDataToast();
		profitInfoView = LayoutInflater.from(activity)
				.inflate(R.layout.waller_profit_info,null);
		recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
		profitNameView = (TextView)  profitInfoView
				.findViewById(R.id.tv_profit_info_name);
		profitMoneyView = (TextView) profitInfoView
				.findViewById(R.id.tv_profit_info_money);
	}

	@Override
	public void initIntentData() {
		// Depends on initTitleBar having set profitNameView, profitInfoView and recyclerView.
		super.initIntentData();
		centerTitleView.setText("我的收益");
		// The header label is set once; only the amount beside it changes with each response.
		profitNameView.setText("总收益");
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addHeaderView(profitInfoView);
		showLoading();
		requestData();
	}

	@Override
	public void initListener() {
		super.initListener();
		recyclerView.setLoadingListener(this);
	}
	
	/**
	 * 发送收益接口请求
	 */
	private void requestData() {
		// The limit of 15 must match the size checks in showList, or the last page is detected
		// wrongly.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", "" + loginTeacher.getiTeacherId());
		params.put("page", page);
		params.put("limit", "15");
		Call<WallerProfitData> resultCall = retrofit.create(LbtApiService.class)
				.selectSumYieldByUserId(params);
		resultCall.enqueue(new WallerProfitCallback());
	}

	/**
	 * 类描述：收益记录回调类
	 */
	private class WallerProfitCallback extends CommonCallBack<WallerProfitData> {

		/**
		 * Uses the page field to tell a first-page reply from a load-more reply.
		 */
		@Override
		public void onresponse(Call<WallerProfitData> call,
				Response<WallerProfitData> response) {
			hideLoading();
			if (page == 0) {
				recyclerView.refreshComplete();
			}
			if (response != null&&response.body() != null) {
				WallerProfitData data = response.body();
				switch (data.getRtnCode()) {
				case 10000:// 10000代表成功
					if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
						// The total comes from the response and is refreshed on every non-empty
						// page, load-more pages included.
						profitMoneyView.setText(""+data.getSumyield());
						showList(data.getRtnData());
					}
					break;
				case 10002:
					if (page == 0) {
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
		}

		@Override
		public void onfailure(Call<WallerProfitData> call,
				Throwable throwable) {
			hideLoading();
			// Ends the refresh indicator on every failure; a load-more failure also steps page
			// back so the same page is requested next time.
			recyclerView.refreshComplete();
			if (page > 0) {
				page--;
				recyclerView.loadMoreComplete();
			}
			showDataToastState(10001);
		}

	}

	/**
	 * Page 0 builds or refills the adapter; later pages append rows to it.
	 */
	public void showList(List<WallerProfitBean> rtnData) {
		if (page == 0) {
			if (rtnData != null && rtnData.size() > 0) {// 第一面
				hideLoading();
				if (adapter == null) {
					adapter = new WallerProfitAdapter(activity, R.layout.waller_consumption_item, rtnData);
					recyclerView.setAdapter(adapter);
				} else {
					adapter.clear();
					adapter.addAll(rtnData);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// A first page of 10 rows is below 15, so load-more is switched off straight away.
				if (rtnData.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			} else {
				showDataToastState(10002);
			}
		} else {
			if (rtnData != null && rtnData.size() > 0) {
				// A full page of 15 leaves load-more enabled for the next page.
				if (rtnData.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				adapter.addAll(rtnData);
				adapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}
		}
	}


	@Override
	public void onRefresh() {
		page = 0;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The matching decrement lives in WallerProfitCallback.onfailure.
		page++;
		requestData();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		page = 0;
		requestData();
	}

	/**
	 * The list stays hidden between this call and the next hideLoading from a callback.
	 */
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
	 * After the base handling, 10002 hides the list, while 10001 and 10003 keep it visible with a
	 * toast.
	 */
	@Override
	public void showDataToastState(int state) {
		super.showDataToastState(state);
		switch (state) {
		case 10001:// 10001代表接口异常
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
			break;
		case 10002:// 10002代表数据为空
			recyclerView.setVisibility(View.GONE);
			break;
		case 10003:// 10003代表接口响应失败
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "接口响应失败");
			break;

		default:
			break;
		}
	}

	public class WallerProfitAdapter extends BaseRecyclerAdapter<WallerProfitBean> {

		public WallerProfitAdapter(Context context, int layoutResId, List<WallerProfitBean> data) {
			super(context, layoutResId, data);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, final WallerProfitBean s, int position) {
			// This screen shares the row layout with the consumption list and turns on the money
			// image for income rows.
			holder.setVisible(R.id.consumption_money_image,true);
			holder.setText(R.id.tv_consumption_name, s.getLivename());
			holder.setText(R.id.tv_consumption_time, s.getBegintime());
			holder.setText(R.id.tv_consumption_money, "" + s.getConsumebeans());
			holder.setOnClickListener(R.id.wall_consumption_item_layout,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses the activity's intent field and writes the same four extra keys on
					// each tap, so each click overwrites the previous values.
					intent.setClass(activity, WallerProfitDetailedActivity.class);
					intent.putExtra("liveid", s.getLiveid());
					intent.putExtra("livename", s.getLivename());
					intent.putExtra("begintime", s.getBegintime());
					// The amount is sent already signed, so 30 beans becomes "+30".
					intent.putExtra("money", "+"+s.getConsumebeans());
					startActivity(intent);
					enterTransition();
				}
			});
		}
	}


}
