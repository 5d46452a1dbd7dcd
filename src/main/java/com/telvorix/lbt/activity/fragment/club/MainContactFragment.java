/*
 * Shows the user's contacts in a tabbed pager: a children page backed by the parent contacts for
 * role ids up to 4, and always a staff page. It also offers a full-screen search over the locally
 * stored friends. initData calls initTabs directly, so the pager is built right after initView has
 * found its views. onPageSelected loads the parent list for index 0 and the teacher list for index
 * 1, each at most once via its loaded flag. The search dialog queries FriendDao on each text
 * change, narrowed by UnitDao's unit list for types 3 and 4, and opens FriendSampleInfoActivity
 * for a tapped result.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.list.adapter.GrowingTitledFragmentAdapter;
import com.telvorix.lbt.activity.sub.club.FriendSampleInfoActivity;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.FriendDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainContactFragment extends BaseFragment {

    /**
     * Full-screen search dialog. showSearchDialog builds a new one on every call, so its adapter
     * and results do not carry over between openings.
     */
    private class SearchDialog extends Dialog implements DialogInterface.OnCancelListener, TextWatcher,
            View.OnClickListener, AdapterView.OnItemClickListener {
        private TextView cancelView;
        private EditText searchInput;

        private LinearLayout resultContainer;
        private TextView emptyText;
        private ListView resultList;
        private SearchResultAdapter resultAdapter;

        public SearchDialog(Context context, int theme, View contentView) {
            super(context, theme);
            setContentView(contentView);

            cancelView = (TextView) contentView.findViewById(R.id.club_friend_chat_search_dialog_cancle);
            searchInput = (EditText) contentView.findViewById(R.id.club_friend_chat_search_dialog_text);
            resultList = (ListView) contentView.findViewById(R.id.club_friend_chat_search_dialog_list);
            emptyText = (TextView) contentView.findViewById(R.id.club_friend_chat_search_dialog_result_text);
            resultContainer = (LinearLayout) contentView.findViewById(R.id.club_friend_chat_search_dialog_result);
            cancelView.setOnClickListener(this);
            searchInput.addTextChangedListener(this);

            this.setOnCancelListener(this);

            // The keyboard is requested during construction, and show() repeats the focus requests
            // once the dialog is visible.
            searchInput.findFocus();
            InputMethodManager ime = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            ime.showSoftInput(searchInput, 0);
            ime.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            resultList.setOnItemClickListener(this);
        }

        @Override
        public void show() {
            super.show();

            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            searchInput.requestFocusFromTouch();

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Resizes the window for the keyboard instead of letting the keyboard cover the result
            // list.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.club_friend_chat_search_dialog_cancle:
                this.dismiss();
                break;
            default:
                break;
            }
        }

        /**
         * Makes the input unfocusable first, then toggles the soft input. Any exception from the
         * input method service is swallowed, so cancelling never throws from here.
         */
        public void hideKeyboard() {
            searchInput.setFocusable(false);
            try {
                InputMethodManager ime =
                        (InputMethodManager) MainContactFragment.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                ime.showSoftInput(searchInput, 0);
                ime.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.hideKeyboard();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses before reading the item. Both userType branches build the same intent,
            // passing friendId and userType to FriendSampleInfoActivity.
            this.dismiss();
            FriendChatBean result = (FriendChatBean) parent.getItemAtPosition(position);
            int friendScId = result.getFriendId();
            int userType = result.getUserType();
            Intent intent = null;
            if (userType == 1) {
                intent = new Intent(MainContactFragment.this.context, FriendSampleInfoActivity.class);
                intent.putExtra("friendId", friendScId);
                intent.putExtra("userType", userType);
            } else {
                intent = new Intent(MainContactFragment.this.context, FriendSampleInfoActivity.class);
                intent.putExtra("friendId", friendScId);
                intent.putExtra("userType", userType);
            }
            // The cast on the next line requires context to be an Activity; it applies a
            // slide-in-from-right transition.
            startActivity(intent);
            ((Activity) MainContactFragment.this.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or whitespace-only text hides both the results and the empty message, but
            // leaves the adapter's old items in place for the next search.
            if (s == null || s.toString().trim().equals("")) {
                resultContainer.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                return;
            }

            // Only text accepted by StringUtils.isWordOnly is searched; any other text leaves the
            // previous results or empty message on screen.
            if (StringUtils.isWordOnly(s.toString())) {
                ArrayList<FriendChatBean> results;
                String keyword = s.toString();
                // Types 3 and 4 narrow the search to UnitDao's units, each value turned into a
                // string; for example values 12 and 15 become ["12", "15"]. Other types pass null
                // as the unit list.
                if (type == 3 || type == 4) {
                    ArrayList<RoleEduUnitBean> roleUnits = roleUnitRepository.getUnits();
                    ArrayList<String> units = new ArrayList<>();
                    for (RoleEduUnitBean item : roleUnits) {
                        units.add("" + item.getValue());
                    }
                    results = friendRepository.searchFriends(loginTeacher.getiTeacherId(), loginTeacher.getiSchoolId(), units, keyword);
                } else {
                    results = friendRepository.searchFriends(loginTeacher.getiTeacherId(), loginTeacher.getiSchoolId(), null, keyword);
                }
                if (results != null && !results.isEmpty()) {
                    // The adapter is created on the first non-empty result, then refilled in place
                    // with the new keyword on later searches.
                    if (resultAdapter == null) {
                        resultAdapter = new SearchResultAdapter(
                                MainContactFragment.this.context, results, R.layout.club_friend_chat_search_dialog_list_item, keyword);
                        resultList.setAdapter(resultAdapter);
                    } else {
                        resultAdapter.clearItems();
                        resultAdapter.addItems(results);
                        resultAdapter.setKeyword(keyword);
                        resultAdapter.notifyDataSetChanged();
                    }
                    resultList.setVisibility(View.VISIBLE);
                    resultContainer.setVisibility(View.GONE);
                } else {
                    resultList.setVisibility(View.GONE);
                    // The keyword is HTML-escaped before going into the markup, so characters such
                    // as < or & show as typed in the "no results" message.
                    emptyText.setText(Html.fromHtml("很抱歉，没有找到“<font color=#3FC9A2>" + TextUtils.htmlEncode(keyword) + "</font>”相关结果"));
                    resultContainer.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Inflates a fresh row for every position without reusing convertView. A blank name or phone
     * leaves that TextView as it was inflated.
     */
    private class SearchResultAdapter extends BaseListAdapter<FriendChatBean> {

        private String keyword;

        public SearchResultAdapter(Context context, List<FriendChatBean> items, int item_layout_id, String keyword) {
            super(context, items, item_layout_id);
            this.keyword = keyword;
        }

        @Override
        public View getItemView(Context context, List<FriendChatBean> items, int item_layout_id, int position, View convertView) {
            convertView = LayoutInflater.from(context).inflate(item_layout_id, null);
            TextView name = (TextView) convertView.findViewById(R.id.club_friend_chat_search_dialog_list_item_name);
            TextView phone = (TextView) convertView.findViewById(R.id.club_friend_chat_search_dialog_list_item_phone);
            CircleImageView head = (CircleImageView) convertView.findViewById(R.id.club_friend_chat_search_dialog_list_item_head);
            FriendChatBean res = getItems().get(position);
            String nam = res.getFriendName();
            if (!StringUtils.isBlank(nam)) {
                name.setText(nam);
            }
            if (!StringUtils.isBlank(res.getFriendPhone())) {
                phone.setText(res.getFriendPhone());
            }
            // The default head image serves as both the placeholder and the error image.
            ImageLoader.loadImage(context, head, res.getFriendIcon(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            return convertView;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    private List<Fragment> pageFragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FriendChatTeacherContactFragment teacherContactFragment;
    private FriendChatParentContactFragment parentContactFragment;
    private GrowingTitledFragmentAdapter pagerAdapter;
    private SearchDialog searchDialog;

    /**
     * Last page index reported by onPageSelected.
     */
    private volatile int currentPage;

    private FriendDao friendRepository;
    private UnitDao roleUnitRepository;

    private KProgressHUD progressHud;
    private boolean active;

    public MainContactFragment() {}

    public MainContactFragment(Context context, Integer fragmentLayoutId, int type) {
        super(context, fragmentLayoutId, type);
    }

    /**
     * Lazy loading: index 0 loads the parent contacts and index 1 the teacher contacts. Each list
     * loads at most once, because setLoaded(true) follows its first load.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentPage = position;
            switch (currentPage) {
                case 0:
                    if (parentContactFragment != null && !parentContactFragment.isLoaded()) {
                        parentContactFragment.loadContacts();
                        parentContactFragment.setLoaded(true);
                    }
                    break;

                case 1:
                    if (teacherContactFragment != null && !teacherContactFragment.isLoaded()) {
                        teacherContactFragment.loadContacts();
                        teacherContactFragment.setLoaded(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        tabLayout = (TabLayout) contentView.findViewById(R.id.sub_friend_chat_indicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.sub_friend_chat_viewpager);
    }

    @Override
    protected void initData() {
        super.initData();
        // Builds the pager as part of data setup, which relies on initView having already found
        // tabLayout and viewPager.
        initTabs();
    }

    /**
     * Role id 4 or less gets a children tab and page (parent contacts) followed by the staff tab.
     * Any higher role gets only the staff page, and the tab strip is hidden. For example roleId 5
     * gives pageFragments [teacher] and tabTitles ["教职工"].
     */
    public void initTabs() {
        progressHud = CommonUtils.createProgressHud(
                context, "请稍候...");
        progressHud.setCancellable(false);
        progressHud.setAutoDismiss(false);

        pageFragments = new ArrayList<>();

        friendRepository = new FriendDao(context);
        roleUnitRepository = new UnitDao(context);

        List<String> tabTitles = new ArrayList<>();

        // Fixed mode spreads the one or two tabs across the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Created for every role, though it is only paged when roleId is 4 or less.
        parentContactFragment =
                new FriendChatParentContactFragment(
                        context, R.layout.fm_friend_chat_contact, loginTeacher, type);
        if (loginTeacher.getRoleId() <= 4) {
            tabTitles.add("幼儿");
            // setupWithViewPager later removes all tabs and recreates them from the adapter's page
            // titles, so those titles decide the tabs that end up shown.
            tabLayout.addTab(tabLayout.newTab().setText("幼儿"));
            pageFragments.add(parentContactFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        tabTitles.add("教职工");
        tabLayout.addTab(tabLayout.newTab().setText("教职工"));
        teacherContactFragment =
                new FriendChatTeacherContactFragment(
                        context, R.layout.fm_friend_chat_contact, loginTeacher);
        pageFragments.add(teacherContactFragment);
        pagerAdapter = new GrowingTitledFragmentAdapter(
                pageFragments, context, this.getChildFragmentManager(),
                tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive once created, so swiping away does not destroy a
        // loaded list.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Swipes and tab taps both reach this listener, because setupWithViewPager links tab
        // selection to the pager.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Builds a new dialog on each call and replaces the searchDialog field. The dialog fills the
     * screen from the top and closes on an outside touch or the back key.
     */
    public void showSearchDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.club_friend_chat_search_dialog, null);
        searchDialog = new SearchDialog(context, R.style.custom_window_dialog, contentView);
        searchDialog.setCanceledOnTouchOutside(true);
        searchDialog.setCancelable(true);
        Window dialogWindow = searchDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchDialog.show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the child fragment manager so a later attach starts with a fresh one
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Reflection failures are rethrown unchecked, so detach fails outright instead of
            // continuing with the old manager.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name, MainScreen, as MainChatFragment, so both screens report their
        // timing under one name.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

}
