/*
 * A base activity for screens built around a ViewPager, a row of tab views and a cursor image that
 * sits under the tabs. initLayout sets the content layout and lets the subclass build its tabs
 * through setupTabs. initTitleBar looks up the pager, cursor and tab container, lets the subclass
 * fill tabViews, and sizes the cursor to the first tab once that tab has been laid out. Tab clicks
 * and page selections go to the abstract doClick and onPageSelected2, and loadData runs while
 * intent data is read.
 */
package com.telvorix.lbt.activity.base;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
    protected ViewPager viewPager;
    protected ImageView cursorView;

    //底部tab的容器
    protected ViewGroup tabParent;
    //底部tab按钮的集合
    protected List<ImageView> tabImages;
    //底部tab按钮的集合
    protected List<View> tabViews;
    protected FragmentManager fragmentManager;
    protected BaseFragmentPagerAdapter listAdapter;
    //Fragment集合
    protected ArrayList<Fragment> fragments;

    /**
     * Horizontal position of the cursor, set back to 0 whenever resetCursor runs.
     */
    protected int cursorOffset;
    //移动到指定位置
    protected Matrix cursorMatrix;
    protected Animation cursorAnimation;
    /** 游标宽度 */
    protected int cursorWidth;
    /**
     * Kept in a field so the layout callback can read this tab's width and then remove itself.
     */
    protected View firstTabView;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_sub_common_viewpager_main);
        setTitleBarEnabled(true);

        // setupTabs runs after setContentView, so the subclass can find views in this layout.
        setupTabs();

        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The cursor sizing and the tab listeners both need tabViews to be non-null and non-empty
        // after initTabViews; otherwise they are skipped.
        viewPager = findViewById(R.id.sub_growingrecord_main_viewpager);
        cursorView = findViewById(R.id.cursor);
        tabParent = findViewById(R.id.common_tab_parent);
        tabImages = new ArrayList<>();

        initTabViews();

        if(tabViews !=null && tabViews.size() >0){
            firstTabView = tabViews.get(0);
            // A view's width is 0 until layout, so the width is read in a global-layout callback
            // rather than here.
            firstTabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cursorWidth = firstTabView.getWidth();
                    resetCursor();
                    // The listener removes itself after its first call, so later layout passes do
                    // not send the cursor back to the first tab.
                    firstTabView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }
    /**
     * Puts the cursor at x = 0 with the width of the first tab and clears cursorOffset. For
     * example, a first tab 270 px wide gives a cursor 270 px wide.
     */
    private void resetCursor(){
        cursorMatrix = new Matrix();
        cursorMatrix.setTranslate(0,0);
        cursorView.setImageMatrix(cursorMatrix);
        ViewGroup.LayoutParams params = cursorView.getLayoutParams();
        params.width = cursorWidth;
        cursorView.setLayoutParams(params);
        cursorOffset = 0;
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleView.setText("返回");
        fragments = new ArrayList<>();
        fragmentManager = this.getSupportFragmentManager();
        // The fragments list and fragmentManager already exist here, so loadData in the subclass
        // can use them.
        loadData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // The search button reuses backClickListener, which calls onRetry.
        searchButton.setOnClickListener(backClickListener);
        // viewPager must already have been looked up in initTitleBar before this runs.
        viewPager.setOnPageChangeListener(pageChangeListener);
        if(tabViews !=null && tabViews.size() >0){
            for (View tabView : tabViews) {
                tabView.setOnClickListener(tabClickListener);
            }
        }
    }

    public abstract void initTabViews();

    public abstract void setupTabs();

    public abstract void loadData();

    /**
     * Hosted BaseFragments cast the host to FragmentCallBack in onAttach, so the host needs this
     * method even though it does nothing.
     */
    @Override
    public void onCallback(Object... param) {

    }


    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           onRetry();
        }
    };
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           doClick(view);
        }
    };
    public abstract void doClick(View view);


    /**
     * Only page selection is passed on, to onPageSelected2; scroll progress and scroll-state
     * changes are ignored.
     */
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
           onPageSelected2(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    public abstract void onPageSelected2(int index);
}
