/*
 * Lets the user browse device photos grouped by folder, pick up to a limit, and hand the picks
 * back to the caller. The grid adapter runs in two modes: mode 0 shows one cell per folder, built
 * from CommonUtils.getPhotoFolders, and mode 1 shows the photos of the tapped folder and toggles
 * their selection. Selection is kept in two places that are updated together by hand. The
 * adapter's id-to-name map drives the count text and the confirm result, while selectedPhotos is
 * what the preview page receives. Back in mode 1 returns to the folder grid, and only back in mode
 * 0 closes the page; the preview page reports back under request code 24.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.GridPhotoAdapter;
import com.telvorix.lbt.bean.FilePhotoBean;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 系统相册页
 */
public class SystemPhotosActivity extends BaseBussActivity {

    /**
     * Read from the "isFirst" extra; when false, confirming closes the page without setting any
     * result.
     */
    private boolean needResult;                             // 是否需要返回结果
    private GridView gridView;                              // 相册列表
    private Button sureButton2, previewButton;              // 确定选择图片     预览已选图片
    private RelativeLayout bottomBar;                      // 编辑键容器
    private TextView countText;                             // 文件选中数与最大数
    private ArrayList<FilePhotoBean> initialPhotos;         // 传入图片列表
    /**
     * The default of 9 holds only when the intent has no extras; otherwise "limit" replaces it,
     * and a missing key gives 0, which makes every tap on an unselected photo show the limit
     * toast.
     */
    private int maxCount = 9;                               // 最多选择的图片张数
    private int classId;
    /**
     * Mirrors the adapter's selected map as full beans for the preview page; when "photoList" is
     * passed, it becomes the very same list object as initialPhotos.
     */
    private ArrayList<FilePhotoBean> selectedPhotos = new ArrayList<FilePhotoBean>();

