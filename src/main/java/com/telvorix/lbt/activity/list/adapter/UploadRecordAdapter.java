/*
 * Lists saved upload records, each a DynamicRecordBean with its TaskRecordBean files, and lets the
 * user delete or re-send them. The records list copies the map's key order once at construction.
 * getView reads records by position while getCount reads the map size, so both must stay in step,
 * which the delete path keeps by removing from both. Delete and reload call back into the hosting
 * UploadActivity, so the context must be that activity. Delete also removes the files, the
 * database row and the list entry.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.bean.DynamicRecordBean;
import com.telvorix.lbt.bean.TaskRecordBean;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 发布记录适配器<br>
 * 
 */
public class UploadRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The insertion order of this map fixes the row order copied into records.
	 */
	private LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordMap;
	private Dialog deleteConfirmDialog;
	private Dialog remindDialog;
	private UploadDao recordDao;
	private int layoutRes;
	private KProgressHUD progressHud;
	private ArrayList<DynamicRecordBean> records;
	/**
	 * Suffix of the preference key deleteToast plus this id, so each list using a different id
	 * remembers its own don't-remind choice.
	 */
	private int toastKeyId;//不显示删除的时候的ID标识
	
	public class UploadRecordHolder{
		public TextView dateText;
		public ImageView thumbView;
		public ImageView videoPlayIcon;
		public TextView statusText;
		public TextView reloadButton;
		public TextView deleteButton;

		private void bindViews(View view) {
			dateText = view.findViewById(R.id.club_sub_upload_list_item_date);
			thumbView = view.findViewById(R.id.club_sub_upload_list_item_img);
			videoPlayIcon = view.findViewById(R.id.club_sub_upload_list_item_video_play);
			statusText = view.findViewById(R.id.club_sub_upload_list_item_toast);
			reloadButton = view.findViewById(R.id.club_sub_upload_list_item_reload);
			deleteButton = view.findViewById(R.id.club_sub_upload_list_item_delete);
		}

		private void bindData(DynamicRecordBean record, TaskRecordBean taskRecord) {
			// Type 1 shows the image itself; any other type is treated as video and shows its
			// thumbnail with the play icon.
			if(record.getUploadType() == 1){//图片
				videoPlayIcon.setVisibility(View.GONE);
				if(taskRecord.getPathTask() == 1){//保存为网络地址的显示
					ImageLoader.loadImage(context, thumbView, taskRecord.getSourceKey(), 
							R.drawable.img_default_article, R.drawable.img_default_article);
				}
				else{
					ImageLoader.loadImage(context, thumbView, "file://" + taskRecord.getPath(), 
							R.drawable.img_default_article, R.drawable.img_default_article);
				}
			}
			else{//视频
				videoPlayIcon.setVisibility(View.VISIBLE);
				if(taskRecord.getThumbPathTask() == 1){//保存为网络地址的显示
					ImageLoader.loadImage(context, thumbView, taskRecord.getThumbKey(), 
							R.drawable.img_default_article, R.drawable.img_default_article);
				}
				else{
					ImageLoader.loadImage(context, thumbView, "file://" + taskRecord.getThumbPath(), 
							R.drawable.img_default_article, R.drawable.img_default_article);
				}
			}
			// getTime must hold epoch milliseconds as digits; anything else makes Long.parseLong
			// throw NumberFormatException.
			Date date = new Date(Long.parseLong(record.getTime()));
			dateText.setText(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
			// Status 1 is done and can only be deleted, 2 is failed and can be re-sent or deleted,
			// and 3 or any other value shows as uploading with both buttons hidden.
			if(record.getTask() == 1){//已完成，删除
				statusText.setText("已完成");
				reloadButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
			}
			else if(record.getTask() == 2){//失败，重传
				statusText.setText("上传失败");
				reloadButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			}
			else if(record.getTask() == 3){//上传中
				statusText.setText("上传中");
				reloadButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
			else{
				statusText.setText("上传中");
				reloadButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
		}

	}
	public UploadRecordAdapter(Context context, LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordMap, int layoutRes, int toastId){
		this.context = context;
		this.recordMap = recordMap;
		this.layoutRes = layoutRes;
		toastKeyId = toastId;
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		recordDao = new UploadDao(context);
		records = new ArrayList<DynamicRecordBean>();
		records.addAll(recordMap.keySet());
	}

	@Override
	public int getCount() {
		return recordMap.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UploadRecordHolder uploadRecordHolder;
		if (convertView == null){
			uploadRecordHolder = new UploadRecordHolder();
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			uploadRecordHolder.bindViews(convertView);
			convertView.setTag(uploadRecordHolder);
		}
		else{
			uploadRecordHolder = (UploadRecordHolder) convertView.getTag();
		}
		
		final DynamicRecordBean record = records.get(position);
		// Captured as final for the click listeners, which are set again on every bind so a
		// recycled row acts on the record it now shows.
		final ArrayList<TaskRecordBean> taskRecords = recordMap.get(record);
		uploadRecordHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reminder is shown while the stored flag is true, which is the default;
				// ticking the dialog's box stores false, so later deletes go straight to the
				// confirm dialog.
				if(CommonUtils.getBoolean(context, "deleteToast" + toastKeyId, true)){//删除弹出框提醒用户
					remindDialog = CommonUtils.showCheckDialog(context, "提醒", "删除记录只是删除本地的记录，并不会删除您发送的实际动态", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							remindDialog.dismiss();
							//删除确认弹出框
							deleteConfirmDialog = CommonUtils.showMoreDialog(context, null, "确定删除?", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteConfirmDialog.dismiss();
									progressHud.show();
									//先删除已录制的文件
									for(TaskRecordBean taskRecord : taskRecords){
										FileUtils2.deleteFile(taskRecord.getPath());
									}
									//删除列表
									recordMap.remove(record);
									records.remove(record);
									//在数据库中删除
									recordDao.deleteDynamic(record.getId());
									notifyDataSetChanged();
									// 刷新记录列表
									((UploadActivity)context).refreshRecords();
									progressHud.dismiss();
								}
							}, true, false, false, null, null);
						}
					}, new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//勾选后不再显示删除提醒
							CommonUtils.putBoolean(context, "deleteToast" + toastKeyId, !isChecked);
						}
					}, false, false);
				}
				else{//不再提醒
					deleteConfirmDialog = CommonUtils.showMoreDialog(context, null, "确定删除?", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteConfirmDialog.dismiss();
							progressHud.show();
							//先删除已录制的文件
							for(TaskRecordBean taskRecord : taskRecords){
								FileUtils2.deleteFile(taskRecord.getPath());
							}
							//删除列表
							recordMap.remove(record);
							records.remove(record);
							//在数据库中删除
							recordDao.deleteDynamic(record.getId());
							notifyDataSetChanged();
							// 刷新记录列表
							((UploadActivity)context).refreshRecords();
							progressHud.dismiss();
						}
					}, true, false, false, null, null);
				}
			}
		});
		uploadRecordHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadActivity uploadActivity = (UploadActivity)context;
				uploadActivity.uploadRecord(record);
				// Sets the record to status 3 right away so the next bind hides both buttons;
				// position is the one captured when this row was bound.
				records.get(position).setTask(3);//重新上传的时候开始更改上传状态
				uploadActivity.markUploading(position);
			}
		});
		// Only the first task record supplies the thumbnail, so each record needs at least one
		// task or get(0) throws.
		uploadRecordHolder.bindData(record, taskRecords.get(0));
		return convertView;
	}

	public ArrayList<DynamicRecordBean> getRecordList() {
		return records;
	}
	
}
