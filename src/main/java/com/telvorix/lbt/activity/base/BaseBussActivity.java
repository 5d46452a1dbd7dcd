/*
 * Adds a shared title bar and a data-toast area, with a loading spinner and an empty or error
 * message with image and retry, on top of BaseActivity. Two private flags steer the init chain:
 * titleBarEnabled makes initTitleBar look up the title views and initListener wire the back
 * button, and dataToastEnabled makes initTitleBar look up the toast views and initIntentData show
 * the loading state. They are read during the init chain, so they must be set before initTitleBar
 * runs, for example in a subclass's initLayout. Pages then call hideLoading or showDataToastState,
 * and a tap on the toast image calls onRetry.
 */
package com.telvorix.lbt.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.util.CommonUtils2;

/**
 * Activity基类
 */
public abstract class BaseBussActivity extends BaseActivity {

    protected ImageView titleButton1;
    protected ImageView titleButton2;
    protected Button sureButton; // 确定按钮
    protected LinearLayout backLayout;
    protected ImageView searchButton;
    protected TextView rightText;
    protected TextView rightText2;
    protected TextView leftTitleView;
    protected ImageView leftImage;
    protected TextView functionText;
    protected TextView titleView; // 标题
    protected TextView centerTitleView; // 标题
    protected TextView moduleNameView; // 模块名称
    protected RelativeLayout titleLayout;
    protected ProgressBar titleProgress;
    protected LinearLayout dataToastView; // 数据提示布局
    protected ImageView dataToastImage; // 数据提示图像
    protected TextView dataToastText; // 数据提示文字
    protected TextView dataToastMainText; // 数据提示文字
    protected TextView dataToastButton; // 数据提示文字
    protected View nullView;
    protected LinearLayout dataToastLayout;
    protected LinearLayout loadLayout;
    protected CircularProgressView loadView;
    protected String moduleId = null; // 模块ID
    protected LinearLayout barLayout;

    private boolean titleBarEnabled = false; // 是否启用系统自带的标题
    private boolean dataToastEnabled = true; // 是否启用系统自带提示文字
    protected int extraState = 0; // 扩展状态
    protected boolean hasCustomMessage = false; // 自定义消息
    protected String customMessage = null; // 自定义消息
    /**
     * Stays -1 until setCustomMessage stores an image.
     */
    protected int customImageRes = -1; // 自定义消息图像
    /**
     * Checked only for the empty-data state, where it shows dataToastButton.
     */
    protected boolean retryEnabled = false; // 是否允许重新加载
    protected String customTitle = null; // 自定义消息主标题


    public void setTitleBarEnabled(boolean titleBarEnabled) {
        this.titleBarEnabled = titleBarEnabled;
    }

    public void setDataToastEnabled(boolean dataToastEnabled) {
        this.dataToastEnabled = dataToastEnabled;
    }

    @Override
    protected void initRole() {
        // Runs after BaseActivity has copied roleId from the logged-in teacher, so the
        // application's current role id replaces that value.
        this.roleId = ((MainApplication) getApplication()).iCurrRoleId; // 获取当前登录角色
    }

    @Override
    public void initLayout() {
        // Sets roleId again, so subclasses that override initLayout and call super get the same
        // value.
        this.roleId = ((MainApplication) getApplication()).iCurrRoleId; // 获取当前登录角色
    }

