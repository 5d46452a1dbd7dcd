/*
 * Shows a teacher's class-circle feed in an XRecyclerView with an inflated header, fetched 15 per
 * page. listType picks the endpoint, and ClassCircleCallBack passes the result to showData, which
 * fills or appends to the adapter. Item callbacks open the detail screen, copy text, or confirm a
 * delete or hide through confirmDialog, which OperationCallBack dismisses before removing the item
 * on success. For comments, onCommentClick remembers the clicked count view, and an RxBus event
 * later increments it. The page field is shared between the paging methods and the callback, which
 * rolls it back when a request fails.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.ClassCircleAdapter;
import com.telvorix.lbt.activity.sub.lbt.SmsManageActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolClassSendWebFragment extends BaseFragment implements ClassCircleAdapter.ClassCircleListener, XRecyclerView.LoadingListener {

	private CircleImageView headImage;

	private XRecyclerView recyclerView;
	private View headerView;

	private View titleLayout;

	private ClassCircleAdapter adapter;

	private RelativeLayout bannerLayout;

	/**
	 * Zero-based page index; page 0 replaces the adapter contents and later pages append to them.
	 */
	private int page = 0;
	private String headUrl = "";

	/**
	 * Sent as the roleid query value and also passed to the adapter.
	 */
	private int roleId = -1;

	private String extraText = null;

	/**
	 * Created by onMoreClick and dismissed by OperationCallBack on success, failure and error
	 * responses.
	 */
	private Dialog confirmDialog = null;

	/**
	 * Subscribed in initData and unregistered in onDestroyView under the same RxBus key.
	 */
	private Observable<String> commentSubscriber;
	/**
	 * Cleared by onCommentClick and set again by updateCommentCount, so each comment click allows
	 * at most one increment.
	 */
	private boolean commentReady = true;

	/**
	 * The count TextView of the last comment that was clicked, whose number is incremented when
	 * the comment-success event arrives.
	 */
	private TextView commentCountView;
	private int commentPosition;
	/**
	 * -1 selects the class-dynamics endpoint in loadData, and any other value selects the my-care
	 * endpoint.
	 */
	private int listType = 0;

	public SchoolClassSendWebFragment() {
		super();
	}

	public SchoolClassSendWebFragment(Context context, Integer pos, int roleId, String text, int listType) {
		super(context, pos);
		this.roleId = roleId;
		this.extraText = text;
		this.listType = listType;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		bindViews(rootView);
		recyclerView = (XRecyclerView) rootView.findViewById(R.id.pull_view_class_clrcle);
		titleLayout = rootView.findViewById(R.id.common_layoutTitle);
		// The header is inflated with no parent and attached to the list as its header in
		// initData.
		headerView = LayoutInflater.from(context).inflate(R.layout.lbt_dynamic_clrcle, null);
		bannerLayout = (RelativeLayout) headerView.findViewById(R.id.fm_main_mine_topbanner);
		headImage = (CircleImageView) headerView.findViewById(R.id.fm_main_mine_head);
	}

	@Override
	public void initData() {
		super.initData();
		setContent("老师，您辛苦了", "点击右上角【发布】按钮即可发布，家长实时接收短信提醒和APP内查看哦", 0, false);
		titleLayout.setVisibility(View.GONE);
		bannerLayout.setVisibility(View.GONE);
		ImageLoader.loadImage(context, headImage, headUrl, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
		// Every event on this key calls updateCommentCount, which does nothing unless a comment
		// click is pending.
		commentSubscriber = RxBus.getInstance().observe("CLASS_CIRCLE_COMMENT_CUCCESS", String.class);
		commentSubscriber.subscribe(new Consumer<String>() {
			@Override
			public void accept(final String s) {
				onCommentSuccess(s);
			}

			public void onCommentSuccess(String message) {
				updateCommentCount();
			}
		});
		LinearLayoutManager llManager = new LinearLayoutManager(context);
		// vertical orientation
		llManager.setOrientation(1);
		recyclerView.setLayoutManager(llManager);
		recyclerView.addHeaderView(headerView);
		showLoading();
		// Unlike the sibling video fragment, the first request is sent directly from initData.
		loadData();
	}

	@Override
	public void initListeners() {
		recyclerView.setLoadingListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("userid", "" + loginTeacher.getiTeacherId());
		params.put("roleid", "" + roleId);
		params.put("eduUnitId", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		params.put("page", "" + page);
		params.put("size", "15");
		LbtServerApi api = apiService.create(LbtServerApi.class);
		// For example, listType -1 calls getClassDynamics while listType 0 calls getMyCare, and
		// both receive the same parameters.
		Call<ClassCircleAndroidData> clrcle = listType == -1 ? api.getClassDynamics(params) : api.getMyCare(params);
		clrcle.enqueue(new ClassCircleCallBack());
	}

	public void showData(List<ClassCircleContentBean> body) {
		if (page == 0) {
			if (body != null && body.size() > 0) {
				hideLoading();
				// The adapter is created on the first successful page-0 load only. Later refreshes
				// reuse it, replace its data and end the pull-refresh animation.
				if (adapter == null) {
					adapter = new ClassCircleAdapter(context, body, 0, roleId, loginTeacher.getiTeacherId(), 0);
					recyclerView.setAdapter(adapter);
				} else {
					adapter.clear();
					adapter.addData(body);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// Fewer than 15 items marks the end: 7 items calls setNoMore, while 15 leaves
				// loading more open.
				if (body.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				showError(10002);
			}
		} else {
			if (body != null && body.size() > 0) {
				// A full page of 15 only ends the footer animation, so the user can keep pulling
				// for more.
				if (body.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				adapter.addData(body);
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}
		// The fragment is registered again as the item listener after each delivered page, so
		// adapter clicks reach it.
		adapter.setListener(this);
	}

	@Override
	public void onRefresh() {
		page = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The increment is reverted by ClassCircleCallBack.onfailure if the request fails.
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
	public void showError(int code) {
		super.showError(code);
		switch (code) {
		case 10001:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "数据获取失败，点击重试");
			break;
		case 10002:
			recyclerView.setVisibility(View.GONE);
			break;
		case 10003:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(context, "接口响应失败");
			break;
		}
	}

	@Override
	public void onFlowerClick(View view, ClassCircleContentBean content, int position) {
		// This only warns about sending to oneself or sending twice; no request is made here.
		if (content.getSenderId() == loginTeacher.getiTeacherId()) {
			CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
		} else if (content.getSend() == 1) {
			CommonUtils.showShortToast(context, "已经送过小红花啦！");
		}
	}

	@Override
	public void onShareClick(ClassCircleContentBean content) {

	}

	@Override
	public void onContentClick(ClassCircleContentBean content) {
		Intent intent = new Intent(context, StatueDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("dynamicid", content.getDynamicid());
		intent.putExtras(bundle);
		context.startActivity(intent);
		((BaseBussActivity) context).enterTransition();
	}

	@Override
	public void onCommentClick(View view, ClassCircleContentBean content, int position) {
		// This marks a comment as pending and keeps the clicked view, so the later success event
		// knows which count to raise.
		commentReady = false;
		commentPosition = position - 2;
		commentCountView = (TextView) view;
		Intent intent = new Intent(context, StatueDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("dynamicid", content.getDynamicid());
		bundle.putInt("isCommentClick", 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((BaseBussActivity) context).enterTransition();
	}

	protected void updateCommentCount() {
		if (!commentReady) {
			// The view's current text is parsed as an integer and incremented, so "4" becomes "5";
			// the pending flag is then cleared.
			int count = Integer.parseInt(commentCountView.getText().toString());
			count++;
			commentCountView.setText(String.valueOf(count));
			commentReady = true;
		}
	}

	@Override
	public void onAvatarClick(ClassCircleContentBean content) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RxBus.getInstance().unregister("CLASS_CIRCLE_COMMENT_CUCCESS", commentSubscriber);
	}

	/**
	 * Shows the loading state, then reloads from page 0 through onRetry.
	 */
	public void refreshView() {
		showLoading();
		onRetry();
	}

	@Override
	public void onContentLongClick(ClassCircleContentBean content) {
		StringUtils.copyToClipboard(content.getContent(), context);
		CommonUtils.showShortToast(context, "内容已复制到剪切板");
	}

	@Override
	public void onMoreClick(final ClassCircleContentBean content, int pos) {
		// Menu position 1 asks to delete the item and 2 asks to hide it, while other values open
		// no dialog. An outside touch cannot dismiss the dialog.
		switch (pos) {
		case 1:
			confirmDialog = CommonUtils.showMoreDialog(context, null, "确定删除此条内容么？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContent(content);
				}
			}, true, false, false, null, null);
			confirmDialog.setCanceledOnTouchOutside(false);
			break;
		case 2:
			confirmDialog = CommonUtils.showMoreDialog(context, null, "确定隐藏此条内容么？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideContent(content);
				}
			}, true, false, false, null, null);
			confirmDialog.setCanceledOnTouchOutside(false);
			break;
		}
	}

	protected void hideContent(final ClassCircleContentBean content) {

		Map<String, String> param = new HashMap<>();
		param.put("dynamicId", "" + content.getDynamicid());
		// Hiding sends only the dynamic id, whereas deleting also sends the school, class, user
		// and content type.
		apiService.create(LbtServerApi.class).hideDynamic(param).enqueue(new OperationCallBack(content));
	}


	protected void deleteContent(ClassCircleContentBean content) {

		Map<String, String> param = new HashMap<>();
		param.put("dynamicId", "" + content.getDynamicid());
		param.put("schoolid", "" + loginTeacher.getiSchoolId());
		param.put("eduunitid", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
		param.put("usersid", "" + loginTeacher.getiTeacherId());
		param.put("type", "" + content.getType());

		apiService.create(LbtServerApi.class).deleteDynamic(param).enqueue(new OperationCallBack(content));
	}

	/**
	 * Shared by delete and hide, it keeps the item so it can be removed from the list once the
	 * server reports success.
	 */
	private class OperationCallBack extends CommonCallBack<AppData> {

		private ClassCircleContentBean content;

		public OperationCallBack(ClassCircleContentBean content) {
			this.content = content;
		}

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response == null || response.body() == null) {
				return;
			}
			AppData appData = response.body();
			if (appData != null) {
				if (appData.getRtnCode() == 10000) {
					CommonUtils.showShortToast(context, "操作成功");
					confirmDialog.dismiss();
					// The item is removed from the adapter's list by object reference, and the
					// whole list is then redrawn.
					adapter.getData().remove(content);
					adapter.notifyDataSetChanged();
				} else {
					CommonUtils.showShortToast(context, "操作失败");
					confirmDialog.dismiss();
				}
			} else {
				CommonUtils.showShortToast(context, "操作失败");
				confirmDialog.dismiss();
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(context, "操作失败");
			confirmDialog.dismiss();
		}
	}

	@Override
	public void onLinkClick(ClassCircleContentBean content) {

	}

	@Override
	public void onRemarkClick(ClassCircleContentBean content) {
		Intent intent = new Intent(context, SmsManageActivity.class);
		intent.putExtra("ModuleName", "我的短信");
		intent.putExtra("ModuleId", "3005");
		startActivity(intent);
	}

	private class ClassCircleCallBack extends CommonCallBack<ClassCircleAndroidData> {

		@Override
		public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
			// Loading is hidden before the body checks, so even an empty response leaves the list
			// visible.
			hideLoading();
			if (response == null || response.body() == null) {
				return;
			}
			ClassCircleAndroidData androidData = response.body();
			if (androidData == null) {
				return;
			}

			if (androidData.getRtnCode() == 10000) {
				// A success with a null or empty list does not call showData, so the current
				// screen stays as it is.
				if (androidData.getRtnData() != null && !androidData.getRtnData().isEmpty()) {
					showData(androidData.getRtnData());
				}
			} else if (androidData.getRtnCode() == 10002) {
				if (page == 0) {
					showError(10002);
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				showError(10001);
			}
		}

		@Override
		public void onfailure(Call<ClassCircleAndroidData> call, Throwable t) {
			hideLoading();
			// A failed load-more rolls the page back and ends the footer animation, while a failed
			// page-0 load ends the pull-refresh animation.
			if (page > 0) {
				page--;
				recyclerView.loadMoreComplete();
			} else {
				recyclerView.refreshComplete();
			}
			showError(10001);
		}
	}

}
