/*
 * Caches each user's contact list in the local t_friends table, keyed by the owning user and
 * school and split by department or class. isCached tells whether any rows exist for a user and
 * school, insertFriends appends rows, and deleteFriendsByUserId removes a department's, a class's
 * or the whole school's slice. getFriendsByUserId and getFriendsByClassId read one department or
 * class ordered by i_friend_ord descending, and searchFriends matches names by substring.
 * Exceptions are logged and the methods fall back to false, no change or an empty list.
 */
package com.telvorix.lbt.dao;

import android.content.ContentValues;
import android.content.Context;

import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友访问层
 */
public class FriendDao extends BaseDao {
    private ErrorLogger logger = ErrorLogger.getInstance("TFriendDao");

    public FriendDao(Context context) {
        super(context);
    }

    /**
     * 是否有缓存
     */
    public boolean isCached(int userId, int schoolId) {
        int count = 0;
        // Both ids are ints concatenated into the SQL text, so only digits and a minus sign can
        // appear there.
        String sql = "select count(*) from t_friends where i_user_id = " + userId + " and i_school_id = " + schoolId;
        try {
            db = dbHelper.openDatabase();

            cursor = dbHelper.rawQuery(db, sql, null);

            // count(*) returns one row whose first column is the count; on any exception count
            // stays 0 and the method reports no cache.
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            logger.logError("TFriendDao -> isCache faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return count > 0;
    }

    /**
     * 插入联系人
     */
    public void insertFriends(List<FriendChatBean> friendChatBeans, int userId) {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            // Rows are only appended; inserting the same list twice stores each friend twice
            // unless deleteFriendsByUserId ran between the calls.
            for (FriendChatBean fb : friendChatBeans) {
                ContentValues cv = new ContentValues();
                // The owning userId comes from the argument, while the school, class and
                // department ids come from each bean.
                cv.put("i_user_id", userId);
                cv.put("i_friend_id", fb.getFriendId());
                cv.put("v_friend_name", fb.getFriendName());
                cv.put("v_friend_icon", fb.getFriendIcon());
                cv.put("i_school_id", fb.getSchoolId());
                cv.put("i_class_id", fb.getClassId());
                cv.put("i_depart_id", fb.getDeptId());
                cv.put("i_usertype", fb.getUserType());
                cv.put("v_friend_phone", fb.getFriendPhone());
                // The order status goes into i_friend_ord, the column the by-department and
                // by-class queries sort on, highest first.
                cv.put("i_friend_ord", fb.getLbtOrdStatus());
                dbHelper.insert(db, "T_FRIENDS", cv);
            }
            dbHelper.setTransactionSuccessful(db);
        } catch (Exception e) {
            logger.logError("TFriendDao -> insertFriend faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 删除下面所有联系人
     */
    public void deleteFriendsByUserId(int userId, int deptId, int classId, int schoolId) {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            // deptId alone deletes that department's rows, classId alone that class's rows, and
            // both zero every row for the user in the school; e.g. deptId=5, classId=0 removes
            // rows with i_depart_id 5. With both non-zero no branch runs, nothing is deleted and
            // the empty transaction is still marked successful.
            if(deptId != 0 && classId == 0) {
                dbHelper.delete(db, "T_FRIENDS", "i_user_id = ? and i_depart_id = ? and i_school_id = ?",new String[]{""+userId, "" + deptId, "" + schoolId});
            } else if(deptId == 0 && classId != 0){
                dbHelper.delete(db, "T_FRIENDS", "i_user_id = ? and i_class_id = ? and i_school_id = ?",new String[]{""+userId, "" + classId, "" + schoolId});
            } else if(deptId == 0 && classId == 0) {
                dbHelper.delete(db, "T_FRIENDS", "i_user_id = ? and i_school_id = ?",new String[]{""+userId, "" + schoolId});
            }
            dbHelper.setTransactionSuccessful(db);
        } catch (Exception e) {
            logger.logError("TFriendDao -> DeleteFriendByUserId faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 根据用户Id获取全部联系人
     */
    public ArrayList<FriendChatBean> getFriendsByUserId(int userId, int schoolId, int departId) {
        ArrayList<FriendChatBean> list = new ArrayList<FriendChatBean>();
        try {
            db = dbHelper.openDatabase();
            // departId must match exactly, so departId 0 returns rows whose department was stored
            // as 0.
            cursor = dbHelper.rawQuery(db, "select * from t_friends where i_user_id = ? and i_school_id = ? and i_depart_id = ? order by i_friend_ord desc", new String[]{"" + userId, "" + schoolId, "" + departId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FriendChatBean fb = new FriendChatBean();
                    // Each field that insertFriends took from the bean is copied back, so beans
                    // read here carry the same data that was stored.
                    fb.setFriendIcon(cursor.getString(cursor.getColumnIndex("v_friend_icon")));
                    fb.setFriendId(cursor.getInt(cursor.getColumnIndex("i_friend_id")));
                    fb.setFriendName(cursor.getString(cursor.getColumnIndex("v_friend_name")));
                    fb.setClassId(cursor.getInt(cursor.getColumnIndex("i_class_id")));
                    fb.setDeptId(cursor.getInt(cursor.getColumnIndex("i_depart_id")));
                    fb.setSchoolId(cursor.getInt(cursor.getColumnIndex("i_school_id")));
                    fb.setUserType(cursor.getInt(cursor.getColumnIndex("i_usertype")));
                    fb.setFriendPhone(cursor.getString(cursor.getColumnIndex("v_friend_phone")));
                    fb.setLbtOrdStatus(cursor.getInt(cursor.getColumnIndex("i_friend_ord")));
                    list.add(fb);
                }
            }
        } catch (Exception e) {
            logger.logError("TFriendDao -> getFriendByUserId faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return list;
    }

    /**
     * 根据用户Id和班级Id获取全部联系人
     */
    public ArrayList<FriendChatBean> getFriendsByClassId(int userId, int schoolId, int classId) {
        ArrayList<FriendChatBean> list = new ArrayList<FriendChatBean>();
        try {
            db = dbHelper.openDatabase();
            // Same mapping as getFriendsByUserId, filtered on i_class_id instead of i_depart_id.
            cursor = dbHelper.rawQuery(db, "select * from t_friends where i_user_id = ? and i_school_id = ? and i_class_id = ? order by i_friend_ord desc", new String[]{"" + userId, "" + schoolId, "" + classId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FriendChatBean fb = new FriendChatBean();
                    fb.setFriendIcon(cursor.getString(cursor.getColumnIndex("v_friend_icon")));
                    fb.setFriendId(cursor.getInt(cursor.getColumnIndex("i_friend_id")));
                    fb.setFriendName(cursor.getString(cursor.getColumnIndex("v_friend_name")));
                    fb.setClassId(cursor.getInt(cursor.getColumnIndex("i_class_id")));
                    fb.setDeptId(cursor.getInt(cursor.getColumnIndex("i_depart_id")));
                    fb.setSchoolId(cursor.getInt(cursor.getColumnIndex("i_school_id")));
                    fb.setUserType(cursor.getInt(cursor.getColumnIndex("i_usertype")));
                    fb.setFriendPhone(cursor.getString(cursor.getColumnIndex("v_friend_phone")));
                    fb.setLbtOrdStatus(cursor.getInt(cursor.getColumnIndex("i_friend_ord")));
                    list.add(fb);
                }
            }
        } catch (Exception e) {
            logger.logError("TFriendDao -> getFriendByUserId faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return list;
    }

    /**
     * 搜索联系人
     */
    public ArrayList<FriendChatBean> searchFriends(int userId, int schoolId, ArrayList<String> classIds, String key) {
        ArrayList<FriendChatBean> list = new ArrayList<FriendChatBean>();
        try {
            db = dbHelper.openDatabase();
            // With class ids, rows in those classes or with class 0 match; e.g. ids 3 and 7 give
            // in(3,7) or i_class_id=0. The ids are joined into the SQL text, while user, school
            // and key are bound. Without ids there is no class filter.
            if(classIds != null && !classIds.isEmpty()) {
                String sql = "select * from t_friends where i_user_id = ? and i_school_id = ? and (i_class_id in(" + CommonUtils.join(",", classIds) + ") or i_class_id=0) and v_friend_name like ?";
                // The key is wrapped in %, so it matches anywhere in the name, e.g. key li becomes
                // %li%; any % or _ inside the key also act as LIKE wildcards.
                cursor = dbHelper.rawQuery(db, sql, new String[]{"" + userId, "" + schoolId, "%" + key + "%"});
            } else {
                String sql = "select * from t_friends where i_user_id = ? and i_school_id = ? and v_friend_name like ?";
                cursor = dbHelper.rawQuery(db, sql, new String[]{"" + userId, "" + schoolId, "%" + key + "%"});
            }
            if (cursor != null) {
                // Search results fill only icon, id, name, phone and user type; class, department,
                // school and order status keep the bean's defaults, and with no ORDER BY the row
                // order is left to SQLite.
                while (cursor.moveToNext()) {
                    FriendChatBean fb = new FriendChatBean();
                    fb.setFriendIcon(cursor.getString(cursor.getColumnIndex("v_friend_icon")));
                    fb.setFriendId(cursor.getInt(cursor.getColumnIndex("i_friend_id")));
                    fb.setFriendName(cursor.getString(cursor.getColumnIndex("v_friend_name")));
                    fb.setFriendPhone(cursor.getString(cursor.getColumnIndex("v_friend_phone")));
                    fb.setUserType(cursor.getInt(cursor.getColumnIndex("i_usertype")));
                    list.add(fb);
                }
            }
        } catch (Exception e) {
            logger.logError("TFriendDao -> getFriendByKey faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return list;
    }
}
