/*
 * Hosts two live pages, class live at position 0 and baby live at position 1, in a ViewPager with
 * hand-made tab buttons. The title's type label has a different meaning on each tab: on the class
 * tab it picks a live column, and on the baby tab it picks a month. Column names arrive
 * asynchronously from LiveApi and replace typeNames. Choices are not handed to the fragments
 * directly; they are posted on RxBus under CLASS_LIVE_REFRESH or BABY_LIVE_REFRESH. switchTab
 * keeps currentTab, the label, the tab styling and the pager position in step, whether the user
 * taps a tab or swipes.
 */
package com.telvorix.lbt.activity.sub.club;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Response;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.lbt.BabyLiveFragment;
import com.telvorix.lbt.activity.fragment.lbt.ClassLiveFragment;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.LiveColumnBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.ChangeTopPopupWindow;
import com.telvorix.lbt.component.DatePickerPopup;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.RxBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

public class CopyOfLiveActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
	// 字段对象
	protected ViewPager viewPager;
	protected BaseFragmentPagerAdapter pagerAdapter;
	protected FragmentManager fragmentManager;
	protected ArrayList<Fragment> fragments;
	private TextView titleView2,typeView; //标题
	private TextView classTabText,babyTabText; //切换文字
    private LinearLayout backButton; //返回按钮
    private LinearLayout classTab,babyTab; //切换层
    /**
     * Index 0 is always the "all" entry, and index i > 0 maps to columnBean.getRtnData().get(i -
     * 1); for example, with columns A and B the list is [all, A, B], and picking 2 posts B's
     * value.
     */
    private ArrayList<String> typeNames; //类型名称
    /**
     * Index into typeNames; 0 means all columns. It is kept when switching tabs so the class label
     * can be restored.
     */
    private int selectedType = 0;
    /**
     * Formatted "yyyy-MM"; it starts at the current month and changes only when a picked month
     * passes the check in the date listener.
     */
    private String currentMonth; //当前月
    /**
     * 0 for the class page and 1 for the baby page, matching the order in which initFragments adds
     * them.
     */
    private int currentTab;
    /**
     * Set only together with typeNames on a successful, non-empty column response, so the
     * offset-by-one mapping stays aligned.
     */
    private LiveColumnBean columnBean;
    private DatePickerPopup datePicker;
    
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_live);
		activity = this;
		setTitleBarEnabled(false);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleView2 = (TextView)findViewById(R.id.club_live_title_center_schoolname);
		typeView = (TextView)findViewById(R.id.club_live_common_title_type);
		classTabText = (TextView)findViewById(R.id.club_live_class_text);
		babyTabText = (TextView)findViewById(R.id.club_live_baby_text);
		backButton = (LinearLayout)findViewById(R.id.club_live_title_back);
		classTab = (LinearLayout)findViewById(R.id.club_live_class_tab);
		babyTab = (LinearLayout)findViewById(R.id.club_live_baby_tab);
		viewPager = (ViewPager) findViewById(R.id.club_live_viewpager);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		typeNames = new ArrayList<String>();
		typeNames.add("全部直播");
		// The request is asynchronous; until its callback replaces typeNames, the list holds only
		// the "all" entry, so the popup offers nothing else.
		loadColumns();//初始化栏目
		fragments = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();
		currentTab = 0;
		currentMonth = DateUtils.formatDate(new Date(),"yyyy-MM");
		initFragments();
		CommonUtils.sendModuleLog(MoudleID.ModuleLogOnline.getIndex(), loginTeacher);
	}

	@Override
	public void initListener() {
		super.initListener();
		// Swipes go through switchTab too, so the tab styling and currentTab follow the page that
		// is actually shown.
		viewPager.setOnPageChangeListener(pageChangeListener);
		backButton.setOnClickListener(clickListener);
		classTab.setOnClickListener(clickListener);
		babyTab.setOnClickListener(clickListener);
		typeView.setOnClickListener(clickListener);
	}

	//初始化分页
	public void initFragments(){
		// The add order fixes the positions (class 0, baby 1) that switchTab and currentTab depend
		// on.
		fragments.add(new ClassLiveFragment(activity, R.layout.sub_class_live_info)); //班级直播
		fragments.add(new BabyLiveFragment(activity, R.layout.sub_fragment_dynamic_info)); //幼儿直播		
		pagerAdapter = new BaseFragmentPagerAdapter(fragments, activity, fragmentManager);
		viewPager.setAdapter(pagerAdapter);
	}
	
	@Override
	public void onCallback(Object... params) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MoudleID.ModuleLogOnline.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogOnline.getName());
		MobclickAgent.onPause(this);
	}
	
	//切换分页和Tab
	private void switchTab(int position){
		if (position == 0) {
			currentTab = 0;
			titleView2.setText("班级直播");
			// Restores the previously chosen column name instead of always resetting to "all".
			typeView.setText(typeNames.get(selectedType).toString());
    		Drawable classDrawable = getResources().getDrawable(R.drawable.tab_class_btn_green);
    		Drawable babyDrawable = getResources().getDrawable(R.drawable.tab_baby_btn_white);
    		classTabText.setTextColor(getResources().getColor(R.color.green_1));
    		babyTabText.setTextColor(getResources().getColor(R.color.darkgray_2));
    		classTabText.setCompoundDrawablesWithIntrinsicBounds(null,classDrawable, null, null);
    		babyTabText.setCompoundDrawablesWithIntrinsicBounds(null,babyDrawable, null, null);
			viewPager.setCurrentItem(0);
		} else if (position == 1) {		
			currentTab = 1;
			titleView2.setText("幼儿直播");
			//月份不用全部
			typeView.setText(currentMonth);
			Drawable classDrawable = getResources().getDrawable(R.drawable.tab_class_btn_white);
    		Drawable babyDrawable = getResources().getDrawable(R.drawable.tab_baby_btn_green);
    		classTabText.setTextColor(getResources().getColor(R.color.darkgray_2));
    		babyTabText.setTextColor(getResources().getColor(R.color.green_1));
    		classTabText.setCompoundDrawablesWithIntrinsicBounds(null,classDrawable, null, null);
    		babyTabText.setCompoundDrawablesWithIntrinsicBounds(null,babyDrawable, null, null);
			viewPager.setCurrentItem(1);
		}
	}
	
	// 滑动OnPageChangeListener实现类
	protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switchTab(position);
		}
	};
	
	 //单击Onclick事件处理
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            //返回
            case R.id.club_live_title_back:
                CopyOfLiveActivity.this.finish();
                CopyOfLiveActivity.this.exitTransition();
            	break;
            //类型
        	case R.id.club_live_common_title_type:    
        		if(currentTab==0)//班级直播
        		{
        			// Built from the current typeNames on every tap, so columns loaded after
        			// startup appear in later popups.
        			final ChangeTopPopupWindow popup = new ChangeTopPopupWindow(activity, typeNames);
                    popup.showAtLocation(typeView, Gravity.BOTTOM, 0, 0);
                    popup.setOnSelectListener(new ChangeTopPopupWindow.OnSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            typeView.setText(typeNames.get(position).toString());
                            selectedType = position;
                            // Position 0 posts an empty string to mean all columns; any other
                            // position posts the value of column position - 1.
                            if(selectedType<=0)//刷新全部
                            {
                            	RxBus.getInstance().post("CLASS_LIVE_REFRESH", "");
                            }
                            else{
                            	RxBus.getInstance().post("CLASS_LIVE_REFRESH", columnBean.getRtnData().get(selectedType-1).getValue());
                            }
                            
                        }
                    });
        		}
        		else if(currentTab==1)//幼儿直播
        		{
        			String currentDate = DateUtils.formatDate(new Date(),"yyyy-MM-dd");
        			datePicker = new DatePickerPopup(activity, DateUtils.parseDate(currentDate, "yyyy-MM-dd"),1999,1);
        			datePicker.showAtLocation(typeView, Gravity.BOTTOM, 0, 0);
        			datePicker.setOnDateSelectListener(new DatePickerPopup.OnDateSelectListener() {			
    					@Override
    					public void onClick(String queryStartDate,String queryEndDate, String text2) {
    						// Drops the last character of each picker string. The trimmed end
    						// value must parse as an integer or parseInt throws. With an end value
    						// of "3" plus one suffix character, the month becomes "03" and is
    						// joined to the trimmed start with "-".
    						queryStartDate = queryStartDate.substring(0,queryStartDate.length()-1);
			    			queryEndDate = queryEndDate.substring(0,queryEndDate.length()-1);
			    			int selectMonth = Integer.parseInt(queryEndDate);
    						String date = queryStartDate+"-"+DateUtils.padTwoDigits((long) selectMonth);
    						// If the check rejects the month against "2017-05", a toast is shown
    						// and currentMonth, the label and the fragments stay unchanged.
    						if (MiscUtils.isFirstDateNotLater("2017-05",date,"yyyy-MM"))
        					{
		    					typeView.setText(date);
		    					currentMonth = date;
		    					RxBus.getInstance().post("BABY_LIVE_REFRESH", currentMonth);
        					} else {
						    	CommonUtils.showShortToast(activity, "时间不能早于2017年5月");
						    }
	    				}
        			});
        		}
            	break;
            	//班级Tab
            case R.id.club_live_class_tab:
                switchTab(0);
            	break;
                //幼儿Tab
            case R.id.club_live_baby_tab:
                switchTab(1);
            	break;
            }
        }
    };
	
    //加载直播栏目
    protected void loadColumns(){
    	Map<String, Object> map = new HashMap<String, Object>();
    	// Request parameter sent with the column query; the response's rtnData becomes the column
    	// list.
    	map.put("uptypeid", 1);
    	retrofit.create(LiveApi.class).getLiveColumns(map).enqueue(new ColumnCallback());
    }
    
    //栏目结果回调
    private class ColumnCallback  extends CommonCallBack<LiveColumnBean> {

		@Override
		public void onfailure(Call<LiveColumnBean> call, Throwable t) {
			CommonUtils.showShortToast(activity, "获取栏目信息失败");
		}

		@Override
		public void onresponse(Call<LiveColumnBean> call,
				Response<LiveColumnBean> result) {		
			// A null response or null body is treated like a failure and only shows a toast;
			// typeNames keeps its earlier contents.
			if (result != null && result.body() != null) {
				LiveColumnBean liveColumnBean = (LiveColumnBean)result.body();
				switch (liveColumnBean.getRtnCode()) {
				case 10000: //成功
					// An empty or null list under code 10000 changes nothing, so the lone "all"
					// entry stays.
					if(liveColumnBean.getRtnData()!=null&&liveColumnBean.getRtnData().size()>0)
					{
						 columnBean = liveColumnBean;
						 // A new list is assigned rather than clearing the old one, so a popup
						 // already built keeps the list it was given.
						 typeNames = new ArrayList<String>();
						 typeNames.add("全部直播");
						 for(LiveColumnBean.LiveColumnData item:liveColumnBean.getRtnData())
						 {
							 typeNames.add(item.getText());
						 }
					}
					break;
				// A "no columns" code only shows a toast; the column list is not touched.
				case 10002: //无栏目
					CommonUtils.showShortToast(activity, "暂无班级直播栏目信息");
					break;
				default:
					CommonUtils.showShortToast(activity, "获取栏目信息失败");
					break;
				}
			}
			else {
				CommonUtils.showShortToast(activity, "获取栏目信息失败");
			}
		}
    }
}
