/*
 * Shows a grid of photos, lets the user mark photos, preview the marked ones in a pager, and tag
 * them with children of the current class. initIntentData sets up the title bar and adds
 * FlagChildrenFragment, handing it the select button, preview text and tip text. It then requests
 * the class's children. The children list arrives asynchronously, and the select button stays
 * inert until it does. Previewing starts FlagChildrenPagerViewActivity with request code 20, and
 * onResultData copies the returned marks back onto the adapter's photos and refreshes the buttons
 * and tip.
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
import com.telvorix.lbt.activity.fragment.club.FlagChildrenFragment;
import com.telvorix.lbt.activity.list.adapter.PhotoAlbumAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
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

public class FlagChildrenActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
    private Context context;
    private FlagChildrenFragment fragment;
    private Button selectChildButton;
    private TextView tipTextView;
    private TextView lookTextView;
    /**
     * Null until FlagChildrenLoadCallback gets rtnCode 10000 with data; the select button checks
     * it before opening the popup.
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
        centerTitleView.setText("选择照片");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.details_icon);
        leftImage.setVisibility(View.GONE);
        titleView.setText("取消");
        titleView.setTextColor(getResources().getColor(R.color.black_1));
        titleView.setVisibility(View.VISIBLE);
        tipTextView = (TextView) findViewById(R.id.tip_tv);
        lookTextView = (TextView) findViewById(R.id.look_tv);
        selectChildButton = (Button) findViewById(R.id.select_child_btn);
        selectChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the children request returns, or when the class has no children,
                // do nothing.
                if (childrenList != null && childrenList.size() > 0) {
                    showSelectDialog();
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help text: one photo may be tagged with several children, two or more photos
                // with only one child.
                CommonUtils.showMoreDialog(context, null, "单张照片可选择多个孩子，2张照片以上仅能选择1个孩子。", null, false, false, false, null, null);
            }
        });

        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        // The three views are looked up before this call because the fragment receives them
        // directly.
        fragment = new FlagChildrenFragment(context,
                R.layout.club_fm_growingrecord_pv, moduleId, selectChildButton, lookTextView, tipTextView);
        transaction.add(R.id.main_contact_lay, fragment);
        transaction.commit();
        lookTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoAlbumAdapter cPhotoAdapter = fragment.getAdapter();
                if (cPhotoAdapter != null) {
                    // The cast to ArrayList lets the list go into the Bundle as Serializable; it
                    // holds only if getPhotos returns an ArrayList.
                    ArrayList<CPhotoBean> allPhotoBean = (ArrayList<CPhotoBean>) cPhotoAdapter.getPhotos();
                    if (allPhotoBean != null && allPhotoBean.size() > 0) {
                        ArrayList<CPhotoBean> selectPhotoBean = new ArrayList<>();
                        for (int i = 0; i < allPhotoBean.size(); i++) {
                            CPhotoBean cPhotoModel = allPhotoBean.get(i);
                            // Each photo gets its index in the full list, which the pager uses to
                            // write marks back; if photos 2 and 5 are marked, selectPhotoBean
                            // holds two beans with locations 2 and 5.
                            cPhotoModel.setLocation(i);
                            if (cPhotoModel.isSelect())
                                selectPhotoBean.add(cPhotoModel);
                        }
                        if (selectPhotoBean != null && selectPhotoBean.size() > 0) {
                            Intent cPhotoPagerViewIntent = new Intent(context, FlagChildrenPagerViewActivity.class);
                            Bundle datas = new Bundle();
                            datas.putSerializable("cPhotoBeans", selectPhotoBean);
                            datas.putSerializable("allPhotos", allPhotoBean);
                            // Page 0 opens on the first marked photo and totalPage is the marked
                            // count, so with two marks the pager shows 1/2.
                            datas.putInt("position", 1);
                            datas.putInt("page", 0);
                            datas.putInt("totalPage", selectPhotoBean.size());
                            datas.putString("ModuleId", moduleId);
                            cPhotoPagerViewIntent.putExtras(datas);
                            // Request code 20 is the one onResultData accepts.
                            startActivityForResult(cPhotoPagerViewIntent, 20);
                        }
                    }
                }
            }
        });
        loadFlagChildren();
    }

    private void loadFlagChildren() {
        Map map = new HashMap();
        // The class id saved under SELECT_CLASS_ID is sent as a string under eduUnitId.
        map.put("eduUnitId", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID") + "");
        Call<FlagChlidrenData> call = retrofit.create(LbtServerApi.class).getQueryStudentBySchoolIdOrEduunitIds(map);
        call.enqueue(new FlagChildrenLoadCallback());
    }

    private class FlagChildrenLoadCallback extends CommonCallBack<FlagChlidrenData> {

        @Override
        public void onfailure(Call<FlagChlidrenData> call, Throwable error) {
        }

        @Override
        public void onresponse(Call<FlagChlidrenData> call, Response<FlagChlidrenData> response) {
            if (response != null && response.body() != null) {
                FlagChlidrenData baseModel = response.body();
                if (baseModel != null) {
                    // Any other return code, a null body or a failed call leaves childrenList as
                    // it was.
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
        PhotoAlbumAdapter cPhotoAdapter = fragment.getAdapter();
        if (cPhotoAdapter != null) {
            List<CPhotoBean> allPhotoBean = cPhotoAdapter.getPhotos();
            if (allPhotoBean != null && allPhotoBean.size() > 0) {
                // Builds a comma-separated id list with a trailing comma, so marked ids 7 and 9
                // give "7,9," and a count of 2. The photo screen passes "1" as the last argument
                // where the video screen passes "2".
                String selectVideoIds = "";
                int videoCount = 0;
                for (CPhotoBean cPhotoModel : allPhotoBean) {
                    if (cPhotoModel.isSelect()) {
                        selectVideoIds += cPhotoModel.getPhotoId() + ",";
                        videoCount++;
                    }
                }
                FlagChildrenPopupWindow popupView = new FlagChildrenPopupWindow(this, this, childrenList, selectVideoIds, videoCount, "1");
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

    @Override
    public void onCallback(Object... objs) {

    }

    @Override
    protected void onResultData(int requestCode, Intent resultIntent,
                                    Bundle savedInstanceState) {

        // The returned list is read from the bundle under "cPhotoBeans", which the pager fills
        // with the whole photo list, so index i matches the adapter's photo i.
        if (requestCode == 20 && savedInstanceState != null && fragment != null) {
            int selectCount = 0;
            PhotoAlbumAdapter cPhotoAdapter = fragment.getAdapter();
            List<CPhotoBean> allPhotoBean = cPhotoAdapter.getPhotos();
            ArrayList<CPhotoBean> videoBeans = (ArrayList<CPhotoBean>) savedInstanceState.getSerializable("cPhotoBeans");
            if (allPhotoBean != null && videoBeans != null && cPhotoAdapter != null) {
                // Button state is reset on every pass from the running count, so the last pass
                // decides it from the final total; an empty returned list leaves the buttons
                // untouched.
                for (int i = 0; i < videoBeans.size(); i++) {
                    if (videoBeans.get(i).isSelect())
                        selectCount += 1;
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
                    allPhotoBean.get(i).setSelect(videoBeans.get(i).isSelect());
                }
                // The tip assumes a 30-photo limit: with 3 marked it reads 已选择3张，还可以选择27张 (3
                // chosen, 27 more allowed).
                tipTextView.setText("已选择" + selectCount + "张，还可以选择" + (30 - selectCount) + "张");
                cPhotoAdapter.notifyDataSetChanged();
            }
        }
    }
}
