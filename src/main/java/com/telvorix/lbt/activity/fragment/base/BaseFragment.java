/*
 * A base fragment that inflates the layout given at construction and then calls initView, initData
 * and initListeners in that order. It also runs a shared status overlay. bindViews finds the
 * loading and message views, showLoading and hideLoading switch them on and off, and showError
 * fills in a message and icon chosen by an error code. That message can be replaced by a custom
 * empty state stored through setContent. A tap on the message image shows loading and calls
 * onRetry, which subclasses override to reload. The host activity must implement FragmentCallBack,
 * and onDestroy cancels the listed futures and shuts down the thread pool.
 */
package com.telvorix.lbt.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Retrofit;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BaseFragment extends Fragment {
    protected Context context;
    /** 异步任务线程池 */
    protected ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * On destroy, every future in this list is cancelled with interruption; this class itself
     * never adds to it.
     */
    protected ArrayList<Future> futures = new ArrayList<Future>();

    /** 是否有内容要显示 */
    protected boolean hasContent     = false;
    /** 内容文字 */
    protected String contentMessage  = null;
    /** 内容标题 */
    protected String contentTitle    = null;
    /** 图片 */
    protected int contentImage = -1;
    /** 是否显示提示按钮 */
    protected boolean showRetry = false;
    /** 异常,Loading提示框 */
    protected LinearLayout toastLayout, loadingLayout, toastContainer;
    /** 异常提示图片 */
    protected ImageView toastImage;
    /** 异常提示文字 */
    protected TextView toastText, toastMainText, toastButton;
    /** 没有数据时显示的视图 */
    protected View nullView;
    /**加载控件*/
    protected CircularProgressView loadProgress;
    /** 网络访问 */
    protected Retrofit apiService;

    /**
     * Set in onAttach from the host activity.
     */
    protected FragmentCallBack callback;

    protected LoginTeacher loginTeacher;
    /**
     * A value of -1 means no layout: onCreateView then returns null and none of the init hooks
     * run.
     */
    protected Integer layoutResId = -1;

    protected String bedStoryPath ;


    public BaseFragment() {
        // With this constructor, context stays null and layoutResId stays -1.
        apiService = RetrofitHelper.getRetrofit();
    }

    public BaseFragment(Context context, Integer layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;

        apiService = RetrofitHelper.getRetrofit();
    }
    /**
     * Set by the constructor that takes an int type, or by setType.
     */
    protected int type;

    public BaseFragment(Context context, Integer layoutResId, int type) {
        this.context = context;
        this.layoutResId = layoutResId;

        this.type = type;

        apiService = RetrofitHelper.getRetrofit();
    }

    protected String extra;
    public BaseFragment(Context context, Integer layoutResId, String extra) {
        this.context = context;
        this.layoutResId = layoutResId;

        this.extra = extra;

        apiService = RetrofitHelper.getRetrofit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (layoutResId != -1) {
            view = inflater.inflate(layoutResId, null);
            initView(view);
            initData();
            //初始化事件监听
            initListeners();
        }
        return view;
    }

    /**
     * 初始化控件
     */
    protected void initView(View view) {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // This needs an attached activity whose application is a MainApplication, because of the
        // cast.
        loginTeacher = ((MainApplication)getActivity().getApplication()).getLoginTeacher();
        bedStoryPath = ((MainApplication)getActivity().getApplication()).getBedStoryPath();
    }

    /**
     * 初始化事件监听
     */
    protected void initListeners() {

    }
    @Override
    public void onAttach(Activity activity) {
        try {
            // If the host does not implement the interface, the cast fails and is thrown again
            // with a message that names the activity.
            callback = (FragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallBack");
        }
        super.onAttach(activity);
    }
    /**
     * Subclasses must call this with a view that holds these ids before using showLoading,
     * hideLoading or showError, because those methods use these fields without null checks. Only
     * the image, not toastButton, starts a retry.
     */
    protected void bindViews(View view) {
        toastLayout = (LinearLayout)view.findViewById(R.id.layouDataToast);
        loadingLayout = (LinearLayout)view.findViewById(R.id.layoutload);
        toastImage = (ImageView)view.findViewById(R.id.btnDataToast);
        toastContainer = (LinearLayout)view.findViewById(R.id.btnDataToastView);
        toastMainText = (TextView)view.findViewById(R.id.btnDataToastMainText);
        toastText = (TextView)view.findViewById(R.id.btnDataToastText);
        nullView= (View) view.findViewById(R.id.btnNullView);
        toastButton = (TextView)view.findViewById(R.id.btnDataToastButton);

        loadProgress = (CircularProgressView)view.findViewById(R.id.ivLoad);
        loadProgress.setIndeterminate(true);

        toastImage.setOnClickListener(retryListener);
    }

    /**
     * Shows the overlay with the spinner section and hides the message section.
     */
    public void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        toastContainer.setVisibility(View.GONE);
        toastLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole overlay. loadingLayout keeps its visibility; only showError hides it.
     */
    public void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        toastLayout.setVisibility(View.GONE);
    }

    /**
     * A null or empty message does nothing, so hasContent keeps its old value. An image of 0 or
     * less falls back to getEmptyIconRes(0). For example, setContent("t", "none", 0, true) stores
     * that fallback icon and shows nullView.
     */
    public void setContent(String contentTitle,String message,int image,boolean showNull){
        if(message !=null && message.length() >0){
            hasContent = true;
            this.contentTitle = contentTitle;
            this.contentMessage = message;
            if(image >0){
                this.contentImage = image;
            }else{
                this.contentImage = CommonUtils2.getEmptyIconRes(0);
            }

            if(showNull){
                nullView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showError(int errorCode) {
        // Skipped while the fragment is not added, for example when a reply arrives after it was
        // detached.
        if(isAdded()){
            toastLayout.setVisibility(View.VISIBLE);
            String message = null;
            int iconRes = -1;
            // The button starts hidden; only code 10002 with showRetry set shows it.
            toastButton.setVisibility(View.GONE);

            switch (errorCode) {
                //数据获取失败
                case 10001:
                    message = "数据获取失败，点击重试";
                    iconRes = CommonUtils2.getEmptyIconRes(1);
                    break;

                //获取到数据为空
                case 10002:
                    // A custom empty state from setContent takes priority. The title is set only
                    // when it is non-null; otherwise toastMainText keeps whatever text it had.
                    if(hasContent){
                        message = contentMessage;
                        iconRes = contentImage;
                        if(contentTitle !=null){
                            toastMainText.setText(contentTitle);
                        }
                    }else{
                        message = "暂时还没有内容哦";
                        iconRes = CommonUtils2.getEmptyIconRes(0);
                    }
                    if(showRetry){
                        toastButton.setVisibility(View.VISIBLE);
                    }
                    break;
                //接口响应失败
                case 10003:
                    message = "接口响应失败";
                    iconRes = CommonUtils2.getEmptyIconRes(1);
                    break;
            }


            // Switches the overlay from the spinner to the message.
            loadingLayout.setVisibility(View.GONE);
            toastContainer.setVisibility(View.VISIBLE);
            toastText.setText(message);
            toastImage.setImageResource(iconRes);
        }
    }





    /**
     * Shows the loading state first, so the overlay is already showing loading when onRetry starts
     * a reload.
     */
    protected View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLoading();
            onRetry();
        }
    };

    /**
     * The default does nothing; subclasses override it to reload their data.
     */
    public void onRetry(){}

    @Override
    public void onDestroy() {
        // cancel(true) interrupts running tasks. shutdownNow then drops queued ones, and the pool
        // cannot be used again afterwards.
        for (Future future : futures) {
            future.cancel(true);
        }
        futures.clear();
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * 宿主Activity需实现的回调接口
     */
    public interface FragmentCallBack {
        public void onCallback(Object... param);
    }

    /**
     * Only stored and returned here; this class never reads it.
     */
    protected boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setType(int type) {
        this.type = type;
    }
}
