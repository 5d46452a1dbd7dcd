/*
 * Shows notices (contentFlag -1) or care reminders (any other flag) in two swipeable tabs,
 * received and sent, each a web fragment built with the role id, the user's unit values and the
 * flag. initIntentData reads the flag, joins unit values from UnitDao into a comma list, builds
 * the fragments and tabs, subscribes to the "CLASS_CIRCLE_REFRESH" bus topic to reload the sent
 * tab, and logs the module visit. The publish button opens ReleasestatusActivity for staff roles
 * only, and onDestroy unregisters the bus subscription. onResume and onPause report page and
 * session events to Umeng analytics.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.SchoolClassReceiveWebFragment;
import com.telvorix.lbt.activity.fragment.club.SchoolClassSendWebFragment;
import com.telvorix.lbt.activity.list.lbt.TabPagerAdapter;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusActivity;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.smarttab.SlidingTabLayout;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 类描述：功能 校级通知，关怀提醒
 * 
 */
public class SchoolModuleNotifyWebActivity extends BaseBussActivity implements
    BaseFragment.FragmentCallBack
{

  /**
   * Index of the selected tab, updated by pageChangeListener.
   */
  private int currentPage;

  private List<Fragment> fragments;

  private TabPagerAdapter pagerAdapter;

  private SchoolClassReceiveWebFragment receiveFragment;

  private SchoolClassSendWebFragment sendFragment;

  private String unitValues = "";

  private int contentFlag = -1; // 消息类型：-1 通知公告，其他为关怀提醒

  private ViewPager viewPager;

  private SlidingTabLayout tabLayout;

  /**
   * Kept so onDestroy can pass this same Observable to unregister.
   */
  private Observable<String> refreshSubscription;

  private List<RoleEduUnitBean> unitList;

  private UnitDao unitDao;

  @Override
  public void onCallback(Object... params)
  {

  }

  @Override
  public void initLayout()
  {
    super.initLayout();
    setContentView(R.layout.sub_sms_manage);
    activity = this;
    setTitleBarEnabled(true);
    setDataToastEnabled(false);
    initClassName(activity);
  }

  @Override
  public void initTitleBar()
  {
    super.initTitleBar();
    searchButton.setVisibility(android.view.View.VISIBLE);
    tabLayout = (SlidingTabLayout) findViewById(R.id.sub_sms_manage_indicator);
    viewPager = (ViewPager) findViewById(R.id.sub_sms_manage_viewpager);

  }

  @Override
  public void initListener()
  {
    super.initListener();

    tabLayout.setOnPageChangeListener(pageChangeListener);
    rightText.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Only staff roles reach the publish screen; the Sendflag extra differs by mode so one
        // button serves both notices and care reminders.
        if (CommonUtils2.isStaffRole(roleId))
        {
          Intent intent = new Intent(activity, ReleasestatusActivity.class);

          if (contentFlag == -1)
          {
            // 发布通知
            intent.putExtra("Sendflag", 12);
          }
          else
          {
            intent.putExtra("Sendflag", 15);
          }

          startActivity(intent);
        }
        else
        {
          CommonUtils.showShortToast(activity, "暂无权限");
        }
      }
    });

  }

  @Override
  public void initIntentData()
  {
    super.initIntentData();
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null)
    {
      // Without extras the flag stays -1, so the screen opens in notice mode.
      this.contentFlag = intent.getExtras().getInt("contentflag", -1);
    }
    unitDao = new UnitDao(activity);
    unitList = unitDao.getUnits();
    StringBuilder sb = new StringBuilder();
    // Joins unit values with commas, e.g. A, B, C give "A,B,C"; an empty list gives "". The
    // emptiness test looks at the builder, so if the first value is empty the next is added
    // without a leading comma.
    for (RoleEduUnitBean unitBean : unitList)
    {
      if (TextUtils.isEmpty(sb.toString()))
      {
        sb.append(unitBean.getValue());
      }
      else
      {
        sb.append("," + unitBean.getValue());
      }
    }
    unitValues = sb.toString();

    if (contentFlag == -1)
    {
      centerTitleView.setText("通知公告");
    }
    else
    {
      centerTitleView.setText("关怀提醒");
    }
    titleView.setText("返回");
    rightText.setVisibility(View.VISIBLE);
    rightText.setText("发布");
    fragments = new ArrayList<>();
    // Both fragments receive the role id, unit list and flag once here; later reassigning these
    // fields does not reach them.
    receiveFragment = new SchoolClassReceiveWebFragment(activity,
        R.layout.sub_mydynamic, roleId, unitValues, contentFlag);
    sendFragment = new SchoolClassSendWebFragment(activity,
        R.layout.sub_mydynamic, roleId, unitValues, contentFlag);
    fragments.add(receiveFragment);
    fragments.add(sendFragment);
    // Tab titles follow the fragments list order: index 0 is received, 1 is sent.
    pagerAdapter = new TabPagerAdapter(fragments, activity,
        getSupportFragmentManager(), new String[] { "我接收的", "我发送的" });
    viewPager.setAdapter(pagerAdapter);

    tabLayout.setTabWidth(140);
    tabLayout.setDistributeEvenly(true);
    tabLayout.setSelectedIndicatorColors(new int[] { getResources()
        .getColor(R.color.green_1) });
    tabLayout.setViewPager(viewPager);

    // Any post on this topic reloads only the sent tab; the posted string is ignored.
    refreshSubscription = RxBus.getInstance().observe("CLASS_CIRCLE_REFRESH",
        String.class);
    refreshSubscription.subscribe(new Consumer<String>()
    {

      @Override
      public void accept(String org)
      {

        sendFragment.refreshView();
      }
    });
    
    // The module log id depends on the mode so notice and care visits are counted apart.
    if (contentFlag == -1)
    {
      CommonUtils.sendModuleLog(MoudleID.ModuleLogNotice.getIndex(),
	               loginTeacher);
    }
    else
    {
      CommonUtils.sendModuleLog(MoudleID.ModuleLogCare.getIndex(),
	               loginTeacher);
    }
  }

  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
      currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
  };

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Uses the same topic name as the subscription made in initIntentData.
    RxBus.getInstance().unregister("CLASS_CIRCLE_REFRESH",
        refreshSubscription);
  }
  
  @Override
  public void onResume()
  {
      super.onResume();
      // The analytics page name is chosen by mode before the session resume is reported.
      if (contentFlag == -1)
      {
        MobclickAgent.onPageStart(MoudleID.ModuleLogNotice.getName());
      }
      else
      {
        MobclickAgent.onPageStart(MoudleID.ModuleLogCare.getName());
      }
      MobclickAgent.onResume(this);
  }
  
  @Override
  public void onPause()
  {
      super.onPause();
      if (contentFlag == -1)
      {
        MobclickAgent.onPageStart(MoudleID.ModuleLogRecord.getName());
      }
      else
      {
        MobclickAgent.onPageStart(MoudleID.ModuleLogCare.getName());
      }
      // Pairs with MobclickAgent.onResume in onResume for session tracking.
      MobclickAgent.onPause(this);
  }
}
