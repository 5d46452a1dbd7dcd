/*
 * Runs one of two paged searches into a single XRecyclerView, chosen by the "flag" extra. Without
 * the extra, it runs a keyword search of discover items whose pages start at 1; with it, a
 * nickname search of topic productions whose pages start at 0. The base activity's hooks look up
 * views, read extras and attach listeners. The cancel text view starts a search, and refresh,
 * load-more and retry call the same two request methods. Each Retrofit callback hides loading and
 * passes non-empty results to a loader that builds the adapter on the first page, appends rows on
 * later pages, and marks the end when a page has fewer than 15 rows. Topic adapter actions such as
 * voting, sharing and opening items are handled here, and an RxBus subscription bumps the vote
 * count of the topic last opened.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.DiscoverAdapter;
import com.telvorix.lbt.activity.list.lbt.TopicAdapter;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinderSerachActivity extends BaseBussActivity implements View.OnClickListener ,  TopicAdapter.TopicActionListener , ShareDialog.ClassCircleListener , XRecyclerView.LoadingListener{
	
	
	private ImageView backView;
	private EditText searchInput;
	private TextView cancelView;
	private XRecyclerView recyclerView;
	
	/**
	 * Holds the current page, whose first value depends on the mode: 1 for discover and 0 for
	 * topic. The loaders compare it with that first value to decide between replacing and
	 * appending rows, and onLoadMore increments it before each request.
	 */
	private int page;
	/**
	 * Stays -1 when no extras are given or the key is absent, which selects the discover search;
	 * any other value selects the topic search.
	 */
	private int flag = -1;
	
	/**
	 * Sent as topicId in the topic search; it is -1 when extras exist without "topicID", and stays
	 * 0 when there are no extras at all.
	 */
	private int topicId;
	//0表示最新，1表示更多
	private int newOrMore = -1;
	
	
	/**
	 * The topic last opened through an item or comment click; a vote refresh event on the bus
	 * marks this object as voted.
	 */
	private TopicInfoBean selectedTopic;
	/**
	 * Kept from onShareClick until the share dialog's class-circle callback forwards it to
	 * ShareTopicPruActivity.
	 */
	private TopicInfoBean shareTopic;
	
	/**
	 * Kept so onDestroy can unregister this same observable under the same bus key.
	 */
	private Observable<String> voteSubject;
	
	/**
	 * Created on the first non-empty discover page and reused afterwards; later pages assume it
	 * already exists.
	 */
	private DiscoverAdapter discoverAdapter;
	private TopicAdapter topicAdapter;
	
	
	//初始化布局
	@Override
	public void initLayout() {
			super.initLayout();
			// initTitleBar looks up the back view, input, cancel view and list in this layout.
			setContentView(R.layout.sub_finder_search);
			this.activity = this;
			this.setTitleBarEnabled(false);
			this.setDataToastEnabled(false);
			this.initClassName(activity);
		
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		this.initDataToast();
		backView = (ImageView) findViewById(R.id.iv_back_to);
		searchInput = (EditText) findViewById(R.id.et_findersearch_key);
		cancelView = (TextView) findViewById(R.id.tv_findersearch_cancel);
		recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
	}

	//初始化界面数据
	@Override
	public void initIntentData() {
		super.initIntentData();
		// Extras are read only when present; otherwise flag keeps -1 and the screen runs in
		// discover mode.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			this.flag = bundle.getInt("flag", -1);
			this.topicId = bundle.getInt("topicID", -1);
			this.newOrMore = bundle.getInt("newormore", -1);
		}
		// The overridden hideLoading also makes the list visible.
		hideLoading();
		// Sets the first page number and the input hint for the chosen mode before any search is
		// sent.
		if (flag == -1) {
			page = 1;
			searchInput.setHint("请输入关键字");
			
		}else {
			page = 0;
			searchInput.setHint("搜索用户昵称");
		}
		
		// 投票刷新
		voteSubject = RxBus.getInstance().observe(
				"HOME_TOPIC_VOTE_REFRESH", String.class);
		// The event payload is passed along but not used; only the topic last opened from this
		// screen is updated.
		voteSubject.subscribe(new Consumer() {
			@Override
			public void accept(Object result) {
				onVoteRefresh((String) result);
			}

			public void onVoteRefresh(String data) {
				// Checking getIsTp() == 0 keeps a repeated event from counting one vote twice: a
				// topic at 5 votes becomes 6 and is marked voted, and a second event leaves it at
				// 6.
				if (topicAdapter != null && selectedTopic != null  && selectedTopic.getIsTp() == 0) {
					selectedTopic.setIsTp(1);
					selectedTopic.setVotes(selectedTopic.getVotes() + 1 );
					topicAdapter.notifyDataSetChanged();
				}
			}
		});
		
		
		LinearLayoutManager lm = new LinearLayoutManager(activity);
		lm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(lm);
		recyclerView.addItemDecoration(new DividerItemDecoration(
				activity, 1, 
				CommonUtils.dpToPx(activity , 1.0f)));
		// Pull-to-refresh is off, so new results come from the cancel view, retry or load-more
		// rather than a pull gesture.
		recyclerView.setPullRefreshEnabled(false);

	}

	//初始化点击监听器
	@Override
	public void initListener() {
		super.initListener();
		// The cancel view acts as the search button; it does not clear the input.
		cancelView.setOnClickListener(this);
		backView.setOnClickListener(this);
		recyclerView.setLoadingListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_to:
			this.finish();
			break;
		case R.id.tv_findersearch_cancel:
			// showLoading hides the list until a callback calls hideLoading.
			showLoading();
			hideKeyboard();
			
			// Resetting to the mode's first page makes the loader replace the current rows instead
			// of appending to them.
			if (flag == -1) {
				page = 1;
				searchDiscover();
			}else {
				page = 0;
				searchTopic();
			}
			
			break;
		}
	}
	
	//=========================================发现搜索===================================================
	
	private void searchDiscover(){
		Map<String , String> params = new HashMap<>();
		// The type name is fixed, and the limit of 15 matches the short-page threshold in
		// onDiscoverLoaded.
		params.put("typeName", "幼教课堂");
		params.put("keyword", searchInput.getText().toString()); //关键字
		params.put("page", page + ""); 
		params.put("limit", 15 + ""); 
		retrofit.create(DiscoverTopicApi.class)
		.findByTypeAndPage(params)
		.enqueue(new DiscoverListCallback());
		
	}
	
	
	/**
	 * Return code 10000 with rows goes to onDiscoverLoaded. Code 10002 shows the empty state on
	 * page 1 and otherwise ends paging. Other codes and empty lists only hide loading.
	 */
	private class DiscoverListCallback extends CommonCallBack<DiscoverAndroidData>{
		@Override
		public void onresponse(Call<DiscoverAndroidData> call,
				Response<DiscoverAndroidData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				DiscoverAndroidData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000 ) {
						if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
							onDiscoverLoaded(data.getRtnData());
						}
					}else if (data.getRtnCode() == 10002 ) {
						if (page == 1) {
							showDataToastState(10002);
						} else {
							recyclerView.setNoMore(true);
							CommonUtils.showShortToast(activity, "数据加载完毕");
						}
					}
					
				}
				
			}
			
		}
		@Override
		public void onfailure(Call<DiscoverAndroidData> call, Throwable t) {
			hideLoading();
			// Stepping back keeps later load-more calls in step: if page 3 fails, page returns to
			// 2 and the next onLoadMore asks for page 3 again.
			if (page > 1) {
				page--;
				recyclerView.loadMoreComplete();
			}
		}
	}

	public void onDiscoverLoaded(List<DiscoverData> discoverData){
		
		// Page 1 either creates the adapter with its item click listener once, or clears and
		// refills the existing one so a new keyword replaces the old results.
		if (page == 1) {
			if (discoverData != null && discoverData.size() > 0) {
				hideLoading();
				if (discoverAdapter == null) {
					discoverAdapter = new DiscoverAdapter(activity, R.layout.fm_main_finder_list_item, discoverData);
					recyclerView.setAdapter(discoverAdapter);
					discoverAdapter.setOnItemClickListener(itemClickListener);
				}else {
					discoverAdapter.clear();
					discoverAdapter.addAll(discoverData);
					discoverAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// A page shorter than the limit is the last one; for example, 9 rows turns off
				// load-more and shows the finished toast.
				if (discoverData.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}			
			}else {
				showDataToastState(10002);
			}
			
		}else {
			// On later pages, exactly 15 rows leaves load-more open, while fewer rows ends it; the
			// rows are then appended to the adapter built on page 1.
			if (discoverData != null && discoverData.size() > 0) {
				if (discoverData.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}else {
					recyclerView.loadMoreComplete();
				}
				discoverAdapter.addAll(discoverData);
				discoverAdapter.notifyDataSetChanged();
			}else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}
		}
	}
	

	
	
	//======================================话题搜索============================================
	
	private void searchTopic() {
		Map<String, Object> params = new HashMap<>();
		params.put("topicId", topicId); // 话题ID
		params.put("nickname", searchInput.getText().toString());
		params.put("usertype", 1); // 用户类型
		// The class id comes from shared preferences, and the page size of 15 matches the
		// threshold in onTopicLoaded.
		params.put("paramid", PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID")); // 班级ID
		params.put("page", "" + page);
		params.put("size", "15");
		params.put("userId", loginTeacher.getiTeacherId()); // 老师ID
		// The type parameter is sent only for newOrMore values 0 and 1; any other value omits it.
		if (newOrMore == 0) {
			params.put("type", "new");
		} else if (newOrMore == 1) {
			params.put("type", "more");
		}
		
		retrofit.create(DiscoverTopicApi.class).getTopicProductionByName(params).enqueue(new TopicListCallback());
	}
	
	
	/**
	 * Unlike the discover callback, this treats page 0 as the first page and shows the 10001 state
	 * for unexpected codes and for failures.
	 */
	private class TopicListCallback extends
	CommonCallBack<TopicListAndroidData> {

		@Override
		public void onresponse(Call<TopicListAndroidData> call,
				Response<TopicListAndroidData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				TopicListAndroidData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null
								&& !data.getRtnData().isEmpty()) {
							recyclerView.setVisibility(View.VISIBLE);
							onTopicLoaded(data.getRtnData());
						}
					} else if (data.getRtnCode() == 10002) {
						// 暂无数据
						if (page == 0) {
							showDataToastState(10002);
						} else {
							recyclerView.setNoMore(true);
							CommonUtils.showShortToast(activity, "数据加载完毕");
						}
					} else {
						showDataToastState(10001);
					}
				}
			}
		}

		@Override
		public void onfailure(Call<TopicListAndroidData> call, Throwable t) {
			hideLoading();
			// The page number is not stepped back here, so the next load-more after a failure
			// moves on to the following page.
			showDataToastState(10001);
			Logger.error("获取话题信息流失败");
		}
	}
	
	
	
	public void onTopicLoaded(List<TopicInfoBean> topicData) {
		// Same flow as onDiscoverLoaded, with page 0 as the first page and TopicAdapter rows.
		if (page == 0) {
			if (topicData != null && topicData.size() > 0) {
				
				hideLoading();
				recyclerView.setVisibility(View.VISIBLE);
				if (topicAdapter == null) {
					topicAdapter = new TopicAdapter(activity,
							R.layout.item_home_topic_list, topicData,
							loginTeacher.getiTeacherId(), 1);
					recyclerView.setAdapter(topicAdapter);
					// Registering this activity routes the adapter's vote, share, avatar, comment
					// and topic actions to the handlers below.
					topicAdapter.setListener(this);
					
				} else {
					topicAdapter.clear();
					topicAdapter.addAll(topicData);
					topicAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				
				if (topicData.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				
			} else {
				showDataToastState(10002);
			}

		} else {
			if (topicData != null && topicData.size() > 0) {
				if (topicData.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				} else {
					recyclerView.loadMoreComplete();
				}
				
				topicAdapter.addAll(topicData);
				topicAdapter.notifyDataSetChanged();

			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}

		}
	}
	
	
	
	
	
	//============================================是否投票===============================================
	private class VoteCallback extends
	CommonCallBack<AppData> {

		/**
		 * Keeps the tapped vote view, the data index and the topic, so the response can update
		 * both the row on screen and the stored item.
		 */
		private TextView voteView;
		private int position;
		private TopicInfoBean topic;

		public VoteCallback(View view, int position, TopicInfoBean topic) {
			this.position = position;
			this.voteView = (TextView) view;
			this.topic = topic;
		}

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData data = response.body();
				if (data != null) {
					// On success, the solid vote icon and a "+1" label appear first; the animation
					// then replaces the label with the new total.
					if (data.getRtnCode() == 10000) {
						CommonUtils
								.showShortToast(activity, "投票成功");
						Drawable drawable= activity.getResources().getDrawable(R.drawable.vote_icon_solid);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
						voteView.setCompoundDrawables(drawable, null, null, null);
						voteView.setText("+1");
						// The new total is the stored count plus one. For example, 7 votes shows
						// "8"; the item is then marked voted.
						animateVoteCount(voteView,topicAdapter.getDatas().get(position).getVotes() + 1 );
						// Marks the item in the adapter's list as voted, so later vote refresh
						// events skip it.
						topicAdapter.getDatas().get(position).setIsTp(1);
						topic.setVotes(topic.getVotes() + 1); // a row bound again shows the new count
					} else if (data.getRtnCode() == 10001) {
						// Codes 10001 and 10002 mean the vote was refused, so the row's count is
						// left unchanged.
						CommonUtils.showShortToast(activity,
								"亲，今天您已投过，明日再给TA一票吧！");
					} else if (data.getRtnCode() == 10002) {
						CommonUtils.showShortToast(activity,
								"亲，今天投票次数已用完，明日再来吧！");
					}
				} else {
					CommonUtils.showShortToast(activity, "投票失败，请重试");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			// A network failure only shows a toast; the row keeps its previous state.
			CommonUtils.showShortToast(activity,
					"投票失败，请重试");
		}
	}
	
	@Override
	public void onVoteClick(View view, TopicInfoBean item, int position) {
		Map<String, Object> params = new HashMap<>();
		// Builds the vote request from the logged-in teacher and the tapped item, using empty
		// strings for a missing nickname or head logo.
		params.put("productionID", item.getProductionID()); // 产品ID
		params.put("userId", loginTeacher.getiTeacherId()); // 用户ID
		params.put("userName",
				loginTeacher.getNickName() == null ? "" : loginTeacher
						.getNickName()); // 用户昵称
		params.put("userPhoto",
						loginTeacher.getHeadLogo() == null ? "" : loginTeacher
								.getHeadLogo()); // 用户头像
		params.put("voteSource", 1); // 客户端类型
		params.put("productionUserId", item.getUserID()); // 被投票人用户ID
		params.put("themeContent", item.getDnamicInfo()); // 话题内容
		// The cover is the first photo's thumbpath, or its path when the thumbpath is blank.
		// Without photos, it is the first video's path, and it stays empty when neither list has
		// entries.
		String path = "";
		if (item.getPhotoList() != null && !item.getPhotoList().isEmpty()
				&& item.getPhotoList().size() > 0) {
			path = StringUtils.isBlank(item.getPhotoList().get(0)
					.getThumbpath()) ? item.getPhotoList().get(0).getPath()
					: item.getPhotoList().get(0).getThumbpath();
		} else if (item.getVidioList() != null
				&& !item.getVidioList().isEmpty()
				&& item.getVidioList().size() > 0) {
			path = item.getVidioList().get(0).getPath();
		}
		
		params.put("themeCover", path); // 话题封面
		// position - 1 turns the reported adapter position into an index in the data list, the
		// same offset the discover item listener uses.
		retrofit.create(DiscoverTopicApi.class).saveProductionVotes(params)
				.enqueue(new VoteCallback(view, position - 1, item));
	}
	
	
	
	/**
	 * Runs a 400 ms fade-out and a 1.2x scale about the view's centre together. When they end, the
	 * text becomes the final count, so "+1" shows during the animation and, for example, "8"
	 * afterwards.
	 */
	private void animateVoteCount(final TextView voteCount,final int vote) {
		AlphaAnimation sharedAlp = new AlphaAnimation(1.0f, 0.0f);
		sharedAlp.setDuration(400);
		ScaleAnimation sharedSca = new ScaleAnimation(1.0f, 1.2f, 1.0f,
				1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sharedSca.setDuration(400);
		AnimationSet sharedAs = new AnimationSet(false);
		sharedAs.addAnimation(sharedAlp);
		sharedAs.addAnimation(sharedSca);
		sharedAs.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				voteCount.setText(vote + "");
			}
		});
		voteCount.startAnimation(sharedAs);
	}
	
	
	
	// ======================================以下为点击事件===================================

	/**
	 * 点击头像
	 */
	@Override
	public void onAvatarClick(TopicInfoBean item) {
		Intent intent = new Intent(activity, PersonalHomeActivity.class);
		intent.putExtra("senderId", item.getUserID());
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}

	/**
	 * 分享
	 */
	@Override
	public void onShareClick(TopicInfoBean item) {
		// The item is stored first because onClassCircleSelected gets no arguments and reads
		// shareTopic.
		shareTopic = item;
		// The share link is built from bedStoryPath and the production id.
		String url = bedStoryPath + "/production/"
				+ item.getProductionID() + ".html";
		String text = "", path = "";
		if (item.getPhotoList() != null && !item.getPhotoList().isEmpty()
				&& item.getPhotoList().size() > 0) {
			// The share image is the first photo's thumbpath or path. Otherwise it is the first
			// video's thumbnail, taken from whichever of its two thumbnail getters is not blank.
			path = StringUtils.isBlank(item.getPhotoList().get(0)
					.getThumbpath()) ? item.getPhotoList().get(0).getPath()
					: item.getPhotoList().get(0).getThumbpath();
		} else if (item.getVidioList() != null
				&& !item.getVidioList().isEmpty()
				&& item.getVidioList().size() > 0) {
			path = StringUtils.isBlank(item.getVidioList().get(0)
					.getThumbpath()) ? item.getVidioList().get(0).getThumbPath()
					: item.getVidioList().get(0).getThumbpath();
		}
		// A blank image path falls back to a fixed default image.
		path = StringUtils.isBlank(path) ? "http://images.example/default_portrait_msg@3x.png" : path;
		text = "我是" + item.getNickName() + "正在参加#" + item.getTopicTitle()
				+ "#投票活动，快来给我加油吧";
		// The share dialog offers the class-circle target and reports it back through
		// onClassCircleSelected.
		new ShareDialog(activity, url, item.getTopicTitle(), text, path,
				null, loginTeacher).setShowClassCircle(true).build().setCancelable(true)
				.setCanceledOnTouchOutside(true).setClassCircleListener(this).show();
	}

	@Override
	public void onClassCircleSelected() {
		Intent intent = new Intent(activity, ShareTopicPruActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicbean", shareTopic);
		// Passes flag 1 along with the stored topic to the sharing screen.
		bundle.putInt("flag", 1); 
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	
	/**
	 * 点击item
	 */
	@Override
	public void onItemClick2(TopicInfoBean topicbean) {
		// Remembering the topic lets a vote refresh event received after the detail screen update
		// this row.
		this.selectedTopic = topicbean;
		Intent intent = new Intent(activity,
				ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productionId", topicbean.getProductionID());

		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	
	
	/**
	 * 进入评论
	 */
	@Override
	public void onCommentClick(View view, TopicInfoBean topicbean, int position) {
		this.selectedTopic = topicbean;
		Intent intent = new Intent(activity,
				ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productionId", topicbean.getProductionID());
		// The openflag extra is the only difference from onItemClick2 and is passed as 1.
		bundle.putInt("openflag", 1);

		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	
	
	/**
	 * 长按复制内容
	 */
	@Override
	public void onContentLongClick(TopicInfoBean topicbean) {
		// Copies the item's text to the clipboard and confirms with a toast.
		StringUtils.copyToClipboard(topicbean.getDnamicInfo(), activity);
		CommonUtils.showShortToast(activity, "内容已复制到剪切板");
	}

	/**
	 * 点击话题进入话题详情
	 */
	@Override
	public void onTopicClick(TopicInfoBean item) {
		// The whole bean is passed serialized, rather than only an id as the detail screens
		// receive.
		Intent intent = new Intent(activity, TopicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicbean", item);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}
	
	
	@Override
	public void onMoreClick(TopicInfoBean item) {
	}
	
	
	//处理传回来的数据
	@Override
	protected void onResultData(int requestCode, Intent data, Bundle bundle) {
		super.onResultData(requestCode, data, bundle);
	}
	
	@Override
	public void onRefresh() {
		// Resets to the mode's first page, just like the cancel view and onRetry.
		if (flag == -1) {
			page = 1;
			searchDiscover();
		}else {
			page = 0;
			searchTopic();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request; the discover failure handler undoes this,
		// but the topic failure handler does not.
		++page;
		if (flag == -1) {
			
			searchDiscover();
		}else {
			
			searchTopic();
		}
	}
	
	@Override
	public void onRetry() {
		// Retry starts over from the first page of the current mode.
		super.onRetry();
		if (flag == -1) {
			page = 1;
			searchDiscover();
		}else {
			page = 0;
			searchTopic();
		}
	}
	
	@Override
	public void showLoading() {
		super.showLoading();
		// The list is hidden while loading, and hideLoading shows it again.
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
		// State 10002 hides the list so the empty-state view can show. States 10001 and 10003 keep
		// the list visible and add a toast. Any other state gets only the base handling.
		switch (state) {
		case 10002:
			recyclerView.setVisibility(View.GONE);
			break;
		case 10001:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
			break;
		case 10003:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showShortToast(activity, "接口响应失败");
			break;
		}
	}
	
	
	private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
		
		@Override
		public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
			// The same minus-one offset as in onVoteClick maps the reported position to the
			// discover data index.
			DiscoverData d = discoverAdapter.getDatas().get(position - 1);
			Intent intent = new Intent(activity, FinderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", d);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		@Override
		public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
			// Returning false leaves long clicks unhandled.
			return false;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The vote subscription is released with the same key it was registered under.
		RxBus.getInstance().unregister("HOME_TOPIC_VOTE_REFRESH", voteSubject);
	}
	
}
