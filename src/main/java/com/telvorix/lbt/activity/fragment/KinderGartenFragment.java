/*
 * Runs a teacher's class circle screen: a paged feed of class posts under a header that shows the
 * teacher's flower rank, a live-broadcast marquee and a module grid. initView binds the views, and
 * initData opens the local DAOs, subscribes to four RxBus topics, attaches the header and calls
 * reloadData. reloadData picks the current class and fires the rank, feed, live and icon requests,
 * and each Retrofit callback class writes its result back into the shared fields and views.
 * pageIndex is shared by onRefresh, onLoadMore, loadClassCircle and the callbacks, which test it
 * against 0 to choose between replacing the feed and appending to it. Click handlers store
 * selectedContent and commentPosition, which are read later when a bus event arrives from the
 * detail screen.
 */
package com.telvorix.lbt.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.adapter.ModuleGridAdapter;
import com.telvorix.lbt.activity.list.lbt.ClassCircleAdapter;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.ClassRankForRedFlowerActivity;
import com.telvorix.lbt.activity.sub.club.CopyOfLiveActivity;
import com.telvorix.lbt.activity.sub.club.CopyOfMyFlowerActivity;
import com.telvorix.lbt.activity.sub.club.MyDynamicActivity;
import com.telvorix.lbt.activity.sub.club.MyFlowerActivity;
import com.telvorix.lbt.activity.sub.club.NetWorkActivity;
import com.telvorix.lbt.activity.sub.club.PersonalInfoActivity;
import com.telvorix.lbt.activity.sub.club.ProfileActivity;
import com.telvorix.lbt.activity.sub.club.SchoolModuleNotifyWebActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.SmsManageActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.SendRedFlowerBean;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.RoleModuleBean;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.ClassCircleRankAndroidBean;
import com.telvorix.lbt.bean.response.club.ClassCircleRankSecondBean;
import com.telvorix.lbt.bean.response.lbt.IconBean;
import com.telvorix.lbt.bean.response.lbt.LiveRecommendAndroidData;
import com.telvorix.lbt.bean.response.lbt.NewIconAndroidData;
import com.telvorix.lbt.bean.response.lbt.SysRecommendLivesBean;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.LivePreshowItem;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.common.ModuleMaintain;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.ChangeTopPopupWindow;
import com.telvorix.lbt.component.marqueenview.MarqueeAdapter;
import com.telvorix.lbt.component.marqueenview.MarqueeView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView.LoadingListener;
import com.telvorix.lbt.component.xrecycleview.view.empty.EmptyStateFactory;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;
import com.telvorix.lbt.welcomead.MainAddDialog;
import com.telvorix.lbt.welcomead.ShareDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as its own click listener, as the adapter's per-post listener, and as the pull-to-refresh
 * and load-more listener of the XRecyclerView.
 */
