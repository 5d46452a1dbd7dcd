/*
 * Responds to connectivity broadcasts by asking the ConnectivityManager for the active network and
 * the Wi-Fi network. It passes the result to MainActivity's handler as message 10 or 11, but only
 * when TaskService has a MainActivity registered. While the app is in the foreground, it also
 * shows a toast for a lost connection or for a connection that is not over Wi-Fi.
 */
package com.telvorix.lbt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;

/**
 * 注册广播接收器,侦听是否lianwang
 * @className:CheckNetworkReceiver
 */
public class CheckNetworkReceiver extends BroadcastReceiver {
    /** Called when the BroadcastReceiver is receiving an Intent broadcast. */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        ConnectivityManager connect = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connect.getActiveNetworkInfo();// 获取网络的连接情况
        NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Handler mHandler = null;
        // The handler is looked up on each broadcast; if no MainActivity is registered it stays
        // null and only the toasts below can occur.
        BaseActivity mMainActivity = TaskService.findActivity("MainActivity");
        if (mMainActivity != null) {
            mHandler = ((MainActivity) mMainActivity).getMessageHandler();
        }
        // A null active network means nothing is connected, so this leads to the same message 11
        // and toast as the disconnected branch.
        if (activeNetInfo != null) {
            if (activeNetInfo.isConnectedOrConnecting()) {// 如果网络已经连接
                if (mHandler != null) {
                    // Message 10 is sent for any connected or connecting network, whether or not
                    // it is Wi-Fi.
                    mHandler.sendEmptyMessage(10);
                }
                // The Wi-Fi branch does nothing when Wi-Fi is itself connecting or connected; the
                // data-usage warning appears only when another network is active.
                if (wifi != null && wifi.isAvailable()) {
                    if (wifi.isConnectedOrConnecting()) {// 如果wifi也已经连接，则说明是WIFI连接

                    } else {// 否则一定是GPRS连接
                        if (!CommonUtils.isAppInBackground(ctx)) {
                            CommonUtils.showLongToast(ctx, "当前为非wifi环境,请注意流量使用");
                        }
                    }
                } else {
                    // The warning is also shown when there is no Wi-Fi network info or Wi-Fi is
                    // unavailable.
                    if (!CommonUtils.isAppInBackground(ctx)) {
                        CommonUtils.showLongToast(ctx, "当前为非wifi环境,请注意流量使用");
                    }
                }
            } else {
                if (mHandler != null) {
                    // Message 11 is sent when an active network exists but is neither connected
                    // nor connecting.
                    mHandler.sendEmptyMessage(11);
                }
                if (!CommonUtils.isAppInBackground(ctx)) {
                    CommonUtils.showShortToast(ctx, "网络连接已中断");
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(11);
            }
            if (!CommonUtils.isAppInBackground(ctx)) {
                CommonUtils.showShortToast(ctx, "网络连接已中断");
            }
        }
    }
}
