/*
 * Handles push broadcasts from the JPush SDK. Each broadcast's extras are logged, and the JSON in
 * the SDK's extra field is parsed for the source, msgUser and target values. Only the
 * notification-opened action navigates: source selects the target screen, and msgUser or target
 * supplies the numeric id. If a MainActivity is registered with TaskService, the detail screen
 * starts directly. Otherwise WelcomeActivity is launched with the three raw values so it can route
 * afterwards. All other actions are only logged.
 */
package com.telvorix.lbt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.main.WelcomeActivity;
import com.telvorix.lbt.activity.sub.club.SensitiveActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.StringUtils;

import java.util.Map;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Gson returns null for a null JSON string, so a broadcast without this extra leaves the
        // map null and source, msgUser and target null.
        String str = bundle.getString("cn.jpush.android.EXTRA");
        String alertMsg = bundle.getString(JPushInterface.EXTRA_ALERT);

        Gson gson = new Gson();
        Map map = gson.fromJson(str, Map.class);
        String source = null;
        String msgUser = null;
        String target = null;
        if (map != null) {
            // Each value is cast to String, which assumes the JSON holds these fields as strings.
            source = (String) map.get("source");
            msgUser = (String) map.get("msgUser");
            target = (String) map.get("target");
        }


        // The parsing above runs for every action, but only the notification-opened branch uses
        // its results.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
            System.out.println("[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            // The open is reported back to the push SDK before any navigation, so it is recorded
            // even when source is blank.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

            // 根据 source 跳转到对应页面
            if (StringUtils.isBlank(source)) {
                return;
            }
            // Sources 2, 3, 5 and 13 open StatueDetailActivity with msgUser as dynamicid; 7 opens
            // SensitiveActivity with target as childId; 12 opens LiveDetailsActivity with msgUser
            // as liveid; 8 and any other source do nothing.
            switch (source) {
                case "2":
                    if (!StringUtils.isBlank(msgUser)) {
                        // Whether a MainActivity is registered decides between opening the detail
                        // screen directly and starting again from WelcomeActivity.
                        BaseActivity activity = TaskService.findActivity("MainActivity");
                        if (activity != null) {
                            Intent loveIntent = new Intent(context, StatueDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            // msgUser is already non-blank here, so the parse branch is always
                            // taken: "345" gives dynamicid 345, and a non-numeric value such as
                            // "34a" makes Integer.parseInt throw NumberFormatException.
                            mBundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0 : Integer.parseInt(msgUser));
                            loveIntent.putExtras(mBundle);
                            // A broadcast receiver's context is not an activity, so starting an
                            // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                            loveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(loveIntent);
                        } else {
                            // A MAIN/LAUNCHER intent with RESET_TASK_IF_NEEDED brings up the app's
                            // task the way a launcher tap would, landing on WelcomeActivity.
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setClass(context, WelcomeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            // type 1 together with the raw source, target and msgUser strings
                            // gives WelcomeActivity what it needs to repeat this routing later.
                            i.putExtra("type", 1);
                            i.putExtra("source", source);
                            i.putExtra("target", target);
                            i.putExtra("msgUser", msgUser);
                            context.startActivity(i);
                        }
                    }
                    break;

                case "3":
                    // Same flow as source 2: dynamicid comes from msgUser, with the same fallback
                    // to WelcomeActivity.
                    if (!StringUtils.isBlank(msgUser)) {
                        BaseActivity activity = TaskService.findActivity("MainActivity");
                        if (activity != null) {
                            Intent intent1 = new Intent(context, StatueDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0 : Integer.parseInt(msgUser));
                            intent1.putExtras(mBundle);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            Intent j = new Intent(Intent.ACTION_MAIN);
                            j.addCategory(Intent.CATEGORY_LAUNCHER);
                            j.setClass(context, WelcomeActivity.class);
                            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            j.putExtra("type", 1);
                            j.putExtra("source", source);
                            j.putExtra("target", target);
                            j.putExtra("msgUser", msgUser);
                            context.startActivity(j);
                        }
                    }
                    break;
                case "5":
                    // Same flow as source 2, again keyed on msgUser.
                    if (!StringUtils.isBlank(msgUser)) {
                        BaseActivity activity = TaskService.findActivity("MainActivity");
                        if (activity != null) {
                            Intent intent5 = new Intent(context, StatueDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0 : Integer.parseInt(msgUser));
                            intent5.putExtras(mBundle);
                            intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent5);
                        } else {
                            Intent k = new Intent(Intent.ACTION_MAIN);
                            k.addCategory(Intent.CATEGORY_LAUNCHER);
                            k.setClass(context, WelcomeActivity.class);
                            k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            k.putExtra("type", 1);
                            k.putExtra("source", source);
                            k.putExtra("target", target);
                            k.putExtra("msgUser", msgUser);
                            context.startActivity(k);
                        }
                    }
                    break;
                case "7":
                    // This source is keyed on target instead of msgUser, so a blank target skips
                    // navigation even when msgUser is set.
                    if (!StringUtils.isBlank(target)) {
                        BaseActivity activity = TaskService.findActivity("MainActivity");
                        if (activity != null) {
                            Intent intent7 = new Intent(context, SensitiveActivity.class);
                            // target must be a decimal integer string, or Integer.parseInt throws
                            // NumberFormatException.
                            intent7.putExtra("childId", Integer.parseInt(target));
                            intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent7);
                        } else {
                            Intent l = new Intent(Intent.ACTION_MAIN);
                            l.addCategory(Intent.CATEGORY_LAUNCHER);
                            l.setClass(context, WelcomeActivity.class);
                            l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            l.putExtra("type", 1);
                            l.putExtra("source", source);
                            l.putExtra("target", target);
                            l.putExtra("msgUser", msgUser);
                            context.startActivity(l);
                        }
                    }
                    break;
                case "8":
                    // Source 8 is accepted but starts nothing.
                    break;
                case "12":
                    // Keyed on msgUser, which is parsed as the live id.
                    if (!StringUtils.isBlank(msgUser)) {
                        BaseActivity activity = TaskService.findActivity("MainActivity");
                        if (activity != null) {
                            Intent intent12 = new Intent(context, LiveDetailsActivity.class);
                            // Passed with putExtra directly, not through a separate Bundle as the
                            // StatueDetailActivity cases do.
                            intent12.putExtra("liveid", Integer.parseInt(msgUser));
                            intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent12);
                        } else {
                            Intent m = new Intent(Intent.ACTION_MAIN);
                            m.addCategory(Intent.CATEGORY_LAUNCHER);
                            m.setClass(context, WelcomeActivity.class);
                            m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            m.putExtra("type", 1);
                            m.putExtra("source", source);
                            m.putExtra("target", target);
                            m.putExtra("msgUser", msgUser);
                            context.startActivity(m);
                        }
                    }
                    break;
                case "13":
                    // Same flow as source 2, keyed on msgUser.
                    if (!StringUtils.isBlank(msgUser)) {
                        BaseActivity activity = TaskService.findActivity("MainActivity");
                        if (activity != null) {
                            Intent intent13 = new Intent(context, StatueDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("dynamicid", StringUtils.isBlank(msgUser) ? 0 : Integer.parseInt(msgUser));
                            intent13.putExtras(mBundle);
                            intent13.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent13);
                        } else {
                            Intent n = new Intent(Intent.ACTION_MAIN);
                            n.addCategory(Intent.CATEGORY_LAUNCHER);
                            n.setClass(context, WelcomeActivity.class);
                            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            n.putExtra("type", 1);
                            n.putExtra("source", source);
                            n.putExtra("target", target);
                            n.putExtra("msgUser", msgUser);
                            context.startActivity(n);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // Rich-push callbacks are only logged.
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 拼接所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each extra is written on its own line as "key:..., value:...". The notification id is
        // read with getInt and all other keys with the generic get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
