/*
 * Caches departments in the local t_dept table and reads them back. insertDepts replaces the whole
 * table in one transaction, deleteDepts empties it, queryAllDepts maps each row to a DeptBean and
 * getDeptNameById looks up one name. Every method logs and swallows exceptions, and the reads fall
 * back to an empty list or empty string.
 */
package com.telvorix.lbt.dao;

import android.content.ContentValues;
import android.content.Context;

import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门访问类
 */
public class DeptDao extends BaseDao {

    private ErrorLogger logger = ErrorLogger.getInstance("TDeptDao");

    public DeptDao(Context context) {
        super(context);
    }

    /**
     * 插入部门
     */
    public void insertDepts(List<DeptBean> teacherDeptBeans) {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            // Deleting first inside the transaction makes the table hold exactly the given list
            // once the transaction is marked successful; T_DEPT and t_dept name the same table
            // since SQLite table names ignore case.
            dbHelper.execSql(db, "delete from T_DEPT", new String[0]);
            for (DeptBean deptBean : teacherDeptBeans) {
                ContentValues cv = new ContentValues();
                cv.put("i_dept_id", deptBean.getDeptid());
                cv.put("v_dept_name", deptBean.getDeptname());
                // The teacher count per department is cached alongside the id and name.
                cv.put("i_teaNum", deptBean.getTeaNum());
                dbHelper.insert(db, "T_DEPT", cv);
            }
            dbHelper.setTransactionSuccessful(db);
        } catch (Exception e) {
            logger.logError("TDeptDao -> insertDept faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 删除部门
     */
    public void deleteDepts() {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            dbHelper.execSql(db, "delete from t_dept", new String[0]);
            dbHelper.setTransactionSuccessful(db);
        } catch (Exception e) {
            logger.logError("TDeptDao -> DeleteDept faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 查询所有组织
     */
    public ArrayList<DeptBean> queryAllDepts() {
        ArrayList<DeptBean> list = new ArrayList<DeptBean>();
        try {
            db = dbHelper.openDatabase();
            // i_parent_dept and i_level are selected but not copied into the bean, so callers
            // receive only id, name and teacher count.
            cursor = dbHelper.rawQuery(db,"select i_dept_id, v_dept_name, i_parent_dept, i_level,i_teaNum from t_dept", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeptBean bean = new DeptBean();
                    bean.setDeptid(cursor.getInt(cursor.getColumnIndex("i_dept_id")));
                    bean.setDeptname(cursor.getString(cursor.getColumnIndex("v_dept_name")));
                    bean.setTeaNum(cursor.getInt(cursor.getColumnIndex("i_teaNum")));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            logger.logError("TDeptDao -> QueryAll faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return list;
    }

    /**
     * 获取部门名称
     */
    public String getDeptNameById(int deptId) {
        String name = "";
        try {
            db = dbHelper.openDatabase();
            cursor = dbHelper.rawQuery(db, "select v_dept_name from t_dept where i_dept_id=?", new String[]{ "" + deptId });
            if( cursor != null) {
                // Every matching row overwrites name, so if several rows share the id the last one
                // read is returned; no match leaves the empty string.
                while(cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex("v_dept_name"));
                }
            }
        } catch(Exception e) {
            logger.logError("TDeptDao -> QueryDeptNameById faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return name;
    }
}
