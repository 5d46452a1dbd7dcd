/*
 * Keeps a process-wide list of the open BaseActivity pages in a static field, guarded by the class
 * lock for all access. The service itself does no work, and returns START_STICKY so the system
 * restarts it if it is killed.
 */
package com.telvorix.lbt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvorix.lbt.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台服务，同时登记所有打开的页面（BaseActivity 创建时登记、销毁时移除）
 */
public class TaskService extends Service {

    /**
     * Static, so it lives as long as the process and holds each registered page until unregister
     * removes it.
     */
    private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    public static synchronized void register(BaseActivity activity) {
        // Null and duplicates are ignored, so each page appears at most once, in the order it
        // registered.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * 已打开页面的副本，遍历时可以直接 finish
     */
    public static synchronized List<BaseActivity> getActivities() {
        // The copy is taken under the lock, so pages removed while the caller walks the copy do
        // not disturb the loop.
        return new ArrayList<BaseActivity>(activities);
    }

    /**
     * 按类名（简单名）查找已打开的页面，没有时返回 null
     */
    public static synchronized BaseActivity findActivity(String className) {
        // Returns the first match in registration order; simple names alone can match classes from
        // different packages.
        for (BaseActivity activity : activities) {
            if (activity.getClass().getSimpleName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
