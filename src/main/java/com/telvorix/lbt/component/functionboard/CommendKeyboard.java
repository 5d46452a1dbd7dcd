/*
 * Shows a row of input-mode toggles and an emoji pager that can take the soft keyboard's place,
 * switching between them on taps. The constructors only inflate commend_key_board_layout as a
 * child. onFinishInflate then registers with a SoftKeyboardStateHelper on the activity's decor
 * view, reads the screen size and injects the child views before building the emoji pager, so the
 * injected fields stay null until it runs. Taps go through changeLayout, which asks the input
 * method to show or hide at once and swaps icon and panel 100 ms later. Keyboard callbacks store
 * the keyboard height and read the isKeyboardshown flag that the taps set.
 */
package com.telvorix.lbt.component.functionboard;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;
import com.telvorix.lbt.component.NoScrollViewPager;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

public class CommendKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private List<String> mFaceMapKeys;

    @InjectView(id = R.id.input_type_keyboard, onClick = "input_type_keyboard")
    private ImageView input_type_keyboard;//输入法切换
    @InjectView(id = R.id.input_type_small, onClick = "input_type_small")
    private ImageView input_type_small;//转变为小表情切换
    @InjectView(id = R.id.face_viewpager)
    private NoScrollViewPager face_viewpager;

    @InjectView(id = R.id.rl_commend_emojy)
    private LinearLayout rl_commend_emojy;
    @InjectView(id = R.id.rl_commend_keyboard_layout)
    private RelativeLayout rl_commend_keyboard_layout;

    private Context context;

    /**
     * Last keyboard height in pixels, stored by onSoftKeyboardOpened or the setter. It stays 0
     * until one of them runs, and setFaceBoaed sizes the emoji panel from it.
     */
    private int keyboardhight;

    private EmojiconsFragment emojiconsFragment;

    private ArrayList<Fragment> fragments;
    private MainViewPagerAdapter mainViewPagerAdapter;

    private int width;//屏幕宽
    private int height;//屏幕高
    private int mCurrentPage = 0;

    /**
     * Set by the taps and by the open callback. onSoftKeyboardClosed hides this whole view only
     * while it is true, so a close caused by switching to emoji leaves the view up.
     */
    private boolean isKeyboardshown = false;//输入法是否显示
    /**
     * True after the emoji button, false after the keyboard button or a keyboard open. Nothing
     * here reads it except isIssmallfaceshow.
     */
    private boolean issmallfaceshow = false;//小表情是否显示

    private SoftKeyboardStateHelper mKeyboardHelper;

    public CommendKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommendKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommendKeyboard(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflated with a null root and then added, so the child gets this RelativeLayout's default
     * layout params; the view fields are injected from this child later.
     */
    private void init(Context cntext) {
        this.context = cntext;
        View v = View.inflate(cntext, R.layout.commend_key_board_layout, null);
        addView(v);
    }

    /**
     * The framework calls this only after XML inflation. A view built in code with a constructor
     * alone never sets up the helper, the screen size or the injected views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initKeyboardHelper();
        // The context must be a BaseBussActivity here, an Activity in initKeyboardHelper and a
        // FragmentActivity in initFace; any other context throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((BaseBussActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // Must come after init's inflate, since injection looks the ids up in the child added
        // there.
        initWidget();
    }

    private void initKeyboardHelper() {
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }

    private void initWidget() {
        // Fills the @InjectView fields from the inflated child; the onClick values in those
        // annotations match the public handler names input_type_keyboard and input_type_small.
        InjectHelper.inject(this, this);

        initFace();
    }

    private void initFace() {
        emojiconsFragment = EmojiconsFragment.newInstance(false);

        fragments = new ArrayList<Fragment>();
        fragments.add(emojiconsFragment);

        // The adapter ignores its last argument, so the null title list has no effect. It uses the
        // activity's support FragmentManager.
        mainViewPagerAdapter = new MainViewPagerAdapter(fragments, context,
                ((FragmentActivity) context).getSupportFragmentManager(), null);
        face_viewpager.setAdapter(mainViewPagerAdapter);
        face_viewpager.setOffscreenPageLimit(1);
    }


    /**
     * Emoji button: clears isKeyboardshown before hiding the keyboard, so the resulting
     * onSoftKeyboardClosed leaves this view visible; type 1 then shows the emoji panel.
     */
    public void input_type_small(View view) {
        isKeyboardshown = false;
        issmallfaceshow = true;

        changeLayout(1, false);
    }

    /**
     * Keyboard button: type 2 with show true requests the input method and, after the delay, hides
     * the emoji panel and brings back the emoji toggle.
     */
    public void input_type_keyboard(View view) {
        isKeyboardshown = true;
        issmallfaceshow = false;
        changeLayout(2, true);
    }

    public void sendTxtClick(View view) {

    }

    /**
     * Hides both panels without touching the toggle icons or the flags.
     */
    public void hideAllSelectLoayout() {
        rl_commend_emojy.setVisibility(GONE);
        rl_commend_keyboard_layout.setVisibility(GONE);
    }

    /**
     * Type 1 ends with the emoji panel shown, type 2 with both panels hidden, and any other type
     * only shows or hides the keyboard. When showing, a visible emoji panel is hidden at once so
     * it and the keyboard are not up together.
     */
    private void changeLayout(int type, boolean show) {
        if (show) {
            if (rl_commend_emojy.isShown())
                rl_commend_emojy.setVisibility(GONE);
            showKeyboard(context);
        } else
            hideKeyboard(context);


        switch (type) {
            case 1:
                // The swap runs from this view's message queue 100 ms after the show or hide
                // request, independent of the keyboard's own animation.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input_type_keyboard.setVisibility(View.VISIBLE);
                        input_type_small.setVisibility(View.GONE);
                        rl_commend_emojy.setVisibility(View.VISIBLE);//显示表情
                        rl_commend_keyboard_layout.setVisibility(View.GONE);
                    }
                }, 100);

                break;

            case 2:

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input_type_keyboard.setVisibility(View.GONE);
                        input_type_small.setVisibility(View.VISIBLE);
                        rl_commend_emojy.setVisibility(View.GONE);
                        rl_commend_keyboard_layout.setVisibility(GONE);
                    }
                }, 100);

                break;
        }

    }

    /**
     * 设置表情面板布局的宽高
     */
    @SuppressWarnings("deprecation")
    protected void setFaceBoaed(LinearLayout faceboard) {
        // Sizes the given panel to the screen width and to keyboardhight less 25 dp; an 800 px
        // keyboard at density 2 gives 800 - 50 = 750 px. The panel's params must be
        // LinearLayout.LayoutParams, and keyboardhight is 0 until a keyboard has opened.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) faceboard.getLayoutParams();
        lp.width = width;
        lp.height = keyboardhight - CommonUtils.dpToPx(context, 25.0F);
        faceboard.setLayoutParams(lp);
    }

    /*
     * 评论 SoftKeyboardStateListener 接口方法
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // Every keyboard open forces keyboard mode: this view becomes visible, the height is
        // stored, the emoji toggle is offered and both panels are hidden.
        isKeyboardshown = true;
        issmallfaceshow = false;
        setVisibility(View.VISIBLE);
        Logger.error("输入法的高度为： " + CommonUtils.pxToDp(context, keyboardHeight));
        keyboardhight = keyboardHeight;

        input_type_keyboard.setVisibility(View.GONE);
        input_type_small.setVisibility(View.VISIBLE);
        rl_commend_emojy.setVisibility(View.GONE);
        rl_commend_keyboard_layout.setVisibility(View.GONE);
    }

    /**
     * Hides this whole view only when the keyboard was the active mode; after the emoji button
     * isKeyboardshown is false and the view stays.
     */
    @Override
    public void onSoftKeyboardClosed() {
        Logger.error("输入法关闭了");

        if (isKeyboardshown)
            setVisibility(View.GONE);
    }

    /**
     * 隐藏软件盘
     *
     * @param context
     */
    public void hideKeyboard(Context context) {
        // Does nothing unless the input method is active and some view in the activity has focus.
        // The cast throws for a non-Activity context, so the null check covers only null.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 打开软件盘
     *
     * @param context
     */
    public static void showKeyboard(Context context) {
        // Static, unlike hideKeyboard. The focus-token call is skipped when nothing has focus;
        // toggleSoftInput then flips the input method's current state, using HIDE_NOT_ALWAYS as
        // its hide flag.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.showSoftInputFromInputMethod(focus.getWindowToken(), 0);
            }
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Screen height in pixels as read in onFinishInflate; 0 before it.
     */
    public int getScreenHeight() {
        return height;
    }

    public int getKeyboardhight() {
        return keyboardhight;
    }

    public void setKeyboardhight(int keyboardhight) {
        this.keyboardhight = keyboardhight;
    }

    /**
     * 判断触点是否在view区域
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Pager adapter over the given fragments; mTitlesUp is not used and pages have no titles.
     */
    public class MainViewPagerAdapter extends BaseFragmentPagerAdapter {

        public MainViewPagerAdapter(List<Fragment> fragments, Context context, FragmentManager fragmentManager, List<String> mTitlesUp) {
            super(fragments, context, fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);

        }
    }

    public boolean isIssmallfaceshow() {
        return issmallfaceshow;
    }

    public void setIssmallfaceshow(boolean issmallfaceshow) {
        this.issmallfaceshow = issmallfaceshow;
    }
}
