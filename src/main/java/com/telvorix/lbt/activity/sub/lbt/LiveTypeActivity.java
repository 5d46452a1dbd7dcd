/*
 * Lists live broadcasts of one type, or for type 5 the logged-in teacher's own broadcasts, in a
 * paged pull-to-refresh list with detail navigation and, through LiveAdapter, deletion. The type
 * and title arrive as intent extras in initIntentData. That type chooses between two request
 * paths, loadLives against LiveApi and loadTeacherLives against LbtApiService, on first load,
 * refresh, load-more and retry. Both paths share LiveListCallback and showLives, which treat the
 * inherited extraState as the zero-based page. Deletion asks for confirmation in a dialog and
 * calls deleteMyLive; on success it dismisses that dialog and removes the item from the adapter.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.LiveAdapter;
import com.telvorix.lbt.activity.list.lbt.LiveAdapter.OnTrailerDeleteListener;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView.LoadingListener;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

/**
 *
 *<b>功能描述：</b>《集团》查看直播
 */
public class LiveTypeActivity extends BaseBussActivity implements OnTrailerDeleteListener, LoadingListener {
	/**
	 * Read from the "type" extra and defaults to 17. The value 5 selects the teacher's own
	 * broadcasts for loading, row adjustment and analytics.
	 */
	private int liveType;							//直播类型

	/**
	 * Kept so DeleteLiveCallback can dismiss the confirmation after a successful delete.
	 */
	private Dialog deleteDialog = null;				//删除对话框

	private XRecyclerView recyclerView;
	private LiveAdapter adapter;



