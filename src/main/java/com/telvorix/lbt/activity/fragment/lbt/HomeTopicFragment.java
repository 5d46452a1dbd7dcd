package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.activity.list.lbt.TopicAdapter;
import com.telvorix.lbt.activity.sub.lbt.AttendActWithVedioActivity;
import com.telvorix.lbt.activity.sub.lbt.MyCollectActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.AppAdAndroidData;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.view.empty.EmptyStateFactory;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes four listener roles itself: header and button clicks, row actions from TopicAdapter, the
 * share dialog's class-circle choice, and the list's refresh and load-more events.
 */
public class HomeTopicFragment extends BaseFragment implements OnClickListener,
		TopicAdapter.TopicActionListener,  ShareDialog.ClassCircleListener,XRecyclerView.LoadingListener {

	private FloatingActionButton releaseButton;
	private XRecyclerView recyclerView;
	private View headView;
	private AutoScrollViewPager topicViewPager;
	private LinearLayout pointPanel;
	private TextView masterNameView;
	private TextView timeView;
	private ImageView defaultImg;
	private TextView topic1View;
	private TextView topic2View;
	private TextView topic3View;
	private TextView topicAllView;
	private LinearLayout secondLine;
	private View separator1;
	private View separator2;

	/**
	 * Banner items from the last successful type-1 response; updateAdIndicator indexes into it, so
	 * it must stay the same list that sized pointViews.
	 */
	private List<AppAdData> adList;//广告banner
	/**
	 * Top topics from the last successful type-2 response. onClick uses its size to decide, for
	 * each header slot, whether a tap opens one topic or the full topic list. It stays null until
	 * a non-empty success arrives.
	 */
	private List<AppAdData> topicList;
	private AdPagerAdapter adPagerAdapter;
	/**
	 * One indicator dot per banner item, in the same order as adList, rebuilt on every banner
	 * response.
	 */
	private ImageView[] pointViews;
	/**
	 * Apart from onDestroyView clearing it, this flag is only read and written through isActive
	 * and setActive.
	 */
	private boolean active;// 是否激活

	/**
	 * Kept so onDestroyView can unregister the same observables from RxBus.
	 */
	private Observable<String> refreshSubscription;
	private Observable<String> voteSubscription;

	/**
	 * Zero-based page index sent with each list request; page 0 means replace the list, any higher
	 * value means append to it.
	 */
	private int page = 0;

	/**
	 * Row last passed to onShareClick, read later by onClassCircleSelected when the user picks the
	 * class-circle target in the share dialog.
	 */
	private TopicInfoBean sharedBean;
	/**
	 * Row last opened through onItemClick2 or onCommentClick; the vote-refresh event updates this
	 * object, so a vote cast on the detail screen shows here when the adapter redraws.
	 */
	private TopicInfoBean currentBean;
	private TopicAdapter topicAdapter;
	/**
	 * Delete confirmation dialog from onMoreClick, kept so DeleteTopicCallBack can dismiss it once
	 * the server answers; each onMoreClick replaces it.
	 */
	private Dialog dialog=null;

	/**
	 * Android recreates fragments through a public no-argument constructor.
	 */
	public HomeTopicFragment() {
	}

	public HomeTopicFragment(Context context, Integer tag) {
		super(context, tag);
	}

	/**
	 * The banner and top-topic widgets live in headView, which is inflated without a parent and
	 * only attached as a list header in initData, so their lookups go through headView rather than
	 * rootView.
	 */
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		bindViews(rootView);
		releaseButton = (FloatingActionButton) rootView.findViewById(R.id.main_release);
		recyclerView = (XRecyclerView) rootView.findViewById(R.id.pull_view_class_clrcle);

		headView = LayoutInflater.from(context) .inflate(R.layout.fm_home_topic_head,
						null);
		topicViewPager = (AutoScrollViewPager) headView .findViewById(R.id.home_topic_viewpager);
		pointPanel = (LinearLayout) headView.findViewById( R.id.club_sleep_story_master_pos_panel);
		masterNameView = (TextView) headView .findViewById(R.id.home_topic_master_name);
		timeView = (TextView) headView.findViewById(R.id.home_topic_time);
		defaultImg = (ImageView) headView .findViewById(R.id.home_topic_default_img);
		topic1View = (TextView) headView .findViewById(R.id.tv_home_top_topic1);
		topic2View = (TextView) headView .findViewById(R.id.tv_home_top_topic2);
		topic3View = (TextView) headView .findViewById(R.id.tv_home_top_topic3);
		topicAllView = (TextView) headView .findViewById(R.id.tv_home_top_topicall);
		secondLine = (LinearLayout) headView.findViewById(R.id.ll_topic_second_line);
		separator1 = headView .findViewById(R.id.view_separate_1);
		separator2 = headView .findViewById(R.id.view_separate_2);
	}

	/**
	 * Must run after initView, which creates recyclerView and headView. No adapter is set here;
	 * showTopics creates one when the first page of rows arrives.
	 */
	@Override
	protected void initData() {
		super.initData();

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.addHeaderView(headView);
		recyclerView.setLayoutManager(layoutManager);

		// Any HOME_TOPIC_REFRESH post restarts the list from page 0; only the list request runs,
		// while the banner and top topics stay as they are.
		refreshSubscription = RxBus .getInstance().observe("HOME_TOPIC_REFRESH", String.class);
		refreshSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String t) {
				page = 0;
				loadTopics();
			}
			});
		voteSubscription = RxBus.getInstance().observe("HOME_TOPIC_VOTE_REFRESH", String.class);
		voteSubscription.subscribe(new Consumer<String>() {
					@Override
					public void accept(String t) {
						// The isTp check makes repeated events count once: with 4 votes and isTp 0
						// the first event gives 5 votes and isTp 1, and later events change
						// nothing. Nothing happens if no row has been opened yet.
						if (topicAdapter!=null&&currentBean!=null&&currentBean.getIsTp()==0){
							currentBean.setIsTp(1);
							currentBean.setVotes(currentBean.getVotes()+1);
							topicAdapter.notifyDataSetChanged();
						}
					}
				});

		// Reports a visit to this module with the logged-in teacher each time initData runs.
		CommonUtils.sendModuleLog(MoudleID.ModuleLogHomeLand.getIndex(), loginTeacher);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		recyclerView.setLoadingListener(this);
		topicAllView.setOnClickListener(this);
		topic1View.setOnClickListener(this);
		topic2View.setOnClickListener(this);
		topic3View.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		// attachToRecyclerView makes the floating button hide and show as the list scrolls.
		releaseButton.attachToRecyclerView(recyclerView);
	}

	/**
	 * Starts three requests that may complete in any order. Only the list callback hides the
	 * loading state, so the spinner follows the list request, not the banner or top topics.
	 * Callers set page before calling, as onRefresh and onRetry do.
	 */
	public void refreshAll() {
		showLoading();
		loadAds();
		loadTopAds();
		loadTopics();//加载话题
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_release:
			Intent releaseIntent = new Intent(context, AttendActWithVedioActivity.class);
			context.startActivity(releaseIntent);
			((BaseBussActivity) context).exitTransition();
			break;
		// With no top topics loaded, slot 1 opens the full topic list; that is the target
		// AdCallBack labels it with when top topics fail or come back empty.
		case R.id.tv_home_top_topic1:
			if (topicList == null||topicList.size()==0) {
				Intent allIntent = new Intent(context, MyCollectActivity.class);
				Bundle bundleM = new Bundle();
				bundleM.putInt("flag", 1);//置为话题
				allIntent.putExtras(bundleM);
				context.startActivity(allIntent);
				((BaseBussActivity) context).exitTransition();
			} else {
				if (topicList != null
						&& topicList.size() >= 1
						&& topicList.get(0) != null) {
					Intent topicIntent1 = new Intent(context,
							TopicDetailActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("topicbean", new TopicInfoBean(topicList.get(0).getTopicID(),
							topicList.get(0).getTitle()));
					topicIntent1.putExtras(bundle1);
					context.startActivity(topicIntent1);
					((BaseBussActivity) context).exitTransition();
				}
			}
			break;
		case R.id.tv_home_top_topic2:
			// If no top topics have loaded, neither branch applies and the tap does nothing; with
			// two or more topics it opens the second one.
			if (topicList != null && topicList.size() == 1) {//若返回话题为1条, 则置为全部话题/活动
				Intent allIntent = new Intent(context, MyCollectActivity.class);
				Bundle bundleM = new Bundle();
				bundleM.putInt("flag", 1);
				allIntent.putExtras(bundleM);
				context.startActivity(allIntent);
				((BaseBussActivity) context).exitTransition();
			} else {
				if (topicList != null
						&& topicList.size() >= 2
						&& topicList.get(1) != null) {
					Intent topicIntent2 = new Intent(context, TopicDetailActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("topicbean", new TopicInfoBean(topicList.get(1).getTopicID(),
							topicList.get(1).getTitle()));
					topicIntent2.putExtras(bundle2);
					context.startActivity(topicIntent2);
					((BaseBussActivity) context).exitTransition();
				}
			}
			break;
		case R.id.tv_home_top_topic3:
			// Same pattern as slot 2 shifted by one: exactly two topics make slot 3 the all-topics
			// link, and three or more open the third topic.
			if (topicList != null && topicList.size() == 2) {
				Intent allIntent = new Intent(context, MyCollectActivity.class);
				Bundle bundleM = new Bundle();
				bundleM.putInt("flag", 1);
				allIntent.putExtras(bundleM);
				context.startActivity(allIntent);
				((BaseBussActivity) context).exitTransition();
			} else {
				if (topicList != null
						&& topicList.size() >= 3
						&& topicList.get(2) != null) {
					Intent topicIntent3 = new Intent(context,
							TopicDetailActivity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putSerializable("topicbean", new TopicInfoBean(topicList.get(2).getTopicID(),
							topicList.get(2).getTitle()));
					topicIntent3.putExtras(bundle3);
					context.startActivity(topicIntent3);
					((BaseBussActivity) context).exitTransition();
				}
			}
			break;
		// Unconditional link to the full list; showTopTopics shows this view when there are three
		// topics.
		case R.id.tv_home_top_topicall:
			Intent allIntent = new Intent(context, MyCollectActivity.class);
			Bundle bundleM = new Bundle();
			bundleM.putInt("flag", 1);
			allIntent.putExtras(bundleM);
			context.startActivity(allIntent);
			((BaseBussActivity) context).exitTransition();
			break;
		}
	}

	// 加载话题演艺信息流
	private void loadTopics() {
		// The size of 15 must match the 15 showTopics uses to detect the last page. The class id
		// is read from saved preferences on every call, so each reload uses the class selected at
		// that moment.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", loginTeacher.getiTeacherId() + "");
		params.put("usertype", 1);// 登录用户类型(1为老师,2为学生)
		int classId = PrefsUtils.getIntPref(context, "SELECT_CLASS_ID");
		params.put("paramid", classId);// 当前选中的班级id
		params.put("page", page + "");
		params.put("size", "15");
		Call<TopicListAndroidData> call = apiService.create(DiscoverTopicApi.class).getTopicProductions(params);
		call.enqueue(new TopicListCallBack());
	}

	// 请求顶部话题
	private void loadTopAds() {
		// The type given to AdCallBack, 2 here and 1 in loadAds, is what routes the shared
		// response type to the top-topic or banner handler.
		Call<AppAdAndroidData> call = apiService.create(
				DiscoverTopicApi.class).getTopicPromoInfo();
		call.enqueue(new AdCallBack(2));
	}

	// 请求广告banner
	public void loadAds() {
		Call<AppAdAndroidData> call = apiService.create(
				DiscoverTopicApi.class).getTopicAdInfo();
		call.enqueue(new AdCallBack(1));
	}

	/**
	 * Page 0 replaces the list and later pages append to it. A page of fewer than 15 items is
	 * treated as the last: load-more is turned off and a toast says everything is loaded. Example:
	 * page 0 with 15 rows leaves load-more on, then page 1 with 6 rows appends them and ends it.
	 * TopicListCallBack sets topicAdapter to null before a page-0 call, so from there a new
	 * adapter is built and set each time.
	 */
	public void showTopics(List<TopicInfoBean> topicList) {

		if (page == 0) {
			if (topicList != null && topicList.size() > 0) {
				hideLoading();
				recyclerView.setVisibility(View.VISIBLE);
				if (topicAdapter == null) {
					topicAdapter = new TopicAdapter(context,R.layout.item_home_topic_list, topicList, loginTeacher.getiTeacherId(), 0);
					recyclerView.setAdapter(topicAdapter);
					topicAdapter.setListener(HomeTopicFragment.this);
				} else {
					topicAdapter.clear();
					topicAdapter.addAll(topicList);
					topicAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}

				if (topicList.size() < 15) {//如果加载的小于15，这不再进行加载更多
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				if (page == 0) {
					recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
					recyclerView.refreshComplete();
				} else {
					CommonUtils.showShortToast(context, "加载失败");
				}
			}
		} else {
			// Load-more ends here either way: a full page calls loadMoreComplete so another can be
			// asked for, a short one sets no-more. This branch needs topicAdapter already created
			// by page 0.
			if (topicList != null && topicList.size() > 0) {
				if (topicList.size() >= 15) {
					recyclerView.loadMoreComplete();
				}else {//没有更多数据
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}

				topicAdapter.addAll(topicList);
				topicAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}

	}

	/**
	 * Lays out the header for one to three topics. The slot after the last topic becomes the
	 * all-topics link with its icon; with three topics the separate all-topics view is shown
	 * instead. Callers pass a non-empty list. With more than three, no visibility changes and only
	 * the first three titles are written. Blank titles show as empty text.
	 */
	private void showTopTopics(List<AppAdData> topicList) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.alltopic_icon);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here; without
		// them the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		switch (topicList.size()) {
		case 1:
			secondLine.setVisibility(View.GONE);
			topic2View.setVisibility(View.VISIBLE);
			separator1.setVisibility(View.VISIBLE);
			topic2View.setCompoundDrawables(drawable, null, null, null);
			topic2View.setText("全部话题/活动");
			break;
		case 2:
			topic2View.setVisibility(View.VISIBLE);
			secondLine.setVisibility(View.VISIBLE);
			topicAllView.setVisibility(View.GONE);
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.GONE);
			topic3View.setVisibility(View.VISIBLE);
			topic3View.setCompoundDrawables(drawable, null, null, null);
			topic3View.setText("全部话题/活动");
			break;
		case 3:
			topic3View.setVisibility(View.VISIBLE);
			topic2View.setVisibility(View.VISIBLE);
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.VISIBLE);
			secondLine.setVisibility(View.VISIBLE);
			topicAllView.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		for (int i = 0; i < topicList.size(); i++) {
			switch (i) {
			case 0:
				topic1View
						.setText(StringUtils.isBlank(topicList.get(i).getTitle()) == true ? ""
								: topicList.get(i).getTitle());
				break;
			case 1:
				topic2View
						.setText(StringUtils.isBlank(topicList.get(i).getTitle()) == true ? ""
								: topicList.get(i).getTitle());
				break;
			case 2:
				topic3View
						.setText(StringUtils.isBlank(topicList.get(i).getTitle()) == true ? ""
								: topicList.get(i).getTitle());
				break;

			}
		}

	}

	/**
	 * Builds a new looping adapter and a fresh row of dots for each banner response. A null or
	 * empty list returns early, which also keeps AdPagerAdapter's modulo away from zero. The
	 * caption starts with the first item, and updateAdIndicator changes it as pages change.
	 */
	private void showAdBanner(List<AppAdData> adList) {

		if (adList == null || adList.isEmpty()) {
			return;
		} else {

			masterNameView
					.setText(StringUtils.isBlank(adList.get(0).getTitle()) == true ? ""
							: adList.get(0).getTitle());
			// Caption is the begin time and the end time joined by 至, each with its first five and
			// last three characters cut off; for a 19-character value that keeps characters 5 to
			// 15. A non-blank time shorter than 8 characters makes substring throw. A blank begin
			// time gives an empty caption even when an end time exists.
			timeView.setText(StringUtils.isBlank(adList.get(0).getBegintime()) == true ? "" : (adList.get(0).getBegintime()
			 		.substring(5,adList.get(0).getBegintime().length() - 3)+ "至" + (StringUtils.isBlank(adList .get(0).getEndtime()) == true ? ""
					: adList.get(0).getEndtime().substring(5,adList.get(0).getEndtime().length() - 3))));

			adPagerAdapter = new HomeTopicFragment.AdPagerAdapter( context, adList,
							R.layout.club_sleep_story_viewpager_item);
			topicViewPager.setAdapter(adPagerAdapter.setLoop(true));

			defaultImg.setVisibility(View.GONE);
			topicViewPager.setVisibility(View.VISIBLE);// 显示banner

			topicViewPager.setOnPageChangeListener(pageChangeListener);

			pointViews = new ImageView[adList.size()];
			// Old dots are removed before new ones are added, so repeated refreshes do not stack
			// indicators.
			pointPanel.removeAllViews();
			for (int i = 0; i < adList.size(); i++) {
				if (i == 0) {
					pointViews[i] = createPointView(R.drawable.icon_point_pre_1);
				} else {
					pointViews[i] = createPointView(R.drawable.icon_point_1);
				}
				pointPanel.addView(pointViews[i], i);
			}

			topicViewPager.startAutoScroll();
			topicViewPager.setInterval(3000);
		}

	}

	/**
	 * Presents the banner items as an effectively endless pager when loop is on: getCount reports
	 * Integer.MAX_VALUE and getRealPosition folds each page index back with modulo itemCount.
	 * Example with 3 items: page 7 shows item 7 % 3 = 1, the second one.
	 */
	public class AdPagerAdapter extends BasePagerAdapter<AppAdData> {
		private boolean loop;
		private int itemCount;

		public AdPagerAdapter(Context context, List<AppAdData> dataList,
							  int layoutId) {
			super(context, dataList, layoutId);
			// itemCount is fixed here, so later changes to the list's size are not seen; it must
			// be above zero once loop is on.
			itemCount = dataList.size();
			loop = false;
		}

		@Override
		public void removeView(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		@Override
		public View createView(Context context,
									   List<AppAdData> dataList, int itemLayoutId, int position,
									   ViewGroup container, View convertView) {
			final AppAdData adData;

			// A fresh view is inflated for every page; convertView is not reused.
			View itemView = LayoutInflater.from(context).inflate(itemLayoutId,
					container, false);
			ImageView ivMessageImage = (ImageView) itemView
					.findViewById(R.id.club_sleep_story_viewpager_item_img);
			//每个item数据绑定
			adData = dataList.get(getRealPosition(position));
			ImageLoader.loadImage(context, ivMessageImage, adData.getCover(), R.drawable.club_school_introduce_default,R.drawable.club_school_introduce_default);
			// Each page's click handler captures that page's own adData, so a tap opens the topic
			// shown on it, passed as a TopicInfoBean built from its id and title.
			ivMessageImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent topicIntent = new Intent(context, TopicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("topicbean", new TopicInfoBean(adData.getTopicID(),
							adData.getTitle()));
					topicIntent.putExtras(bundle);
					context.startActivity(topicIntent);
					((BaseBussActivity) context).exitTransition();

				}
			});

			// removeView later receives this returned view as obj and takes it back out of the
			// container.
			container.addView(itemView, 0);
			itemView.setId(position);
			return itemView;
		}

		@Override
		public int getCount() {
			return loop ? Integer.MAX_VALUE : itemCount;
		}

		private int getRealPosition(int position) {
			return loop ? position % itemCount : position;
		}

		public AdPagerAdapter setLoop(boolean loop) {
			this.loop = loop;
			return this;
		}
	}

	/**
	 * Only page selection matters here: each newly selected page moves the lit dot and the caption
	 * through updateAdIndicator.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updateAdIndicator(position);
		}
	};

	/**
	 * 请求话题广告数据
	 *
	 */
	private class AdCallBack extends CommonCallBack<AppAdAndroidData> {
		private int type;// 1标识广告banner 2标识顶部话题

		public AdCallBack(int type) {
			this.type = type;
		}

		/**
		 * Only rtnCode 10000 with a non-empty list updates a field. For the top-topic type, 10002,
		 * any other code and a network failure all fall back to slot 1 as the only all-topics
		 * link. Banner responses that are not successful leave the banner as it was.
		 */
		@Override
		public void onresponse(Call<AppAdAndroidData> call, Response<AppAdAndroidData> response) {
			if (response != null && response.body() != null) {
				AppAdAndroidData adData = response.body();
				if (adData != null) {
					 if (adData.getRtnCode() == 10000) {
						 // Returning here means adList and topicList never hold an empty list,
						 // which showTopTopics and the modulo in updateAdIndicator rely on.
						 if (adData.getRtnData() == null || adData.getRtnData().isEmpty()) {
							 return;
						 }
						 List<AppAdData> rtnData = adData.getRtnData();
						 switch (type) {
						 case 1:// 广告banner
							 adList = rtnData;
							 showAdBanner(adList);
							 break;
						 case 2:// 三位话题
							 topicList = rtnData;
							 showTopTopics(topicList);
							 break;
						 default:
							 break;
						 }
					} else if(adData.getRtnCode() == 10002){
						if(type == 2){//请求话题无数据时只显示全部话题/活动
							Drawable drawable = context.getResources().getDrawable(R.drawable.alltopic_icon);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							secondLine.setVisibility(View.GONE);
							topic2View.setVisibility(View.GONE);
							separator1.setVisibility(View.GONE);
							topic1View.setCompoundDrawables(drawable, null, null, null);
							topic1View.setText("全部话题/活动");
						}
					} else {//请求话题失败时只显示全部话题/活动
						if (type == 2) {
							Drawable drawable = context.getResources().getDrawable(R.drawable.alltopic_icon);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							secondLine.setVisibility(View.GONE);
							topic2View.setVisibility(View.GONE);
							separator1.setVisibility(View.GONE);
							topic1View.setCompoundDrawables(drawable, null, null, null);
							topic1View.setText("全部话题/活动");
						}
					}
				}
			}
		}

		@Override
		public void onfailure(Call<AppAdAndroidData> call, Throwable t) {
			Logger.error("获取话题广告失败");
			if (type == 2) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.alltopic_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				secondLine.setVisibility(View.GONE);
				topic2View.setVisibility(View.GONE);
				separator1.setVisibility(View.GONE);
				topic1View.setCompoundDrawables(drawable, null, null, null);
				topic1View.setText("全部话题/活动");
			}
		}
	}

	/**
	 * Folds the looping page index back into the item range, lights that dot and dims the rest,
	 * then shows the matching title and time caption the same way showAdBanner does. Example with
	 * 4 ads: page 10 gives index 2, so the third dot is lit. adList and pointViews must come from
	 * the same showAdBanner call.
	 */
	private void updateAdIndicator(int position) {
		int index = position % this.adList.size();
		this.pointViews[index]
				.setImageResource(R.drawable.icon_point_pre_1);
		for (int i = 0; i < this.pointViews.length; i++) {
			if (i != index) {
				this.pointViews[i]
						.setImageResource(R.drawable.icon_point_1);
			}
		}

		masterNameView.setText(StringUtils.isBlank(adList.get(index).getTitle()) == true ? "" : adList.get(index).getTitle());
		timeView.setText(StringUtils.isBlank(adList.get(index).getBegintime()) == true ? "" : (adList.get(index).getBegintime()
						.substring(5,adList.get(index).getBegintime().length() - 3)+ "至" + (StringUtils.isBlank(adList .get(index).getEndtime()) == true ? ""
				: adList.get(index).getEndtime().substring(5,adList.get(index).getEndtime().length() - 3))));
	}

	/**
	 * Inflates one dot through the host activity's inflater and gives it the image passed in; the
	 * fragment must be attached, since getActivity is used.
	 */
	public ImageView createPointView(int id) {
		ImageView imageView = (ImageView) getActivity()
				.getLayoutInflater().inflate(
						R.layout.club_school_introduce_point, null);
		imageView.setImageResource(id);
		return imageView;
	}

	//投票
	@Override
	public void onVoteClick(final View view, final TopicInfoBean itemBean,
			final int position) {

		// Sends the vote with the voter's id, name and photo, the owner's id, the row's text and a
		// cover image. The cover is the first photo's thumbnail, that photo's full path when the
		// thumbnail is blank, else the first video's path, else an empty string. A null nickname
		// or head logo is sent as an empty string.
		Map<String, Object> postParams = new HashMap<>();
		postParams.put("productionID", itemBean.getProductionID());
		postParams.put("userId", loginTeacher.getiTeacherId());
		postParams.put("userName", loginTeacher.getNickName() == null ? "" : loginTeacher.getNickName());
		postParams.put("userPhoto", loginTeacher.getHeadLogo() == null ? "" : loginTeacher.getHeadLogo());
		postParams.put("voteSource", 1);

		postParams.put("productionUserId", itemBean.getUserID());

		String themeContent = itemBean.getDnamicInfo();
		postParams.put("themeContent", themeContent);

		String themeCover = "";
		if (itemBean.getPhotoList() != null && !itemBean.getPhotoList().isEmpty() && itemBean.getPhotoList().size() > 0) {
			themeCover = StringUtils.isBlank((itemBean.getPhotoList().get(0)).getThumbpath()) ? (itemBean.getPhotoList().get(0)).getPath() :
					(itemBean.getPhotoList().get(0)).getThumbpath();
		} else if (itemBean.getVidioList() != null && !itemBean.getVidioList().isEmpty() && itemBean.getVidioList().size() > 0) {
			themeCover = (itemBean.getVidioList().get(0)).getPath();
		}

		postParams.put("themeCover", themeCover);

		// VoteCallBack reads topicAdapter.getDatas() at position - 2, so this offset must match
		// the number of rows ahead of the data in the positions the adapter reports.
		Call<AppData> call = apiService.create(DiscoverTopicApi.class).saveProductionVotes(postParams);
		// 换算为数据列表中的位置
		call.enqueue(new VoteCallBack(view, position - 2, itemBean));
	}

	/**
	 * Plays a 400 ms fade-out together with a growth to 1.2 times about the view's centre, then
	 * writes num as the text. AnimationSet(false) lets each part keep its own interpolator. No
	 * fill-after is set, so the view returns to full size and opacity at the end, showing the new
	 * count. Example: a row with 7 votes shows +1 fading out, then 8.
	 */
	private void animateCount(final TextView view, final int num) {
		AlphaAnimation alphaAnimationX = new AlphaAnimation(1.0f, 0f);
		alphaAnimationX.setDuration(400);
		// 以自身中心为基点的放大动画
		ScaleAnimation sa = new ScaleAnimation( 1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(400);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimationX);
		animationSet.addAnimation(sa);

		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setText("" + num);
			}

			@Override
			public void onAnimationRepeat (Animation
			animation){
			}
		});
		view.startAnimation(animationSet);
	}

	@Override
	public void onAvatarClick(TopicInfoBean itemBean) {

		// Opens the poster's personal page, keyed by the row's user id under senderId.
		Intent topicIntent = new Intent(context, PersonalHomeActivity.class);
		topicIntent.putExtra("senderId", itemBean.getUserID());
		context.startActivity(topicIntent);
		((BaseBussActivity) context).exitTransition();

	}

	@Override
	public void onTopicClick(TopicInfoBean itemBean) {
		// Passes the whole row bean, unlike the header links, which build a TopicInfoBean from
		// only an id and a title.
		Intent topicIntent = new Intent(context, TopicDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicbean", itemBean);
		topicIntent.putExtras(bundle);
		context.startActivity(topicIntent);
		((BaseBussActivity) context).exitTransition();

	}

	@Override
	public void onContentLongClick(TopicInfoBean itemBean) {
		// Copies the row's text content to the clipboard and confirms with a toast.
		StringUtils.copyToClipboard(itemBean.getDnamicInfo(), context);
		CommonUtils.showShortToast(context, "内容已复制到剪切板");
	}

	@Override
	public void onShareClick(TopicInfoBean itemBean) {
		//跳转到分享
		sharedBean = itemBean;
		// The share link is bedStoryPath plus /production/, the production id and .html; id 42
		// gives bedStoryPath + /production/42.html.
		String longUrl = bedStoryPath + "/production/" + itemBean.getProductionID() + ".html";
		String shareContent = "";
		// The share image is the first photo's thumbnail, else that photo's path, else a thumbnail
		// of the first video, and a fixed default image when all of these are blank. For a video,
		// getThumbPath is used when getThumbpath is blank.
		if (itemBean.getPhotoList() != null && !itemBean.getPhotoList().isEmpty() && itemBean.getPhotoList().size() > 0) {
			if (StringUtils.isBlank((itemBean.getPhotoList().get(0)).getThumbpath())) {
				shareContent = (itemBean.getPhotoList().get(0)).getPath();
			} else {
				shareContent = (itemBean.getPhotoList().get(0)).getThumbpath();
			}
		} else if (itemBean.getVidioList() != null && !itemBean.getVidioList().isEmpty() && itemBean.getVidioList().size() > 0) {
			if (StringUtils.isBlank((itemBean.getVidioList().get(0)).getThumbpath())) {
				shareContent = (itemBean.getVidioList().get(0)).getThumbPath();
			} else {
				shareContent = (itemBean.getVidioList().get(0)).getThumbpath();
			}
		}
		String shareImage = StringUtils.isBlank(shareContent) ? "http://cdn.example/default_portrait_msg@3x.png" : shareContent;
		String shortContent = "我是" + (itemBean.getNickName()) + "正在参加#" + itemBean.getTopicTitle() + "#投票活动，快来给我加油吧";
		// This local dialog shadows the field of the same name, so the delete dialog stored there
		// is not replaced. Registering this fragment as class-circle listener routes that choice
		// to onClassCircleSelected, which reads the sharedBean set above.
		ShareDialog dialog = new ShareDialog (context, longUrl, itemBean.getTopicTitle(),
				shortContent, shareImage, null, loginTeacher);
		dialog.setShowClassCircle(true).build().setCancelable(true).setCanceledOnTouchOutside(true);
		dialog.setClassCircleListener(this);
		dialog.show();
	}

	@Override
	public void onClassCircleSelected() {
		// Opens the class-circle share screen for the row saved by onShareClick, with flag 1.
		Intent shareIntent = new Intent(context, ShareTopicPruActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topicbean", sharedBean);
		bundle.putInt("flag", 1);
		shareIntent.putExtras(bundle);
		context.startActivity(shareIntent);
		((BaseBussActivity) context).exitTransition();
	}

	@Override
	public void onItemClick2(TopicInfoBean itemBean) {
		// Remembered so a later HOME_TOPIC_VOTE_REFRESH event can mark this row voted after the
		// detail screen.
		currentBean = itemBean;
		Intent intent = new Intent(context, ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productionId", itemBean.getProductionID());
		intent.putExtras(bundle);
		context.startActivity(intent);
		((BaseBussActivity) context).exitTransition();

	}

	@Override
	public void onCommentClick(View commentView, TopicInfoBean itemBean, int position) {

		// Same as onItemClick2, plus openflag 1 for the detail screen.
		currentBean = itemBean;

		Intent intent = new Intent(context, ProductionDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productionId", itemBean.getProductionID());
		bundle.putInt("openflag", 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((BaseBussActivity) context).exitTransition();
	}


	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both observables are unregistered when the view is destroyed, so refresh and vote events
		// no longer reach a fragment without views.
		RxBus.getInstance().unregister("HOME_TOPIC_REFRESH", refreshSubscription);
		RxBus.getInstance().unregister("HOME_TOPIC_VOTE_REFRESH", voteSubscription);
		active = false;
	}

	@Override
	public void onRefresh() {
		page = 0;
		refreshAll();
	}

	@Override
	public void onLoadMore() {
		// The page is raised first so the request carries the next page; TopicListCallBack steps
		// it back if that request fails.
		page++;
		loadTopics();
	}

	@Override
	public void onRetry() {
		// Same full reload from page 0 as a pull-to-refresh.
		super.onRetry();
		//重新加载数据
		page = 0;
		refreshAll();
	}

	@Override
	public void showLoading() {
		super.showLoading();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	@Override
	public void showError(int reason) {
		super.showError(reason);
		switch (reason) {
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing: onPageStart here and onPageEnd in onPause must use the same name to
		// pair up.
		MobclickAgent.onPageStart(MoudleID.ModuleLogHomeLand.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogHomeLand.getName());
	}

	/**
	 * 投票回调
	 */
	private class VoteCallBack extends CommonCallBack<AppData> {

		/**
		 * Index into topicAdapter.getDatas(), already shifted from the adapter position by
		 * onVoteClick.
		 */
		private int position = 0;// 第几个Item
		/**
		 * The clicked view is cast to TextView, so the vote button must be one.
		 */
		private TextView votesView;// 投票按钮
		private TopicInfoBean itemBean;

		public VoteCallBack(View view, int clickIndex, TopicInfoBean itemBean) {
			this.position = clickIndex;
			votesView = (TextView) view;
			this.itemBean = itemBean;
		}

		/**
		 * On success the button gets the solid icon and +1, and animateCount then swaps in the new
		 * total. Daily-limit and already-voted codes each show their own toast, and any other code
		 * shows nothing. A null response or body returns without a message.
		 */
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response == null || response.body() == null) {
				return;
			}
			AppData appData = response.body();
			if (appData != null) {
				if (appData.getRtnCode() == 10000) {
					CommonUtils.showShortToast(context, "投票成功");

					Drawable drawable = context.getResources().getDrawable(R.drawable.vote_icon_solid);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					votesView.setCompoundDrawables(drawable, null, null, null);
					votesView.setText("+1");
					// The shown count is the item's stored votes plus one. setIsTp marks the item
					// voted.
					animateCount(votesView, (topicAdapter.getDatas().get(
									position)).getVotes() + 1);

					(topicAdapter.getDatas().get(position)).setIsTp(1);
					// This increment comes after the count for animateCount is computed; if
					// itemBean is the same object as the list entry, doing it first would show one
					// vote too many.
					itemBean.setVotes(itemBean.getVotes() + 1); // a row bound again shows the new count
				} else if (appData.getRtnCode() == 10002) {
					CommonUtils.showShortToast(context, "亲，今天投票次数已用完，明日再来吧！");
				} else if (appData.getRtnCode() == 10001) {
					CommonUtils.showShortToast(context, "亲，今天您已投过，明日再给TA一票吧！");
				}
				return;
			} else {
				CommonUtils.showShortToast(context, "投票失败，请重试");
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			Logger.error("ThrowableThrowable: " + t.getMessage());
			CommonUtils.showShortToast(context, "投票失败，请重试");
		}
	}

	/**
	 *  删除
	 */
	@Override
	public void onMoreClick(TopicInfoBean itemBean) {
		// Asks for confirmation, and only the confirm click calls deleteTopic. The dialog is kept
		// in the field for DeleteTopicCallBack, and a tap outside does not close it.
		dialog = CommonUtils.showMoreDialog(context, null, "确定删除此条内容么?", new OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteTopic(itemBean);
			}

		},true,false,false,null,null);

		dialog.setCanceledOnTouchOutside(false);
	}

	private void deleteTopic(TopicInfoBean itemBean){
		// Sends the production id and its topic id, read through getTopicId, and hands the row to
		// the callback so it can be removed locally on success.
		Map<String, Object> postParams = new HashMap<>();
		postParams.put("productionId",itemBean.getProductionID());
		postParams.put("topicId",itemBean.getTopicId());
		Call<AppData> call = apiService.create(DiscoverTopicApi.class).deleteProduction(postParams);
		call.enqueue(new DeleteTopicCallBack(itemBean));
	}

	/**
	 * On success it removes its row from the adapter's data with the list's remove and redraws. A
	 * failure code or a network error shows a toast. All outcomes except a null response or body
	 * dismiss the dialog held in the field.
	 */
	private class DeleteTopicCallBack extends CommonCallBack<AppData> {
		private TopicInfoBean bean;
		public DeleteTopicCallBack(TopicInfoBean bean) {
			this.bean = bean;
		}

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response == null || response.body() == null) {
				return ;
			}
			AppData appData = (AppData) response.body();
			if (appData != null) {
				if (appData.getRtnCode() == 10000) {
					dialog.dismiss();
					topicAdapter.getDatas().remove(bean);
					topicAdapter.notifyDataSetChanged();

				}else {
					dialog.dismiss();
					CommonUtils.showShortToast(context, "操作失败");
				}
			}else {
				dialog.dismiss();
				CommonUtils.showShortToast(context, "操作失败");
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(context, "操作失败");
			dialog.dismiss();
		}
	}

	/**
	 * 请求话题动态信息流
	 *
	 */
	private class TopicListCallBack extends CommonCallBack<TopicListAndroidData> {
		/**
		 * hideLoading runs first, so even an empty or failed reply clears the loading state. 10000
		 * with rows goes to showTopics, and 10000 with no rows changes nothing more. 10002 shows
		 * the empty state on page 0 and ends load-more on later pages. Any other code is handled
		 * like a network failure.
		 */
		@Override
		public void onresponse(Call<TopicListAndroidData> call, Response<TopicListAndroidData> response) {
			hideLoading();
			if (response == null || response.body() == null) {
				return;
			}
			TopicListAndroidData topicListData = response.body();
			if (topicListData != null) {
				//返回10000 成功
				//返回10002 无数据
				if (topicListData.getRtnCode() == 10000) {
					if (topicListData.getRtnData() != null && !topicListData.getRtnData().isEmpty()) {

						recyclerView.setVisibility(View.VISIBLE);
						if (page == 0) {
							recyclerView.refreshComplete();
							// Clearing the adapter makes showTopics build and set a new one for
							// page 0 instead of refilling the old one.
							topicAdapter=null;
						}
						showTopics(topicListData.getRtnData());
					}

				}else if (topicListData.getRtnCode() == 10002){
					if (page == 0) {
						recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
						recyclerView.refreshComplete();
					}else {//没有更多数据
						recyclerView.setNoMore(true);
						CommonUtils.showShortToast(context, "数据加载完毕");
					}
				}
				else {
					if (page == 0) {
						recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
						recyclerView.refreshComplete();
					}else {
						// Stepping back means the next load-more asks for this same page again;
						// rows already shown stay.
						page--;
						recyclerView.loadMoreComplete();
						CommonUtils.showShortToast(context, "加载失败");
					}
				}
			}
		}

		@Override
		public void onfailure(Call<TopicListAndroidData> call, Throwable t) {
            hideLoading();
			Logger.error("获取话题信息流失败");
			// A failure on page 0 shows the empty state. On later pages it shows a toast, ends the
			// load-more state and steps the page back so it is requested again; loaded items stay.
			if (page == 0) {
				recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
				recyclerView.refreshComplete();
			}else {
				page--;
				recyclerView.loadMoreComplete();
				CommonUtils.showShortToast(context, "加载失败");
			}
		}
	}
}
