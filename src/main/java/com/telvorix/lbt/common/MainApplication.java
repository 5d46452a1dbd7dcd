/*
 * Holds process-wide state for the app. onCreate captures the app context, the main thread id and
 * a main-thread Handler, and points FileConfig.fileDir at the app's database directory before any
 * activity starts. Session values from login sit in public static fields so code without a Context
 * can read them; the logged-in teacher, role, theme and order details sit on the instance.
 * Activities registered with addActivity can all be closed at once by finishActivity.
 */
package com.telvorix.lbt.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.dao.config.FileConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用实例：保存登录信息、会话 token 和已打开的页面
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    public static Context appContext;
    private static long mainThreadId;
    private static Handler mainThreadHandler;

    // 请求头 token 里的会话信息（HttpClientFactory.TokenInterceptor 读取）
    public static String token;
    public static String teacherId;
    public static String schoolId;
    public static Integer groupid;
    public static String wxAppID;

    public int iCurrRoleId = -1; // 当前角色，-1 表示未登录
    public int iTheme = 0;

    private LoginTeacher loginTeacher;
    private String bedStoryPath;
    private String orderId;
    private int businessType;
    private ArrayList<FriendChatBean> friendChatList;
    private Integer friendChatSchoolId;
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // onCreate runs on the main thread, so this id and the Handler below both belong to it;
        // the no-argument Handler binds to the Looper of the calling thread.
        mainThreadId = android.os.Process.myTid();
        mainThreadHandler = new Handler();
        // 本地数据库文件放在应用自己的 databases 目录
        FileConfig.fileDir = getDatabasePath(FileConfig.fileName).getParent() + "/";
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    /**
     * 主线程 Handler（不用 getMainThreadHandler 这个名字：Context 已有同名实例方法）
     */
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    public LoginTeacher getLoginTeacher() {
        return loginTeacher;
    }

    public void setLoginTeacher(LoginTeacher loginTeacher) {
        this.loginTeacher = loginTeacher;
    }

    public String getBedStoryPath() {
        return bedStoryPath;
    }

    public void setBedStoryPath(String bedStoryPath) {
        this.bedStoryPath = bedStoryPath;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setFriendChatList(ArrayList<FriendChatBean> friendChatList, Integer schoolId) {
        this.friendChatList = friendChatList;
        this.friendChatSchoolId = schoolId;
    }

    /**
     * 记录打开的页面
     */
    public void addActivity(Activity activity) {
        // Duplicate adds are ignored, so an activity registered twice is finished only once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有记录的页面（退出）
     */
    public void finishActivity() {
        // Activities already finishing are skipped. The list is cleared afterwards, so a second
        // call does nothing until new activities are added.
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
