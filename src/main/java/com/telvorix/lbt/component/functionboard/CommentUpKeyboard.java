/*
 * A comment input bar: an EditText with send, photo, keyboard and emoji buttons, plus an emoji
 * pager that takes the soft keyboard's place. The constructors inflate commentup_key_board_layout
 * as a child. onFinishInflate then registers with a SoftKeyboardStateHelper, reads the screen
 * size, injects the child views, builds the emoji pager and adds a touch listener to the EditText.
 * Send and photo taps are passed to a BtnSendOnclickListener when one is set. Keyboard callbacks
 * record the keyboard height and, unless isKeepShow is set, hide the whole bar when a
 * keyboard-mode session ends.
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
import android.widget.EditText;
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

public class CommentUpKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private List<String> mFaceMapKeys;

    @InjectView(id = R.id.et_releasest_status, onClick = "et_releasest_status")
    private EditText et_releasest_status;//输入框

    @InjectView(id = R.id.btn_send, onClick = "btn_send")
    private ImageView btn_send;//发送按钮

    @InjectView(id = R.id.input_type_keyboard, onClick = "input_type_keyboard")
    private ImageView input_type_keyboard;//输入法切换
    @InjectView(id = R.id.input_type_small, onClick = "input_type_small")
    private ImageView input_type_small;//转变为小表情切换

    @InjectView(id = R.id.input_type_pic, onClick = "input_type_pic")
    private ImageView input_type_pic;//照片选择


    @InjectView(id = R.id.face_viewpager)
    private NoScrollViewPager face_viewpager;//表情布局

    @InjectView(id = R.id.rl_commend_emojy)
    private LinearLayout rl_commend_emojy;//表情布局
    @InjectView(id = R.id.rl_commend_keyboard_layout)
    private RelativeLayout rl_commend_keyboard_layout;

    private Context context;

    /**
     * Keyboard height in pixels from onSoftKeyboardOpened or the setter. It is 0 before either
     * runs and is read by setFaceBoaed.
     */
    private int keyboardhight;

    private EmojiconsFragment emojiconsFragment;

    private ArrayList<Fragment> fragments;
    private MainViewPagerAdapter mainViewPagerAdapter;

    private int width;//屏幕宽
    private int height;//屏幕高
    private int mCurrentPage = 0;

    /**
     * True after the keyboard button or a keyboard open, false after the emoji button.
     * onSoftKeyboardClosed hides the bar only while it is true.
     */
    private boolean isKeyboardshown = false;//输入法是否显示
    private boolean issmallfaceshow = false;//小表情是否显示

    //此属性用于选择照片或者拍照特殊情况，选择照片过程中不能断掉
    private boolean isKeepShow = false;

    private SoftKeyboardStateHelper mKeyboardHelper;

    private BtnSendOnclickListener btnSendOnclickListener;

    public boolean isKeepShow() {
        return isKeepShow;
    }

    /**
     * While isKeepShow is true, onSoftKeyboardClosed leaves the bar visible whatever
     * isKeyboardshown says. A caller that sets it around picking a photo has to set it back to
     * false, or later keyboard closes stop hiding the bar.
     */
    public void setKeepShow(boolean isKeepShow) {
        this.isKeepShow = isKeepShow;
    }


    public CommentUpKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommentUpKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentUpKeyboard(Context context) {
        super(context);
        init(context);
    }

    private void init(Context cntext) {
        this.context = cntext;
        // Only inflates and attaches the layout. Every injected field is still null until
        // onFinishInflate has run.
        View v = View.inflate(cntext, R.layout.commentup_key_board_layout, null);
        addView(v);
    }

    /**
     * Runs only when this view comes from XML inflation. The casts below need an Activity that is
     * both a BaseBussActivity and a FragmentActivity, or they throw ClassCastException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initKeyboardHelper();
        DisplayMetrics metrics = new DisplayMetrics();
        ((BaseBussActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        initWidget();
    }

    private void initKeyboardHelper() {
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }

    private void initWidget() {
        // Fills the annotated fields from the child added in init; each onClick value matches the
        // name of a public handler below.
        InjectHelper.inject(this, this);

        initFace();
        // While the text can scroll, the parent is asked not to intercept touches, so drags move
        // the text instead of the parent; ACTION_UP releases that request. Returning false lets
        // the EditText still handle every event itself.
        et_releasest_status.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(et_releasest_status)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }

        });
    }

    /**
     * Compares the text layout's height with the visible height inside the compound paddings.
     * Layout 300 px, view 120 px and paddings 10 and 10 give extent 100 and difference 200, so
     * scrollY 0 returns true through 0 < 199. A 50 px layout gives difference -50, and scrollY 0
     * returns false. getLayout() is non-null only once the text has been laid out.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initFace() {
        emojiconsFragment = EmojiconsFragment.newInstance(false);

        fragments = new ArrayList<Fragment>();
        fragments.add(emojiconsFragment);

        // The null title list is dropped by the adapter constructor. The FragmentManager comes
        // from the activity, so it must be a FragmentActivity.
        mainViewPagerAdapter = new MainViewPagerAdapter(fragments, context,
                ((FragmentActivity) context).getSupportFragmentManager(), null);
        face_viewpager.setAdapter(mainViewPagerAdapter);
        face_viewpager.setOffscreenPageLimit(1);
    }

    /**
     * Puts the photo button back to its gray icon, for example after a pick ends.
     */
    public void setDefultImg() {
        input_type_pic.setImageResource(R.drawable.pic_icon_gray);//照片选择 恢复默认图标
    }

    /**
     * Clears isKeyboardshown before the keyboard is hidden, so the close callback keeps the bar up
     * while type 1 shows the emoji panel.
     */
    public void input_type_small(View view) {

        isKeyboardshown = false;
        issmallfaceshow = true;

        changeLayout(1, false);
    }

    public void input_type_keyboard(View view) {
        // Makes the field focusable before the keyboard is requested; showKeyboard acts on
        // whatever view currently has focus.
        et_releasest_status.setFocusable(true);

        isKeyboardshown = true;
        issmallfaceshow = false;
        changeLayout(2, true);
    }

    /**
     * Hands the tap to OperateImgOnclick; with no listener set the tap does nothing.
     */
    public void input_type_pic(View view) {

        //照片选择
        if (btnSendOnclickListener != null) {
            btnSendOnclickListener.OperateImgOnclick();
        }

    }

    /**
     * Calls sendMessage on the listener if one is set. Reading the typed text is left to the
     * listener, for example through getEt_releasest_status.
     */
    public void btn_send(View view) {
        //发送按钮
        if (btnSendOnclickListener != null) {
            btnSendOnclickListener.sendMessage();
        }
    }

    public void sendTxtClick(View view) {

    }

    /**
     * Hides both panels but leaves the icons, flags and keyboard as they are.
     */
    public void hideAllSelectLoayout() {
        rl_commend_emojy.setVisibility(GONE);
        rl_commend_keyboard_layout.setVisibility(GONE);
    }

    /**
     * Type 1 ends with the emoji panel showing and type 2 with both panels hidden; other values
     * only show or hide the keyboard. A visible emoji panel is hidden immediately before the
     * keyboard is requested.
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
                // Posted 100 ms after the show or hide request, so icons and panels change after
                // the request rather than in the same frame.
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
        // Width is the screen width and height is keyboardhight less 25 dp; a 600 px keyboard at
        // density 3 gives 600 - 75 = 525 px. The panel must sit in a LinearLayout for the cast to
        // hold.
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
        // Any keyboard open switches the bar into keyboard mode and shows it, even while a photo
        // pick has isKeepShow set.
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

    @Override
    public void onSoftKeyboardClosed() {
        Logger.error("输入法关闭了" + isKeepShow);
        // isKeepShow is checked first, so during a photo pick the bar stays whatever
        // isKeyboardshown says.
        if (isKeepShow) {
            Logger.error("选择照片操作不关闭");
        } else {
            if (isKeyboardshown)
                setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软件盘
     *
     * @param context
     */
    public void hideKeyboard(Context context) {
        // Hides the keyboard from the currently focused view's window. Nothing happens when the
        // input method is inactive or no view has focus; a non-Activity context throws at the
        // cast.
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
    public void showKeyboard(Context context) {
        // Instance method here; it calls toggleSoftInput even when no view has focus, and that
        // call flips the keyboard's current state.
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
     * Pixels from onFinishInflate, 0 before it runs.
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
     * Pages come from the list handed to the base adapter; getPageTitle gives null for every page.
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

    public EditText getEt_releasest_status() {
        return et_releasest_status;
    }

    /**
     * Swapping the field does not move the touch listener or the click binding, which stay on the
     * view injected in initWidget.
     */
    public void setEt_releasest_status(EditText et_releasest_status) {
        this.et_releasest_status = et_releasest_status;
    }

    public ImageView getInput_type_pic() {
        return input_type_pic;
    }

    /**
     * Later calls to setDefultImg and hideOrShowImgBtn act on whatever view is stored here.
     */
    public void setInput_type_pic(ImageView input_type_pic) {
        this.input_type_pic = input_type_pic;
    }

    /**
     * OperateImgOnclick is called for the photo button and sendMessage for the send button.
     */
    public interface BtnSendOnclickListener {
        void OperateImgOnclick();

        void sendMessage();
    }

    /**
     * Replaces any earlier listener; null makes both buttons do nothing.
     */
    public void setBtnSendOnclickListener(BtnSendOnclickListener btnSendOnclickListener) {
        this.btnSendOnclickListener = btnSendOnclickListener;
    }

    /**
     * The argument goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE
     * rather than an id.
     */
    public void hideOrShowImgBtn(int id) {
        input_type_pic.setVisibility(id);
    }
}