public class KinderGartenFragment extends BaseFragment implements
		OnClickListener, ClassCircleAdapter.ClassCircleListener,
		LoadingListener {
	/**
	 * The feed list. The class header view is added to it as a header once, in initData.
	 */
	private XRecyclerView recyclerView;
	private GridView moduleGridView;
	/**
	 * Maps icon values to texts. IconCallBack fills it and loadModules hands it to ModuleMaintain
	 * before each initModule. reloadData requests icons only while the map is still empty.
	 */
	private Map<String, String> iconMap;

	/**
	 * The four bus streams are kept as fields so that onDestroyView can unregister each one under
	 * the same topic name it was observed with.
	 */
	private Observable<String> refreshEvent;
	private Observable<String> rankRefreshEvent;
	private Observable<String> commentSuccessEvent;
	private Observable<String> redFlowerRefreshEvent;

	private RelativeLayout noBusinessPage;
	private LinearLayout haveBusinessPage;
	private View netErrorView;
	private View uploadErrorView;
	/**
	 * Inflated separately and added as a list header, so all rank, name, marquee and grid views
	 * are looked up on it rather than on the fragment layout.
	 */
	private View classHeadView;
	private TextView titleCenterView;
	private TextView schoolNameView;
	private ImageView titleRight;
	private FloatingActionButton releaseButton;
	private TextView firstNameView;
	private TextView firstClassRankView;
	private TextView firstRedFlowerView;
	private TextView mineNameView;
	private TextView uploadTextView;
	private LinearLayout classRankLayout;
	private LinearLayout personDetailLayout;
	private LinearLayout redFlowerLayout;
	private LinearLayout liveRecommendLayout;
	private MarqueeView marqueeView;

	/**
	 * Set by the constructor or by setType. It is passed to the feed adapter, the add dialog and
	 * the role label, and the module grid uses it for its permission check.
	 */
	private int roleId;
	/**
	 * A value of -1 means no class has been chosen yet; in that case reloadData takes the first
	 * stored unit and saves it to preferences.
	 */
	private int classId;
	/**
	 * Comma-joined unit values built in reloadData; for example, units with values 7 and 9 give
	 * "7,9".
	 */
	private String eduUnitIds;
	private String className;
	/**
	 * Zero-based page number sent with the feed request. Page 0 means a full refresh, and any
	 * higher page appends to the existing adapter.
	 */
	private int pageIndex = 0;
	/**
	 * The delete or hide confirmation currently shown. ContentOperateCallBack dismisses it, and
	 * the request behind that callback is started only from this dialog's own button.
	 */
	private Dialog confirmDialog = null;
	private ClassCircleAdapter classCircleAdapter;
	private ModuleGridAdapter moduleAdapter;
	/**
	 * The post last opened through onContentClick or onCommentClick. The red-flower bus event
	 * updates this post when it arrives.
	 */
	private ClassCircleContentBean selectedContent = null;
	private List<RoleEduUnitBean> eduUnits;
	/**
	 * Allows one send-flower request at a time. onFlowerClick clears it before sending, and both
	 * SendFlowerCallBack paths set it back.
	 */
	private boolean canSendFlower = true;
	/**
	 * Becomes false when a comment screen is opened, and returns to true after the first success
	 * event is applied. This way one opening adds at most one comment to the count.
	 */
	private boolean commentIdle = true;
	private boolean viewCreated;
	private List<RoleModuleBean> moduleList;
	private List<ClassCircleRankSecondBean> rankList;
	/**
	 * The comment-count label of the row whose comment screen was opened; updateCommentCount
	 * writes the new number into it.
	 */
	private TextView commentCountView;
	/**
	 * Data index of that row, stored with the same minus-two offset that the flower click uses.
	 */
	private int commentPosition;
	private UnitDao eduUnitDao;
	private Dialog monitorDialog;
	private ModuleMaintain moduleMaintain;

	/**
	 * Public no-argument constructor, as the framework requires for a Fragment. It leaves roleId,
	 * classId and className at their defaults.
	 */
	public KinderGartenFragment() {
		super();
	}

	/**
	 * The classIds argument is stored in className. Passing a classId of -1 lets reloadData choose
	 * the first stored class.
	 */
	public KinderGartenFragment(Context context, Integer type, int roleId,
			LoginTeacher loginTeacehr, String classIds, int classId) {
		super(context, type);
		this.roleId = roleId;
		this.loginTeacher = loginTeacehr;
		this.className = classIds;
		this.classId = classId;
		Logger.error("classId: " + classId);
	}

	/**
	 * Views of the class header are found through classHeadView, because that header is not part
	 * of contentView's hierarchy until initData adds it to the list.
	 */
	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		bindViews(contentView);
		haveBusinessPage = (LinearLayout) contentView
				.findViewById(R.id.ll_havebusiness_page);
		noBusinessPage = (RelativeLayout) contentView
				.findViewById(R.id.rl_nobusiness_page);

		releaseButton = (FloatingActionButton) contentView
				.findViewById(R.id.main_release_1);
		uploadErrorView = contentView
				.findViewById(R.id.fm_main_kindergarden_upload_error);
		netErrorView = contentView.findViewById(R.id.fm_main_kindergarden_net);
		uploadTextView = (TextView) contentView
				.findViewById(R.id.fm_main_kindergarden_upload_text);
		recyclerView = (XRecyclerView) contentView
				.findViewById(R.id.pull_view_class_clrcle);
		// Inflated without a parent because the XRecyclerView attaches it as a header later;
		// layout parameters come from the list at that point.
		classHeadView = LayoutInflater.from(context).inflate(
				R.layout.fm_main_class_head, null);

		titleCenterView = (TextView) contentView
				.findViewById(R.id.common_title_center);
		schoolNameView = (TextView) contentView
				.findViewById(R.id.common_title_center_schoolname);
		titleRight = (ImageView) contentView
				.findViewById(R.id.common_title_right);
		firstNameView = (TextView) classHeadView
				.findViewById(R.id.tv_first_name);
		firstClassRankView = (TextView) classHeadView
				.findViewById(R.id.tv_first_class_rank);
		firstRedFlowerView = (TextView) classHeadView
				.findViewById(R.id.tv_first_red_flower);
		mineNameView = (TextView) classHeadView
				.findViewById(R.id.fm_main_mine_name);
		marqueeView = (MarqueeView) classHeadView
				.findViewById(R.id.marqueeView1);
		moduleGridView = (GridView) classHeadView
				.findViewById(R.id.fm_main_school_module_gridview);
		liveRecommendLayout = (LinearLayout) classHeadView
				.findViewById(R.id.ll_live_recomment);
		classRankLayout = (LinearLayout) classHeadView
				.findViewById(R.id.ll_class_rank);
		personDetailLayout = (LinearLayout) classHeadView
				.findViewById(R.id.ll_person_detail);
		redFlowerLayout = (LinearLayout) classHeadView
				.findViewById(R.id.ll_red_flower);

	}

	/**
	 * The order matters. The DAOs and bus subscriptions come first, then the layout manager and
	 * header, then ModuleMaintain, and reloadData runs last because it needs all of these.
	 */
	@Override
	protected void initData() {
		super.initData();
		iconMap = new HashMap<>();
		rankList = new ArrayList<>();
		hideLoading();

		pendingUploadDao = new UploadDao(context);
		// A nonzero count of finished upload tasks for this teacher shows the failed-upload banner
		// as soon as the screen opens.
		if (pendingUploadDao.countFinishedTasks(loginTeacher.getiTeacherId()) > 0) {
			showUploadFailed();
		}

		eduUnitDao = new UnitDao(context);
		eduUnits = eduUnitDao.getUnits();

		// Each topic string must match the one used in onDestroyView, or that subscription is
		// never unregistered.
		commentSuccessEvent = RxBus.getInstance().observe(
				"CLASS_CIRCLE_COMMENT_CUCCESS", String.class);
		commentSuccessEvent.subscribe(new Consumer<String>() {
			@Override
			public void accept(String t) {
				updateCommentCount();
			}
		});
		refreshEvent = RxBus.getInstance().observe(
				"CLASS_CIRCLE_REFRESH", String.class);
		refreshEvent.subscribe(new Consumer<String>() {
			@Override
			public void accept(String t) {
				loadClassCircle();
			}
		});
		rankRefreshEvent = RxBus.getInstance().observe(
				"CLASS_RANK_CIRCLE_REFRESH", String.class);
		rankRefreshEvent.subscribe(new Consumer<String>() {
			@Override
			public void accept(String t) {
				loadClassRank();
			}
		});
		redFlowerRefreshEvent = RxBus.getInstance().observe(
				"CLASS_CIRCLE_RED_FLOWER_REFRESH", String.class);
		// The post's flower count goes up by one only if a post is selected and not yet marked as
		// sent. A repeated event for the same post therefore changes nothing: for example, a count
		// of 6 becomes 7 once and stays at 7.
		redFlowerRefreshEvent.subscribe(new Consumer<String>() {
			@Override
			public void accept(String t) {
				if (classCircleAdapter != null && selectedContent != null
						&& selectedContent.getSend() == 0) {
					selectedContent.setSend(1);
					selectedContent.setFlowerNum(selectedContent
							.getFlowerNum() + 1);
					classCircleAdapter.notifyDataSetChanged();
				}
			}
		});

		schoolNameView.setText(loginTeacher.getvSchoolName());

		// The vertical layout manager and the header are set up before any adapter is attached by
		// showClassCircle.
		LinearLayoutManager manager = new LinearLayoutManager(this.context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.addHeaderView(classHeadView);

		// The loading state stays up until the first feed callback or showClassCircle calls
		// hideLoading.
		showLoading();
		pageIndex = 0;

		// Built before loadModules, which reads it, and rebuilt only here, so every later grid
		// rebuild reuses this instance.
		moduleMaintain = new ModuleMaintain(context, loginTeacher);
		loadModules();

		reloadData();
	}

	/**
	 * Runs once here with an empty icon map and again after IconCallBack fills the map. Each run
	 * builds a new adapter on a new module list.
	 */
	private void loadModules() {
		moduleMaintain.setIconmap(iconMap);
		// Clears the list held by the previous adapter before it is replaced.
		if (moduleList != null) {
			moduleList.clear();
		}
		moduleList = moduleMaintain.initModule();
		moduleAdapter = new ModuleGridAdapter(this.context, moduleList,
				R.layout.main_gridview_item);
		moduleGridView.setAdapter(moduleAdapter);
	}

	private UploadDao pendingUploadDao;

	/**
	 * Wires every clickable view to onClick, the grid to ModuleItemClickListener, and the list's
	 * refresh and load-more events to this fragment.
	 */
	@Override
	protected void initListeners() {
		super.initListeners();

		moduleGridView.setOnItemClickListener(new ModuleItemClickListener());
		recyclerView.setLoadingListener(this);

		titleCenterView.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		classRankLayout.setOnClickListener(this);
		personDetailLayout.setOnClickListener(this);
		redFlowerLayout.setOnClickListener(this);
		uploadErrorView.setOnClickListener(this);
		netErrorView.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		// Lets the floating button react to scrolling of the feed.
		releaseButton.attachToRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// State 0 is RecyclerView's idle state and 1 is dragging. At idle the marquee
				// restarts and the button plays its entry animation; while dragging it plays its
				// exit animation. The settling state changes nothing. fillAfter keeps each
				// animation's end state on the button.
				if (newState == 0) {
					marqueeView.startFlipping();
					Animation anima = AnimationUtils.loadAnimation(context,
							R.anim.pop_win_in);
					anima.setFillAfter(true);
					anima.setRepeatCount(0);
					releaseButton.startAnimation(anima);
				} else if (newState == 1) {
					Animation anima = AnimationUtils.loadAnimation(context,
							R.anim.pop_win_out);
					anima.setFillAfter(true);
					anima.setRepeatCount(0);
					releaseButton.startAnimation(anima);
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The IDs checked in this switch belong to views in both the fragment layout and the class
		// header.
		switch (v.getId()) {
		case R.id.common_title_right:
			Intent intent = new Intent(context, ProfileActivity.class);
			intent.putExtra("ModuleName", "园所微站");
			intent.putExtra("ModuleId", "3015");
			startActivity(intent);
			break;
		case R.id.ll_person_detail:
			Intent intent1 = new Intent(context, PersonalInfoActivity.class);
			// Started through MainActivity with request code 2000, so the result is delivered to
			// the activity and not to this fragment.
			intent1.putExtra("senderId", loginTeacher.getiTeacherId());
			((MainActivity) context).startActivityForResult(intent1, 2000);
			((BaseBussActivity) context).enterTransition();
			break;
		case R.id.ll_class_rank:
			Intent intent2 = new Intent(context,
					ClassRankForRedFlowerActivity.class);
			// If no rank has loaded yet, the rank screen receives 0 for both the flower count and
			// the rank.
			if (rankList.size() > 0) {
				intent2.putExtra("flowernum", rankList.get(0).getFlowernum());
				intent2.putExtra("classrank", rankList.get(0).getSort());
			} else {
				intent2.putExtra("flowernum", 0);
				intent2.putExtra("classrank", 0);
			}
			intent2.putExtra("classid", classId);
			context.startActivity(intent2);
			((BaseBussActivity) context).enterTransition();
			break;
		case R.id.ll_red_flower:
			Intent intent3 = new Intent(context, MyFlowerActivity.class);
			startActivity(intent3);
			((BaseBussActivity) context).enterTransition();
			break;
		case R.id.common_title_center:
			// The popup lists unit texts in eduUnits order, so the selected position indexes
			// eduUnits directly.
			ArrayList<String> units = new ArrayList<>();
			for (RoleEduUnitBean unit : eduUnits) {
				units.add(unit.getText());
			}
			ChangeTopPopupWindow changePopup = new ChangeTopPopupWindow(this.context, units);
			changePopup.showAtLocation(titleCenterView, Gravity.BOTTOM, 0, 0);
			changePopup
					.setOnSelectListener(new ChangeTopPopupWindow.OnSelectListener() {
						@Override
						public void onItemSelected(int pos) {

							// The choice is saved to preferences and shown in the title, then the
							// whole screen reloads from page 0.
							RoleEduUnitBean unit = eduUnits.get(pos);
							classId = unit.getValue();
							PrefsUtils.putIntPref(context, "SELECT_CLASS_ID",
									classId);
							PrefsUtils.putStringPref(context, "SELECT_CLASS_NAME",
									unit.getText());
							titleCenterView.setText(unit.getText());
							pageIndex = 0;
							reloadData();
						}
					});
			break;
		case R.id.main_release_1:
			// With no classes stored, a toast is shown instead of the add dialog.
			if (eduUnits.size() == 0) {
				CommonUtils.showShortToast(context, "请至少选择一个班级");
			} else {
				new MainAddDialog(context, roleId).build()
						.setCancelable(true).setCanceledOnTouchOutside(true)
						.show();
			}
			break;
		case R.id.fm_main_kindergarden_net:
			Intent in = new Intent(context, NetWorkActivity.class);
			startActivity(in);
			break;

		case R.id.fm_main_kindergarden_upload_error:
			Intent intent5 = new Intent(context, UploadActivity.class);
			startActivity(intent5);
			// The banner is hidden as soon as the upload screen opens.
			uploadErrorView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The central reload. It reads the stored units and shows either the class page or the empty
	 * page; only in the class case does it send any requests.
	 */
	public void reloadData() {
		pageIndex = 0;

		eduUnits = eduUnitDao.getUnits();
		if (eduUnits != null && eduUnits.size() > 0) {
			showClassPage();
			if (classCircleAdapter != null) {
				classCircleAdapter.setCurrentRoleId(roleId);
			}
			StringBuilder stringBuilder = new StringBuilder();
			// Joins the unit values with commas and no trailing comma: the first value is appended
			// bare and each later one with a leading comma.
			for (int i = 0; i < eduUnits.size(); i++) {
				RoleEduUnitBean unit = eduUnits.get(i);
				if (i == 0) {
					stringBuilder.append(unit.getValue() + "");
				} else {
					stringBuilder.append("," + unit.getValue() + "");
				}
			}
			// With no class chosen, the first unit becomes current and is persisted. Otherwise the
			// title is set to the unit whose value matches, and it is left unchanged if none
			// matches.
			if (this.classId == -1 && eduUnits.size() > 0) {
				this.classId = eduUnits.get(0).getValue();
				PrefsUtils.putIntPref(context, "SELECT_CLASS_ID", classId);
				PrefsUtils.putStringPref(context, "SELECT_CLASS_NAME",
						eduUnits.get(0).getText());
				titleCenterView.setText(eduUnits.get(0).getText());
			} else if (this.classId != -1 && eduUnits.size() > 0) {
				for (RoleEduUnitBean unit : eduUnits) {
					if (unit.getValue() == classId) {
						titleCenterView.setText(unit.getText());
						break;
					}
				}
			}
			eduUnitIds = stringBuilder.toString();

			// The login data is read again from the application object, so the header names
			// reflect what the application holds now.
			loginTeacher = ((MainApplication) ((Activity) context)
					.getApplication()).getLoginTeacher();
			firstNameView.setText(loginTeacher.getvTeacherName());
			mineNameView.setText(CommonUtils2.getRoleName(roleId) + ": "
					+ loginTeacher.getvTeacherName());

			// These requests are enqueued asynchronously, so their callbacks can arrive in any
			// order, and each callback touches only its own views.
			loadClassRank();
			loadClassCircle();
			loadLiveRecommend();
			CommonUtils.sendModuleLog(MoudleID.ModuleLogUnitQ.getIndex(),
					loginTeacher);
			// Icons are requested only while the map is empty. A successful response fills the map
			// and rebuilds the grid, so later reloads skip this request.
			if (iconMap.size() == 0)
				loadIcons();
		} else {
			showEmptyPage();
		}
	}

	/**
	 * Fetches live recommendations for the current school and class. classId is sent as an int,
	 * while schoolId is sent as a string.
	 */
	private void loadLiveRecommend() {
		Map<String, Object> params = new HashMap<>();
		params.put("schoolId", loginTeacher.getiSchoolId() + "");
		params.put("eduUnitId", classId);
		apiService.create(LbtServerApi.class)
				.getTopEduUnitLives(params)
				.enqueue(new LiveRecommendCallBack());
	}

	/**
	 * Return code 10000 with data shows and fills the marquee row. Code 10000 with no data, or
	 * code 10002, hides the row. Any other code, or a failed request, leaves the row's visibility
	 * as it was.
	 */
	private class LiveRecommendCallBack extends
			CommonCallBack<LiveRecommendAndroidData> {

		@Override
		public void onresponse(Call<LiveRecommendAndroidData> call,
				Response<LiveRecommendAndroidData> response) {
			if (response != null && response.body() != null) {

				LiveRecommendAndroidData liveRecommendAndroidData = response
						.body();

				if (liveRecommendAndroidData.getRtnCode() == 10000) {
					/** 有视频展示数据 **/
					if (liveRecommendAndroidData.getRtnData() != null
							&& !liveRecommendAndroidData.getRtnData()
									.isEmpty()) {
						liveRecommendLayout.setVisibility(View.VISIBLE);
						showLiveRecommend(liveRecommendAndroidData.getRtnData());
					} else {
						liveRecommendLayout.setVisibility(View.GONE);
					}
				} else if (liveRecommendAndroidData.getRtnCode() == 10002) {
					liveRecommendLayout.setVisibility(View.GONE);
				}
			} else {
				Logger.error("请求失败11");
			}
		}

		@Override
		public void onfailure(Call<LiveRecommendAndroidData> call,
				Throwable throwable) {
			Logger.error("请求失败10");
		}
	}

	/**
	 * Public because it also runs from onResume and from the rank-refresh bus event. It sends
	 * school and teacher IDs only, not the class.
	 */
	public void loadClassRank() {
		Map<String, Object> params = new HashMap<>();
		params.put("schoolid", loginTeacher.getiSchoolId() + "");
		params.put("usersid", loginTeacher.getiTeacherId() + "");
		apiService.create(LbtServerApi.class)
				.getPersonFlower(params)
				.enqueue(new ClassRankCallBack());
	}

	/**
	 * Code 10000 makes the rank and flower areas clickable, and any other code disables them.
	 * Entry 0 of the data sets the rank and flower labels, is posted on the main flower refresh
	 * topic and is saved to preferences. When the data is empty, rankList and the labels keep
	 * their previous values.
	 */
	private class ClassRankCallBack extends
			CommonCallBack<ClassCircleRankAndroidBean> {

		@Override
		public void onresponse(Call<ClassCircleRankAndroidBean> call,
				Response<ClassCircleRankAndroidBean> response) {
			if (response != null && response.body() != null) {
				ClassCircleRankAndroidBean data = response.body();
				Logger.error("惊醒1");

				if (data.getRtnCode() == 10000) {
					classRankLayout.setClickable(true);
					redFlowerLayout.setClickable(true);
					Logger.error("惊醒2");
					/** 有排行榜数据 **/
					if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
						rankList = data.getRtnData();
						firstClassRankView.setText("明星老师 "
								+ data.getRtnData().get(0).getSort());
						// A count of zero or less shows dashes instead of a number; for example, 0
						// shows the placeholder and 3 shows 3.
						if (data.getRtnData().get(0).getFlowernum() <= 0) {
							firstRedFlowerView.setText("小红花 --");
						} else {
							firstRedFlowerView.setText("小红花 "
									+ data.getRtnData().get(0).getFlowernum());
						}
						RxBus.getInstance().post(
								"MAIN_FLOWER_REFRESH",
								data.getRtnData().get(0).getFlowernum() + "");
						PrefsUtils.putIntPref(context, "redflower",
								data.getRtnData().get(0).getFlowernum());
					}
				} else {
					classRankLayout.setClickable(false);
					redFlowerLayout.setClickable(false);
				}

			} else {
				Logger.error("请求失败1");
			}
		}

		@Override
		public void onfailure(Call<ClassCircleRankAndroidBean> call,
				Throwable throwable) {
			Logger.error("请求失败1");
		}
	}

	/**
	 * Requests the dynamic icon list; IconCallBack applies the result.
	 */
	private void loadIcons() {
		apiService.create(LbtClientApi.class).selectDynamicIcons().enqueue(new IconCallBack());
	}

	/**
	 * Only code 10000 with a non-empty list changes anything. Each icon's value maps to its text,
	 * a repeated value overwrites the earlier one, and the grid is then rebuilt with the filled
	 * map.
	 */
	private class IconCallBack extends
			CommonCallBack<NewIconAndroidData> {

		@Override
		public void onresponse(Call<NewIconAndroidData> call,
				Response<NewIconAndroidData> response) {
			if (response != null && response.body() != null) {
				NewIconAndroidData data = response.body();

				if (data != null) {
					if (data.getRtnCode() == 10000) {
						/** 有图标数据 **/
						if (data.getRtnData() != null
								&& !data.getRtnData().isEmpty()) {
							for (IconBean icon : data.getRtnData()) {
								iconMap.put(icon.getValue(), icon.getText());
							}
							Logger.error("iconmapsize: " + iconMap.size());
							loadModules();
						}

					} else if (data.getRtnCode() == 10002) {

						Logger.error("获取图标为空");
					} else {
						Logger.error("获取图标失败");
					}
				}

			}
		}

		@Override
		public void onfailure(Call<NewIconAndroidData> call,
				Throwable throwable) {
			Logger.error("获取图标失败");
		}
	}

	/**
	 * Builds a new marquee adapter on every call and sets the click listener before the data.
	 * Every item opens the same live screen, and the chosen item is not passed to it.
	 */
	private void showLiveRecommend(List<SysRecommendLivesBean> data) {
		LivePreshowItem item = new LivePreshowItem(context);
		marqueeView.setAdapter(item);
		marqueeView.startFlipping();
		item.setOnItemClickListener(new MarqueeAdapter.MarqueeItemClickListener<LinearLayout, SysRecommendLivesBean>() {
			@Override
			public void onItemClick(MarqueeAdapter.MarqueeItemHolder<LinearLayout, SysRecommendLivesBean> holder) {
				Intent intent = new Intent(context, CopyOfLiveActivity.class);
				startActivity(intent);
				((MainActivity) context).enterTransition();
			}
		});
		item.setData(data);
	}

	/**
	 * The page size of 15 sent here is the threshold showClassCircle uses to decide whether more
	 * pages may exist.
	 */
	private void loadClassCircle() {
		Map<String, Object> params = new HashMap<>();
		params.put("schoolId", loginTeacher.getiSchoolId() + "");
		params.put("eduunitid", classId + "");
		params.put("roleId", roleId + "");
		params.put("deptId", loginTeacher.getiDepartId() + "");
		params.put("userid", loginTeacher.getiTeacherId() + "");
		params.put("page", pageIndex + "");
		params.put("size", "15");
		apiService.create(LbtServerApi.class)
				.getClassCircleDetail(params)
				.enqueue(new ClassCircleCallBack());
	}

	/**
	 * hideLoading runs first, so the loading state ends on every response. The pageIndex test
	 * decides between the first-page empty state and the load-more messages.
	 */
	private class ClassCircleCallBack extends
			CommonCallBack<ClassCircleAndroidData> {

		@Override
		public void onresponse(Call<ClassCircleAndroidData> call,
				Response<ClassCircleAndroidData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				ClassCircleAndroidData data = response.body();

				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null
								&& !data.getRtnData().isEmpty()) {
							// Dropping the adapter on page 0 makes showClassCircle create a fresh
							// one and attach it, instead of appending to the old data.
							if (pageIndex == 0) {
								recyclerView.refreshComplete();
								classCircleAdapter = null;
							}
							showClassCircle(data.getRtnData());

						}
					} else if (data.getRtnCode() == 10002) {
						if (pageIndex == 0) {
							recyclerView.setEmptyView(EmptyStateFactory.create(
									context, 1));
							recyclerView.refreshComplete();
						} else {
							recyclerView.setNoMore(true);
							CommonUtils.showShortToast(context, "数据加载完毕");
						}
					} else {
						if (pageIndex == 0) {
							recyclerView.setEmptyView(EmptyStateFactory.create(
									context, 1));
							recyclerView.refreshComplete();
						} else {
							CommonUtils.showShortToast(context, "加载失败");
						}
					}
				}

			}
		}

		@Override
		public void onfailure(Call<ClassCircleAndroidData> call,
				Throwable throwable) {
			hideLoading();
			// On a network failure the first page shows the empty state, while later pages only
			// show a toast. pageIndex has already been increased by onLoadMore, so it is stepped
			// back here and the page is requested again on the next scroll.
			if (pageIndex == 0) {
				recyclerView.setEmptyView(EmptyStateFactory.create(context, 1));
				recyclerView.refreshComplete();
			} else {
				pageIndex -= 1;
				recyclerView.loadMoreComplete();
				CommonUtils.showShortToast(context, "加载失败");
			}
		}
	}

	/**
	 * Page 0 creates a new adapter or replaces its contents. Later pages append to the adapter,
	 * which an earlier page 0 must already have created. The listener is set again at the end of
	 * each call.
	 */
	public void showClassCircle(final List<ClassCircleContentBean> data) {
		if (pageIndex == 0) {
			if (data != null && data.size() > 0) {
				hideLoading();
				if (classCircleAdapter == null) {
					Logger.error("执行啦");
					classCircleAdapter = new ClassCircleAdapter(context, data, 0, this.roleId, loginTeacher.getiTeacherId(), 0);
					recyclerView.setAdapter(classCircleAdapter);
				} else {
					Logger.error("执行啦.......");
					classCircleAdapter.clear();
					classCircleAdapter.addData(data);
					classCircleAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}

				// A short first page ends paging: for example, 9 items turn load-more off. A full
				// page of 15 leaves it on until a later page comes back short or empty.
				if (data.size() < 15) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				if (pageIndex == 0) {
					recyclerView.setEmptyView(EmptyStateFactory
							.create(context, 1));
					recyclerView.refreshComplete();
				} else {
					CommonUtils.showShortToast(context, "加载失败");
				}
			}
		} else {
			if (data != null && data.size() > 0) {
				// A later page of 15 or more only finishes the load-more spinner. A shorter page,
				// for example 4 items, also turns load-more off.
				if (data.size() >= 15) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				classCircleAdapter.addData(data);
				classCircleAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}

		classCircleAdapter.setListener(KinderGartenFragment.this);
	}

	/**
	 * Checks run in this order: a request already in flight (silent), a post by the current
	 * teacher, and a post already sent. Only after all three is the gate closed and the request
	 * built.
	 */
	@Override
	public void onFlowerClick(View view, ClassCircleContentBean data, int pos) {
		if (canSendFlower) {
			if (data.getSenderId() == loginTeacher.getiTeacherId()) {
				CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
			} else {
				if (data.getSend() == 1) {
					CommonUtils.showShortToast(context, "已经送过小红花啦！");
				} else {
					canSendFlower = false;
					SendRedFlowerBean bean = new SendRedFlowerBean();
					bean.setDynamicid(data.getDynamicid());
					bean.setReceiverid(data.getSenderId());
					bean.setUsersid(loginTeacher.getiTeacherId());
					bean.setUsertype(data.getSenderUserType());
					bean.setStudentId(data.getSenderRefId());
					// Null content is sent as an empty string, and the cover is the first
					// resource's thumbnail, or null when the post has none.
					bean.setDynContent(data.getContent() == null ? "" : data
							.getContent());
					bean.setDynCover((data.getRes() != null
							&& !data.getRes().isEmpty() && data.getRes().size() > 0) ? data
							.getRes().get(0).getThumbpath() : null);
					apiService.create(LbtServerApi.class)
							.sendRedFlower(bean)
							.enqueue(new SendFlowerCallBack(view, pos - 2,
									data));
				}
			}
		}
	}

	/**
	 * Fades from full to zero opacity while scaling to 1.2 about the centre, both over 400 ms. The
	 * text switches to the new total only when the set ends, so the "+n" text stays visible during
	 * the animation.
	 */
	private void animateFlowerCount(final TextView flowerView, final int count) {
		AlphaAnimation disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
		disappearAnimation.setDuration(400);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(400);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(disappearAnimation);
		set.addAnimation(scaleAnimation);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flowerView.setText(count + "");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		flowerView.startAnimation(set);
	}

	/**
	 * A value of zero or more shows how many flowers are left today; a negative value also hides
	 * the cancel button and shows the all-used message. The confirm button is always hidden and
	 * the cancel button is relabelled.
	 */
	private void showFlowerDialog(int sendFlowerLeft) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(context,
				R.style.custom_window_dialog);
		View view = inflater
				.inflate(R.layout.comm_sendflower_dialog, null);
		TextView tvSendRule = (TextView) view
				.findViewById(R.id.content_rule);
		TextView tvSendFlowerContent = (TextView) view
				.findViewById(R.id.content);
		Button btnSureButton = (Button) view.findViewById(R.id.btnSure);
		Button btnCancelButton = (Button) view.findViewById(R.id.btnCancle);
		tvSendRule.setVisibility(View.VISIBLE);
		if (sendFlowerLeft >= 0) {
			tvSendFlowerContent.setText("今日还可以送出" + sendFlowerLeft + "朵鲜花哦~");
		} else {
			btnCancelButton.setVisibility(View.GONE);
			tvSendFlowerContent.setText("今日的小红花已经送完啦！");
		}
		btnSureButton.setVisibility(View.GONE);
		btnCancelButton.setText("知道了");
		btnCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("知道了知道了知道了知道了");
				dialog.dismiss();
			}
		});
		tvSendRule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent5 = new Intent(context, CopyOfMyFlowerActivity.class);
				startActivity(intent5);
				((BaseBussActivity) context).enterTransition();
				dialog.dismiss();
			}
		});
		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The width is changed only after show(), once the dialog's window attributes are in
		// effect.
		dialog.setContentView(view);
		dialog.show();
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Integer arithmetic; for example, a display 1080 pixels wide gives a dialog width of 864.
		lp.width = (int) (display.getWidth() * 4 / 5);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Asks the server to register the share, and ShareCallBack opens the share dialog only after a
	 * successful reply.
	 */
	@Override
	public void onShareClick(ClassCircleContentBean data) {
		Map<String, Object> params = new HashMap<>();
		params.put("dynamicId", data.getDynamicid());
		params.put("userId", loginTeacher.getiTeacherId());
		params.put("schoolName", loginTeacher.getvSchoolName());
		apiService.create(LbtServerApi.class)
				.getDynamicShare(params)
				.enqueue(new ShareCallBack(data));
	}

	/**
	 * Holds the shared post, because the server reply does not carry the post's details.
	 */
	private class ShareCallBack extends
			CommonCallBack<AppData> {

		private ClassCircleContentBean bean;

		public ShareCallBack(ClassCircleContentBean data) {
			bean = data;
		}

		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			AppData data = response.body();
			if (data == null) {
				CommonUtils.showShortToast(context, "分享失败，请重试");
				return;
			}

			switch (data.getRtnCode()) {
			case 10000:
				// The page URL is bedStoryPath followed by "/dynamic/" plus the post ID and
				// ".html"; for example, ID 5321 ends in "/dynamic/5321.html".
				String CLASSURL = bedStoryPath + "/dynamic/"
						+ bean.getDynamicid() + ".html";
				Logger.error("CLASSURL: " + CLASSURL);
				// Blank content is replaced by fixed promotional text, and a post without
				// resources uses a fixed default image.
				String content = bean.getContent();
				String imagePath = (bean.getRes() != null
						&& !bean.getRes().isEmpty() && bean.getRes().size() > 0) ? bean
						.getRes().get(0).getThumbpath()
						: "http://images.example/default_portrait_msg@3x.png";
				new ShareDialog(context, CLASSURL,
						bean.getSender() + "的动态",
						StringUtils.isBlank(content) ? "我刚在乐贝通上发布了一条最新动态，大家快来围观吧。" : bean.getContent(),
						imagePath, null, loginTeacher)
						.build().setCancelable(true)
						.setCanceledOnTouchOutside(true).show();
				break;
			default:
				CommonUtils.showShortToast(context, "分享失败，请重试");
				break;
			}
		}

		@Override
		public void onfailure(Call<AppData> call,
				Throwable throwable) {
			Logger.error("分享失败，请重试" + throwable.getMessage());
			CommonUtils.showShortToast(context, "分享失败，请重试");
		}
	}

	/**
	 * Storing the post lets a red-flower event sent from the detail screen update this same item.
	 */
	@Override
	public void onContentClick(ClassCircleContentBean data) {
		this.selectedContent = data;
		Intent intent = new Intent(context, StatueDetailActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("dynamicid", data.getDynamicid());
		intent.putExtras(extras);
		context.startActivity(intent);
		((MainActivity) context).enterTransition();
	}

	@Override
	public void onAvatarClick(ClassCircleContentBean data) {
		Intent intent = new Intent(context, PersonalHomeActivity.class);
		intent.putExtra("senderId", data.getSenderId());
		context.startActivity(intent);
		((BaseBussActivity) context).enterTransition();
	}

	/**
	 * Stores the view, the data index and a busy flag so that a comment success event can update
	 * this row. The detail screen opens with the comment flag set to 1.
	 */
	@Override
	public void onCommentClick(View view, ClassCircleContentBean data, int pos) {
		this.selectedContent = data;
		commentIdle = false;
		this.commentPosition = pos - 2;
		commentCountView = (TextView) view;
		Intent intent = new Intent(context, StatueDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("dynamicid", data.getDynamicid());
		bundle.putInt("isCommentClick", 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((MainActivity) context).enterTransition();
	}

	/**
	 * Applies only while a comment opening is pending, so further events change nothing. For
	 * example, a count of 4 becomes 5 in both the data and the label, and commentIdle becomes true
	 * again.
	 */
	protected void updateCommentCount() {
		if (!commentIdle) {
			int commentNum = classCircleAdapter.getData()
					.get(commentPosition).getCommentNum();
			commentNum += 1;
			commentCountView.setText(String.valueOf(commentNum));
			classCircleAdapter.getData().get(commentPosition)
					.setCommentNum(commentNum);
			commentIdle = true;
		}
	}

	/**
	 * Reloads the rank on every resume, so flowers sent from other screens show up. The analytics
	 * page start is paired with the end call in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadClassRank();
		marqueeView.startFlipping();
		MobclickAgent.onPageStart(MoudleID.ModuleLogUnitQ.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogUnitQ.getName());
	}

	/**
	 * Unregisters all four bus streams by their topic names, since the subscriptions were made in
	 * initData for this view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCreated = false;
		RxBus.getInstance().unregister("CLASS_CIRCLE_COMMENT_CUCCESS",
				commentSuccessEvent);
		RxBus.getInstance().unregister("CLASS_CIRCLE_REFRESH",
				refreshEvent);
		RxBus.getInstance().unregister("CLASS_RANK_CIRCLE_REFRESH",
				rankRefreshEvent);
		RxBus.getInstance().unregister(
				"CLASS_CIRCLE_RED_FLOWER_REFRESH",
				redFlowerRefreshEvent);
	}

	/**
	 * The reply's data list is read by position: index 0 is the number of flowers added and index
	 * 1 is the number left today. A negative value at index 1 means the daily allowance is used
	 * up.
	 */
	private class SendFlowerCallBack extends
			CommonCallBack<AppData> {

		private TextView flowerView;
		private int position;
		private ClassCircleContentBean bean;

		public SendFlowerCallBack(View view, int position,
				ClassCircleContentBean data) {
			this.position = position;
			flowerView = (TextView) view;
			this.bean = data;
		}

		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData appdata = response.body();
				if (appdata != null) {
					if (appdata.getRtnCode() == 10000) {
						if ((int) appdata.getRtnData().get(1) >= 0) {
							CommonUtils.showShortToast(context, "赠送成功");
							Drawable flowerHighDrawable = context.getResources()
									.getDrawable(R.drawable.home_flower_give_pre);
							flowerHighDrawable.setBounds(0, 0,
									flowerHighDrawable.getMinimumWidth(),
									flowerHighDrawable.getMinimumHeight());
							flowerView.setCompoundDrawables(flowerHighDrawable,
									null, null, null);
							flowerView.setText("+"
									+ String.valueOf(appdata.getRtnData().get(0)));
							// The final number is the flowers added plus the row's previous count;
							// for example, 1 added to 6 animates "+1" and then shows 7.
							animateFlowerCount(flowerView, (int) appdata.getRtnData()
									.get(0)
									+ classCircleAdapter.getData()
											.get(position).getFlowerNum());
							// Marking the item as sent makes a later tap on it hit the "already
							// sent" branch in onFlowerClick without any request.
							classCircleAdapter.getData().get(position)
									.setSend(1);
							bean.setFlowerNum(bean.getFlowerNum() + (int) appdata.getRtnData().get(0)); // a row bound again shows the new count
							showFlowerDialog((int) appdata.getRtnData().get(1));
						} else {
							CommonUtils.showShortToast(context,
									"今日小红花已送完，请明天再来");
						}
					} else {
						CommonUtils.showShortToast(context, "赠送小红花失败");
					}
				} else {
					CommonUtils.showShortToast(context, "赠送小红花失败");
				}
			}
			// The gate reopens whatever the outcome, including an empty body, so the next tap can
			// send again.
			canSendFlower = true;
		}

		@Override
		public void onfailure(Call<AppData> call,
				Throwable throwable) {
			canSendFlower = true;
			CommonUtils.showShortToast(context, "赠送小红花失败");
		}
	}

	/**
	 * A pull-to-refresh reloads the whole screen, not just the feed.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 0;
		reloadData();
	}

	/**
	 * The page number is advanced before the request, so the callbacks see the page that was asked
	 * for.
	 */
	@Override
	public void onLoadMore() {
		pageIndex += 1;
		loadClassCircle();
	}

	/**
	 * Shows or hides the network-error banner; the banner opens the network screen when tapped.
	 */
	public void showNetError(boolean flag) {
		if (flag) {
			netErrorView.setVisibility(View.VISIBLE);
		} else {
			netErrorView.setVisibility(View.GONE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden page's space in the layout.
	 */
	public void showClassPage() {
		Logger.error("显示有班级的頁面");
		haveBusinessPage.setVisibility(View.VISIBLE);
		noBusinessPage.setVisibility(View.INVISIBLE);
	}

	public void showEmptyPage() {
		Logger.error("显示没有班级的頁面");
		haveBusinessPage.setVisibility(View.INVISIBLE);
		noBusinessPage.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the whole screen from page 0, as a pull-to-refresh does.
	 */
	@Override
	public void onRetry() {
		super.onRetry();
		pageIndex = 0;
		reloadData();
	}

	@Override
	public void showLoading() {
		super.showLoading();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	/**
	 * The base handling always runs first; codes 10001 and 10003 also show a toast, and other
	 * codes add nothing.
	 */
	@Override
	public void showError(int type) {
		super.showError(type);
		switch (type) {
		case 10001:
			CommonUtils.showShortToast(context, "数据获取失败，点击重试");
			break;
		case 10003:
			CommonUtils.showShortToast(context, "接口响应失败");
			break;
		default:
			break;
		}
	}

	/**
	 * This method and the next two share one banner view and change only its text and visibility.
	 */
	public void showUploadFailed() {
		uploadErrorView.setVisibility(View.VISIBLE);
		uploadTextView.setText("发表动态失败");
	}

	public void showUploading() {
		uploadErrorView.setVisibility(View.VISIBLE);
		uploadTextView.setText("发布上传中...");
	}

	public void hideUploadStatus() {
		uploadErrorView.setVisibility(View.GONE);
	}

	/**
	 * Only stores the value; it takes effect on the next reloadData or feed request.
	 */
	public void setClassId(int classId) {
		this.classId = classId;
	}

	/**
	 * The new role reaches the adapter on the next reloadData and is used by the module grid's
	 * permission check at once.
	 */
	@Override
	public void setType(int type) {
		this.roleId = type;
	}

	@Override
	public void onContentLongClick(ClassCircleContentBean data) {
		StringUtils.copyToClipboard(data.getContent(), context);
		CommonUtils.showShortToast(context, "内容已复制到剪切板");
	}

	/**
	 * Value 1 asks to confirm deletion and value 2 asks to confirm hiding; any other value does
	 * nothing. The dialog is kept so that the callback can dismiss it.
	 */
	@Override
	public void onMoreClick(ClassCircleContentBean data, int updateOrDelete) {
		switch (updateOrDelete) {
		case 1:
			confirmDialog = CommonUtils.showMoreDialog(context, null,
					"确定删除此条内容么？", new DeleteClickListener(data), true, false,
					false, null, null);
			confirmDialog.setCanceledOnTouchOutside(false);
			break;
		case 2:
			confirmDialog = CommonUtils.showMoreDialog(context, null,
					"确定隐藏此条内容么？", new HideClickListener(data), true, false,
					false, null, null);
			confirmDialog.setCanceledOnTouchOutside(false);
			break;
		default:
			break;
		}

	}

	protected void hideContent(ClassCircleContentBean data) {
		Map<String, String> params = new HashMap<>();
		params.put("dynamicId", data.getDynamicid() + "");
		apiService.create(LbtServerApi.class)
				.hideDynamic(params)
				.enqueue(new ContentOperateCallBack(data));
	}

	/**
	 * Type 12 uses the notice delete call with a lowercase "dynamicid" key. All other types send
	 * the full set, including the current class and the post type.
	 */
	protected void deleteContent(ClassCircleContentBean data) {
		LbtServerApi api = apiService.create(LbtServerApi.class);
		Call<AppData> call;
		Map<String, String> params = new HashMap<>();
		if (data.getType() == 12) {
			params.put("dynamicid", data.getDynamicid() + "");
			call = api.getDeleteNoticeData(params);
		} else {
			params.put("dynamicId", data.getDynamicid() + "");
			params.put("schoolid", loginTeacher.getiSchoolId() + "");
			params.put("eduunitid", classId + "");
			params.put("usersid", loginTeacher.getiTeacherId() + "");
			params.put("type", data.getType() + "");
			call = api.deleteDynamic(params);
		}
		call.enqueue(new ContentOperateCallBack(data));
	}

	/**
	 * On success, the post is removed from the adapter's data by equality and the list is redrawn.
	 * Other codes and failed requests dismiss the dialog and show a toast.
	 */
	private class ContentOperateCallBack extends CommonCallBack<AppData> {
		private ClassCircleContentBean bean;

		public ContentOperateCallBack(ClassCircleContentBean data) {
			bean = data;
		}

		@Override
		public void onresponse(Call<AppData> call,
				Response<AppData> response) {

			if (response != null && response.body() != null) {
				AppData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						confirmDialog.dismiss();
						classCircleAdapter.getData().remove(bean);
						classCircleAdapter.notifyDataSetChanged();
					} else {
						confirmDialog.dismiss();
						CommonUtils.showShortToast(context, "操作失败");
					}
				} else {
					confirmDialog.dismiss();
					CommonUtils.showShortToast(context, "操作失败");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call,
				Throwable throwable) {
			CommonUtils.showShortToast(context, "操作失败");
			confirmDialog.dismiss();
		}
	}

	/**
	 * Each confirmation listener keeps the post it was built for, so the action applies to that
	 * post even if the feed has changed since.
	 */
	class HideClickListener implements OnClickListener {
		private ClassCircleContentBean bean;

		public HideClickListener(ClassCircleContentBean data) {
			bean = data;
		}

		@Override
		public void onClick(View arg0) {
			hideContent(bean);
		}
	};

	class DeleteClickListener implements OnClickListener {
		private ClassCircleContentBean bean;

		public DeleteClickListener(ClassCircleContentBean data) {
			bean = data;
		}

		@Override
		public void onClick(View arg0) {
			deleteContent(bean);
		}
	};

	/**
	 * A blank reference ID shows the not-found toast. Types 12, 14 and 15 open the live, topic and
	 * production screens, and other types do nothing. The reference ID is read with
	 * Integer.parseInt, so it must be a decimal integer.
	 */
	@Override
	public void onLinkClick(ClassCircleContentBean data) {
		if (StringUtils.isBlank(data.getRefId())) {
			CommonUtils.showShortToast(context, "该内容不存在或已删除");
		} else {
			switch (data.getType()) {
			case 12:
				Intent intent = new Intent(context, LiveDetailsActivity.class);
				intent.putExtra("liveid", Integer.parseInt(data.getRefId()));
				startActivity(intent);
				((BaseBussActivity) context).enterTransition();
				break;
			case 14:
				Intent statusIntent = new Intent(context, TopicDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("topicbean", new TopicInfoBean(Integer.parseInt(data.getRefId()), data.getRefTitle()));
				statusIntent.putExtras(bundle);
				context.startActivity(statusIntent);
				((BaseBussActivity) context).enterTransition();
				break;
			case 15:
				Intent productionIntent = new Intent(context, ProductionDetailActivity.class);
				Bundle productionBundle = new Bundle();
				productionBundle.putInt("productionId", Integer.parseInt(data.getRefId()));
				productionIntent.putExtras(productionBundle);
				context.startActivity(productionIntent);
				((BaseBussActivity) context).enterTransition();
				break;
			}
		}
	}

	/**
	 * The post is not used; every remark tap opens the SMS management screen.
	 */
	@Override
	public void onRemarkClick(ClassCircleContentBean data) {
		Intent intent5 = new Intent(context, SmsManageActivity.class);
		intent5.putExtra("ModuleName", "我的短信");
		intent5.putExtra("ModuleId", "3005");
		startActivity(intent5);
	}

	/**
	 * Module items are launched by the class name held in their url. Roles above 4 are refused at
	 * grid positions 3 and 4 before any lookup.
	 */
	private class ModuleItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if ((position == 3 || position == 4) && roleId > 4) {
				CommonUtils.showShortToast(context, "无权限管理");
				return;
			}

			try {

				RoleModuleBean item = (RoleModuleBean) parent.getItemAtPosition(position);
				String czName = item.getUrl();
				String moduleName = item.getName();
				int MOID = item.getModuleid();

				// These name checks open their screens directly. After this, the item's url is
				// still resolved and launched by the code below.
				if (moduleName.equals("通知公告")) {
					Intent mIntent = new Intent(context,
							SchoolModuleNotifyWebActivity.class);
					context.startActivity(mIntent);
				} else if (moduleName.equals("幼儿作业")) {
					Intent mIntent1 = new Intent(context, MyDynamicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("contentflag", 2);
					mIntent1.putExtras(bundle);
					context.startActivity(mIntent1);
					((BaseBussActivity) context).enterTransition();
				} else if (moduleName.equals("幼儿食谱")) {
					Intent mIntent1 = new Intent(context, MyDynamicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("contentflag", 3);
					mIntent1.putExtras(bundle);
					context.startActivity(mIntent1);
					((BaseBussActivity) context).enterTransition();
				} else if (moduleName.equals("关怀提醒")) {
					Intent mIntent2 = new Intent(context,
							SchoolModuleNotifyWebActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("contentflag", 4);
					mIntent2.putExtras(bundle1);
					context.startActivity(mIntent2);
					((BaseBussActivity) context).enterTransition();
				}

				// An unknown class name raises ClassNotFoundException, which is caught and
				// printed, so no screen from the url opens.
				Class<?> cls = Class.forName(czName);

				if (cls.getName()
						.equals("com.telvorix.lbt.activity.sub.club.CopyOfLiveActivity")) {
					Intent intent = new Intent(context, cls);
					intent.putExtra("ModuleName", moduleName);
					intent.putExtra("ModuleId", MOID + "");
					context.startActivity(intent);
					((BaseBussActivity) context).enterTransition();
				} else if (cls.getName().equals(
						"com.telvorix.lbt.activity.sub.club.MonitorActivity")) {
					// The monitor screen opens only when the login's business map has the key
					// IsQZSC with a nonzero value; a missing map or key counts as not enabled.
					boolean flag = false;
					Map<String, Integer> busMap = loginTeacher.getOpenBusMap();
					if (busMap != null && busMap.containsKey("IsQZSC")) {
						if (busMap.get("IsQZSC") == 0) {
							flag = false;
						} else {
							flag = true;
						}
					}

					if (flag) {
						Intent intent1 = new Intent(context, cls);
						intent1.putExtra("ModuleName", moduleName);
						intent1.putExtra("ModuleId", MOID + "");
						context.startActivity(intent1);
						((BaseBussActivity) context).enterTransition();
					} else {
						// The not-enabled dialog is created once and shown again later, and it is
						// not shown twice while already visible.
						if (monitorDialog != null) {
							if (!monitorDialog.isShowing()) {
								monitorDialog.show();
							}
						} else {
							monitorDialog = CommonUtils
									.showMoreDialog(
											context,
											null,
											"本园尚未开通该服务，请致电乐贝通官方客服申请体验开通!",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													monitorDialog.dismiss();
												}
											}, false, false, false, null, null);
						}
					}
				} else if (cls.getName().equals(
						"com.telvorix.lbt.activity.sub.club.AttendanceActivity")) {

					// If the separate education package is installed, its launch intent is used;
					// otherwise the in-app attendance screen opens without extras.
					if (CommonUtils.isAppInstalled(context,
							"com.telvorix.educationinformation")) {
						Intent intent = context.getPackageManager()
								.getLaunchIntentForPackage(
										"com.telvorix.educationinformation");
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, cls);
						startActivity(intent);
					}

				} else {
					// Other modules receive their name and ID as extras, with the ID turned into a
					// string; for example, 3015 becomes "3015".
					Intent intent1 = new Intent(context, cls);
					intent1.putExtra("ModuleName", moduleName);
					intent1.putExtra("ModuleId", MOID + "");
					startActivity(intent1);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
