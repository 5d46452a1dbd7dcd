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

import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

/**
 * 分享弹窗：分享到班级圈（由调用方处理）、系统分享、复制链接
 */
public class ShareDialog {

    public interface ClassCircleListener {
        void onClassCircleSelected();
    }

    private Context context;
    private String shareUrl;
    private String title;
    private String content;
    private String imagePath;
    private Object extra;
    private LoginTeacher loginTeacher;
    private boolean showClassCircle;
    private boolean showTitle = true;
    private ClassCircleListener classCircleListener;
    private Dialog dialog;

    public ShareDialog(Context context, String shareUrl, String title, String content, String imagePath,
                       Object extra, LoginTeacher loginTeacher) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.extra = extra;
        this.loginTeacher = loginTeacher;
    }

    public ShareDialog setShowClassCircle(boolean showClassCircle) {
        this.showClassCircle = showClassCircle;
        return this;
    }

    public ShareDialog setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public ShareDialog setClassCircleListener(ClassCircleListener listener) {
        this.classCircleListener = listener;
        return this;
    }

    /**
     * 生成弹窗（底部一列选项）
     */
    public ShareDialog build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (showTitle) {
            TextView titleView = item("分享到", null);
            titleView.setTextColor(Color.GRAY);
            root.addView(titleView);
        }
        if (showClassCircle) {
            root.addView(item("班级圈", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (classCircleListener != null) {
                        classCircleListener.onClassCircleSelected();
                    }
                }
            }));
        }
        root.addView(item("分享给好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, (StringUtils.isBlank(content) ? "" : content + "\n") + shareUrl);
                Intent chooser = Intent.createChooser(send, "分享到");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        }));
        root.addView(item("复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StringUtils.copyToClipboard(shareUrl, context);
                CommonUtils.showShortToast(context, "链接已复制到剪切板");
            }
        }));
        root.addView(item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dpToPx(context, 14);
        view.setPadding(padding, padding, padding, padding);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public ShareDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }
}
