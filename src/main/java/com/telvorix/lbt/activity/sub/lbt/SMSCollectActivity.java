/*
 * Lets the user pick an SMS text from a paged list and hand it back to the calling screen as the
 * "smsCollectContent" extra. The list runs in one of two modes that share one adapter: mode 1
 * pages the logged-in teacher's saved messages, and mode 2 pages the templates of the type chosen
 * in a popup whose first entry is the local "我的收藏" item. Refresh, load-more and retry all switch
 * on mode to call loadCollects or loadTempsByType, using the inherited extraState as the page
 * number with 15 rows per page. The Retrofit callbacks turn each result into an Object list for
 * showCollects or showTemps. In mode 1 a long press on a saved message asks for confirmation,
 * sends a delete request and removes the row once the server answers with success.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.lbt.SmsCollectAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsCollectBean;
import com.telvorix.lbt.bean.response.lbt.SmsTempAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsTempBean;
import com.telvorix.lbt.bean.response.lbt.SmsTempTypeAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsTempTypeBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.ChangeTopPopupWindow;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 短信收藏Activity类
 *
 */
public class SMSCollectActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private LinearLayout backButton;

    private TextView typeView;

    private XRecyclerView recyclerView;

    /**
     * Created on the first non-empty page-0 result and then reused by both modes, so it may hold
     * SmsCollectBean or SmsTempBean rows; a refresh clears it before refilling, so the two kinds
     * are never mixed.
     */
    private SmsAdapter adapter;

    /**
     * Set to 1 in initIntentData and changed only by the type popup; the paging methods read it to
     * pick a loader, and the long-press delete is offered only while it is 1.
     */
    private int mode;

    // 状态,1:收藏的短信;2:指定类型的短信

    private ArrayList<SmsTempTypeBean> typeBeans;

    // 存放类型条目名称的集合
    private ArrayList<String> typeNames;

    // 存放当前被选择的类型
    private String selectedType;

    /**
     * Shown while a delete request runs; DeleteCallBack dismisses it on both response and failure.
     */
    private KProgressHUD progressDialog;

    /**
     * Kept in a field so the dialog's own confirm button and DeleteCallBack can both close it.
     */
    private Dialog deleteDialog;

    @Override
    public void initLayout() {

        super.initLayout();

        setContentView(R.layout.sub_sms_collect_info);

        // createProgressHud, the popup and the adapter all take activity as their context, so it
        // must point at this instance.
        activity = this;

        // The title bar is turned off because this layout has its own back button and type
        // selector views.
        setTitleBarEnabled(false);

        setDataToastEnabled(false);

        setClassName("SMSCollectActivity");

    }

    @Override
    public void initTitleBar() {

        super.initTitleBar();

        initDataToast();

        backButton = (LinearLayout) findViewById(R.id.club_sms_title_back);

        typeView = (TextView) findViewById(R.id.club_sms_title_type);

        recyclerView = (XRecyclerView) findViewById(R.id.sub_sms_collect_recycler);

        // Built once and reused for every delete request.
        progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");

    }

    @Override
    public void initIntentData() {

        super.initIntentData();

        // Vertical list; the adapter is attached only when the first page of data arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // The screen opens on saved messages, so the first request is loadCollects.
        mode = 1;

        typeBeans = new ArrayList<SmsTempTypeBean>();

        typeNames = new ArrayList<String>();

        SmsTempTypeBean tempTypeBean = new SmsTempTypeBean();
        // Id -1 marks the local saved-messages entry; server types are appended after it, so index
        // 0 of typeBeans and typeNames is always this entry.
        tempTypeBean.setSmstemptypeid(-1);
        // 收藏的条目
        tempTypeBean.setName("我的收藏");
        typeBeans.add(tempTypeBean);

        typeNames.add("我的收藏");

        // The list stays hidden until a callback calls hideLoading.
        showLoading();

        // Both requests are queued without waiting on each other; type names are appended whenever
        // the type reply arrives, so a popup opened before then lists only "我的收藏".
        loadTypes();

        loadCollects();

    }

    @Override
    public void initListener() {

        super.initListener();

        // This activity receives pull-to-refresh and load-more events through onRefresh and
        // onLoadMore.
        recyclerView.setLoadingListener(this);

        backButton.setOnClickListener(this);

        typeView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.club_sms_title_back:
                finish();
                break;

            case R.id.club_sms_title_type: {

                // 弹出选择类型的对话框
                ChangeTopPopupWindow changeTopPopupWindow = new ChangeTopPopupWindow(activity, typeNames);
                // A new popup is built on every click from the current typeNames, so types that
                // arrive later appear the next time it opens.
                changeTopPopupWindow.showAtLocation(typeView, Gravity.BOTTOM, 0, 0);

                changeTopPopupWindow.setOnSelectListener(new ChangeTopPopupWindow.OnSelectListener() {

                    @Override
                    public void onItemSelected(int position) {

                        typeView.setText(typeNames.get(position).toString());

                        // The name, not an id, is kept; loadTempsByType sends it as
                        // smsTempTypeName.
                        selectedType = typeNames.get(position).toString();

                        // Position 0 is the local entry added in initIntentData; any later
                        // position is a server template type.
                        if (position > 0) {

                            // 获取对应类型的短信
                            mode = 2;

                        } else {

                            // "我的收藏"
                            // 获取收藏的短信
                            mode = 1;

                        }

                        // Goes through onRefresh so extraState is reset to 0 and the show methods
                        // replace the list rather than append to it.
                        onRefresh();

                    }

                });

                break;

            }

        }

    }

    @Override
    public void onLoadMore() {

        // The page number is raised before the request; the failure callbacks lower it again, so
        // if page 2 fails extraState returns to 1 and the next load-more asks for page 2 again.
        extraState++;

        switch (mode) {

            case 1:
                // 加载收藏的短信列表
                loadCollects();
                break;

            case 2:
                // 加载选择类型的短信列表
                loadTempsByType();
                break;

        }

    }

    @Override
    public void onRefresh() {

        // Page 0 makes showCollects and showTemps clear and refill the adapter instead of
        // appending.
        extraState = 0;

        switch (mode) {

            case 1:
                // 加载收藏的短信列表
                loadCollects();
                break;

            case 2:
                // 加载选择类型的短信列表
                loadTempsByType();
                break;

        }

    }

    @Override
    public void onRetry() {

        super.onRetry();

        // Reloads the current page of the current mode; extraState is left as it is.
        switch (mode) {

            case 1:
                // 加载收藏的短信列表
                loadCollects();
                break;

            case 2:
                // 加载选择类型的短信列表
                loadTempsByType();
                break;

        }

    }

    /**
     * 加载收藏的短信
     */
    public void loadCollects() {

        // Sends the teacher id with page = extraState and limit = 15; the show methods compare the
        // row count with the same 15 to decide whether more pages may exist.
        HashMap<String, Object> paramesMap = new HashMap<String, Object>();
        paramesMap.put("userId", loginTeacher.getiTeacherId());
        paramesMap.put("page", extraState);
        paramesMap.put("limit", 15);
        retrofit.create(LbtServerApi.class).getAllReceSms(paramesMap).enqueue(new CollectListCallBack());

    }

    /**
     * 根据指名类型获取短信列表
     */
    public void loadTempsByType() {

        // Templates are filtered by type name (selectedType), unlike saved messages, which are
        // filtered by user id.
        Map<String, Object> paramesMap = new HashMap<String, Object>();
        paramesMap.put("smsTempTypeName", selectedType);
        paramesMap.put("page", extraState);
        paramesMap.put("limit", 15);

        retrofit.create(LbtServerApi.class).getGetSmsTemp(paramesMap).enqueue(new TempListCallBack());

    }

    /**
     * 获取短信模版类型
     */
    public void loadTypes() {

        // The type list is requested once per screen; TempTypeCallBack appends its result to
        // typeBeans and typeNames.
        retrofit.create(LbtServerApi.class).getSmsTempType().enqueue(new TempTypeCallBack());

    }

    /**
     * 显示收藏短信的更新
     */
    public void showCollects(List<Object> collects) {

        // Page 0 replaces the list and shows the empty state when nothing comes back; later pages
        // append and only end the load-more.
        if (extraState == 0) {

            if (collects != null && collects.size() > 0) {

                hideLoading();

                // The first non-empty page creates and attaches the adapter; after that a page-0
                // result clears it and refills it in place.
                if (adapter == null) {

                    adapter = new SmsAdapter(activity, R.layout.sub_sms_collect_item, collects);
                    recyclerView.setAdapter(adapter);

                } else {

                    adapter.clear();
                    adapter.addAll(collects);
                    adapter.notifyDataSetChanged();

                    // Ends the pull-to-refresh indicator, which is only active on this path once
                    // the adapter exists.
                    recyclerView.refreshComplete();

                }

                // A short page is the last one: 9 rows sets no-more, while 15 rows leaves
                // load-more enabled.
                if (collects.size() < 15) {

                    recyclerView.setNoMore(true);

                    // 当数据加载完成，Toast提示

                    CommonUtils.showShortToast(activity, "数据加载完毕");

                }

            } else {

                // An empty first page shows the empty-data state, which hides the list.
                showDataToastState(10002);

            }

        } else {

            if (collects != null && collects.size() > 0) {

                // A full page of 15 only ends the current load-more, so the user can ask for the
                // next page.
                if (collects.size() >= 15) {

                    recyclerView.loadMoreComplete();

                } else {

                    recyclerView.setNoMore(true);

                    // 当数据加载完成，Toast提示

                    CommonUtils.showShortToast(activity, "数据加载完毕");

                }

                // Later pages are appended after the rows already shown.
                adapter.addAll(collects);

                adapter.notifyDataSetChanged();

            } else {

                // 当数据加载完成，Toast提示

                CommonUtils.showShortToast(activity, "数据加载完毕");

            }

        }

    }

    /**
     * 显示类型短信的更新
     */
    public void showTemps(List<Object> temps) {

        // Same page-0 and later-page rules as showCollects, applied to template rows; the 15 here
        // matches the limit sent by loadTempsByType.
        if (extraState == 0) {

            if (temps != null && temps.size() > 0) {

                hideLoading();

                if (adapter == null) {

                    adapter = new SmsAdapter(activity, R.layout.sub_sms_collect_item, temps);
                    recyclerView.setAdapter(adapter);

                } else {

                    adapter.clear();
                    adapter.addAll(temps);
                    adapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();

                }

                if (temps.size() < 15) {

                    recyclerView.setNoMore(true);

                    // 当数据加载完成，Toast提示

                    CommonUtils.showShortToast(activity, "数据加载完毕");

                }

            } else {

                showDataToastState(10002);

            }

        } else {

            if (temps != null && temps.size() > 0) {

                if (temps.size() >= 15) {

                    recyclerView.loadMoreComplete();

                } else {

                    recyclerView.setNoMore(true);

                    // 当数据加载完成，Toast提示

                    CommonUtils.showShortToast(activity, "数据加载完毕");

                }

                adapter.addAll(temps);

                adapter.notifyDataSetChanged();

            } else {

                // 当数据加载完成，Toast提示

                CommonUtils.showShortToast(activity, "数据加载完毕");

            }

        }

    }

    @Override
    public void showLoading() {

        super.showLoading();

        // Hides the list while the base loading view is shown; hideLoading shows it again.
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void hideLoading() {

        super.hideLoading();

        recyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showDataToastState(int state) {

        super.showDataToastState(state);

        // For 10001 and 10003 the list stays visible with a toast, so rows already loaded remain
        // usable; 10002 hides it because there is nothing to show.
        switch (state) {

            case 10001:
                // 网络连接失败

                recyclerView.setVisibility(View.VISIBLE);

                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");

                break;

            case 10002:
                // 数据为空

                recyclerView.setVisibility(View.GONE);

                break;

            case 10003:
                // 解析失败

                recyclerView.setVisibility(View.VISIBLE);

                CommonUtils.showShortToast(activity, "接口响应失败");

                break;

        }

    }

    /**
     * 短信列表的Adapter
     */
    public class SmsAdapter extends BaseRecyclerAdapter<Object> {

        private List<Object> items;

        public SmsAdapter(Context context, int layoutId, List<Object> datas) {

            super(context, layoutId, datas);

            // Holds the list passed in; DeleteCallBack removes rows from it through getItems and
            // then calls notifyDataSetChanged.
            this.items = datas;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final Object item, int position) {

            String content = null;

            if (item != null) {

                // Any non-null row that is not an SmsCollectBean is handled as an SmsTempBean.
                if (item instanceof SmsCollectBean) {

                    SmsCollectBean smsCollectBean = (SmsCollectBean) item;

                    content = smsCollectBean.getContent();

                } else {

                    SmsTempBean smsTempBean = (SmsTempBean) item;

                    content = smsTempBean.getContent();

                }

            }

            // A null row or null content shows an empty string.
            holder.setText(R.id.sub_sms_list_item_content, content == null ? "" : content);

            // Tapping a row returns its content with RESULT_OK under the same key for both row
            // types and closes the screen with a slide animation.
            holder.setOnClickListener(R.id.sub_sms_list_item_content, new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    if (item instanceof SmsCollectBean) {

                        SmsCollectBean smsCollectBean = (SmsCollectBean) item;

                        bundle.putString("smsCollectContent", smsCollectBean.getContent());

                    } else {

                        SmsTempBean smsTempBean = (SmsTempBean) item;

                        bundle.putString("smsCollectContent", smsTempBean.getContent());

                    }

                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }

            });

            // Delete is offered only in mode 1 on a saved message; returning true there consumes
            // the long press, and every other case returns false so the press passes on.
            holder.setOnLongClickListener(R.id.sub_sms_list_item_content, new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    if (mode == 1) {

                        if (item instanceof SmsCollectBean) {

                            deleteDialog = CommonUtils.showMoreDialog(activity, null, "确定删除?", new View.OnClickListener() {

                                @Override
                                public void onClick(android.view.View view) {

                                    // The confirmation is closed first, then the progress HUD
                                    // covers the request until DeleteCallBack dismisses it.
                                    deleteDialog.dismiss();

                                    // 显示对话框

                                    progressDialog.show();

                                    SmsCollectBean smsCollectBeanBean = (SmsCollectBean) item;

                                    Map<String, Object> paramesMap = new HashMap<String, Object>();
                                    // The server deletes by the saved message's own id.
                                    paramesMap.put("smsCollectId",
                                            smsCollectBeanBean.getSmscollectid());

                                    // The row object goes with the callback so the matching row
                                    // can be removed after a success response.
                                    retrofit.create(LbtServerApi.class).getSendSmsCollection(paramesMap).enqueue(new DeleteCallBack(item));

                                    // The row is removed by DeleteCallBack only after the server
                                    // confirms the deletion.

                                }
                            }, true, false, false, null, null);

                            return true;

                        }

                    }

                    return false;
                }
            });

        }

        /**
         * Used only by DeleteCallBack to reach the rows for removal.
         */
        private List<Object> getItems() {

            return items;
        }

    }

    /**
     * 获取短信模版类型的回调
     */
    private class TempTypeCallBack extends CommonCallBack<SmsTempTypeAndroidData> {

        /**
         * Appends server types after the fixed index-0 entry, keeping typeBeans and typeNames
         * aligned index for index with the popup positions; the other codes only show a toast and
         * leave both lists unchanged.
         */
        @Override
        public void onresponse(Call<SmsTempTypeAndroidData> call, Response<SmsTempTypeAndroidData> response) {

            SmsTempTypeAndroidData androidData = response.body();

            switch (androidData.getRtnCode()) {

                case 10000:

                    // 请求数据成功，加载数据到界面

                    if (androidData != null && !androidData.getRtnData().isEmpty()) {

                        List<SmsTempTypeBean> temps = androidData.getRtnData();

                        // Types are added in server order; each name goes into typeNames at the
                        // same index as its bean in typeBeans.
                        typeBeans.addAll(temps);

                        for (SmsTempTypeBean smsTempTypeBean : temps) {

                            typeNames.add(smsTempTypeBean.getName());

                        }

                    } else {

                        CommonUtils.showShortToast(activity, "类型暂无信息");

                    }

                    break;

                case 10001:
                    // 请求数据失败

                    CommonUtils.showShortToast(activity, "数据加载失败");

                    break;

                case 10002:
                    // 数据为空

                    CommonUtils.showShortToast(activity, "暂无信息");

                    break;

                case 10003:
                    // 接口响应失败

                    CommonUtils.showShortToast(activity, "短信模板类型接口响应失败");

                    break;

            }

        }

        @Override
        public void onfailure(Call<SmsTempTypeAndroidData> call, Throwable t) {

            // A failed type request leaves only the "我的收藏" entry available.
            CommonUtils.showShortToast(activity, "数据加载失败");

        }

    }

    /**
     * 获取类型短信的回调
     */
    private class TempListCallBack extends CommonCallBack<SmsTempAndroidData> {

        /**
         * Turns a template page into Object rows for showTemps, or routes each error code to the
         * matching data state.
         */
        @Override
        public void onresponse(Call<SmsTempAndroidData> call, Response<SmsTempAndroidData> response) {

            SmsTempAndroidData androidData = response.body();

            ArrayList<SmsTempBean> temps = (ArrayList<SmsTempBean>) androidData.getRtnData();

            // Called before the code is checked, so the list becomes visible whatever the result.
            hideLoading();

            switch (androidData.getRtnCode()) {

                case 10000:

                    // 请求数据成功，加载数据到界面

                    if (androidData.getRtnData() != null && !androidData.getRtnData().isEmpty()) {

                        // The adapter is typed on Object, so the SmsTempBean rows are copied into
                        // an Object list.
                        ArrayList<Object> items = new ArrayList<Object>();

                        for (SmsTempBean smsTempBean : temps) {

                            items.add(smsTempBean);

                        }

                        // 更新短信列表
                        showTemps(items);

                    }

                    break;

                case 10001:
                    // 请求数据失败

                    showDataToastState(10001);

                    break;

                // An empty reply on page 0 shows the empty state; on a later page it ends paging
                // with the "loaded" toast.
                case 10002:
                    // 数据为空

                    if (extraState == 0) {

                        showDataToastState(10002);

                    } else {

                        recyclerView.setNoMore(true);

                        // 当数据加载完成，Toast提示

                        CommonUtils.showShortToast(activity, "数据加载完毕");

                    }

                    break;

                // 10003 is reported as 10001, so the list stays visible with the retry toast.
                case 10003:
                    // 接口响应失败

                    showDataToastState(10001);

                    break;

            }

        }

        /**
         * Undoes the page increment from onLoadMore so a retry or the next load-more asks for the
         * same page, and stops whichever indicator is running.
         */
        @Override
        public void onfailure(Call<SmsTempAndroidData> call, Throwable t) {

            hideLoading();

            if (extraState > 0) {

                extraState--;

                recyclerView.loadMoreComplete();

            } else {

                recyclerView.refreshComplete();

            }

            showDataToastState(10001);

        }

    }

    /**
     * 获取收藏短信的回调
     */
    private class CollectListCallBack extends CommonCallBack<SmsCollectAndroidData> {

        /**
         * Same routing as TempListCallBack, but for saved-message pages, and it hands the rows to
         * showCollects.
         */
        @Override
        public void onresponse(Call<SmsCollectAndroidData> call, Response<SmsCollectAndroidData> response) {
            SmsCollectAndroidData androidData = response.body();

            ArrayList<SmsCollectBean> collects = (ArrayList<SmsCollectBean>) androidData.getRtnData();

            hideLoading();

            switch (androidData.getRtnCode()) {

                case 10000:

                    // 请求数据成功，加载数据到界面

                    if (androidData.getRtnData() != null && !androidData.getRtnData().isEmpty()) {

                        // Copies the SmsCollectBean rows into an Object list to match the
                        // adapter's type.
                        ArrayList<Object> items = new ArrayList<Object>();

                        for (SmsCollectBean smsCollectBean : collects) {

                            items.add(smsCollectBean);

                        }

                        // 更新短信列表
                        showCollects(items);

                    }

                    break;

                case 10001:
                    // 请求数据失败

                    showDataToastState(10001);

                    break;

                case 10002:
                    // 数据为空

                    if (extraState == 0) {

                        // Only page 0 shows the empty state; a later empty page just ends
                        // load-more.
                        showDataToastState(10002);

                    } else {

                        recyclerView.setNoMore(true);

                        // 当数据加载完成，Toast提示

                        CommonUtils.showShortToast(activity, "数据加载完毕");

                    }

                    break;

                case 10003:
                    // 接口响应失败

                    showDataToastState(10001);

                    break;

            }

        }

        @Override
        public void onfailure(Call<SmsCollectAndroidData> call, Throwable t) {

            hideLoading();

            if (extraState > 0) {

                // Rolls back the page raised by onLoadMore so the same page is requested again.
                extraState--;

                recyclerView.loadMoreComplete();

            } else {

                recyclerView.refreshComplete();

            }

            showDataToastState(10001);

        }

    }

    /**
     * 删除短信的回调
     */
    private class DeleteCallBack extends CommonCallBack<SmsCollectAndroidData> {

        /**
         * The row object to remove from the adapter once the server confirms.
         */
        private final Object item;

        DeleteCallBack(Object item) {

            this.item = item;
        }

        @Override
        public void onresponse(Call<SmsCollectAndroidData> call, Response<SmsCollectAndroidData> response) {
            SmsCollectAndroidData androidData = response.body();

            String message = null;

            CommonUtils.dismissSafely(deleteDialog);

            // Only 10000 removes the row; any code without a case leaves message null and the list
            // unchanged.
            switch (androidData.getRtnCode()) {

                case 10000:

                    message = "删除成功！";

                    // Removes the row only once the server has confirmed the deletion.
                    adapter.getItems().remove(item);
                    // Removal is by object equality on the adapter's list, followed by a full
                    // redraw.
                    adapter.notifyDataSetChanged();

                    break;

                case 10001:
                    // 请求数据失败

                    message = "删除失败！";

                    break;

                case 10003:
                    // 接口响应失败

                    message = "接口响应失败！";

                    break;

            }

            if (!StringUtils.isBlank(message)) {

                CommonUtils.showLongToast(activity, message);

            }

            // The progress HUD is closed for every response, whatever the code.
            progressDialog.dismiss();

        }

        @Override
        public void onfailure(Call<SmsCollectAndroidData> call, Throwable t) {

            // A failed call leaves the row in place.
            CommonUtils.showLongToast(activity, "删除失败！");

            progressDialog.dismiss();

        }

    }

}