    @Override
    public void initListener() {
        // backLayout is looked up only when the title bar is enabled, so the listener is attached
        // only then.
        if (titleBarEnabled) {
            // 返回按钮
            backLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // finish comes before exitTransition so the animation override applies to this
                    // activity closing.
                    finish();
                    exitTransition();
                }
            });
        }
    }

    @Override
    public void initViewStyle() {
        if (titleBarEnabled) {
        }
    }

    @Override
    public void initTitleBar() {
        // 初始化标题栏
        if (titleBarEnabled) {
            this.leftTitleView = (TextView) findViewById(R.id.common_title_tvleft);
            this.backLayout = (LinearLayout) findViewById(R.id.common_title_btnBack);
            this.searchButton = (ImageView) findViewById(R.id.common_title_btnSearch);
            this.titleView = (TextView) findViewById(R.id.common_title_tvTitle);
            this.centerTitleView = (TextView) findViewById(R.id.common_title_tvCenter);
            this.rightText = (TextView) findViewById(R.id.common_title_right);
            this.rightText2 = (TextView) findViewById(R.id.common_title_right2);
            this.sureButton = (Button) findViewById(R.id.common_title_btnSure);
            this.titleLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
            this.titleProgress = (ProgressBar) findViewById(R.id.common_title_process);
            this.titleButton1 = (ImageView) findViewById(R.id.common_title_btn1);
            this.titleButton2 = (ImageView) findViewById(R.id.common_title_btn2);
            this.functionText = (TextView) findViewById(R.id.common_title_function);
            this.leftImage = (ImageView) findViewById(R.id.common_title_left_img);
            this.barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        }

        // Runs even when the title bar is off; showLoading and showDataToastState depend on these
        // views.
        if (dataToastEnabled) {
            initDataToast();
        }
    }

    @Override
    public void initIntentData() {
        if (dataToastEnabled) {
            // Pages with the toast start in the loading state until they call hideLoading or
            // showDataToastState.
            showLoading();
        }
        Intent intent = getIntent();
        // A ModuleName extra, when present, becomes the title text; without it the layout's own
        // text stays.
        if (intent.getStringExtra("ModuleName") != null) {
            if (this.moduleNameView != null) {
                this.moduleNameView.setText(intent.getStringExtra("ModuleName")); // 设置标题
            }
            if (titleView != null) {
                centerTitleView.setText(intent.getStringExtra("ModuleName"));
            }
        }
        // moduleId keeps its null default unless the Intent carries ModuleId.
        if (intent.getStringExtra("ModuleId") != null) {
            moduleId = intent.getStringExtra("ModuleId");
        }
    }

    protected void initDataToast() {
        this.dataToastLayout = (LinearLayout) this.findViewById(R.id.layouDataToast); // 数据提示布局
        this.loadLayout = (LinearLayout) this.findViewById(R.id.layoutload);
        this.dataToastImage = (ImageView) this.findViewById(R.id.btnDataToast); // 数据提示图片按钮
        this.dataToastView = (LinearLayout) this.findViewById(R.id.btnDataToastView); // 数据提示布局
        this.dataToastMainText = (TextView) this.findViewById(R.id.btnDataToastMainText); // 数据主提示文字
        this.dataToastText = (TextView) this.findViewById(R.id.btnDataToastText); // 数据提示文字
        this.nullView = (View) this.findViewById(R.id.btnNullView);
        this.dataToastButton = (TextView) this.findViewById(R.id.btnDataToastButton); // 数据提示文字
        this.loadView = this.findViewById(R.id.ivLoad);
        // Indeterminate, so the spinner animates without progress values.
        this.loadView.setIndeterminate(true);
        // Only the toast image triggers a retry.
        this.dataToastImage.setOnClickListener(new RetryClickListener());
    }

    protected class RetryClickListener implements View.OnClickListener {
        public void onClick(View v) {
            BaseBussActivity.this.onRetryClick(v);
        }
    }

    protected void onRetryClick(View v) {
        // Shows the spinner before onRetry so the page is in the loading state while data is
        // fetched again; onRetry does nothing unless overridden.
        showLoading(); // 加载提示
        onRetry(); // 重新加载数据
    }

    public void onRetry() {
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // Needs the views from initDataToast. Hides the message part and shows the spinner inside
        // the toast layout.
        this.loadView.setVisibility(View.VISIBLE);
        dataToastView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载状态
     */
    public void hideLoading() {
        // Hides the whole toast layout, not only the spinner.
        loadView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.GONE);
    }

    public void setCustomMessage(String title, String message,
                                 int imageRes, boolean isNUll) {
        // A null or empty message changes nothing, not even the stored title or image.
        if (message != null && message.length() > 0) {
            hasCustomMessage = true;
            customTitle = title;
            customMessage = message;
            // An image id of 0 or less falls back to the default empty icon.
            if (imageRes > 0) {
                customImageRes = imageRes;
            } else {
                customImageRes = CommonUtils2
                        .getEmptyIconRes(0);
            }
            // nullView is shown at once, not only when the empty state appears.
            if (isNUll)
                nullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示数据提示状态
     *
     * @param extraState 数据提示状态
     */
    public void showDataToastState(int extraState) {
        // For a code not handled below, message stays null and imageRes stays -1, and both are
        // still passed to the views.
        String message = null;
        int imageRes = -1;
        dataToastLayout.setVisibility(View.VISIBLE);
        // The retry button starts hidden; only the empty state with retryEnabled shows it again.
        dataToastButton.setVisibility(View.GONE);
        switch (extraState) {
            case 10001: // 网络错误
                message = "数据获取失败，点击重试";
                imageRes = CommonUtils2.getEmptyIconRes(1);
                break;
            case 10002: // 数据为空
                if (hasCustomMessage) {
                    message = customMessage;
                    imageRes = customImageRes;
                    // Without a custom title the main text keeps whatever it showed before.
                    if (customTitle != null)
                        dataToastMainText.setText(customTitle);
                } else {
                    message = "暂时还没有内容哦";
                    imageRes = CommonUtils2
                            .getEmptyIconRes(0);
                }
                if (retryEnabled)
                    dataToastButton.setVisibility(View.VISIBLE);
                break;
            case 10003: // 数据错误
                message = "接口响应失败";
                imageRes = CommonUtils2.getEmptyIconRes(1);
                break;
        }
        // Every state ends with the spinner hidden and the message part shown.
        loadLayout.setVisibility(View.GONE);
        this.dataToastView.setVisibility(View.VISIBLE);
        dataToastText.setText(message);
        dataToastImage.setImageResource(imageRes);
    }

    @Override
    public void onBackPressed() {
        // Back closes with the same slide-out animation as the title back button.
        this.finish();
        exitTransition();
    }

    public void enterTransition() {
        // Intended to follow startActivity, so the new page slides in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void exitTransition() {
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
