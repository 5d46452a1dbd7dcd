/*
 * Shows a teacher's inbox messages in a list, and a click on a message sends its text to the
 * server to be saved. initData hides the list behind the loading view and calls loadMessages. The
 * Retrofit callback for that request passes the returned list to showMessages, or calls showError
 * when the return code is wrong or the request fails. pageIndex is shared state: at 0 the list is
 * replaced, and above 0 items are appended and load-more is switched by page size. onRetry,
 * onRefresh and onLoadMore each set pageIndex before calling loadMessages again.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.MessageAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.MessageBean;
import com.telvorix.lbt.bean.MessageData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own adapter click listener and its own XListView pull listener, so list events come
 * back into this class.
 */
public class InBoxFragment extends BaseFragment implements MessageAdapter.OnMessageClickListener, XListView.OnXListViewListener {
    private XListView listView;
    private MessageAdapter adapter;
    /**
     * Set to 0 for the first load, for retry and for refresh, and raised by one on each load-more;
     * only showMessages reads it, to choose between replacing and appending.
     */
    private int pageIndex = 0;
    private KProgressHUD progressDialog;

    public InBoxFragment() {
    }

    public InBoxFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        listView = (XListView) parentView.findViewById(R.id.club_fm_growingrecord_xlistview);
        bindViews(parentView);
    }

    @Override
    protected void initData() {
        super.initData();
        progressDialog = CommonUtils.createProgressHud(context, "正在删除请稍后...");
        listView.setDivider(null);
        // Both pull gestures start off; showMessages turns load-more on only after a later page
        // comes back full, and no shown code turns refresh on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        registerForContextMenu(listView);
        // Hides the list until a callback calls hideLoading or showError.
        showLoading();
        loadMessages();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setXListViewListener(this);
    }

    /**
     * 加载短信
     */
    public void loadMessages() {
        // Both ids are turned into strings by joining them with an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", loginTeacher.getiSchoolId() + "");
        params.put("userId", loginTeacher.getiTeacherId() + "");
        LbtServerApi service = apiService.create(LbtServerApi.class);
        Call<MessageData> call = service.getMyMessage1(params);
        // The request runs asynchronously, and its result or failure arrives in
        // MessageListCallBack.
        call.enqueue(new MessageListCallBack());
    }

    /**
     * 显示短信列表
     */
    public void showMessages(List<MessageBean> messageBeanList) {
        if (pageIndex == 0) {
            if (messageBeanList != null && messageBeanList.size() > 0) {
                // The adapter is built on the first non-empty first page and then reused; later
                // first pages clear it before refilling so items are not duplicated.
                if (adapter == null) {
                    adapter = new MessageAdapter(context, messageBeanList, R.layout.sub_sms_inbox_list_item_new);
                    adapter.setOnMessageClickListener(this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clearItems();
                    adapter.addItems(messageBeanList);
                }
                hideLoading();
            } else {
                // A null or empty first page removes any old items, and showError(10002) hides the
                // list.
                if (adapter != null) {
                    adapter.clearItems();
                }
                listView.setPullLoadEnable(false);
                showError(10002);
            }
        } else {
            // Example: a later page of 15 items appends them and keeps load-more on; a page of 7
            // appends them, shows the end toast and turns load-more off.
            if (messageBeanList != null && messageBeanList.size() > 0) {
                // a full page means more may still be loaded
                if (messageBeanList.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(context, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                adapter.addItems(messageBeanList);
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
            hideLoading();
        }

    }

    @Override
    public void onMessageClick(MessageBean messageBean) {
        // The request carries the message text itself, not an id, together with the teacher id.
        Map<String, String> parms = new HashMap<>();
        parms.put("content", messageBean.getSmscontent());
        parms.put("userId", loginTeacher.getiTeacherId() + "");
        LbtServerApi service = apiService.create(LbtServerApi.class);
        Call<AppData> call = service.addSmsCollect(parms);
        call.enqueue(new CollectCallBack());
    }

    /**
     * 收藏短信回调
     */
    private class CollectCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    // Codes 10000 and 10008 each get their own toast, and every other code gets
                    // the same toast as onfailure; a null body shows no toast.
                    switch (data.getRtnCode()) {
                        case 10000:
                            CommonUtils.showShortToast(context, "短信收藏成功");
                            break;
                        case 10008:
                            CommonUtils.showShortToast(context, "此短信已收藏过");
                            break;
                        default:
                            CommonUtils.showShortToast(context, "短信收藏失败");
                            break;
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(context, "短信收藏失败");
        }
    }

    /**
     * 获取收件箱短信回调
     */
    private class MessageListCallBack extends CommonCallBack<MessageData> {

        @Override
        public void onresponse(Call<MessageData> call, Response<MessageData> response) {
            hideLoading();
            // A body with code 10000 goes to showMessages, and any other code goes to
            // showError(10002), which hides the list; a missing response or body goes to 10001,
            // which keeps the list visible with a retry toast.
            if (response != null && response.body() != null) {
                MessageData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        List<MessageBean> messageBeans = data.getRtnData();
                        showMessages(messageBeans);
                    } else {
                        showError(10002);
                    }
                }
            } else {
                showError(10001);
            }
        }

        @Override
        public void onfailure(Call<MessageData> call, Throwable t) {
            // A network failure reveals the list and shows the retry prompt.
            hideLoading();
            showError(10001);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry always starts again from the first page, so the result replaces the list instead
        // of being appended.
        pageIndex = 0;
        showLoading();
        loadMessages();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int errorCode) {
        super.showError(errorCode);
        // Codes 10001 and 10003 keep the list visible and show a toast, 10002 hides the list, and
        // other codes get only the base handling.
        switch (errorCode) {
            case 10001:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "数据获取失败，点击重试");
                break;
            case 10002:
                listView.setVisibility(View.GONE);
                break;
            case 10003:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // No showLoading here, so the current list stays on screen while the first page reloads.
        pageIndex = 0;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request so that showMessages takes the append branch.
        pageIndex++;
        loadMessages();
    }
}
