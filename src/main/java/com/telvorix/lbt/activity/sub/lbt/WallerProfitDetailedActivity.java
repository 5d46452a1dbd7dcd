/*
 * Shows the per-viewer earnings of one live session. The session's name, start time and total come
 * from the launching intent and go into a header view, and the itemised rows come from one request
 * keyed by the live id. initIntentData writes into header views that initTitleBar looks up, so it
 * needs that call to have run first; it then starts the first load. Refresh, load-more and retry
 * all send the same request again. ProfitDetailedCallback stops the list indicators and passes the
 * result either to showList or to showDataToastState, which sets list visibility and shows toasts.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerProfitDetailedBean;
import com.telvorix.lbt.bean.response.lbt.WallerProfitDetailedData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益明细
 *
 */
public class WallerProfitDetailedActivity extends BaseBussActivity implements XRecyclerView.LoadingListener {

	private XRecyclerView recyclerView;
	private ProfitDetailedAdapter adapter=null;
	/**
	 * Reset to 0 on refresh and retry and raised on load-more; the callback reads it to tell a
	 * first load from a later one, but the request itself carries only the live id.
	 */
	private int page=0;
	/**
	 * Defaults to 0 when the intent has no "liveid" extra, and it is the only parameter loadData
	 * sends.
	 */
	private int liveId;
	
