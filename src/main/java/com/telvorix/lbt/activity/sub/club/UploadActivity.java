/*
 * Shows the teacher's pending dynamic-post uploads and starts their upload. During setup it loads
 * each record and its task list from UploadDao, then shows them through UploadRecordAdapter or
 * shows the empty view. It publishes the unfinished-task count and queues each record whose task
 * value is 0 on a single-thread executor, so uploads run one after another. UploadHandler, exposed
 * by getUploadHandler, takes status messages for a record and rewrites that record's task value in
 * the adapter's list.
 */
package com.telvorix.lbt.activity.sub.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.UploadRecordAdapter;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.bean.DynamicRecordBean;
import com.telvorix.lbt.bean.TaskRecordBean;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.upload.DynamicUploadThread;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadActivity extends BaseBussActivity {
	/**
	 * Single thread, so the DynamicUploadThread tasks from uploadPending and uploadRecord run one
	 * at a time, in the order they were submitted.
	 */
	private ExecutorService executor2 = Executors.newSingleThreadExecutor();

	/**
	 * 上传队列中未完成的任务数量
	 */
	public static volatile int pendingUploadCount = 0;
	
	private ListView recordList;
	private UploadRecordAdapter adapter;
	/**
	 * Keys are records and values are their task records. The adapter gets this map, and each
	 * upload thread gets the value list for its key, so lookups depend on DynamicRecordBean's
	 * equals and hashCode.
	 */
	private LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordMap;
	
	private LinearLayout emptyView;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_sub_upload);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("上传记录");
		titleView.setText("返回");

		handler = new UploadHandler();
		recordStore = new UploadDao(activity);
		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
		
		// A null map and an empty map are treated the same: no adapter is attached and the empty
		// view is shown.
		recordMap = recordStore.getUploadObjects();
		if (recordMap != null && ! recordMap.isEmpty()) {
			adapter = new UploadRecordAdapter(activity, recordMap, R.layout.club_sub_upload_list_item, loginTeacher.getiTeacherId());
			recordList.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// When at least one task is unfinished, MainActivity, looked up by name through
		// TaskService, is sent empty message 2. A count of zero sends nothing.
		pendingUploadCount = recordStore.countUnFinishedTasks(loginTeacher.getiTeacherId());
		if (pendingUploadCount > 0) {
			MainActivity mainActivity = (MainActivity)TaskService.findActivity("MainActivity");
			mainActivity.getMessageHandler().sendEmptyMessage(2);
		}
		
		// 自动重新上传没有进入队列的记录
		uploadPending();
		
		progressHud.dismiss();
	}
	
	/**
	 * Queues only records whose task value is 0. Flag 3 is written for each one right after
	 * submission, so the stored flag changes before the background upload has run.
	 */
	private void uploadPending() {
		for (DynamicRecordBean record : recordMap.keySet()) {
			if (record.getTask() == 0) {
				DynamicUploadThread task = new DynamicUploadThread(activity, loginTeacher, record, recordMap.get(record));
				executor2.execute(task);
				
				recordStore.updateDynamicFlag(3, record.getId());
			}
		}
	}
	
	public void refreshRecords() {
		// Only reloads the map and toggles the empty view when the result is null or empty.
		recordMap = recordStore.getUploadObjects();
		if (recordMap == null || recordMap.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	private KProgressHUD progressHud;

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		recordList = (ListView)findViewById(R.id.club_sub_upload_list);
		emptyView = (LinearLayout)findViewById(R.id.nodata);
	}

	@Override
	public void initListener() {
		super.initListener();
	}
	
	/**
	 * 标识记录项的状态为上传中
	 * @param pos
	 */
	public void markUploading(int pos) {
		// pos is an adapter position, but a ListView only keeps child views for visible rows.
		// Subtracting the first visible position gives the child index: pos 7 with first visible 5
		// gives child 2. Rows that are off screen are not touched here.
		int firstVisible = recordList.getFirstVisiblePosition();
		View child = recordList.getChildAt(pos - firstVisible);
		
		if (pos - firstVisible >= 0 && child != null) {
			UploadRecordAdapter.UploadRecordHolder holder = (UploadRecordAdapter.UploadRecordHolder)child.getTag();
			
			holder.statusText.setText("上传中");
			holder.reloadButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Manual retry of one record: it queues the upload, stores flag 3, then recounts unfinished
	 * tasks so pendingUploadCount matches the database.
	 */
	public void uploadRecord(DynamicRecordBean record) {
		DynamicUploadThread task = new DynamicUploadThread(activity, loginTeacher, record, recordMap.get(record));
		executor2.execute(task);
		
		recordStore.updateDynamicFlag(3, record.getId());
		pendingUploadCount = recordStore.countUnFinishedTasks(loginTeacher.getiTeacherId());
	}
	
	private UploadDao recordStore;
	private UploadHandler handler;
	public UploadHandler getUploadHandler() {
		return handler;
	}
	public class UploadHandler extends Handler {

		/**
		 * Private, so only the enclosing activity creates it, in initIntentData.
		 */
		private UploadHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 2 is handled. The bundle carries a status string and a serialized record,
			// which is found in the adapter's list with indexOf, meaning by equals rather than by
			// instance. Status "0" sets task 1; every other status, including "3", sets task 2.
			if (msg.what == 2) {
				Bundle b = msg.getData();
				if (b != null && !b.isEmpty()) {
					String status = b.getString("status");
					DynamicRecordBean record = (DynamicRecordBean)b.getSerializable("bean");
					int pos = adapter.getRecordList().indexOf(record);
					if (pos != -1) {
						if (status.equals("0")) {
							((DynamicRecordBean) adapter.getRecordList().get(pos)).setTask(1);
							adapter.notifyDataSetChanged();
							
						} else if (status.equals("3")) { // 内容包含敏感词
							CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
							((DynamicRecordBean) adapter.getRecordList().get(pos)).setTask(2);
							adapter.notifyDataSetChanged();
							
						} else {
							((DynamicRecordBean) adapter.getRecordList().get(pos)).setTask(2);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
	}

}
