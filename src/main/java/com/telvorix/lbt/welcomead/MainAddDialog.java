package com.telvorix.lbt.welcomead;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusWithVedioActivity;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;

/**
 * 首页"+"弹窗：发布班级圈动态（图片/视频）；园长、管理员、班主任、老师还可发布通知、作业、食谱、关怀
 */
public class MainAddDialog {

    private Context context;
    private int roleId;
    private Dialog dialog;

    public MainAddDialog(Context context, int roleId) {
        this.context = context;
        this.roleId = roleId;
    }

    public MainAddDialog build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item("班级圈", R.drawable.release_video_btn,
                new Intent(context, ReleasestatusWithVedioActivity.class)));
        if (CommonUtils2.isStaffRole(roleId)) {
            root.addView(item("通知", R.drawable.home_lab_note_icon, releaseIntent(12)));
            root.addView(item("作业", R.drawable.home_lab_work_icon, releaseIntent(11)));
            root.addView(item("食谱", R.drawable.home_lab_cookbook_icon, releaseIntent(13)));
            root.addView(item("关怀", R.drawable.home_lab_remind_icon, releaseIntent(15)));
        }
        root.addView(item("取消", 0, null));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * 发布页的类型：11 作业，12 通知，13 食谱，15 关怀
     */
    private Intent releaseIntent(int sendFlag) {
        Intent intent = new Intent(context, ReleasestatusActivity.class);
        intent.putExtra("Sendflag", sendFlag);
        return intent;
    }

    private TextView item(String text, int iconRes, final Intent intent) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dpToPx(context, 14);
        view.setPadding(padding, padding, padding, padding);
        if (iconRes != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    public MainAddDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MainAddDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
