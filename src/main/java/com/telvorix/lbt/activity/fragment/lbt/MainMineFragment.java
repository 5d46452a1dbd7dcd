/*
 * Builds the user's profile screen: initView binds the views, initData then fills them from the
 * logged-in teacher and role tables, and initListeners sends every tap through one shared click
 * listener. Counts that change elsewhere arrive over three RxBus topics: flower count, bean
 * recharge and head photo. onDestroyView unregisters all three. The flower count comes back the
 * same way: each onResume requests the flower rank, and its callback posts the number to the same
 * topic the fragment listens on. refreshUserInfo reloads the avatar, a blurred copy of it as the
 * header background, the name, the role label and the tag text. initData depends on the views
 * bound in initView, so initView must run first.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.MyDynamicActivity;
import com.telvorix.lbt.activity.sub.club.MyFlowerActivity;
import com.telvorix.lbt.activity.sub.club.MyJoinActivity;
import com.telvorix.lbt.activity.sub.club.PersonalInfoActivity;
import com.telvorix.lbt.activity.sub.club.PicBookStatisticsActivity;
import com.telvorix.lbt.activity.sub.lbt.ChildMallActivity;
import com.telvorix.lbt.activity.sub.lbt.ConfigActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveTypeActivity;
import com.telvorix.lbt.activity.sub.lbt.MyCollectActivity;
import com.telvorix.lbt.activity.sub.lbt.WalletActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.RoleModuleBean;
import com.telvorix.lbt.bean.response.UserRoleBean;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.ClassCircleRankAndroidBean;
import com.telvorix.lbt.bean.response.lbt.DiseaseBean;
import com.telvorix.lbt.bean.response.lbt.DiseaseData;
import com.telvorix.lbt.bean.response.lbt.WallerBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.MyScrollView;
import com.telvorix.lbt.util.BlurUtils;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMineFragment extends BaseFragment {
	private RelativeLayout roleLayout;
	private TextView userNameView;
	/**
	 * Roles loaded from AuthDao in initData; their count alone decides whether the role-switch row
	 * is shown.
	 */
	private List<UserRoleBean> userRoles;
	private CircleImageView headImageView;
	private RelativeLayout redFlowerLayout;
	private TextView flowerCountView;
	private TextView beanCountView;
	private TextView classView;
	private LinearLayout myInfoLayout,activityLayout,liveLayout,topicLayout,recordLayout;
	private RelativeLayout settingLayout,childWindowLayout,safeLayout,safeSettingLayout,picBookLayout;
	private RelativeLayout shoppingLayout,walletLayout;
	private AuthDao roleManager;
	private UnitDao eduUnitManager;
	private ArrayList<RoleEduUnitBean> eduUnits;
	/**
	 * Only this field's setter and onDestroyView change it; the fragment itself never reads it, so
	 * callers use it to remember whether a reload is pending.
	 */
	private boolean needsRefresh;
	/**
	 * Built in initModules with a fixed order; the child-window click reads index 1, so the
	 * monitor module must stay second.
	 */
	private ArrayList<RoleModuleBean> moduleList;
	/**
	 * Created on the first click while the service is disabled, then reused so later taps show the
	 * same dialog instead of stacking new ones.
	 */
	private Dialog childWindowDialog;
	/**
	 * Kept so onDestroyView can hand the same instances back to RxBus.unregister.
	 */
	private Observable<String> flowerSubscription,headSubscription,walletSubscription;
	private TextView publishView;

	public MainMineFragment() {
	}

	/**
	 * Hands the context, key and layout resource to BaseFragment unchanged.
	 */
	public MainMineFragment(Context context, Integer key, int resId) {
		super(context, key, resId);
	}

	private long createdAt = System.currentTimeMillis();
	/**
	 * Target of the blurred avatar from AvatarLoadTask, and the image the scroll view stretches on
	 * overscroll.
	 */
	private ImageView backgroundView = null;
	private MyScrollView scrollView=null;

	@Override
	protected void initView(View v) {
		super.initView(v);
		scrollView= v.findViewById(R.id.personal_scrollView);
		backgroundView = (ImageView) v.findViewById(R.id.personal_background_image);
		headImageView = (CircleImageView) v.findViewById(R.id.fm_main_mine_head);
		userNameView = (TextView) v.findViewById(R.id.fm_main_mine_name);
		classView = (TextView) v.findViewById(R.id.fm_main_mine_class);
		roleLayout = (RelativeLayout) v.findViewById(R.id.fm_main_mine_role);
		picBookLayout = (RelativeLayout) v.findViewById(R.id.fm_pic_book_task);
		myInfoLayout = (LinearLayout) v.findViewById(R.id.fm_main_mine_myinfo);
		settingLayout = (RelativeLayout) v.findViewById(R.id.fm_main_mine_setting);
		childWindowLayout = (RelativeLayout) v.findViewById(R.id.fm_main_mine_childwindow);
		safeLayout= (RelativeLayout) v.findViewById(R.id.fm_main_mine_safe);
		safeSettingLayout= (RelativeLayout) v.findViewById(R.id.fm_main_mine_safesetting);
		activityLayout =  (LinearLayout) v.findViewById(R.id.fm_main_myactivity_layout);
		liveLayout =  (LinearLayout) v.findViewById(R.id.fm_main_mydirect_layout);
		topicLayout =  (LinearLayout) v.findViewById(R.id.fm_main_mytopic_layout);
		recordLayout =  (LinearLayout) v.findViewById(R.id.fm_main_mycollect_layout);
		shoppingLayout=  (RelativeLayout) v.findViewById(R.id.fm_main_mine_shopping);
		walletLayout=  (RelativeLayout) v.findViewById(R.id.fm_main_mine_mywallet);
		redFlowerLayout = (RelativeLayout) v.findViewById(R.id.fm_main_mine_myredflower);
		flowerCountView = (TextView) v.findViewById(R.id.tv_person_myredflower);
		beanCountView = (TextView) v.findViewById(R.id.tv_person_mywallet);
		publishView = (TextView) v.findViewById(R.id.tv_shopping_publish);
	}

	@Override
	protected void initData() {
		super.initData();
		// Links the header image to the scroll view before any bitmap is set, so later avatar
		// updates are stretched too.
		scrollView.setStretchImage(backgroundView);
		roleManager = new AuthDao(context);
		eduUnitManager = new UnitDao(context);
		// Must run before any click reaches the child-window case, which indexes into moduleList.
		initModules();
		userRoles=roleManager.queryAllRoles();
		// Exactly one role hides the switch row, two or more show it, and a null or empty list
		// hides it. For example, three roles make the row visible.
		if(userRoles!=null&&userRoles.size()==1){//当用户只有一个身份的时候，务必隐藏“切换身份”
			roleLayout.setVisibility(View.GONE);
		}else if(userRoles!=null&&userRoles.size()>1){
			roleLayout.setVisibility(View.VISIBLE);
		}else {
			roleLayout.setVisibility(View.GONE);
		}
		// Shows the bean balance cached on loginTeacher; WalletCallBack later overwrites both the
		// cached value and this text.
		beanCountView.setText(loginTeacher.getBean()+"贝豆");
		// Left blank until FlowerRankCallBack posts the count through the flower topic.
		flowerCountView.setText("");
		// 刷新我的红花的接收器
		flowerSubscription = RxBus.getInstance().observe("MAIN_FLOWER_REFRESH", String.class);
		// The payload is the bare number as a string, so a post of "12" shows as "12朵".
		flowerSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String str) {
				flowerCountView.setText(str + "朵");
			}
		});
		//充值贝豆成功
		walletSubscription = RxBus.getInstance().observe("PAY_BEI_DOU_SUCCESS1", String.class);
		// The payload is ignored; any post triggers a fresh balance request.
		walletSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String str) {
				loadWalletInfo();
			}
		});
		//刷新头像的接收器
		headSubscription = RxBus.getInstance().observe("MY_HEAD_PHOTO_REFRESH", String.class);
		// The blurred background is rebuilt only when the URL does not contain the text "null".
		// The round head image is reloaded whenever the URL is non-null.
		headSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String str) {
				if (loginTeacher.getHeadLogo()!=null){
					ImageLoader.loadImage(context,headImageView,loginTeacher.getHeadLogo(),R.drawable.user_head_img_default,R.drawable.user_head_img_default);
					if (loginTeacher.getHeadLogo() != null && !loginTeacher.getHeadLogo().contains("null")) {
						new AvatarLoadTask(loginTeacher.getHeadLogo()).execute();
					}
				}

			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		shoppingLayout.setOnClickListener(menuClickListener);
		roleLayout.setOnClickListener(menuClickListener);
		myInfoLayout.setOnClickListener(menuClickListener);
		settingLayout.setOnClickListener(menuClickListener);
		redFlowerLayout.setOnClickListener(menuClickListener);
		childWindowLayout.setOnClickListener(menuClickListener);
		safeLayout.setOnClickListener(menuClickListener);
		safeSettingLayout.setOnClickListener(menuClickListener);
		picBookLayout.setOnClickListener(menuClickListener);
		activityLayout.setOnClickListener(menuClickListener);
		recordLayout.setOnClickListener(menuClickListener);
		liveLayout.setOnClickListener(menuClickListener);
		topicLayout.setOnClickListener(menuClickListener);
		walletLayout.setOnClickListener(menuClickListener);
	}

	private OnClickListener menuClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every view that initListeners registers has a case here; the default case only
			// covers ids outside that set.
			switch (v.getId()) {
			case R.id.fm_main_mine_role:
				// Switching roles is left to the callback held by BaseFragment, so this fragment
				// does not change roles itself.
				callback.onCallback(v);
				break;
			case R.id.fm_main_mine_myinfo:
				Intent myInfoIntent = new Intent(context, PersonalInfoActivity.class);
				// Started through the host MainActivity with request code 2000, so the result goes
				// to that activity rather than to this fragment.
				myInfoIntent.putExtra("senderId", loginTeacher.getiTeacherId());
				((MainActivity) context).startActivityForResult(myInfoIntent, 2000);
				((BaseBussActivity) context).enterTransition();
				break;
			case R.id.fm_main_mine_setting:
				Intent settingIntent = new Intent(context, ConfigActivity.class);
				context.startActivity(settingIntent);
				((MainActivity) context).enterTransition();
				break;
			case R.id.fm_main_mine_mywallet:
				Intent walletIntent = new Intent(context, WalletActivity.class);
				startActivity(walletIntent);
				((MainActivity) context).enterTransition();
				break;
			case R.id.fm_main_mine_myredflower:
				Intent flowerIntent = new Intent(context, MyFlowerActivity.class);
				startActivity(flowerIntent);
				((MainActivity) context).enterTransition();
				break;
			case R.id.fm_pic_book_task:
				Intent  picBookIntent=new Intent();
				picBookIntent.setClass(context,PicBookStatisticsActivity.class);
				startActivity(picBookIntent);
				((MainActivity) context).enterTransition();
				break;
				case R.id.fm_main_mine_shopping:
				Intent intent = new Intent(context, ChildMallActivity.class);
				startActivity(intent);
				((MainActivity) context).enterTransition();
				break;
			case R.id.fm_main_mine_childwindow:
				// Index 1 is the monitor module from initModules. Its class name is resolved by
				// reflection, and its name and id are passed as extras.
				RoleModuleBean Module0=moduleList.get(1);
				String Url=Module0.getUrl();
				String Name=Module0.getName();
				int ModuleID=Module0.getModuleid();
				// If the class lookup or the launch throws, the exception is swallowed and the tap
				// has no visible effect.
				try {
					Class Classclass=Class.forName(Url);
					boolean visiable=false;
					Map<String,Integer> openBusMap=  loginTeacher.getOpenBusMap();
					if(openBusMap!=null){
						if(openBusMap.containsKey("IsQZSC")){
							// The activity opens only when the map exists, has the key and holds a
							// non-zero value; a missing map or key keeps visiable false.
							visiable=openBusMap.get("IsQZSC")==0?false:true;
						}
					}
					if(visiable){
						Intent intent1 = new Intent(context, Classclass);
						intent1.putExtra("ModuleName", Name);
						intent1.putExtra("ModuleId",ModuleID+"");
						MainActivity mainActivity = (MainActivity) context;
						startActivity(intent1);
						mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						((MainActivity) context).enterTransition();
					}else {
						// A dialog that already exists is shown again only if hidden, and the
						// return skips creating a new one.
						if (childWindowDialog != null) {
							if (!childWindowDialog.isShowing())
								childWindowDialog.show();
							return;
						}
						// The dialog's only button dismisses it, and the field keeps the instance
						// for the next tap.
						childWindowDialog = CommonUtils.showMoreDialog(context, null, "本园尚未开通该服务，请致电星云官方客服申请体验开通!", new OnClickListener() {
							@Override
							public void onClick(View v) {
								childWindowDialog.dismiss();
							}}, false, false, false, null, null);
					}
				}catch (Exception e){
				}
				break;
			case R.id.fm_main_mycollect_layout:
				Intent collectIntent = new Intent(context, MyCollectActivity.class);
				context.startActivity(collectIntent);
				((MainActivity) context).enterTransition();
				break;
			case R.id.fm_main_myactivity_layout:
				Intent activityIntent =new Intent(context,MyDynamicActivity.class);
				// MyDynamicActivity gets the teacher id twice: as the string externalid and inside
				// a content bean as senderId. It also receives the name and avatar URL.
				final Bundle bundle= new Bundle();
				bundle.putInt("contentflag",0);
				bundle.putString("externalid",loginTeacher.getiTeacherId()+"");
				ClassCircleContentBean contentBean=new ClassCircleContentBean();
				contentBean.setSenderId(loginTeacher.getiTeacherId());
				bundle.putSerializable("CircleContentBean",contentBean);
				bundle.putString("postname",loginTeacher.getvTeacherName());
				bundle.putString("avtarurl",loginTeacher.getHeadLogo());
				activityIntent.putExtras(bundle);
				startActivity(activityIntent);
				((MainActivity) context).enterTransition();
				break;
			case R.id.fm_main_mydirect_layout:
				Intent liveIntent=new Intent(context,LiveTypeActivity.class);
				// Type 5 with the title "我的直播" tells LiveTypeActivity which list to show.
				liveIntent.putExtra("type",5);
				liveIntent.putExtra("name", "我的直播");
				startActivity(liveIntent);
				((BaseBussActivity) context).enterTransition();
				break;
			case R.id.fm_main_mytopic_layout:
				Intent intentTopic=new Intent(context,MyJoinActivity.class);
				startActivity(intentTopic);
				((MainActivity) context).enterTransition();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Downloads the avatar off the UI thread and blurs it with radius 60. The bitmap is set on
	 * backgroundView in onPostExecute, which runs on the UI thread. The URL comes from the
	 * constructor, and execute is called without arguments, so params goes unused.
	 */
	private class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
		private String avatarUrl = "";
		private Bitmap avatarBitmap;

		public AvatarLoadTask(String url) {
			this.avatarUrl = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// An empty URL, or a download that returns null, falls back to a bundled drawable, so
			// the blur step always receives a bitmap.
			if (!"".equals(avatarUrl)) {
				avatarBitmap = CommonUtils.downloadBitmap(avatarUrl);
				if (avatarBitmap == null) {
					avatarBitmap = BitmapFactory.decodeResource(MainMineFragment.this.context.getResources(),
							R.drawable.img_head_bg_left);
				}
			} else {
				Logger.error("asdasdasdasd");
				avatarBitmap = BitmapFactory.decodeResource(MainMineFragment.this.context.getResources(),
						R.drawable.img_head_bg_left);
			}
			return BlurUtils.blurBitmap(context, avatarBitmap, 60);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			backgroundView.setImageBitmap(result);
		}
	}

	/**
	 * The list is rebuilt from constants each time: the SMS module 3005 at index 0 and the monitor
	 * module 3019 at index 1. Nothing here comes from the server.
	 */
	private void initModules() {
		moduleList = new ArrayList<RoleModuleBean>();
		RoleModuleBean smsModule = new RoleModuleBean();
		smsModule.setModuleid(3005);
		smsModule.setName("我的短信");
		smsModule.setUrl("com.telvorix.lbt.activity.sub.lbt.SmsManageActivity");
		RoleModuleBean monitorModule = new RoleModuleBean();
		monitorModule.setModuleid(3019);
		monitorModule.setName("亲子视窗");
		monitorModule.setIcon("main_menu_monitor");
		monitorModule.setUrl("com.telvorix.lbt.activity.sub.club.MonitorActivity");
		moduleList.add(smsModule);
		moduleList.add(monitorModule);
	}

	/**
	 * 刷新头像和姓名
	 */
	public void refreshUserInfo() {
		// Reads the teacher again from the application, so changes saved elsewhere, such as a new
		// head photo, are picked up.
		loginTeacher = ((MainApplication) getActivity().getApplication()).getLoginTeacher();
		ImageLoader.loadImage(context,headImageView,loginTeacher.getHeadLogo(),R.drawable.user_head_img_default,R.drawable.user_head_img_default);
		if (loginTeacher.getHeadLogo() != null && !loginTeacher.getHeadLogo().contains("null")) {
			new AvatarLoadTask(loginTeacher.getHeadLogo()).execute();
		}
		userNameView.setText(loginTeacher.getvTeacherName());
		String roleName = roleManager.getRoleName(type);
		// Role types 1, 2 and 22 show the role name directly. Every other branch also ends by
		// showing the role name, so the unit queries below do not change the label.
		if (type == 1 || type == 2 || type == 22) {
			classView.setText(roleName);
		} else {
			if (loginTeacher.getUnits() != null && !loginTeacher.getUnits().isEmpty()) {
				if (loginTeacher.getUnits().size() == 1) {
					eduUnitManager.queryUnitName(loginTeacher.getUnits().get(0).getValue());
					classView.setText(roleName);
				} else {
					eduUnits = eduUnitManager.getUnits();
					List<String> units = eduUnitManager.getUnitNames(eduUnits);
					String classes = MiscUtils.joinStrings("&&", units);
					if(classes.indexOf("&")==0){
						String aa=	classes.substring(1);
					}
					classView.setText(roleName);
				}
			} else {
				classView.setText(roleName);
			}
		}
		// Refreshes the tag text on every user-info refresh, after the labels are set.
		loadDiseaseInfo();
	}
	private void loadDiseaseInfo() {
		// Asynchronous; DiseaseCallBack writes the first returned entry's text into publishView.
		apiService.create(LbtApiService.class).queryTags().enqueue(new DiseaseCallBack());
	}
	public void refreshBeanCount() {
		// Shows the cached balance without a network call; loadWalletInfo is the path that fetches
		// a fresh value.
		beanCountView.setText(loginTeacher.getBean()+"贝豆");
	}

	public void setRoleVisible(boolean isVisible) {
		// Lets the host activity override the visibility that initData chose from the role count.
		if (isVisible) {
			roleLayout.setVisibility(View.VISIBLE);
		} else {
			roleLayout.setVisibility(View.GONE);
		}
	}

	public boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The three unregister calls stop bus posts from reaching views that no longer exist once
		// the view is destroyed.
		needsRefresh = false;
		RxBus.getInstance().unregister("MAIN_FLOWER_REFRESH", flowerSubscription);
		RxBus.getInstance().unregister("MY_HEAD_PHOTO_REFRESH", headSubscription);
		RxBus.getInstance().unregister("PAY_BEI_DOU_SUCCESS1", walletSubscription);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-requests the flower count on every resume, so counts changed in other screens show up
		// on return.
		loadFlowerRank();
		// Paired with onPageEnd in onPause so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("MainScreen");
	}
	public void loadFlowerRank() {
		Map<String, Object> overMap = new HashMap<String, Object>();
		// Both ids are sent as strings, built by appending an empty string to the numbers.
		overMap.put("schoolid", loginTeacher.getiSchoolId() + "");
		overMap.put("usersid", loginTeacher.getiTeacherId() + "");
		// 发送请求
		apiService.create(LbtServerApi.class).getPersonFlower(overMap).enqueue(new FlowerRankCallBack());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	/**
	 * A rtnCode of 10000 marks success. Only the first entry's flowernum is used, and it updates
	 * the screen only through the bus.
	 */
	private class FlowerRankCallBack extends CommonCallBack<ClassCircleRankAndroidBean>{

		@Override
		public void onfailure(Call<ClassCircleRankAndroidBean> call, Throwable t) {
			Logger.error("请求失败1");
		}

		@Override
		public void onresponse(Call<ClassCircleRankAndroidBean> call, Response<ClassCircleRankAndroidBean> response) {
			if (response != null && response.body() != null) {
				ClassCircleRankAndroidBean rankBean = response.body();
				Logger.error("惊醒1");
				if (rankBean.getRtnCode()==10000){
					Logger.error("惊醒2");
					if(rankBean.getRtnData()!=null&&!rankBean.getRtnData().isEmpty()){
						// Posting instead of setting the text directly sends the count to every
						// subscriber of the topic, including this fragment's own consumer in
						// initData.
						RxBus.getInstance().post("MAIN_FLOWER_REFRESH",rankBean.getRtnData().get(0).getFlowernum()+"");
						// Also stores the count under the "redflower" preference for readers
						// outside this fragment.
						PrefsUtils.putIntPref(context,"redflower",rankBean.getRtnData().get(0).getFlowernum());
					}
				}
			}else{
				Logger.error("请求失败1");
			}

		}
	}
	/**
	 * Unlike the flower request, the user id goes into the map as the raw value, not as a string.
	 */
	private void loadWalletInfo() {
		Map<String, Object> dataMap=new HashMap<>();
		dataMap.put("userId", loginTeacher.getiTeacherId());
		apiService.create(LbtApiService.class).getRemainBeanByUserId(dataMap).enqueue(new WalletCallBack());
	}
	/**
	 * Failures are ignored, so the shown balance stays at its previous value.
	 */
	private class WalletCallBack extends CommonCallBack<WallerBean> {

		@Override
		public void onfailure(Call<WallerBean> call, Throwable t) {

		}

		@Override
		public void onresponse(Call<WallerBean> call, Response<WallerBean> response) {
			if (response != null && response.body() != null) {
				WallerBean mWallerBean = response.body();
				switch (mWallerBean.getRtnCode()) {
					case 10000:
						if (mWallerBean.getRtnData() != null && !mWallerBean.getRtnData().isEmpty()) {
							if (mWallerBean.getRtnData().size() > 0) {
								// Writes the balance back to the shared loginTeacher, so a later
								// refreshBeanCount shows the same number. The size check repeats
								// the isEmpty test above it.
								loginTeacher.setBean(mWallerBean.getRtnData().get(0).getRemainbean());
								beanCountView.setText(loginTeacher.getBean()+"贝豆");
								Logger.error("充值贝豆  "+mWallerBean.getRtnData().get(0).getRemainbean());
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}
	/**获取指定商品的描述**/
	private class DiseaseCallBack extends CommonCallBack<DiseaseData> {

		@Override
		public void onfailure(Call<DiseaseData> call, Throwable t) {

		}

		/**
		 * Only rtnCode 10000 with a non-empty list changes publishView; any other code, an empty
		 * list or a missing body leaves the previous text.
		 */
		@Override
		public void onresponse(Call<DiseaseData> call, Response<DiseaseData> response) {
			if (response != null && response.body() != null) {
				DiseaseData mDiseaseData = response.body();
				switch (mDiseaseData.getRtnCode()) {
					case 10000:
						if (mDiseaseData != null&&mDiseaseData.getRtnData()!=null) {
							if (mDiseaseData.getRtnData().size() > 0) {
								DiseaseBean mDiseaseBean=mDiseaseData.getRtnData().get(0);
								publishView.setText(mDiseaseBean.getText());
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