    /**
     * One third of the screen width, matching the three grid columns; for example, a 1080 px wide
     * display gives 360 px per cell.
     */
    private int columnWidth;
    private GridPhotoAdapter adapter;
    /**
     * Maps each folder name to the photos in it; a tapped folder's list is handed to the adapter
     * as is in mode 1.
     */
    private HashMap<String, ArrayList<FilePhotoBean>> folderPhotos;
    /**
     * Holds one summary bean per folder for mode 0; it is cloned each time it goes to the adapter,
     * so the adapter holds a separate shallow copy.
     */
    private ArrayList<FilePhotoBean> folderList;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_sub_common_photos);
        setTitleBarEnabled(true);
        activity = this;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        centerTitleView.setText("所有图片");
        gridView = (GridView) findViewById(R.id.club_sub_common_photos_gridview);
        columnWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
        bottomBar = (RelativeLayout) findViewById(R.id.rl_button);
        countText = (TextView) findViewById(R.id.club_sub_common_photos_text);
        sureButton2 = (Button) findViewById(R.id.btn_sure);
        previewButton = (Button) findViewById(R.id.btn_preview);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        hideLoading();
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            maxCount = bundle.getInt("limit", 0);
            countText.setText("已选" + 0 + "张 / " + "最多" + maxCount + "张");
            needResult = bundle.getBoolean("isFirst");
            if (bundle.getSerializable("photoList") != null) {
                initialPhotos = (ArrayList<FilePhotoBean>) bundle.getSerializable("photoList");
                // The initial photos become the working selection by reference, so later adds and
                // removes change initialPhotos too.
                selectedPhotos = initialPhotos;
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            classId = getIntent().getExtras().getInt("classId");
        }
        // Each folder's list must hold at least one photo, because get(0) below throws on an empty
        // list.
        folderPhotos = CommonUtils.getPhotoFolders(activity);
        folderList = new ArrayList<FilePhotoBean>();
        Iterator<String> it = folderPhotos.keySet().iterator();
        while (it.hasNext()) {
            FilePhotoBean filePhotoBean = new FilePhotoBean();
            String name = it.next();
            ArrayList<FilePhotoBean> photoBeans = folderPhotos.get(name);
            String path = photoBeans.get(0).getName();
            filePhotoBean.setName(name);
            filePhotoBean.setPath(path);
            filePhotoBean.setType(0);
            // The photo count is stored as text; for example, a folder of 12 photos gets "12".
            filePhotoBean.setCount("" + photoBeans.size());
            folderList.add(filePhotoBean);
        }
        // The adapter gets a clone so that later setData calls never alter folderList itself.
        adapter = new GridPhotoAdapter(activity, (ArrayList<FilePhotoBean>) folderList.clone(), R.layout.club_sub_common_photos_grid_item, false, columnWidth);
        if (initialPhotos != null) {
            for (FilePhotoBean bean : initialPhotos) {
                // Preselected photos go in keyed by id with their path, the same shape item taps
                // use, so they count toward maxCount from the start.
                adapter.getSelected().put(bean.getId(), bean.getName());
            }
            // The bottom bar is shown at once only when preselected photos arrived; otherwise it
            // appears on the first folder tap.
            bottomBar.setVisibility(View.VISIBLE);
            countText.setText("已选" + adapter.getSelected().size() + "张 / " + "最多" + maxCount + "张");
        }
        gridView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(longClickListener);
        sureButton2.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
    }

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
            // The full image opens only in photo mode; in folder mode the press does nothing, but
            // returning true still consumes it, so no item click follows.
            if (adapter.getMode() != 0) {
                String path = ((FilePhotoBean) adapter.getItem(position)).getName();
                if (!StringUtils.isBlank(path)) {
                    Intent intent = new Intent(activity, SystemPhotosDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "file://" + path);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else
                    CommonUtils.showShortToast(activity, "图片打开失败");
            }
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.common_title_btnBack:
                    // Mirrors onKeyDown: in mode 1 it restores the folder grid and title and keeps
                    // the page open, and only in mode 0 does it close the page.
                    if (adapter.getMode() == 1) {
                        bottomBar.setVisibility(View.GONE);
                        adapter.reset();
                        adapter.setMode(0);
                        adapter.setData((ArrayList<FilePhotoBean>) folderList.clone());
                        gridView.setNumColumns(3);
                        titleView.setText("所有图片");
                        countText.setText("已选" + adapter.getSelected().size() + "张 / " + "最多" + maxCount + "张");
                        adapter.notifyDataSetInvalidated();
                        adapter.notifyDataSetChanged();
                    } else {
                        activity.finish();
                        exitTransition();
                    }
                    break;
                case R.id.btn_sure:
                    // The result is rebuilt from the adapter's map rather than selectedPhotos, so
                    // each returned bean carries only an id and a name.
                    HashMap<String, String> photos = adapter.getSelected();
                    if (photos.isEmpty()) {
                        CommonUtils.showShortToast(activity, "您未选中任何照片");
                        return;
                    }
                    ArrayList<FilePhotoBean> list = new ArrayList<FilePhotoBean>();
                    // HashMap key order is unspecified, so the returned list need not follow the
                    // order in which photos were tapped.
                    for (String key : photos.keySet()) {
                        FilePhotoBean file = new FilePhotoBean();
                        file.setId(key);
                        file.setName(photos.get(key));
                        list.add(file);
                    }
                    if (needResult) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photoList", list);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                    break;
                case R.id.btn_preview:
                    // The preview shows selectedPhotos, which holds the initial photos plus those
                    // tapped in this session.
                    if (!StringUtils.isListEmpty(selectedPhotos)) {
                        intent = new Intent(activity, SystemPhotosPreviewActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("selectedList", selectedPhotos);
                        intent.putExtras(b);
                        // Request code 24 is matched in onResultData to read the preview's sure
                        // and cancel lists.
                        startActivityForResult(intent, 24);
                        enterTransition();
                    } else
                        CommonUtils.showShortToast(activity, "您未选中任何照片");
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // item点击
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A folder tap switches to photo mode and loads that folder's photos, looked up by the
            // folder name stored in the cell's bean.
            if (adapter.getMode() == 0) {
                bottomBar.setVisibility(View.VISIBLE);
                FilePhotoBean file = (FilePhotoBean) adapter.getItem(position);
                adapter.reset();
                adapter.setMode(1);
                titleView.setText(file.getName() == null ? "" : file.getName());
                adapter.setData((List<FilePhotoBean>) folderPhotos.get(file.getName()));
                gridView.setNumColumns(3);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
            } else {
                if (adapter.getMode() == 1) {
                    bottomBar.setVisibility(View.VISIBLE);
                    FilePhotoBean file = (FilePhotoBean) adapter.getItem(position);
                    // Toggles the tapped photo; for example, with maxCount 9 and 9 selected,
                    // tapping a selected photo removes it, while tapping an unselected one only
                    // shows the limit toast.
                    if (adapter.getSelected().containsKey(file.getId())) {
                        adapter.getSelected().remove(file.getId());
                        for (FilePhotoBean filePhotoBean : selectedPhotos) {
                            if (filePhotoBean.getId().equals(file.getId())) {
                                // Breaking right after the remove stops the for-each before it
                                // moves on, which would otherwise throw
                                // ConcurrentModificationException.
                                selectedPhotos.remove(filePhotoBean);
                                break;
                            }
                        }
                    } else {
                        if (adapter.getSelected().size() >= maxCount) {
                            CommonUtils.showShortToast(activity, "您最多只能选择" + maxCount + "张");
                        } else {
                            adapter.getSelected().put(file.getId(), file.getName());
                            selectedPhotos.add(file);
                        }
                    }
                    countText.setText("已选" + adapter.getSelected().size() + "张 / " + "最多" + maxCount + "张");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; held-key repeats go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (adapter.getMode() == 1) {
                bottomBar.setVisibility(View.GONE);
                adapter.reset();
                adapter.setMode(0);
                adapter.setData((ArrayList<FilePhotoBean>) folderList.clone());
                gridView.setNumColumns(3);
                titleView.setText("所有图片");
                countText.setText("已选" + adapter.getSelected().size() + "张 / " + "最多" + maxCount + "张");
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                // Returning without calling super keeps the default back handling from closing the
                // page while it leaves photo mode.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResultData(int requestCode, Intent intent, Bundle bundle) {
        super.onResultData(requestCode, intent, bundle);
        switch (requestCode) {
            case 24:
                // 预览窗回调,刷新相册及查询结果
                if (bundle != null) {
                    // 预览窗返回选中结果,根据此刷新adapter result
                    ArrayList<FilePhotoBean> photos = (ArrayList<FilePhotoBean>) bundle.getSerializable("sureList");
                    // selectedPhotos is refilled from the sure list only when it already held
                    // photos; cancelled photos are then dropped from the adapter's map by id, so
                    // the count and the confirm result match the choices made in the preview.
                    ArrayList<FilePhotoBean> cancelPhotos = (ArrayList<FilePhotoBean>) bundle.getSerializable("cancelList");
                    if (!StringUtils.isListEmpty(selectedPhotos)) {
                        selectedPhotos.clear();
                        selectedPhotos.addAll(photos);
                    }
                    for (FilePhotoBean cancelPhoto : cancelPhotos) {
                        if (adapter.getSelected().containsKey(cancelPhoto.getId())) {
                            adapter.getSelected().remove(cancelPhoto.getId());
                        }
                    }
                    countText.setText("已选" + adapter.getSelected().size() + "张 / " + "最多" + maxCount + "张");
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid on return, so selection changes applied in onResultData, which runs
        // before onResume, become visible.
        adapter.notifyDataSetChanged();
    }
}
