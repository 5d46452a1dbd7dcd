/*
 * Lists the logged-in teacher's recharge orders one page at a time, 15 rows per request, with
 * pull-to-refresh and load-more. loadData sends the user id, the current page and the limit.
 * RechargeCallback checks the result code and passes rows to showList, which replaces the list on
 * page 0 and appends on later pages. The page field is shared by the listener callbacks, the
 * request and the response handling, and a failed load-more steps it back.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerRechargeBean;
import com.telvorix.lbt.bean.response.lbt.WallerRechargeData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录
 *
 */
public class WallerRechargeActivity extends BaseBussActivity implements XRecyclerView.LoadingListener {
	private XRecyclerView recyclerView;
	private RechargeAdapter adapter=null;
	/**
	 * Zero-based page index; onRefresh and onRetry reset it, and onLoadMore raises it before the
	 * request is sent.
	 */
	private int page=0;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_mydynamic);//可以复用的xml
		activity=this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		initDataToast();

		recyclerView=(XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("充值记录");//标题
		LinearLayoutManager manager=new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);

		// 加载数据
		showLoading();
		loadData();
	}

	/*
     * 注册控件事件监听
     */
	@Override
	public void initListener() {
		super.initListener();
		recyclerView.setLoadingListener(this);
	}

	/**
	 * 加载订单数据
	 */
	private void loadData() {
		// 请求参数
		Map map = new HashMap();
		// The user id is sent as a string built from the logged-in teacher's id, so loginTeacher
		// must be set before the first load.
		map.put("userId", ""+loginTeacher.getiTeacherId());
		map.put("page", page);
		// The limit of 15 matches the row count showList uses to decide that the last page has
		// been reached.
		map.put("limit", "15");

		retrofit.create(LbtApiService.class)
				.findBeanOrderByUserId(map)
				.enqueue(new RechargeCallback());
	}

	public void showList(List<WallerRechargeBean> list) {
		// Page 0 replaces everything: the first non-empty result creates the adapter, and later
		// refreshes clear and refill it.
		if(page==0){
			if(list != null&&list.size()>0){
				hideLoading();
				if(adapter == null){
					adapter= new RechargeAdapter(activity, R.layout.waller_recharge_item, list);
					recyclerView.setAdapter(adapter);
				}else{
					adapter.clear();
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}

				// Fewer than 15 rows means there is no further page, so load-more is switched off.
				if(list.size() < 15){
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			}else{
				showDataToastState(10002);
			}

		}else{
			// Later pages are appended to the existing adapter; a full page of 15 rows re-enables
			// load-more, while a page of 7 rows ends paging.
			if(list!=null&&list.size()>0){
				if(list.size() < 15){
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}else{
					recyclerView.loadMoreComplete();
				}

				adapter.addAll(list);
				adapter.notifyDataSetChanged();
			}else{
				// An empty later page only tells the user that loading is finished.
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}


		}

	}

	@Override
	public void onRefresh() {
		page = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadData();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		page = 0;
		loadData();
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
	public void showDataToastState(int state) {
		super.showDataToastState(state);
		switch(state){
			// 加载失败
			case 10001:
				recyclerView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
				break;
			//加载数据为空
			case 10002:
				recyclerView.setVisibility(View.GONE);
				break;
			//网络请求失败
			case 10003:
				recyclerView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(activity, "接口响应失败");
				break;
		}
	}

	public class RechargeAdapter extends BaseRecyclerAdapter<WallerRechargeBean> {

		public RechargeAdapter(Context context, int layoutResId, List<WallerRechargeBean> datas) {
			super(context, layoutResId, datas);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, WallerRechargeBean data, int position) {
			// Drops the last two characters of paytime before showing it, so paytime must have at
			// least two characters.
			holder.setText(R.id.tv_recharge_time, "交易时间: " + data.getPaytime().substring(0,data.getPaytime().length()-2));
			holder.setVisible(R.id.tv_recharge_numbers, false);
			// A zero amount or bean count is shown as empty text rather than as 0.
			holder.setText(R.id.tv_recharge_money, data.getAmount() == 0 ? "" : "¥ " + data.getAmount());
			holder.setText(R.id.tv_recharge_beidou,  data.getBuybean() == 0 ? "" : data.getBuybean() + "贝豆");
		}
	}

	private class RechargeCallback extends CommonCallBack<WallerRechargeData> {
		@Override
		public void onresponse(Call<WallerRechargeData> arg0, Response<WallerRechargeData> arg1) {
			hideLoading();
			// Only a first-page load stops the refresh indicator here; load-more is completed in
			// showList or ended in the 10002 branch.
			if(page==0){
				recyclerView.refreshComplete();
			}
			if(arg1 != null && arg1.body() != null){
				WallerRechargeData data = arg1.body();
				switch(data.getRtnCode()){
					case 10000:         // 正常
						if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
							showList(data.getRtnData());
						}
						break;
					case 10002:         // 没有数据
						if(page==0){
							showDataToastState(10002);
						}else{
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

		/**
		 * failure
		 */
		@Override
		public void onfailure(Call<WallerRechargeData> arg0, Throwable arg1) {
			hideLoading();
			if(page==0){
				recyclerView.refreshComplete();
			}else{
				// Stepping page back lets the next load-more request the same page again instead
				// of skipping it.
				page--;
				recyclerView.loadMoreComplete();
			}
			// Both first-page and load-more failures use the retry state 10001 here.
			showDataToastState(10001);
		}


	}

}
