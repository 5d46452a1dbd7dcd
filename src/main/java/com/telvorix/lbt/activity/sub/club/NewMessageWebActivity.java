/*
 * Shows the logged-in teacher's new messages as a paged list with pull-to-refresh and load-more.
 * initIntentData sets up a vertical XRecyclerView and calls loadMessages, which sends an
 * asynchronous retrofit request for one page of 15. MessageCallback passes successful bodies to
 * showMessages. On page 0, showMessages creates or refills MessageAdapter, and on later pages it
 * appends rows. pageIndex is the state these parts share: onRefresh and onRetry reset it,
 * onLoadMore raises it before requesting, and onfailure lowers it again, so it must be set before
 * loadMessages reads it.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.NewMessageAndroidData;
import com.telvorix.lbt.bean.response.club.NewMessageContentBean;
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
 * @类 名            NewMessageWebActivity
 * @类描述           班级新消息邮箱
 */

public class NewMessageWebActivity extends BaseBussActivity implements XRecyclerView.LoadingListener {

	private XRecyclerView recyclerView;
	/**
	 * Zero-based page number sent as "page"; showMessages reads it to choose between replacing the
	 * rows and appending them.
	 */
	private int pageIndex = 0;
	/**
	 * Stays null until the first non-empty page 0 arrives; after that it is refilled or appended
	 * to instead of being rebuilt.
	 */
	private MessageAdapter adapter = null;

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
		// 错误提示
		initDataToast();
		recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		intent = getIntent();
		centerTitleView.setText("\u65b0\u6d88\u606f");
		titleView.setText("\u8fd4\u56de");
		LinearLayoutManager linearLayout = new LinearLayoutManager(activity);
		linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayout);
		// The list stays hidden until hideLoading runs, on a non-empty first page or on failure.
		showLoading();
		loadMessages();
	}

	private void loadMessages() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", loginTeacher.getiTeacherId() + "");
		params.put("page", pageIndex + "");
		// Matches the threshold in showMessages: a page with fewer than 15 rows marks the end of
		// the data.
		params.put("size", "15");
		// Asynchronous; the result arrives later in MessageCallback, and pageIndex is read now, at
		// request time.
		Call<NewMessageAndroidData> call = retrofit.create(LbtServerApi.class).getMyMessage(params);
		call.enqueue(new MessageCallback());
	}

	@Override
	public void initListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewMessageWebActivity.this.finish();
			}
		});

		recyclerView.setLoadingListener(this);
	}

	/**
	 * Binds each NewMessageContentBean to an item_newmessage row; holders are reused, so every
	 * bind must set every view.
	 */
	public class MessageAdapter extends BaseRecyclerAdapter<NewMessageContentBean> {

		public MessageAdapter(Context context, int layoutId, List<NewMessageContentBean> datas) {
			super(context, layoutId, datas);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, NewMessageContentBean bean, int i) {
			holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());
			// Drops the first five and last three characters; for a 19-character value shaped like
			// yyyy-MM-dd HH:mm:ss this keeps characters 5 to 15, giving MM-dd HH:mm.
			holder.setText(R.id.tv_class_circle_publishtime, bean.getSendTime() == null ? "" : bean.getSendTime().substring(5, bean.getSendTime().length() - 3));
			// Message types 1, 2 and 3 each pick one of three label prefixes; any other type sets
			// no label.
			if (bean.getMessageType() == 3) {
				holder.setText(R.id.tv_newmessage_type, "\u56de\u590d\u60a8: ");
			} else if (bean.getMessageType() == 1) {
				holder.setText(R.id.tv_newmessage_type, "\u8d60\u9001\u60a8: ");
			} else if (bean.getMessageType() == 2) {
				holder.setText(R.id.tv_newmessage_type, "\u8bc4\u8bba\u60a8: ");
			}
			holder.setText(R.id.tv_message_content, bean.getContent() == null ? "" : bean.getContent());
			// The flower icon is added for gift rows and cleared for other types, since holders
			// are reused.
			if (bean.getMessageType() == 1) {
				Drawable drawable = getResources().getDrawable(R.drawable.home_flower_give_pre);
				// Bounds must be set by hand because setCompoundDrawables draws the drawable with
				// its existing bounds, which would otherwise be empty.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.setCompoundDrawables(R.id.tv_message_content, null, null, drawable, null);
			} else {
				holder.setCompoundDrawables(R.id.tv_message_content, null, null, null, null);
			}
			// Opens StatueDetailActivity with the message's sid passed as the "dynamicid" extra.
			holder.setOnClickListener(R.id.rl_check_dynamic, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClassCircleContentBean circleBean = new ClassCircleContentBean();
					circleBean.setDynamicid(bean.getSid());
					Intent intent = new Intent(activity, StatueDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("dynamicid", circleBean.getDynamicid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
					((BaseBussActivity) activity).enterTransition();
				}
			});

		}
	}

	private class MessageCallback extends CommonCallBack<NewMessageAndroidData> {

		@Override
		public void onresponse(Call<NewMessageAndroidData> call, Response<NewMessageAndroidData> response) {
			// Responses with code 10000 go to showMessages, which also handles an empty list.
			if (response != null && response.body() != null) {
				NewMessageAndroidData data = response.body();
				if (data != null) {
					// A code other than 10000 or 10002 is ignored, and the list stays in its
					// current state.
					if (data.getRtnCode() == 10000) {
						showMessages(data.getRtnData());
					} else if (data.getRtnCode() == 10002) {
						showDataToastState(10002);
					}
				}
			}
		}

		@Override
		public void onfailure(Call<NewMessageAndroidData> call, Throwable t) {
			// Undoes the increment made in onLoadMore so the same page is requested again; for
			// example, if page 2 fails, pageIndex returns to 1 and the next load-more asks for 2
			// again.
			hideLoading();
			if (pageIndex > 0) {
				pageIndex--;
				recyclerView.loadMoreComplete();
			} else {
				recyclerView.refreshComplete();
			}
		}

	}

	public void showMessages(List<NewMessageContentBean> list) {
		if (pageIndex == 0) {
			if (list != null && list.size() > 0) {
				hideLoading();
				if (adapter == null) {
					// The adapter is built on the received list itself, so later clear and addAll
					// calls act on that list.
					adapter = new MessageAdapter(activity, R.layout.item_newmessage, list);
					recyclerView.setAdapter(adapter);
				} else {
					// On a refresh the rows are replaced, not appended, and refreshComplete ends
					// the pull gesture.
					adapter.clear();
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// For example, a first page of 9 rows turns load-more off straight away.
				if (list.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
				}
			} else {
				// An empty first page ends the refresh and hides the list through state 10002.
				recyclerView.refreshComplete();
				showDataToastState(10002);
			}
		} else { // 加载更多
			if (list != null && list.size() > 0) {
				if (list.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
				}
				// Assumes the adapter already exists, which happens only after a non-empty page 0.
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				// An empty later page leaves pageIndex already advanced and switches load-more off.
				recyclerView.setNoMore(true);
				CommonUtils.showShortToast(activity, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
			}
		}
	}

	@Override
	public void onRefresh() {
		// Page 0 makes showMessages replace the rows instead of appending them.
		pageIndex = 0;
		loadMessages();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; onfailure lowers it again if the request fails.
		pageIndex++;
		loadMessages();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		pageIndex = 0;
		loadMessages();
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
	public void showDataToastState(int dataToastState) {
		super.showDataToastState(dataToastState);
		switch (dataToastState) {
		case 10001:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
			break;
		case 10003:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "\u63a5\u53e3\u54cd\u5e94\u5931\u8d25");
			break;
		case 10002:
			recyclerView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
