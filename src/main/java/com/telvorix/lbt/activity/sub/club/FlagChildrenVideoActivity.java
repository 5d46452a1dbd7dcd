/*
 * Shows a grid of videos, lets the user mark videos, preview the marked ones in a pager, and tag
 * them with children of the current class. initIntentData builds the title bar and hands the
 * select button, preview text and tip text to FlagChildrenVideoFragment. It then requests the
 * class's children. The children list is filled asynchronously, and the select button does nothing
 * until it holds at least one child. Previewing starts FlagChildrenVideoPagerViewActivity with
 * request code 20, and onResultData copies the returned marks onto the adapter's videos and
 * refreshes the buttons and tip.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.FlagChildrenVideoFragment;
import com.telvorix.lbt.activity.list.adapter.VideoGridAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.bean.response.club.FlagChildrenInfo;
import com.telvorix.lbt.bean.response.club.FlagChlidrenData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.FlagChildrenPopupWindow;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagChildrenVideoActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
    private Context context;
    private FlagChildrenVideoFragment fragment;
    private Button selectChildButton;
    private TextView tipTextView;
    private TextView lookTextView;
    /**
     * Stays null until the load callback accepts a response with rtnCode 10000 and data.
     */
    private List<FlagChildrenInfo> childrenList;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.time_photo_album);
        context = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // The title reads 选择视频 (select videos); the left image is hidden and titleView shows 取消
        // (cancel) in its place.
        centerTitleView.setText("选择视频");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.details_icon);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help text: one video may be tagged with several children, two or more videos
                // with only one child.
                CommonUtils.showMoreDialog(context, null, "单个视频可选择多个孩子，2个视频以上仅能选择1个孩子。", null, false, false, false, null, null);
            }
        });
        leftImage.setVisibility(View.GONE);
        titleView.setText("取消");
        titleView.setTextColor(getResources().getColor(R.color.black_1));
        titleView.setVisibility(View.VISIBLE);
        selectChildButton = (Button) findViewById(R.id.select_child_btn);
        selectChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the children request returns, or for a class with no children, is
                // ignored.
                if (childrenList != null && childrenList.size() > 0) {
                    showSelectDialog();
                }
            }
        });
        tipTextView = (TextView) findViewById(R.id.tip_tv);
        lookTextView = (TextView) findViewById(R.id.look_tv);
        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        // The fragment receives the three views directly, so they are looked up before this
        // constructor call.
        fragment = new FlagChildrenVideoFragment(context,
                R.layout.club_fm_growingrecord_pv, moduleId, selectChildButton, lookTextView, tipTextView);
        transaction.add(R.id.main_contact_lay, fragment);
        transaction.commit();
        lookTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoGridAdapter videoAdapter = fragment.getAdapter();
                if (videoAdapter != null) {
                    // Casting to ArrayList lets the list go into the Bundle as Serializable; this
                    // relies on getVideos returning an ArrayList.
                    ArrayList<CVideoBean> allVideos = (ArrayList<CVideoBean>) videoAdapter.getVideos();
                    if (allVideos != null && allVideos.size() > 0) {
                        ArrayList<CVideoBean> sVideos = new ArrayList<CVideoBean>();
                        for (int i = 0; i < allVideos.size(); i++) {
                            CVideoBean cVideoModel = allVideos.get(i);
                            // Stores each video's index in the full list so the pager can map a
                            // marked video back to it; with videos 0 and 3 marked, sVideos holds
                            // two beans with locations 0 and 3.
                            cVideoModel.setLocation(i);
                            if (cVideoModel.isSelect())
                                sVideos.add(cVideoModel);
                        }
                        if (sVideos != null && sVideos.size() > 0) {
                            Intent vVideoPagerViewIntent = new Intent(context, FlagChildrenVideoPagerViewActivity.class);
                            Bundle datas = new Bundle();
                            datas.putSerializable("cVideoBeans", sVideos);
                            datas.putSerializable("allVideos", allVideos);
                            // The pager opens at page 0 with totalPage equal to the number of
                            // marked videos.
                            datas.putInt("position", 1);
                            datas.putInt("page", 0);
                            datas.putInt("totalPage", sVideos.size());
                            datas.putString("ModuleId", moduleId);
                            vVideoPagerViewIntent.putExtras(datas);
                            startActivityForResult(vVideoPagerViewIntent, 20);
                        }
                    }
                }
            }
        });
        loadFlagChildren();
    }

    private void loadFlagChildren() {
        Map map = new HashMap();
        // The class id stored under SELECT_CLASS_ID is sent as a string under the key eduUnitId.
        map.put("eduUnitId", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID") + "");
        Call<FlagChlidrenData> call = retrofit.create(LbtServerApi.class).getQueryStudentBySchoolIdOrEduunitIds(map);
        call.enqueue(new FlagChildrenVideoLoadCallback());
    }

    private class FlagChildrenVideoLoadCallback extends CommonCallBack<FlagChlidrenData> {

        /**
         * A failed request is dropped, leaving childrenList as it was.
         */
        @Override
        public void onfailure(Call<FlagChlidrenData> call, Throwable error) {
        }

        @Override
        public void onresponse(Call<FlagChlidrenData> call, Response<FlagChlidrenData> response) {
            if (response != null && response.body() != null) {
                FlagChlidrenData baseModel = response.body();
                if (baseModel != null) {
                    // Responses with another return code or null data are ignored.
                    if (baseModel.getRtnCode() == 10000 && baseModel.getRtnData() != null)
                        childrenList = baseModel.getRtnData();
                }
            }
        }

    }

    /**
     * 弹出选择Dialog
     */
    public void showSelectDialog() {
        VideoGridAdapter videoAdapter = fragment.getAdapter();
        if (videoAdapter != null) {
            List<CVideoBean> allVideoBeans = videoAdapter.getVideos();
            if (allVideoBeans != null && allVideoBeans.size() > 0) {
                // Ids are joined with a trailing comma, so ids 4 and 8 give "4,8," with a count of
                // 2. This screen passes "2" as the last argument where the photo screen passes
                // "1".
                String selectVideoIds = "";
                int videoCount = 0;
                for (CVideoBean cVideoModel : allVideoBeans) {
                    if (cVideoModel.isSelect()) {
                        selectVideoIds += cVideoModel.getVideoId() + ",";
                        videoCount++;
                    }
                }
                FlagChildrenPopupWindow popupView = new FlagChildrenPopupWindow(this, this, childrenList, selectVideoIds, videoCount, "2");
                popupView.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                //设置背景色
                final WindowManager.LayoutParams[] params = {getWindow().getAttributes()};
                params[0].alpha = 0.7f;
                getWindow().setAttributes(params[0]);
                popupView.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params[0] = getWindow().getAttributes();
                        params[0].alpha = 1f;
                        getWindow().setAttributes(params[0]);
                    }
                });
            }
        }
    }

    /**
     * Fragment callbacks are accepted but ignored; the fragment reaches this screen only through
     * the views it was given.
     */
    @Override
    public void onCallback(Object... objs) {
    }

    @Override
    protected void onResultData(int requestCode, Intent resultIntent, Bundle savedInstanceState) {
        // Runs only for request codes 20 and 21 and reads the list under "cPhotoBeans". Element i updates
        // allVideos.get(i), so a returned list longer than the adapter list makes get(i) throw.
        if ((requestCode == 20 || requestCode == 21) && savedInstanceState != null && fragment != null) {
            int selectCount = 0;
            VideoGridAdapter videoAdapter = fragment.getAdapter();
            List<CVideoBean> allVideos = videoAdapter.getVideos();
            ArrayList<CVideoBean> videoBeans = (ArrayList<CVideoBean>) savedInstanceState.getSerializable("cPhotoBeans");
            if (allVideos != null && videoBeans != null && videoAdapter != null) {
                for (int i = 0; i < videoBeans.size(); i++) {
                    // The count covers the whole returned list before the buttons are set once, so
                    // a return with no marks disables both the select button and the preview text.
                    selectCount = videoBeans.get(i).isSelect() ? selectCount + 1 : selectCount;
                    allVideos.get(i).setSelect(videoBeans.get(i).isSelect());
                }
                if (selectCount > 0) {
                    selectChildButton.setEnabled(true);
                    lookTextView.setEnabled(true);
                    lookTextView.setTextColor(getResources().getColor(R.color.item_btn_nor));
                    selectChildButton.setBackgroundResource(R.drawable.btn_item);
                } else {
                    selectChildButton.setEnabled(false);
                    lookTextView.setEnabled(false);
                    lookTextView.setTextColor(getResources().getColor(R.color.item_btn_sel));
                    selectChildButton.setBackgroundResource(R.drawable.btn_item_sel);
                }
                // The tip counts against a limit of 30: with 2 marked it reads 已选择2张，还可以选择28张 (2
                // chosen, 28 more allowed).
                tipTextView.setText("已选择" + selectCount + "张，还可以选择" + (30 - selectCount) + "张");
                videoAdapter.notifyDataSetChanged();
            }
        }
    }
}
