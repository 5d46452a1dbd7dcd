/*
 * Shows the photo-book purchases of the teacher's school for one month as a paged list, with a
 * line giving the total count and amount. The list can be filtered by class, page type, month and
 * an optional search keyword. The filter state lives in the fields unitId, typeId, date, keyWord
 * and page. Filter changes, refresh and retry reset page to 0 and call refreshList and
 * loadTotalCount, which send the same filters through Retrofit. ListCallBack feeds showList, which
 * fills or extends the adapter. CountCallBack writes the totals line, and DetailCallBack builds
 * the page-type choices shown in the type popup.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.CommonPopListBean;
import com.telvorix.lbt.bean.response.PicBookDetailData;
import com.telvorix.lbt.bean.response.PicBookType;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.PicBookTotalCountData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.CommonPopListWindow;
import com.telvorix.lbt.component.NoScrollListView;
import com.telvorix.lbt.component.pullrefresh.XScrollView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 *
 * 照片书统计
 *
 */

public class PicBookStatisticsActivity extends BaseBussActivity implements
        XScrollView.IXScrollViewListener {
    /**
     * Row that holds the totals text; refreshList hides it when a first page is requested, and
     * showList shows it again once rows arrive.
     */
    private RelativeLayout totalPriceLayout;
    private TextView totalCountText, curDateText, curClassText, pageTypeText;
    private LinearLayout classLayout, dateLayout, typeLayout;
    /**
     * Backing lists for the two popups. Each list's first entry may be an "all" choice with id 0,
     * so a popup position maps straight to an index here. Both stay null until filled, by
     * initIntentData for classes and by DetailCallBack for types.
     */
    private List<CommonPopListBean> unitList, typeList;
    /**
     * Selected month as "yyyy-MM", sent as the date filter to both the list and the totals
     * request.
     */
    private String date;
    private CommonPopListWindow unitPopup, typePopup;
    private XScrollView pullView;
    private View contentView;
    private NoScrollListView listView;
    /**
     * Zero-based page index of the list request; 0 means a fresh list that replaces the shown
     * rows, higher values append.
     */
    private int page = 0;
    private PicBookAdapter adapter = null;

    /**
     * Current class and page-type filters; 0 is the id the code gives to the "all classes" and
     * "all page types" entries, so 0 asks for everything.
     */
    private int unitId = 0, typeId = 0;
    /**
     * Reused by the month picker to turn the current date string back into year, month and day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Replaced by a new dialog each time the search button is tapped.
     */
    private SearchDialog searchDialog;
    private String keyWord = "";
    /** The keyword of the list shown; its later pages are asked for with it. */
    private String listKeyWord = "";

    @Override
    public void initLayout() {
        // Sets the screen layout and turns on the title bar; setDataToastEnabled(false) is called
        // before the toast views are set up in initTitleBar.
        super.initLayout();
        setContentView(R.layout.pic_book_statistics);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        // The list sits inside a pull-to-refresh scroll view: the list layout is inflated on its
        // own and handed to the scroll view with setView, so the list is looked up in contentView,
        // not in the activity.
        pullView = (XScrollView) findViewById(R.id.pull_view_class_clrcle);
        pullView.smoothScrollTo(0, 20);
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.pic_book_list_view, null);
        pullView.setView(contentView);
        listView = (NoScrollListView) contentView
                .findViewById(R.id.lv_class_circle);

        classLayout = (LinearLayout) findViewById(R.id.lin_chose_class);
        dateLayout = (LinearLayout) findViewById(R.id.lin_chose_date);
        typeLayout = (LinearLayout) findViewById(R.id.lin_chose_type);
        totalPriceLayout = (RelativeLayout) findViewById(R.id.all_count_price_layout);
        totalCountText = (TextView) findViewById(R.id.all_count_price_tv);
        curDateText = (TextView) findViewById(R.id.cur_date_tv);
        curClassText = (TextView) findViewById(R.id.cur_class_tv);
        pageTypeText = (TextView) findViewById(R.id.page_type_tv);

    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Uses views found in initTitleBar, so those must already be set up. It builds the class
        // filter, sets the month to the current one and starts the three first requests.
        centerTitleView.setText("照片书统计");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setBackgroundResource(R.drawable.nav_search);
        List<RoleEduUnitBean> unitBeans = loginTeacher.getUnits();
        // With no units, unitList stays null, unitId stays 0 and the class row gets no click
        // listener.
        if (unitBeans != null && unitBeans.size() > 0) {
            unitList = new ArrayList<CommonPopListBean>();
            // Only with more than one unit is an "all classes" entry with id 0 added first and the
            // row made clickable. With exactly one unit, the row shows that unit, its arrow
            // drawable is removed and unitId is fixed to it. In both cases every unit is then
            // appended to unitList.
            if (unitBeans.size() > 1) {
                unitList.add(new CommonPopListBean(0, "全部班级"));
                classLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unitList != null && unitList.size() > 0) {
                            showUnitPopup();
                        } else {
                            CommonUtils.showShortToast(activity, "数据为空");
                        }
                    }
                });
            } else if (unitBeans.size() == 1) {
                curClassText.setCompoundDrawables(null, null, null, null);
                curClassText.setText(unitBeans.get(0).getText());
                unitId = unitBeans.get(0).getValue();
            }
            for (RoleEduUnitBean roleEduUnitBean : unitBeans) {
                unitList.add(new CommonPopListBean(roleEduUnitBean.getValue(),
                        roleEduUnitBean.getText()));
            }
        }
        // The first month shown is the current one, e.g. "yyyy-MM" of today.
        date = DateUtils.formatDate(new Date(), "yyyy-MM");
        curDateText.setText(date);

        // The type list arrives later through DetailCallBack; until then a tap on the type row
        // shows the "数据为空" toast.
        loadTypeFilter();

        loadTotalCount(unitId, typeId, date);

        refreshList();
    }

    @Override
    public void initListener() {
        // Makes this activity receive the scroll view's onRefresh and onLoadMore callbacks.
        pullView.setScrollViewListener(this);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeList != null && typeList.size() > 0) {
                    showTypePopup();
                } else {
                    CommonUtils.showShortToast(activity, "数据为空");
                }
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the first day of the shown month. The date string is given a
                // "-01" day so it can be parsed with a full date pattern.
                calendar.clear();
                calendar.setTime(DateUtils.parseDate(date + "-01", "yyyy-MM-dd"));
                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added and single
                                // digits get a leading zero: monthOfYear 8 gives "09", monthOfYear
                                // 10 gives "11". The day picked is ignored, since only year and
                                // month are kept.
                                String dateStr = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : ""
                                        + (monthOfYear + 1);
                                date = year + "-" + dateStr;
                                curDateText.setText(date);
                                // A new month restarts the list at the first page, and the totals
                                // are asked for again for the same month.
                                page = 0;
                                refreshList();
                                loadTotalCount(unitId, typeId, date);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });

    }

    /**
     * Asks for the purchase count and amount that match the given filters; all values are sent as
     * strings, and the reply is handled by CountCallBack.
     */
    private void loadTotalCount(int unitId, int typeId, String date) {
        Map map = new HashMap();
        map.put("schoolId", "" + loginTeacher.getiSchoolId());
        map.put("eduUnitId", "" + unitId);
        map.put("date", date);
        map.put("type", "" + typeId);
        retrofit.create(LbtApiService.class)
                .findPicBookPayCountAndPrice(map)
                .enqueue(new CountCallBack());
    }

    /**
     * Asks for the school's photo-book page types, which become the choices of the type popup.
     */
    private void loadTypeFilter() {
        Map map = new HashMap();
        map.put("schoolId", "" + loginTeacher.getiSchoolId());
        new DetailCallBack();
        retrofit.create(LbtApiService.class)
                .selectPhotoBookType(map)
                .enqueue(new DetailCallBack());
    }

    /**
     * Reads only the first element of the returned data and only on code 10000. Its types become
     * typeList, led by an "all page types" entry with id 0. Other codes and failures leave
     * typeList unchanged.
     */
    private class DetailCallBack extends CommonCallBack<PicBookDetailData> {

        @Override
        public void onresponse(Call<PicBookDetailData> call,
                               Response<PicBookDetailData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                PicBookDetailData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:// 成功
                        stopRefresh();

                        // A reply with no data or no types keeps typeList as it was, so the type
                        // row keeps showing the empty-data toast.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            PicBookDetailData.PicBookDetailBean pbdb = data.getRtnData().get(0);
                            if (pbdb != null) {
                                ArrayList<PicBookType> types = pbdb.getType();
                                if (types != null) {
                                    typeList = new ArrayList<>();
                                    typeList.add(new CommonPopListBean(0, "全部页码"));
                                    for (PicBookType bean : types) {
                                        typeList.add(new CommonPopListBean(bean.getPhotoBookType(), bean.getName()));
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<PicBookDetailData> call, Throwable t) {

        }
    }

    /**
     * Sends one page request with the current filters; the reply goes to ListCallBack. The page
     * size is 15, the same number showList uses to decide whether more pages may exist.
     */
    private void refreshList() {
        showLoading();
        // On a first page the old rows are cleared and the totals row hidden before the request,
        // so results of the previous filters are not shown while loading.
        if (page == 0 && adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            totalPriceLayout.setVisibility(View.GONE);
        }
        Map map = new HashMap();
        map.put("eduUnitId", unitId + "");
        map.put("date", date);
        map.put("type", "" + typeId);
        map.put("schoolId", loginTeacher.getiSchoolId() + "");
        // Only a first page takes the newly typed keyword; load-more requests reuse listKeyWord,
        // so later pages keep the filter the list was started with.
        if (page == 0) {
            listKeyWord = keyWord;
        }
        map.put("keyWord", listKeyWord);
        map.put("page", page + "");
        map.put("limit", 15 + "");
        retrofit.create(LbtApiService.class)
                .findPicBookPayDetail(map)
                .enqueue(new ListCallBack());
        // The keyword is cleared right after the request is sent, so it filters only that one
        // search and its later pages. The next refresh or filter change asks for the unfiltered
        // list again.
        keyWord = "";
    }

    /**
     * Handles the list reply by code. Code 10000 with rows goes to showList; 10000 with an empty
     * list changes nothing. Codes 10001 and 10002 on a first page show the state message and hide
     * the list. Code 10002 on a later page only stops load-more, since the end of the data has
     * been reached.
     */
    private class ListCallBack extends CommonCallBack<PicBookTotalCountData> {

        @Override
        public void onresponse(Call<PicBookTotalCountData> call,
                               Response<PicBookTotalCountData> response) {
            hideLoading();
            stopRefresh();
            if (response != null && response.body() != null) {
                PicBookTotalCountData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:// 成功
                        stopRefresh();
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showList(data.getRtnData());
                        }
                        break;
                    case 10001:// 失败
                        if (page == 0) {
                            showDataToastState(10001);
                            pullView.setVisibility(View.GONE);
                        }
                        break;
                    case 10002:// 数据为空
                        if (page == 0) {
                            showDataToastState(10002);
                            pullView.setVisibility(View.GONE);
                        } else {
                            pullView.setPullLoadEnable(false);
                        }
                        break;
                }
            } else {
                hideLoading();
                stopRefresh();
            }
        }

        @Override
        public void onfailure(Call<PicBookTotalCountData> call, Throwable t) {
            hideLoading();
            stopRefresh();
        }
    }

    /**
     * A first page replaces the rows, creating the adapter on first use, and shows the list and
     * totals. A later page appends. A full page of 15 rows keeps load-more on. A shorter one, e.g.
     * 7 rows, turns it off, and on later pages also shows the "数据加载完毕" toast. An empty first page
     * shows the empty-data state.
     */
    public void showList(List<PicBookType> list) {
        if (page == 0) {
            if (list != null && list.size() > 0) {
                hideLoading();
                totalPriceLayout.setVisibility(View.VISIBLE);
                pullView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new PicBookAdapter(activity, list,
                            R.layout.item_pic_book);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clearItems();
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                }
                if (list.size() >= 15) {
                    pullView.setPullLoadEnable(true);
                } else {
                    pullView.setPullLoadEnable(false);
                }
            } else {
                showDataToastState(10002);
            }
        } else {
            if (list != null && list.size() > 0) {
                if (list.size() >= 15) {
                    pullView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    pullView.setPullLoadEnable(false);
                }
                adapter.addItems(list);
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                pullView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        refreshList();
        loadTotalCount(unitId, typeId, date);
    }

    @Override
    public void onLoadMore() {
        page++;
        refreshList();
        loadTotalCount(unitId, typeId, date);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        refreshList();
        loadTotalCount(unitId, typeId, date);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        pullView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        pullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataToastState(int state) {
        super.showDataToastState(state);
        switch (state) {
            case 10001:// 失败
                pullView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
                break;
            case 10002:// 数据为空
                pullView.setVisibility(View.GONE);
                break;
            case 10003:// 接口响应失败
                pullView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
            default:
                break;
        }
    }

    /**
     * Ends both the pull-down and pull-up states and stamps the refresh time shown by the scroll
     * view; called from each list reply path.
     */
    public void stopRefresh() {
        pullView.stopRefresh();
        pullView.stopLoadMore();
        pullView.setRefreshTime(DateUtils.getTodayChineseDate());
    }

    /**
     * Binds each purchase record to a row: head image, user name, payment date, price and a count
     * line.
     */
    public class PicBookAdapter extends BaseListAdapter<PicBookType> {

        public PicBookAdapter(Context context, List<PicBookType> list,
                              int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public View getItemView(Context context, List<PicBookType> list,
                           int layoutId, int position, View convertView) {
            // Each call inflates a new row view from layoutId.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView redflowerTime = (TextView) convertView
                    .findViewById(R.id.tv_redflower_time);
            TextView price = (TextView) convertView.findViewById(R.id.tv_price);
            TextView count = (TextView) convertView.findViewById(R.id.tv_count);
            CircleImageView headImage = (CircleImageView) convertView.findViewById(R.id.iv_item_head);
            final PicBookType picBookType = list.get(position);
            if (picBookType != null) {
                ImageLoader.loadImage(activity, headImage, picBookType.getPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                name.setText(picBookType.getUserName());
                redflowerTime.setText(picBookType.getPayMentDate());
                price.setText("￥" + picBookType.getPrice());
                // Count line is the type name, two spaces, then getMonths and "本"; e.g. name "A"
                // with months 3 gives "A  3本".
                count.setText(picBookType.getName() + "  " + picBookType.getMonths() + "本");

            }
            return convertView;
        }

    }

    /**
     * Writes the totals line from the first element of the returned data on code 10000. Other
     * codes and failures keep the previous text.
     */
    private class CountCallBack extends
            CommonCallBack<PicBookTotalCountData> {

        @Override
        public void onresponse(Call<PicBookTotalCountData> call,
                               Response<PicBookTotalCountData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                PicBookTotalCountData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:// 成功
                        stopRefresh();
                        if (data.getRtnData() != null
                                && !data.getRtnData().isEmpty()) {
                            PicBookType book = data.getRtnData().get(0);
                            if (book != null) {
                                totalCountText.setText("照片书数量：" + book.getMonths() + "本   合计金额：￥" + book.getPrice());
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<PicBookTotalCountData> call, Throwable t) {

        }
    }

    /**
     * The popup is built on first use and reused later. A tap while it is showing closes it;
     * otherwise setSelectedId and refresh mark the current unitId before it opens again. It drops
     * down under position_lin over a black backdrop at alpha 136 of 255, and an outside touch
     * closes it.
     */
    public void showUnitPopup() {
        if (unitPopup != null) {
            if (unitPopup.isShowing()) {
                unitPopup.dismiss();
            } else {
                unitPopup.setSelectedId(unitId);
                unitPopup.refresh();
                unitPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(
                        136, 0, 0, 0)));
                unitPopup.setFocusable(true);
                unitPopup.setOutsideTouchable(true);
                unitPopup.update();
                unitPopup.showAsDropDown(findViewById(R.id.position_lin));
            }
        } else {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.pic_book_popuwindow, null);
            // The popup gets unitList as it is at this moment, and a tapped position is looked up
            // in the same list.
            unitPopup = new CommonPopListWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, unitList, activity, unitId);
            unitPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(136, 0,
                    0, 0)));
            unitPopup.setFocusable(true);
            unitPopup.setOutsideTouchable(true);
            unitPopup.update();
            unitPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (unitPopup != null) {
                                CommonPopListBean bean = unitList.get(position);
                                if (bean != null) {
                                    // A class choice stores its id as the filter, restarts from
                                    // the first page and reloads both the list and the totals.
                                    unitId = bean.getId();
                                    curClassText.setText(bean.getName());
                                    page = 0;
                                    refreshList();
                                    loadTotalCount(unitId, typeId, date);
                                }
                                unitPopup.dismiss();
                            }
                        }
                    });
            unitPopup.showAsDropDown(findViewById(R.id.position_lin));
        }
    }

    /**
     * Same show, toggle and reuse pattern as the class popup, but for page types. It is only
     * reached when typeList is non-empty, so the list given to the new popup has entries.
     */
    public void showTypePopup() {
        if (typePopup != null) {
            if (typePopup.isShowing()) {
                typePopup.dismiss();
            } else {
                typePopup.setSelectedId(typeId);
                typePopup.refresh();
                typePopup.setBackgroundDrawable(new ColorDrawable(Color.argb(
                        136, 0, 0, 0)));
                typePopup.setFocusable(true);
                typePopup.setOutsideTouchable(true);
                typePopup.update();
                typePopup.showAsDropDown(findViewById(R.id.position_lin));
            }
        } else {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.pic_book_popuwindow, null);
            typePopup = new CommonPopListWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, typeList, activity, typeId);
            typePopup.setBackgroundDrawable(new ColorDrawable(Color.argb(136, 0,
                    0, 0)));
            typePopup.setFocusable(true);
            typePopup.setOutsideTouchable(true);
            typePopup.update();
            typePopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (typePopup != null) {
                                CommonPopListBean bean = typeList.get(position);
                                if (bean != null) {
                                    // The type choice replaces typeId while the class and month
                                    // filters are kept.
                                    typeId = bean.getId();
                                    page = 0;// 从第一页开始获取
                                    pageTypeText.setText(bean.getName());
                                    refreshList();
                                    loadTotalCount(unitId, typeId, date);
                                }
                                typePopup.dismiss();
                            }
                        }
                    });
            typePopup.showAsDropDown(findViewById(R.id.position_lin));
        }
    }

    /**
     * Builds a new search dialog on each tap, pinned to the top of the window and sized to fill
     * it; a touch outside or the back key cancels it.
     */
    public void showSearchDialog() {
        View view = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.club_pic_book_search_dialog, null);
        searchDialog = new SearchDialog(activity,
                R.style.custom_window_dialog, view);
        searchDialog.setCanceledOnTouchOutside(true);
        searchDialog.setCancelable(true);
        Window win = searchDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setAttributes(lp);
        win.setGravity(Gravity.TOP);
        win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        searchDialog.show();
    }

    /**
     * Search input dialog. Its submit button sets keyWord and reloads the list from the first
     * page. It does not ask for the totals again, so the totals still reflect the other filters
     * only.
     */
    private class SearchDialog extends Dialog implements DialogInterface.OnCancelListener,
            View.OnClickListener {
        private TextView cancelText;
        private ImageView clearImage;
        private EditText searchInput;

        public SearchDialog(Context context, int theme, View view) {
            super(context, theme);
            setContentView(view);

            cancelText = (TextView) view
                    .findViewById(R.id.club_friend_chat_search_dialog_cancle);
            searchInput = (EditText) view
                    .findViewById(R.id.club_friend_chat_search_dialog_text);
            clearImage = (ImageView) view.findViewById(R.id.cancle_img);
            cancelText.setOnClickListener(this);
            clearImage.setOnClickListener(this);
            searchInput.findFocus();
        }

        @Override
        public void show() {
            // Focus is requested after the window is shown, so the text field is active as soon as
            // the dialog appears.
            super.show();
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            searchInput.requestFocusFromTouch();
        }

        /**
         * Resize mode lets the window shrink above the soft keyboard, and the hidden state keeps
         * the keyboard from opening by itself when the dialog starts.
         */
        protected void onCreate(Bundle Bundle) {
            super.onCreate(Bundle);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.club_friend_chat_search_dialog_cancle:
                    // This button submits the search. Empty input only shows a toast and keeps the
                    // dialog open. Otherwise the keyword is set for this search's pages and the
                    // list reloads.
                    if (TextUtils.isEmpty(searchInput.getText())) {
                        CommonUtils.showShortToast(activity, "请输入搜索内容");
                    } else {
                        keyWord = searchInput.getText() + "";
                        page = 0;
                        refreshList();
                        dismiss();
                    }
                    break;
                // The clear icon only closes the dialog; no search is run and keyWord is left as
                // it was.
                case R.id.cancle_img:
                    dismiss();
                default:
                    break;
            }
        }

        /**
         * Asks the input method service to show and toggle the soft keyboard for the text field;
         * any exception from the service is caught and the method just returns.
         */
        public void showKeyboard() {
            searchInput.setFocusable(false);
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchInput, 0);
                inputMethodManager.toggleSoftInput(0, 3);
                return;
            } catch (Exception e) {
                return;
            }
        }

        /**
         * When the dialog is cancelled, showKeyboard is called.
         */
        public void onCancel(DialogInterface dialog) {
            showKeyboard();
        }
    }
}
