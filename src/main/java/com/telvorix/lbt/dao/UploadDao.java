/*
 * Stores pending uploads in two local tables: one T_DYNAMIC row per post, plus T_TASK rows for its
 * files, linked by i_dynamic_id. insertDynamic writes a post and its files together, and
 * getUploadObjects reads every post back with its files. updateTask and updateDynamicFlag record
 * progress on single rows, and deleteDynamic removes a post with its files. The count methods
 * tally one student's posts by i_flag value: 0, 2 or 3. Each method opens the database into the
 * shared db field and closes it in finally. The synchronized methods serialize only with each
 * other on this instance.
 */
package com.telvorix.lbt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.telvorix.lbt.bean.DynamicRecordBean;
import com.telvorix.lbt.bean.TaskRecordBean;
import com.telvorix.lbt.util.ErrorLogger;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UploadDao extends BaseDao {

	private ErrorLogger logger = ErrorLogger.getInstance("TUploadDao");

	public UploadDao(Context context) {
		super(context);
	}

	public void insertDynamic(DynamicRecordBean dynamicBean,
			ArrayList<TaskRecordBean> tasks) {
		// The post row and all of its task rows share one transaction. setTransactionSuccessful is
		// reached only after every insert, so any exception skips it before endTransaction runs in
		// finally.
		try {
			db = dbHelper.openDatabase();
			dbHelper.beginTransaction(db);
			ContentValues dynamicValue = new ContentValues();
			// The caller supplies the post id. It is also written into each task's i_dynamic_id
			// below, and getUploadObjects and deleteDynamic use that column to find the files.
			dynamicValue.put("_id", dynamicBean.getId());
			dynamicValue.put("i_stu_id", dynamicBean.getStudentId());
			dynamicValue.put("i_flag", dynamicBean.getTask());
			dynamicValue.put("v_time", dynamicBean.getTime());
			dynamicValue.put("i_type", dynamicBean.getUploadType());
			dynamicValue.put("v_pvtype", dynamicBean.getPvtype());
			dynamicValue.put("v_content", dynamicBean.getContent());
			dynamicValue.put("i_eduunit_id", dynamicBean.getEduUnitId());
			dynamicValue.put("v_student_ids", dynamicBean.getStudentIds());
			dynamicValue.put("v_eduunitids", dynamicBean.getEduUnitIdStr());
			dynamicValue.put("v_eduunitnames", dynamicBean.getEduUnitNames());
			dynamicValue.put("v_uploadrole", dynamicBean.getUploadRole());
			dynamicValue.put("i_role_id", dynamicBean.getRoleId());
			dynamicValue.put("i_upload_flag", dynamicBean.getUploadFlag());
			dbHelper.insert(db, "T_DYNAMIC", dynamicValue);
			for (TaskRecordBean task : tasks) {
				ContentValues taskValue = new ContentValues();
				taskValue.put("i_dynamic_id", dynamicBean.getId());
				taskValue.put("v_path", task.getPath());
				taskValue.put("v_thumb_path", task.getThumbPath());
				// Blank source or thumbnail keys are left out of the inserted row rather than
				// written as blank text.
				if (!StringUtils.isBlank(task.getSourceKey())) {
					taskValue.put("v_source_key", task.getSourceKey());
				}
				if (!StringUtils.isBlank(task.getThumbKey())) {
					taskValue.put("v_thumb_key", task.getThumbKey());
				}
				dbHelper.insert(db, "T_TASK", taskValue);
			}
			dbHelper.setTransactionSuccessful(db);
		} catch (SQLException e) {
			logger.logError("TUploadDao -> insertDynamic faild: "
					+ e.getMessage());
		} finally {
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}

	public LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> getUploadObjects() {
		LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> drs = new LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>>();
		try {
			db = dbHelper.openDatabase();
			// Sorting is on the v_time text. Newest-first therefore holds only as far as the
			// stored time strings sort in time order.
			String sql = "select * from t_dynamic order by v_time desc";
			cursor = dbHelper.rawQuery(db, sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DynamicRecordBean dr = new DynamicRecordBean();
					dr.setContent(cursor.getString(cursor
							.getColumnIndex("v_content")));
					dr.setId(cursor.getString(cursor.getColumnIndex("_id")));
					dr.setPvtype(cursor.getString(cursor
							.getColumnIndex("v_pvtype")));
					dr.setStudentId(cursor.getInt(cursor
							.getColumnIndex("i_stu_id")));
					dr.setTask(cursor.getInt(cursor.getColumnIndex("i_flag")));
					dr.setTime(cursor.getString(cursor.getColumnIndex("v_time")));
					dr.setUploadType(cursor.getInt(cursor
							.getColumnIndex("i_type")));
					dr.setEduUnitId(cursor.getInt(cursor
							.getColumnIndex("i_eduunit_id")));
					dr.setStudentIds(cursor.getString(cursor
							.getColumnIndex("v_student_ids")));
					dr.setEduUnitIdStr(cursor.getString(cursor
							.getColumnIndex("v_eduunitids")));
					dr.setUploadRole(cursor.getString(cursor
							.getColumnIndex("v_uploadrole")));
					dr.setRoleId(cursor.getInt(cursor
							.getColumnIndex("i_role_id")));
					dr.setUploadFlag(cursor.getInt(cursor
							.getColumnIndex("i_upload_flag")));
					dr.setEduUnitNames(cursor.getString(cursor
							.getColumnIndex("v_eduunitnames")));
					// Each post is added first with a null file list. The LinkedHashMap keeps this
					// newest-first order, and the second pass replaces each value without moving
					// the key.
					drs.put(dr, null);
				}
				ArrayList<TaskRecordBean> trs;
				for (DynamicRecordBean dr : drs.keySet()) {
					// A post with no task rows ends up with an empty list, not null.
					trs = new ArrayList<TaskRecordBean>();
					String id = dr.getId();
					sql = "select * from t_task where i_dynamic_id=?";
					// The inherited cursor field is reused for every task query, so the previous
					// cursor is closed before the next query. The last one is closed in finally.
					cursor.close();
					cursor = dbHelper.rawQuery(db, sql, new String[] { id });
					while (cursor.moveToNext()) {
						TaskRecordBean tr = new TaskRecordBean();
						tr.setDynamicId(cursor.getString(cursor
								.getColumnIndex("i_dynamic_id")));
						tr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						tr.setIsChange(cursor.getInt(cursor
								.getColumnIndex("i_ischange")));
						tr.setLength(cursor.getInt(cursor
								.getColumnIndex("i_length")));
						tr.setPath(cursor.getString(cursor
								.getColumnIndex("v_path")));
						tr.setPathTask(cursor.getInt(cursor
								.getColumnIndex("i_flag")));
						tr.setSize(cursor.getInt(cursor.getColumnIndex("i_size")));
						tr.setSourceKey(cursor.getString(cursor
								.getColumnIndex("v_source_key")));
						tr.setThumbKey(cursor.getString(cursor
								.getColumnIndex("v_thumb_key")));
						tr.setThumbPath(cursor.getString(cursor
								.getColumnIndex("v_thumb_path")));
						tr.setThumbPathTask(cursor.getInt(cursor
								.getColumnIndex("i_thumb_flag")));
						trs.add(tr);
					}
					drs.put(dr, trs);
				}
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> getUploadObject faild: "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return drs;
	}

	public synchronized void updateTask(int target, int id, int types,
			String key) {
		try {
			ContentValues values = new ContentValues();
			// types 0 updates the source file's flag and key, and any other value updates the
			// thumbnail's. For example, types 1 with target 2 sets i_thumb_flag to 2 and
			// v_thumb_key to key.
			if (types == 0) {
				values.put("i_flag", target);
				values.put("v_source_key", key);
			} else {
				values.put("i_thumb_flag", target);
				values.put("v_thumb_key", key);
			}
			db = dbHelper.openDatabase();
			dbHelper.beginTransaction(db);
			// id is the T_TASK row _id, as read into TaskRecordBean by getUploadObjects. When no
			// row matches, nothing changes.
			dbHelper.update(db, "T_TASK", values, "_id=?", new String[] { id + "" });
			dbHelper.setTransactionSuccessful(db);
		} catch (Exception e) {
			logger.logError("TUploadDao -> updateTask faild: " + e.getMessage());
		} finally {
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}

	public synchronized void updateDynamicFlag(int target, String id) {
		try {
			ContentValues values = new ContentValues();
			values.put("i_flag", target);
			db = dbHelper.openDatabase();
			dbHelper.beginTransaction(db);
			dbHelper.update(db, "T_DYNAMIC", values, "_id=?", new String[] { id + "" });
			dbHelper.setTransactionSuccessful(db);
		} catch (Exception e) {
			logger.logError("TUploadDao -> updateDynamicFlag faild: "
					+ e.getMessage());
		} finally {
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}

	public void deleteDynamic(String id) {
		try {
			db = dbHelper.openDatabase();
			dbHelper.beginTransaction(db);
			// Both deletes share the transaction, so if either one throws,
			// setTransactionSuccessful is skipped for both.
			dbHelper.delete(db, "T_DYNAMIC", "_id=?", new String[] { id });
			dbHelper.delete(db, "T_TASK", "i_dynamic_id=?", new String[] { id });
			dbHelper.setTransactionSuccessful(db);
		} catch (Exception e) {
			logger.logError("TUploadDao -> deleteDynamic faild: "
					+ e.getMessage());
		} finally {
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}

	/**
	 * 统计该学生 i_flag 为3的记录数
	 */
	public synchronized int isUnFinishTask(int id) {
		// Returns a count, not a boolean. The count is 0 when nothing matches or when the query
		// fails.
		int count = 0;
		try {
			db = dbHelper.openDatabase();
			String sql = "select count(*) from t_dynamic where i_stu_id=? and i_flag='3'";
			cursor = dbHelper.rawQuery(db, sql, new String[] { id + "" });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> isUnFinishTask faild: "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return count;
	}

	/**
	 * 将该学生 i_flag 为3的记录更新为2
	 */
	public void updateUploadByTask(int id) {
		// Moves the same rows isUnFinishTask counts to flag 2, the value countFinishedTasks
		// counts. Afterwards isUnFinishTask gives 0 for this student until flag 3 rows are written
		// again.
		try {
			ContentValues values = new ContentValues();
			values.put("i_flag", 2);
			db = dbHelper.openDatabase();
			dbHelper.beginTransaction(db);
			dbHelper.update(db, "T_DYNAMIC", values, "i_flag=? and i_stu_id=?", new String[] {
					"3", id + "" });
			dbHelper.setTransactionSuccessful(db);
		} catch (Exception e) {
			logger.logError("TUploadDao -> updateUploadByTask faild: "
					+ e.getMessage());
		} finally {
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}

	/**
	 * 统计该学生 i_flag 为3或0的记录数
	 */
	public int countUnFinishedTasks(int studentId) {
		int count = 0;
		try {
			db = dbHelper.openDatabase();
			// A student with two posts at flag 3 and one at flag 0 gets 3. Posts at flag 2 are
			// counted by countFinishedTasks instead.
			String sql = "select count(*) from t_dynamic where i_stu_id=? and (i_flag='3' or i_flag='0')";
			cursor = dbHelper.rawQuery(db, sql, new String[] { studentId + "" });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> isUnFinishTask faild: "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return count;
	}
	/**
	 * Counts this student's posts with i_flag 2, the value updateUploadByTask sets. It returns 0
	 * when nothing matches or the query fails.
	 */
	public int countFinishedTasks(int studentId) {
		int count = 0;
		try {
			db = dbHelper.openDatabase();
			String sql = "select count(*) from t_dynamic where i_stu_id=? and i_flag='2'";
			cursor = dbHelper.rawQuery(db, sql, new String[] { studentId + "" });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			logger.logError("TUploadDao -> isUnFinishTask faild: "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return count;
	}
}
