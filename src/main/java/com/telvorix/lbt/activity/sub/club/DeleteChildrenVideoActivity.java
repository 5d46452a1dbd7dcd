/*
 * Video version of the album-removal screen: it hosts a DeleteChildrenVideoFragment showing a
 * selectable video grid and reuses the fragment's VideoGridAdapter list as shared state. The
 * select button and the preview and tip texts are created here and passed to the fragment so both
 * sides can update them. Tapping the preview text sends the selected videos and the whole list to
 * FlagChildrenVideoPagerViewActivity with request code 20. The result's selection flags are
 * written back by index, and the buttons and the tip are updated from the new count.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.DeleteChildrenVideoFragment;
import com.telvorix.lbt.activity.list.adapter.VideoGridAdapter;
import com.telvorix.lbt.bean.response.club.CVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:删除视频
 */
public class DeleteChildrenVideoActivity extends BaseBussActivity implements
		BaseFragment.FragmentCallBack {
	/**
	 * onResultData enables this button when at least one video is selected and disables it
	 * otherwise; the fragment holds the same instance.
	 */
	private Button selectBtn;
	private TextView lookTv;
	private TextView tipTv;
	/**
	 * Built in initIntentData; the preview listener and onResultData both read its adapter.
	 */
	private DeleteChildrenVideoFragment childrenVideoFragment;


	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.time_photo_delete);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		initDataToast();
		setCustomMessage(getResources().getString(R.string.growing_empty_main),
				getResources().getString(R.string.growing_empty_second),
				R.drawable.img_camera, false);
		centerTitleView.setText("从相册中移除");
		leftImage.setVisibility(View.GONE);
		titleView.setText("取消");
		titleView.setTextColor(getResources().getColor(R.color.black_1));
		titleView.setVisibility(View.VISIBLE);
		selectBtn = (Button) findViewById(R.id.select_child_btn);
		tipTv = (TextView) findViewById(R.id.tip_tv);
		lookTv = (TextView) findViewById(R.id.look_tv);
		// The isChildren flag and the student id (-1 if missing) go straight to the fragment.
		childrenVideoFragment = new DeleteChildrenVideoFragment(
				activity,
				R.layout.club_fm_growingrecord_delete,
				moduleId,
				selectBtn, lookTv, tipTv, getIntent().getBooleanExtra("isChildren", false), getIntent().getIntExtra(
						"studentId", -1));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Added to main_contact_lay, which exists only after setContentView in initLayout has run.
		transaction.add(R.id.main_contact_lay, childrenVideoFragment);
		transaction.commit();
		lookTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoGridAdapter videoGAdapter = childrenVideoFragment.getVideoAdapter();
				if (videoGAdapter != null) {
					ArrayList<CVideoBean> allList = (ArrayList<CVideoBean>) videoGAdapter
							.getVideos();
					ArrayList<CVideoBean> list = null;
					if (allList != null && allList.size() > 0) {
						list = new ArrayList<CVideoBean>();
						for (int i = 0; i < allList.size(); i++) {
							CVideoBean listBean = allList.get(i);
							// Each video stores its index in the full list before filtering, so
							// the pager can locate it; e.g. picking the 1st and 3rd of 4 gives
							// locations 0 and 2.
							listBean.setLocation(i);
							if (listBean.isSelect()) {
								list.add(listBean);
							}
						}
						// No screen is opened when no video is selected.
						if (list != null && list.size() > 0) {
							Intent intentView = new Intent(activity,
									FlagChildrenVideoPagerViewActivity.class);
							Bundle parameters = new Bundle();
							parameters.putSerializable("cVideoBeans", list);
							parameters.putSerializable("allVideos", allList);
							parameters.putInt("position", 1);
							parameters.putInt("page", 0);
							// The pager opens at fixed position 1 and page 0, and totalPage is the
							// selected count.
							parameters.putInt("totalPage", list.size());
							parameters.putString("ModuleId", moduleId);
							intentView.putExtras(parameters);
							startActivityForResult(intentView, 20);
						}
					}
				}
			}
		});
	}

	/**
	 * Required by FragmentCallBack; callbacks from the fragment are ignored.
	 */
	@Override
	public void onCallback(Object... objects) {

	}

	@Override
	protected void onResultData(int requestCode, android.content.Intent data,
			Bundle bundle) {
		// Request codes 20 and 21 are both handled, and only when a bundle came back.
		if ((requestCode == 20 || requestCode == 21) && bundle != null && childrenVideoFragment != null) {
			VideoGridAdapter videoAdapter = childrenVideoFragment.getVideoAdapter();
			List<CVideoBean> delChildrenVideoList = videoAdapter.getVideos();
			// The returned list is read under the key "cPhotoBeans".
			ArrayList<CVideoBean> selectCPhotos = (ArrayList<CVideoBean>) bundle
					.getSerializable("cPhotoBeans");
			if (delChildrenVideoList != null && selectCPhotos != null
					&& videoAdapter != null) {
				int selectSize = 0;
				// The lists are paired by index, so the returned list must keep the adapter's
				// order and not be longer than it, or get(i) throws. The loop also counts the
				// selected items.
				for (int i = 0; i < selectCPhotos.size(); i++) {
					if (selectCPhotos.get(i).isSelect()) {
						selectSize++;
					}
					delChildrenVideoList.get(i).setSelect(
							selectCPhotos.get(i).isSelect());
				}
				if (selectSize > 0) {
					selectBtn.setEnabled(true);
					lookTv.setEnabled(true);
					lookTv.setTextColor(getResources().getColor(
							R.color.item_btn_nor));
					selectBtn
							.setBackgroundResource(R.drawable.btn_item);
				} else {
					selectBtn.setEnabled(false);
					lookTv.setEnabled(false);
					lookTv.setTextColor(getResources().getColor(
							R.color.item_btn_sel));
					selectBtn
							.setBackgroundResource(R.drawable.btn_item_sel);
				}
				// The tip assumes a limit of 30; e.g. 3 selected reads "selected 3, can still
				// select 27".
				tipTv.setText("已选择" + selectSize + "张，还可以选择"
						+ (30 - selectSize) + "张");
				// Redraws the grid with the updated selection flags.
				videoAdapter.notifyDataSetChanged();
			}
		}
	}
}
