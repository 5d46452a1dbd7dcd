/*
 * Turns a start request that carries an ad's URL and title into an EmptyActivity launch, then
 * stops itself; binding returns null.
 */
package com.telvorix.lbt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvorix.lbt.activity.main.EmptyActivity;

/**
 * 启动页广告点击：以广告弹窗（EmptyActivity type 0）打开广告地址
 */
public class AdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent ad = new Intent(this, EmptyActivity.class);
            // A service has no task of its own, so the activity must be started in a new task.
            ad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ad.putExtra("type", 0);
            // The incoming key is upper-case URL and the outgoing one is url; a missing extra is
            // passed on as null.
            ad.putExtra("url", intent.getStringExtra("URL"));
            ad.putExtra("title", intent.getStringExtra("title"));
            startActivity(ad);
        }
        // Stops only for this start id; START_NOT_STICKY means the system does not restart the
        // service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