	/*********************************** 查看/获取数据   ******************************/
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_mydynamic);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		initDataToast();
		recyclerView = (XRecyclerView)findViewById(R.id.pull_view_class_clrcle);
	}

	@Override
	public void initListener() {
		super.initListener();
		recyclerView.setLoadingListener(this);
	}


	@Override
	public void initIntentData() {
		super.initIntentData();
		String title = "";
		intent = getIntent();
		if(getIntent() != null && getIntent().getExtras() != null) {
			liveType = intent.getExtras().getInt("type", 17);
			title = intent.getExtras().getString("name");
		} else {
			finish();
		}

		centerTitleView.setText(title);
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		showLoading();
		//类型5：教师自己的直播
		if(liveType == 5) {
			// Type 5 logs a module visit for the logged-in teacher and sets the empty-state
			// message shown when the teacher has no broadcasts.
			CommonUtils.sendModuleLog(MoudleID.ModuleLogMyOnline.getIndex(), loginTeacher);
			setCustomMessage(null, "您还没有发起过直播，点击幼儿园首页或家园->直播【直播】按钮轻松发直播赚额外收入哦", R.drawable.img_camera, false);
			loadTeacherLives();
		} else {
			loadLives();
		}
	}

	/**
	 * 获取某种类型的直播
	 */
	protected void loadLives() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The public-list request sends the type, the zero-based page and a page size of 15.
		map.put("livetype", liveType);
		map.put("page", extraState);
		map.put("size", "15");
		retrofit.create(LiveApi.class).selectPublicLive(map).enqueue(new LiveListCallback());
	}

	/**
	 * 获取教师自己的直播
	 */
	protected void loadTeacherLives() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The teacher request sends the teacher id as both userId and myId, and uses "limit"
		// rather than "size" for the page size of 15.
		map.put("userId", loginTeacher.getiTeacherId());
		map.put("myId", loginTeacher.getiTeacherId());
		map.put("page", extraState);
		map.put("limit", "15");
		retrofit.create(LbtApiService.class).queryTaLiveMessage(map).enqueue(new LiveListCallback());
	}

	/*********************************** 删除   ************************************/

	/**
	 * 删除我的直播
	 * @param bean
	 */
	@Override
	public void onTrailerDelete(LiveDefaultBean bean) {
		// The dialog's confirm click runs deleteLive. The reference is stored so the success
		// callback can close the dialog, and touches outside it do not cancel it.
		deleteDialog = CommonUtils.showMoreDialog(activity, null, "确定删除此条内容么?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteLive(bean);
			}
		}, true, false, false, null, null);
		deleteDialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * 删除我的直播
	 * @param bean
	 */
	protected void deleteLive(LiveDefaultBean bean) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("liveId", bean.getLiveid());
		map.put("userId", loginTeacher.getiTeacherId());
		map.put("version", 4.1f);
		// The bean is handed to the callback so that exact item can be removed from the adapter
		// after the server confirms.
		retrofit.create(LiveApi.class).deleteMyLive(map).enqueue(new DeleteLiveCallback(bean));
	}


	/*********************************** 处理数据 ************************************/

	/**
	 * 显示直播信息内容
	 * @param list
	 */
	public void showLives(List<LiveDefaultBean> list) {
		// Rows are adjusted before display: other types copy the sender nickname into the sender
		// name, and for type 5 any broadcast whose isCheck is not 1 shows its remark in place of
		// the begin time.
		if(liveType != 5) {
			for(LiveDefaultBean bean : list) {
				bean.setSenderName(bean.getSenderNickName());
			}
		} else {
			for(LiveDefaultBean bean : list) {
				if(bean.getIsCheck() != 1) {
					bean.setBegintime(bean.getRemark());
				}
			}
		}
		// Page 0 replaces the list or shows the empty state, and later pages append. The 15-row
		// rule applies: for example, 15 rows on page 2 end the load-more spinner, while 4 rows
		// disable further loading.
		if(extraState == 0) {
			if (list != null && list.size() > 0) {
				hideLoading();
				if(adapter == null) {
					// The first non-empty result creates the adapter with the type so it can
					// format rows, and registers this activity to receive delete requests.
					adapter = new LiveAdapter(activity, list, liveType);
					recyclerView.setAdapter(adapter);
					adapter.setOnTrailerDeleteListener(this);
					adapter.setOnItemClickListener(itemClickListener);
				} else {
					adapter.clear();
					adapter.addData(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}

				if (list.size() < 15) {
					//不足15条，显示没有更多数据了
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			} else {
				showDataToastState(10002);
				return;
			}
		} else {
			if (list != null && list.size() > 0) {
				if(list.size() >= 15) {
					recyclerView.loadMoreComplete();
				}else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				adapter.addData(list);
				adapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}

		}
	}

	/**
	 * 下拉刷新，重新加载数据
	 */
	@Override
	public void onRefresh() {
		extraState = 0;
		if (liveType == 5) {
			loadTeacherLives();
		} else {
			loadLives();
		}
	}

	/**
	 * 上拉加载，继续获取最新数据
	 */
	@Override
	public void onLoadMore() {
		// Incremented before the request. The callback decrements it on failure or on an
		// unexpected code, so the same page is requested again next time, e.g. a failed page 2
		// puts extraState back to 1.
		extraState ++;
		if (liveType == 5) {
			loadTeacherLives();
		} else {
			loadLives();
		}
	}

	/**
	 * 点击重试
	 */
	@Override
	public void onRetry() {
		super.onRetry();
		extraState = 0;
		if (liveType == 5) {
			loadTeacherLives();
		} else {
			loadLives();
		}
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
		switch (state) {
		case 10001:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
			break;
		case 10002:
			recyclerView.setVisibility(View.GONE);
			break;
		case 10003:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "接口响应失败");
			break;
		default:
			break;
		}
	}


	/**************************** 页面跳转 **************************/

	/**
	 * item的点击事件：跳转到直播详情页面
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
			// Click positions are offset by one from the data, so position 1 is the first
			// broadcast. Items with status 5 do not open details.
			LiveDefaultBean bean = adapter.getData().get(position  - 1);
			if(bean.getStatus() != 5) {
				Intent intent = new Intent(activity, LiveDetailsActivity.class);
				intent.putExtra("liveid", bean.getLiveid());
				startActivity(intent);
			}
		}

		@Override
		public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
			return false;
		}

	};


	/**************************** 页面生命周期 **************************/
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking only covers type 5, and onPause ends the same page name so start
		// and end stay paired.
		if(liveType == 5) {
			MobclickAgent.onPageStart(MoudleID.ModuleLogMyOnline.getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(liveType == 5) {
			MobclickAgent.onPageEnd(MoudleID.ModuleLogMyOnline.getName());
			MobclickAgent.onPause(this);
		}
	}

	/*************************** 数据回调 *****************************/

	/**
	 * 获取某种类型的直播回调方法
	 */
	private class LiveListCallback extends CommonCallBack<LiveDefaultData> {

		@Override
		public void onresponse(Call<LiveDefaultData> call, Response<LiveDefaultData> response) {
			hideLoading();
			if(response != null && response.body() != null) {
				LiveDefaultData data = response.body();
				// Code 10000 with rows goes to showLives. Code 10002 shows the empty state on page
				// 0 or end-of-list on later pages. Any other code is handled like a failure: a
				// load-more page is stepped back and the retry state is shown.
				switch (data.getRtnCode()) {
				case 10000:
					if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
						showLives(data.getRtnData());
					}
					break;
				case 10002:
					if(extraState == 0) {
						showDataToastState(10002);
					}else{
						recyclerView.setNoMore(true);
						CommonUtils.showShortToast(activity, "数据加载完毕");
					}
					break;
				default:
					if(extraState > 0) {
						extraState --;
						recyclerView.loadMoreComplete();
					}
					showDataToastState(10001);
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<LiveDefaultData> call, Throwable t) {
			hideLoading();
			// Only load-more requests roll back; a page-0 failure leaves the page at 0 and just
			// shows the retry message.
			if(extraState > 0) {
				extraState --;
				recyclerView.loadMoreComplete();
			}
			showDataToastState(10001);
		}

	}

	/**
	 * 删除我的直播回调方法
	 */
	private class DeleteLiveCallback extends CommonCallBack<AppData> {
		private LiveDefaultBean bean;
		public DeleteLiveCallback(LiveDefaultBean bean) {
			this.bean = bean;
		}

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response != null && response.body() != null) {
				switch (response.body().getRtnCode()) {
					case 10000:
						deleteDialog.dismiss();
						// The item is removed by equality with the bean captured at delete time,
						// and the list is redrawn. The dialog is dismissed only in this success
						// branch.
						adapter.getData().remove(bean);
						adapter.notifyDataSetChanged();
						CommonUtils.showShortToast(activity, "删除成功");
						break;
					default:
						CommonUtils.showShortToast(activity, "删除失败");
						break;
				}
			} else {
				CommonUtils.showShortToast(activity, "删除失败");
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "删除失败");
		}

	}

}
