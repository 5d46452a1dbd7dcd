/*
 * Shows the topics the logged-in user has joined as a paged list, 15 items per page, with
 * pull-to-refresh and load-more. XRecyclerView callbacks set the inherited page index extraState
 * and call loadMyTopics, and TopicListCallback passes non-empty results to showTopics. showTopics
 * either fills the list for page 0 or appends to it. Adapter callbacks send vote and delete
 * requests, whose callbacks change the adapter data in place. An RxBus subscription marks the last
 * opened topic as voted, and onDestroy unregisters it.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.TopicAdapter;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

public class MyJoinActivity extends BaseBussActivity implements
		TopicAdapter.TopicActionListener , ShareDialog.ClassCircleListener , XRecyclerView.LoadingListener {
	private XRecyclerView recyclerView;
	private TopicAdapter topicAdapter;
	/**
	 * Kept in a field so that onDestroy can unregister this exact observable from RxBus.
	 */
	private Observable<String> voteSubject ;
	/**
	 * Set by onShareClick and read by onClassCircleSelected, so the class-circle choice always
	 * refers to the topic last shared.
	 */
	private TopicInfoBean selectedTopic;
	/**
	 * Set by onMoreClick; every branch of DeleteCallback that dismisses it relies on onMoreClick
	 * having run first.
	 */
	private Dialog deleteDialog = null;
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
		// initListener and initIntentData both use recyclerView, so this lookup has to happen
		// before either of them.
		recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
	}

	@Override
	public void initListener() {
		super.initListener();
		recyclerView.setLoadingListener(this);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("我参与的话题");
		setCustomMessage(null, "您还没有参与过话题，点击家园->话题【+】按钮参与话题赢奖品哦", 0, false);
		
		// Another screen posts on this key when a vote is made there, so the row opened from here
		// can be updated.
		voteSubject = RxBus.getInstance().observe("HOME_TOPIC_VOTE_REFRESH", String.class);
		voteSubject.subscribe(new Consumer<String>() {
			@Override
			public void accept(String value) {
				onVoteRefresh(value);
			}
			
			public void onVoteRefresh(String value) {
				// clickedTopic is set by onItemClick2 and onCommentClick. The isTp check means
				// repeated events add at most one vote: votes 7 with isTp 0 becomes votes 8 with
				// isTp 1, and a second event changes nothing.
				if(topicAdapter != null && clickedTopic != null) {
					if(clickedTopic.getIsTp() == 0) {
						clickedTopic.setIsTp(1);
						clickedTopic.setVotes(clickedTopic.getVotes() + 1);
						topicAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		showLoading();
		loadMyTopics();
		
		CommonUtils.sendModuleLog(MoudleID.ModuleLogMyProduction.getIndex(), loginTeacher);
	}

	/**
	 * Requests the page given by extraState. The limit of 15 must match the thresholds in
	 * showTopics, which treat a shorter page as the last one. The result arrives in
	 * TopicListCallback.
	 */
	private void loadMyTopics() {
		Map params = new HashMap();
		params.put("userId", "" + loginTeacher.getiTeacherId());
		params.put("myId", loginTeacher.getiTeacherId());
		params.put("page", "" + extraState);
		params.put("limit", "" + 15);
		retrofit.create(LbtApiService.class)
				.queryMyTopic(params).enqueue(new TopicListCallback());
	}

	/**
	 * Opens the class-circle share screen for the topic remembered by onShareClick, with flag 1.
	 */
	@Override
	public void onClassCircleSelected() {
		Intent intent = new Intent(activity, ShareTopicPruActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicbean", selectedTopic);
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	/**
	 * Page 0 replaces the whole list, and any later page is appended to it.
	 */
	public void showTopics(List<TopicInfoBean> topics) {
		if (extraState == 0) {
			if (null != topics && topics.size() > 0) {
				hideLoading();
				recyclerView.setVisibility(View.VISIBLE);
				for (TopicInfoBean topic : topics) {
					// Copies the server's getTopicID value into the field read by getTopicId,
					// which deleteTopic later sends as topicId.
					topic.setTopicId(topic.getTopicID());
				}
				// The adapter is built only once, on the first non-empty page 0; later refreshes
				// clear and refill it, then end the pull-to-refresh state.
				if (null == topicAdapter) {
					topicAdapter = new TopicAdapter(activity,
							R.layout.item_home_topic_list, topics,loginTeacher.getiTeacherId(),2);
					recyclerView.setAdapter(topicAdapter);
					topicAdapter.setListener(MyJoinActivity.this);
				} else {
					topicAdapter.clear();
					topicAdapter.addAll(topics);
					topicAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// A short first page is also the last one: for example, 9 items stops load-more at
				// once.
				if(topics.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			} else {
				// An empty page 0 shows the empty state, and showDataToastState hides the list.
				showDataToastState(10002);
			}
		} else {
			if (null != topics && topics.size() > 0) {
				// A full page of 15 only ends the loading spinner, so the next load-more can run;
				// 14 items marks the end.
				if(topics.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				for (TopicInfoBean topic : topics) {
					topic.setTopicId(topic.getTopicID());
				}
				// Assumes an earlier page-0 call has already created topicAdapter.
				topicAdapter.addAll(topics);
				topicAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}
		}
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// Retry and refresh both restart from page 0, so the adapter content is replaced rather
		// than appended to.
		extraState = 0;
		loadMyTopics();
	}
	
	@Override
	public void onRefresh() {
		extraState = 0;
		loadMyTopics();
	}
	
	@Override
	public void onLoadMore() {
		// The page index advances before the request; onfailure steps it back if the request
		// fails.
		extraState++;
		loadMyTopics();
	}
	
	private class TopicListCallback extends
			CommonCallBack<TopicListAndroidData> {

		@Override
		public void onfailure(Call<TopicListAndroidData> call, Throwable t) {
			hideLoading();
			// Stepping back lets the next load-more ask for the same page again: a failed page 2
			// returns extraState to 1, and the next scroll requests 2 again.
			if (extraState > 0) {
				extraState--;
				recyclerView.loadMoreComplete();
			} else {
				recyclerView.refreshComplete();
			}
			Logger.error("获取话题信息流失败");
			showDataToastState(10001);
		}

		@Override
		public void onresponse(Call<TopicListAndroidData> call,
                               Response<TopicListAndroidData> response) {
			hideLoading();
			if (null != response && null != response.body()) {
				TopicListAndroidData dataRsp = response.body();
				if (dataRsp != null) {
					// On 10000, only a non-empty list reaches showTopics; an empty list with 10000
					// only hides the loading view.
					if (dataRsp.getRtnCode() == 10000) {
						if (null != dataRsp.getRtnData()
								&& !dataRsp.getRtnData().isEmpty()) {
							// 更新adapter
							recyclerView.setVisibility(View.VISIBLE);
							showTopics(dataRsp.getRtnData());
						}
					} else if (dataRsp.getRtnCode() == 10002) {
						if (extraState == 0) {
							showDataToastState(10002);
							recyclerView.refreshComplete();
						} else {
							recyclerView.setNoMore(true);
							CommonUtils.showShortToast(activity, "数据加载完毕");
						}
					} else {
						// Any other return code is shown as a load failure, with a tap to retry.
						showDataToastState(10001);
					}
				}
			}
		}
	}
	
	@Override
	public void onVoteClick(final View view, TopicInfoBean topic, final int position) {
		// Builds the vote request from the topic and the logged-in user, with null names or photos
		// sent as empty strings.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("productionID", topic.getProductionID());
		param.put("userId", loginTeacher.getiTeacherId());
		param.put("userName", loginTeacher.getNickName() == null ? "" : loginTeacher.getNickName());
		param.put("userPhoto", loginTeacher.getHeadLogo() == null ? "" : loginTeacher.getHeadLogo());
		param.put("voteSource", 1);
		param.put("productionUserId", topic.getUserID());
		param.put("themeContent", topic.getDnamicInfo());
		String themeCover = "";
		// The cover is the first photo's thumbnail, or that photo's path if the thumbnail is
		// blank. Otherwise it is the first video's path, and otherwise an empty string.
		if (topic.getPhotoList() != null && !topic.getPhotoList().isEmpty()
				&& topic.getPhotoList().size() > 0) {
			themeCover = StringUtils.isBlank(topic.getPhotoList().get(0).getThumbpath()) ?  
							topic.getPhotoList().get(0).getPath() : topic.getPhotoList().get(0).getThumbpath();
        } else if (topic.getVidioList() != null
				&& !topic.getVidioList().isEmpty()
				&& topic.getVidioList().size() > 0) {
			themeCover = topic.getVidioList().get(0).getPath();
        }
		
		param.put("themeCover", themeCover);
		// 列表位置减去头部占用的一项
		retrofit.create(DiscoverTopicApi.class).saveProductionVotes(param)
				.enqueue(new VoteCallback(view, position - 1, topic));
	}
	
	/**
	 * The tapped view is cast to TextView, so the adapter must pass its vote-count text view here.
	 */
	private class VoteCallback extends CommonCallBack<AppData> {
		private int position;
		private TextView countView;
		private TopicInfoBean topic;
		public VoteCallback(View view, int position, TopicInfoBean topic) {
			this.position = position;
			this.countView = (TextView) view;
			this.topic = topic;
		}
		
		@Override
		public void onresponse(Call<AppData> call,
		                       Response<AppData> response) {
			if (null != response && null != response.body()) {
				AppData dataRsp = response.body();
				if (dataRsp != null) {
					// On success the icon becomes solid and "+1" is shown briefly;
					// animateVoteCount then replaces it with the new count.
					if (dataRsp.getRtnCode() == 10000) {
						CommonUtils.showShortToast(activity, "投票成功");
						
						Drawable drawable = activity.getResources().getDrawable(R.drawable.vote_icon_solid);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						countView.setCompoundDrawables(drawable, null, null, null);
						countView.setText("+1");
						
						// The new count is the stored count plus one; the item is then marked voted.
						animateVoteCount(countView, topicAdapter.getDatas().get(position).getVotes() + 1);
						topicAdapter.getDatas().get(position).setIsTp(1);
						topic.setVotes(topic.getVotes() + 1); // a row bound again shows the new count
					} else if (dataRsp.getRtnCode() == 10001) {
						CommonUtils.showShortToast(activity, "亲，今天您已投过，明日再给TA一票吧！");
					} else if (dataRsp.getRtnCode() == 10002) {
						CommonUtils.showShortToast(activity, "亲，今天投票次数已用完，明日再来吧！");
					}
				} else {
					CommonUtils.showShortToast(activity, "投票失败，请重试");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "投票失败，请重试");
		}
		
	}
	
	/**
	 * Fades the text from opaque to invisible while scaling it to 120% around its centre, both
	 * over 400 ms. AnimationSet(false) lets each animation keep its own interpolator. Because
	 * fillAfter is not set, the view returns to full size and opacity when the set ends, and at
	 * that moment the final count is written.
	 */
	private void animateVoteCount(final TextView countView, final int voteCount) {
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f ) ;
		fadeOut.setDuration(400);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 
	            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(400);
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(fadeOut);
		animationSet.addAnimation(anim);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				countView.setText("" + voteCount);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		countView.startAnimation(animationSet);
	}
	
	@Override
	public void onAvatarClick(TopicInfoBean topic) {
		Intent intent = new Intent(activity, PersonalHomeActivity.class);
		intent.putExtra("senderId",topic.getUserID());
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	@Override
	public void onMoreClick(final TopicInfoBean topic) {
		// Asks for confirmation first; only the confirm click sends the delete request.
		deleteDialog = CommonUtils.showMoreDialog(activity, null, "确定删除此条内容么?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTopic(topic);
			}
		}, true, false, false, null, null);
		// The dialog stays open until DeleteCallback dismisses it or the user closes it, because
		// touching outside does nothing.
		deleteDialog.setCanceledOnTouchOutside(false);
	}
	
	private void deleteTopic(TopicInfoBean topic) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("productionId", topic.getProductionID());
		// topicId is the value copied from getTopicID in showTopics.
		param.put("topicId", topic.getTopicId());
		
		retrofit.create(DiscoverTopicApi.class)
				.deleteProduction(param).enqueue(new DeleteCallback(topic));
	}
	
	/**
	 * The field t keeps the topic to remove; inside onfailure, the Throwable parameter also named
	 * t hides it.
	 */
	private class DeleteCallback extends CommonCallBack<AppData> {
		private TopicInfoBean t;
		
		public DeleteCallback(TopicInfoBean topic) {
			t = topic;
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "操作失败");
			deleteDialog.dismiss();
		}
	
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (null != response && null != response.body()) {
				AppData rsp = response.body();
				if (rsp != null) {
					if (rsp.getRtnCode() == 10000) {
						deleteDialog.dismiss();
						// Removes the topic from the adapter's list and redraws everything, with
						// no new request to the server.
						topicAdapter.getDatas().remove(t);
						topicAdapter.notifyDataSetChanged();
					} else {
						deleteDialog.dismiss();
						CommonUtils.showShortToast(activity, "操作失败");
					}
				} else {
					deleteDialog.dismiss();
					CommonUtils.showShortToast(activity, "操作失败");
				}
			}
		}
	}
	
	/**
	 * Remembers the topic whose detail screen was opened last, so the vote-refresh subscriber can
	 * update that row.
	 */
	private TopicInfoBean clickedTopic;
	@Override
	public void onShareClick(TopicInfoBean topic) {
		selectedTopic = topic;
		// The share link is built from bedStoryPath and the production id.
		String storyUrl = bedStoryPath + "/production/" + topic.getProductionID() + ".html";
        String bigImgUrl = "";
        // Picks the share image from the first photo, then the first video's thumbnail, and falls
        // back to a fixed default when both are blank.
        if (topic.getPhotoList() != null && !topic.getPhotoList().isEmpty()
                && topic.getPhotoList().size() > 0) {
            if (StringUtils.isBlank(topic.getPhotoList().get(0).getThumbpath())) {
                bigImgUrl = topic.getPhotoList().get(0).getPath();
            } else {
                bigImgUrl = topic.getPhotoList().get(0).getThumbpath();
            }
        } else if (topic.getVidioList() != null
                && !topic.getVidioList().isEmpty()
                && topic.getVidioList().size() > 0) {
            if (StringUtils.isBlank(topic.getVidioList().get(0).getThumbpath())) {
                bigImgUrl = topic.getVidioList().get(0).getThumbPath();
            } else {
                bigImgUrl = topic.getVidioList().get(0).getThumbpath();
            }
        }
        if (StringUtils.isBlank(bigImgUrl)) {
            bigImgUrl = "http://cdn.example/default_portrait_msg@3x.png";
        }
        String digest = "我是" + topic.getNickName() + "正在参加#"
                + topic.getTopicTitle() + "#投票活动，快来给我加油吧";
        // Enabling the class-circle option makes the dialog call back onClassCircleSelected, which
        // reads selectedTopic set above.
        new ShareDialog(activity, storyUrl, topic.getTopicTitle(), digest,
						bigImgUrl, null, loginTeacher).setShowClassCircle(true).build().setShowTitle(true).setCanceledOnTouchOutside(true).
						setClassCircleListener(this).show();
	}
	
	@Override
	public void onItemClick2(TopicInfoBean topic) {
		clickedTopic = topic;
		Intent intent = new Intent(activity, ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productionId", topic.getProductionID());
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	@Override
	public void onCommentClick(View view, TopicInfoBean topic, int position) {
		clickedTopic = topic;
		Intent intent = new Intent(activity, ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productionId", topic.getProductionID());
		// openflag 1 tells the detail screen that it was opened from the comment button rather
		// than from the item.
		bundle.putInt("openflag", 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	@Override
	public void onContentLongClick(TopicInfoBean topic) {
		StringUtils.copyToClipboard(topic.getDnamicInfo(), activity);
		CommonUtils.showShortToast(activity, "内容已复制到剪切板");
	}
	
	@Override
	public void onTopicClick(TopicInfoBean topic) {
		Intent intent = new Intent(activity, TopicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicbean", topic);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	} 
	
	@Override
	public void showDataToastState(int state) {
		super.showDataToastState(state);
		switch (state) {
		case 10002:// 数据加载为空
			recyclerView.setVisibility(View.GONE);
			break;
		case 10001:// 数据拉取失败
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
			break;
		case 10003:// 数据拉取失败
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "接口响应失败");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here is paired with the page end in onPause, using the same module name.
		MobclickAgent.onPageStart(MoudleID.ModuleLogMyProduction.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogMyProduction.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops vote events from reaching this destroyed activity and its adapter.
		RxBus.getInstance().unregister("HOME_TOPIC_VOTE_REFRESH", voteSubject);
	}

}
