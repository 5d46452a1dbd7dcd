/*
 * Base for the app's activities. onCreate registers the activity with the application and
 * TaskService, checks the login, then calls a fixed chain of init hooks that subclasses fill in.
 * Later hooks look up views, so subclasses rely on initLayout setting the content view first.
 * Lifecycle callbacks report resume and pause to JPush and Umeng; onDestroy unregisters from
 * TaskService and shuts the executor down; activity results reach onResultData only for RESULT_OK.
 */
package com.telvorix.lbt.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import retrofit2.Retrofit;

import cn.jpush.android.api.JPushInterface;

import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.swipeback.SwipeBackHelper;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity activity; // 当前Activity实例
    protected String className; // 当前类名称
    protected String bedStoryPath;
    protected boolean needLogin;
    protected MainApplication app; // 应用实例

    /**
     * Built when each instance's fields initialise; every call to getRetrofit creates a new
     * OkHttpClient and Retrofit.
     */
    protected Retrofit retrofit = RetrofitHelper.getRetrofit();

    protected LoginTeacher loginTeacher;
    protected int theme = 0;
    protected int roleId = -1; // 角色ID

    protected SwipeBackHelper swipeBackHelper;
    protected Intent intent; // Intent
       /**
        * Each activity owns a pool of three threads; it is shut down in onDestroy.
        */
       protected ExecutorService executor = Executors.newFixedThreadPool(3);
    protected ArrayList<Future> futures = new ArrayList<Future>();

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        CommonUtils.setHeapUtilization(0.85f);
        app = (MainApplication) getApplication();
        app.addActivity(this);
        // 未登录时关闭所有已打开的页面
        if(!this.needLogin){
            if(app.getLoginTeacher() == null){
                for (BaseActivity baseActivity : TaskService.getActivities()) {
                    if(baseActivity != null){
                        baseActivity.finish();
                    }
                }
                stopService(new Intent(this, TaskService.class));
                app.finishActivity();
            }else{
                // Login data is copied here, before initRole runs, so an overriding initRole can
                // replace roleId.
                this.loginTeacher=((MainApplication) getApplication()).getLoginTeacher();
                this.roleId = this.loginTeacher.getRoleId();
                this.bedStoryPath = ((MainApplication)getApplication()).getBedStoryPath();
            }
        }

        this.intent = new Intent();
        // Registered before the init hooks and removed again in onDestroy.
        TaskService.register(this);

        // The hooks run in this order on every onCreate; initTitleBar and the hooks after it look
        // up views, so initLayout must set the content view before them.
        initRole(); // 初始化角色信息
        initLayout(); // 初始化界面布局，这里只会被调用一次
        initTheme(); // 初始化主题
        initTitleBar(); // 初始化标题栏
        initViewStyle(); // 初始化View属性
        initListener(); // 初始化监听器
        initIntentData(); // 初始化Intent里面的数据
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isSwipeEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        // The helper is created on the first touch once swiping is enabled; if it consumes the
        // event, normal dispatch is skipped.
        if (swipeBackHelper == null) {
            swipeBackHelper = new SwipeBackHelper(getWindow());
        }
        return swipeBackHelper.processTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    protected boolean isSwipeEnabled() {
        // Off by default; a subclass returns true to get swipe-back handling.
        return false;
    }

    /**
     * 设置类名称
     *
     * @param className 类名称
     */
    protected void setClassName(String className) {
        this.className = className;
    }

    /**
     * 初始化类名称
     *
     * @param activity
     */
    protected void initClassName(Activity activity) {
        // Uses the runtime class, so a subclass that passes itself gets its own simple name.
        this.className = StringUtils.getSimpleName(activity.getClass());
    }

    /**
     * 初始化主题
     */
    protected void initTheme() {
        // Read once per onCreate, so a later change to iTheme needs another call to take effect.
        this.theme = ((MainApplication) getApplication()).iTheme;
    }

    /**
     * 初始化布局
     */
    public abstract void initLayout();

    /**
     * 初始化标题栏
     */
    public abstract void initTitleBar();

    /**
     * 初始化View风格，如字体颜色
     */
    public abstract void initViewStyle();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * 初始化Intent里面的数据
     */
    public abstract void initIntentData();

    /**
     * 初始化角色信息
     */
    protected void initRole() {
    }

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this.activity);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this.activity);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStartExtra runs after the platform onStart, on every start.
        onStartExtra();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskService.unregister(this);
        // shutdown lets tasks already submitted finish but rejects new ones.
        executor.shutdown();
    }

    public void onStartExtra() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results reach onResultData; extras are null when no data Intent came
        // back.
        if (resultCode == RESULT_OK) {
            onResultData(requestCode, intent, intent != null ? intent.getExtras() : null);
        }
    }

    protected void onResultData(int requestCode, Intent data, Bundle extras) {
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Any failure, such as having no focused view, is swallowed silently.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    this.activity.getCurrentFocus().getWindowToken(), 2);
        } catch (Exception ex) {
        }
    }

}
