/*
 * Stores role, module and button-permission data in local SQLite tables through the inherited
 * DbHelper and reads roles back. Each method opens the database into the shared db field; write
 * methods run inside a transaction that is marked successful only after every statement returns,
 * and their finally block ends the transaction and closes the database. Caught exceptions are
 * logged, not rethrown, so callers see failure only as empty or default results.
 */
package com.telvorix.lbt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.telvorix.lbt.bean.response.ButtonData;
import com.telvorix.lbt.bean.response.RoleModuleBean;
import com.telvorix.lbt.bean.response.UserRoleBean;
import com.telvorix.lbt.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色dao
 */
public class AuthDao extends BaseDao {

    private ErrorLogger logger = ErrorLogger.getInstance("TAuthDao");

    public AuthDao(Context context) {
        super(context);
    }

    /**
     * 插入角色
     */
    public void insertRoles(List<UserRoleBean> roleBeans) {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            // Clearing T_ROLE in the same transaction makes the table end up holding exactly the
            // given list; an empty list leaves it empty, and a null list throws at the loop so the
            // delete is not marked successful.
            dbHelper.execSql(db, "delete from T_ROLE", new String[0]);
            for (UserRoleBean ub : roleBeans) {
                ContentValues cv = new ContentValues();
                cv.put("i_role_id", ub.getValue());
                cv.put("v_role_name", ub.getText());
                dbHelper.insert(db, "T_ROLE", cv);
            }
            // Reached only when the delete and every insert returned without throwing.
            dbHelper.setTransactionSuccessful(db);
        } catch (Exception e) {
            logger.logError("TAuthDao -> insertRole faild: " + e.getMessage());
        } finally {
            // Runs even after a caught exception, so the transaction is ended and the connection
            // closed whether or not the inserts succeeded.
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 插入模块
     */
    public void insertModules(List<RoleModuleBean> roleModuleBeans, int userType, int teacherId) {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            // Only T_MODULE is cleared here; T_AUTHOR rows are appended, and deleteAuth is the
            // method that clears t_author.
            dbHelper.execSql(db, "delete from T_MODULE", new String[0]);
            for (RoleModuleBean mb : roleModuleBeans) {
                ContentValues cv = new ContentValues();
                cv.put("i_module_id", mb.getModuleid());
                cv.put("v_module_name", mb.getName());
                cv.put("v_module_url", mb.getUrl());
                cv.put("v_module_pic", mb.getIcon());
                dbHelper.insert(db, "T_MODULE", cv);
                // Each button of a module becomes one T_AUTHOR row tagged with teacherId and the
                // module id; e.g. two modules with three and one buttons give two T_MODULE rows
                // and four T_AUTHOR rows.
                for (ButtonData bd : mb.getButtons()) {
                    ContentValues values = new ContentValues();
                    values.put("i_teacher_id", teacherId);
                    values.put("i_school_id", userType);
                    values.put("i_module_id", mb.getModuleid());
                    values.put("i_button_id", bd.getButtonid());
                    values.put("v_button_code", bd.getCode());
                    values.put("v_button_name", bd.getButtonname());
                    dbHelper.insert(db, "T_AUTHOR", values);
                }
            }
            dbHelper.setTransactionSuccessful(db);
        } catch (Exception e) {
            logger.logError("TAuthDao -> insertModule faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 删除角色
     */
    public void deleteRoles() {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            dbHelper.execSql(db, "delete from T_ROLE", new String[0]);
            dbHelper.setTransactionSuccessful(db);
        } catch (SQLException e) {
            logger.logError("TAuthDao -> deleteRole faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }


    public void deleteAuth() {
        try {
            db = dbHelper.openDatabase();
            dbHelper.beginTransaction(db);
            // Clearing all three tables in one transaction means a failure in any delete skips
            // setTransactionSuccessful for all of them.
            dbHelper.execSql(db, "delete from t_module", new String[0]);
            dbHelper.execSql(db, "delete from t_user", new String[0]);
            dbHelper.execSql(db, "delete from t_author", new String[0]);
            dbHelper.setTransactionSuccessful(db);
        } catch(Exception e) {
            logger.logError("TAuthDao -> DeleteAuth faild: " + e.getMessage());
        } finally {
            dbHelper.endTransaction(db);
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * 查询所有角色
     */
    public ArrayList<UserRoleBean> queryAllRoles() {
        // Returned empty when T_ROLE has no rows or the query fails.
        ArrayList<UserRoleBean> list = new ArrayList<UserRoleBean>();
        try {
            db = dbHelper.openDatabase();
            cursor = dbHelper.queryAll(db, "T_ROLE");
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    UserRoleBean bean = new UserRoleBean();
                    // Column indexes are looked up by name on every row, so the mapping does not
                    // depend on the table's column order.
                    bean.setValue(cursor.getInt(cursor.getColumnIndex("i_role_id")));
                    bean.setText(cursor.getString(cursor.getColumnIndex("v_role_name")));
                    list.add(bean);
                }
            }
        } catch(Exception e) {
            logger.logError("TAuthDao -> QueryAllRole faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return list;
    }

    /**
     * 获取角色名称
     */
    public String getRoleName(int userType) {
        // Stays empty when no role has this id or the query fails.
        String roleName = "";
        try {
            db = dbHelper.openDatabase();
            cursor = dbHelper.rawQuery(db, "select v_role_name from T_ROLE where i_role_id=?", new String[]{ "" + userType });
            // Only the first matching row is read.
            if(cursor != null && cursor.moveToNext()) {
                roleName = cursor.getString(cursor.getColumnIndex("v_role_name"));
            }
        } catch(Exception e) {
            logger.logError("TAuthDao -> getRoleName faild: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase(db);
        }
        return roleName;
    }
}