	private View headerView;
	private ImageView iconView;
	private TextView nameView;
	private TextView moneyView;
	private TextView timeView;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_mydynamic);
		activity=this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		initDataToast();
		// Inflated without a parent so it can be handed to the list as a header; the detail views
		// are then looked up inside it rather than in the activity layout.
		headerView = LayoutInflater.from(activity).inflate(R.layout.waller_profit_detailed_info, null);;
		
		recyclerView=(XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
		nameView=(TextView) headerView.findViewById(R.id.tv_profit_detailed_name);
		moneyView=(TextView) headerView.findViewById(R.id.tv_profit_detailed_money);
		timeView=(TextView) headerView.findViewById(R.id.tv_profit_detailed_time);
		iconView=(ImageView) headerView.findViewById(R.id.image_profit_detailed);
		
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		intent=getIntent();
		if(intent!=null){			 
			liveId=intent.getIntExtra("liveid", 0);//直播id
			// The header text comes straight from string extras, so a missing extra leaves that
			// view empty.
			nameView.setText(intent.getStringExtra("livename"));
			timeView.setText(intent.getStringExtra("begintime"));
			moneyView.setText(intent.getStringExtra("money"));
		}
		centerTitleView.setText("收益明细");//标题
		LinearLayoutManager manager=new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		//添加头部视图
		recyclerView.addHeaderView(headerView);
		// 加载数据
		showLoading();
		// showLoading keeps the list hidden until the callback answers, when hideLoading makes it
		// visible again.
		loadData();
	}

	@Override
	public void initListener() {
		super.initListener();
		recyclerView.setLoadingListener(this);
	}

	/**
	 * 加载收益明细数据
	 */
	private void loadData() {
		// 请求参数
		Map<String, Object> map = new HashMap<>();
		map.put("liveId", liveId);
		
		 // The call is queued asynchronously, so results arrive in ProfitDetailedCallback, and
		 // each refresh or load-more sends a new request.
		 retrofit.create(LbtApiService.class)
		.selectSignYieldByLiveId(map)
		.enqueue(new ProfitDetailedCallback());
	}

	/**
	 * Replaces the whole list with the result: the first non-empty result creates and attaches the
	 * adapter, and later ones clear and refill it. A null or empty list switches to the empty
	 * state instead.
	 */
	public void showList(List<WallerProfitDetailedBean> list) {
			if(list != null&&list.size()>0){
				hideLoading();
				if(adapter == null){
					
					adapter= new ProfitDetailedAdapter(activity, R.layout.waller_profit_detailed_item, list);
					recyclerView.setAdapter(adapter);
				}else{
					adapter.clear();
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				
				// Every result is the full set, so paging always ends here; a result shorter than
				// the page size of 15 also shows the end-of-data toast.
				recyclerView.setNoMore(true);
				if(list.size() < 15){
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			}else{
				showDataToastState(10002);
			}
		
	}

	@Override
	public void onRefresh() {
		page = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Raises page before reloading, but the same full set comes back, so showList replaces the
		// rows rather than appending them.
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
		// Runs after the base handling: 10001 and 10003 keep the list visible and show a toast,
		// while 10002 hides it. Any other state gets only the base handling.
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
	
	/**
	 * Keeps the list it was built with so that convert can find the last row by its size.
	 */
	public class ProfitDetailedAdapter extends BaseRecyclerAdapter<WallerProfitDetailedBean>{
		List<WallerProfitDetailedBean> list;
		public ProfitDetailedAdapter(Context context, int layoutResId, List<WallerProfitDetailedBean> datas) {
			super(context, layoutResId, datas);
			this.list = datas;
		}
		@Override
		protected void convert(RecyclerViewHolder holder, WallerProfitDetailedBean data, int position) {
			//设置item的顶部View显示
			if(position == 2){
				// The top divider is hidden only at position 2 and the bottom one only at position
				// list.size() + 1; with three rows that means positions 2 and 4, and every other
				// position shows both.
				holder.setInvisible(R.id.waller_profit_detailed_item_top_view, true);
			}else{
    			holder.setVisible(R.id.waller_profit_detailed_item_top_view, true);
			}
			//设置item的底部view显示
			if(position == list.size() + 1){
				holder.setInvisible(R.id.waller_profit_detailed_item_bottom_view, true);
			}else{
				holder.setVisible(R.id.waller_profit_detailed_item_bottom_view, true);
			}
			//设置item的数据
			if(data.getType() == 1){
				// Durations in seconds are rounded up to whole minutes: 125 s gives 2 with 5 s
				// left over, so 3 minutes, while 120 s gives exactly 2.
				int minute = data.getDurationtime()/60 ; //时间
				int seconds = data.getDurationtime()%60;
				if (seconds > 0) {
					minute++;
				}
				holder.setText(R.id.waller_profit_detailed_item_name, data.getName() + "观看直播" + minute + "分钟");
			}else if(data.getType() == 2){
				int minute = data.getDurationtime()/60 ; //时间
				int seconds = data.getDurationtime()%60;
				if (seconds > 0) {
					minute++;
				}
				holder.setText(R.id.waller_profit_detailed_item_name, data.getName() + "观看回放" + minute + "分钟");
			}else{
				// Any type other than 1 (live) or 2 (replay) is shown as a single-video purchase.
				holder.setText(R.id.waller_profit_detailed_item_name, data.getName() + "单片购买了该视频");
			}
			holder.setText(R.id.waller_profit_detailed_item_money, "+" + data.getConsumerbeans());
		}
	}

	private class ProfitDetailedCallback extends CommonCallBack<WallerProfitDetailedData> {
		@Override
		public void onresponse(Call<WallerProfitDetailedData> arg0, Response<WallerProfitDetailedData> arg1) {
			hideLoading();
			// Both indicators are stopped on every response, because the request may have come
			// from either a refresh or a load-more.
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();
			// A null response or body stops the indicators and leaves the rest of the screen
			// unchanged.
			if(arg1 != null && arg1.body() != null){
				WallerProfitDetailedData data = arg1.body();
				// Codes other than 10000 and 10002 show the failure state.
				switch(data.getRtnCode()){
				case 10000:         // 正常
					// A 10000 code with no rows is handled like the empty state.
					if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
						showList(data.getRtnData());
					}else{
						showDataToastState(10002);
					}
					break;
				case 10002:         // 没有数据
					// page separates a first load, which shows the empty state, from a load-more,
					// which only ends paging with a toast.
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
		public void onfailure(Call<WallerProfitDetailedData> arg0, Throwable arg1) {
			// A failed request hides the loading state, stops the indicators and shows the error
			// state.
			hideLoading();
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();
			showDataToastState(10003);
		}


	}

}
