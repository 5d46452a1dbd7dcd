/*
 * Base for the DAOs: builds a DbHelper per instance and holds the db and cursor fields that
 * subclass methods reuse on each call.
 */
package com.telvorix.lbt.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvorix.lbt.dao.helper.DbHelper;

public class BaseDao {
    protected DbHelper dbHelper;
    protected SQLiteDatabase db = null;
    protected Cursor cursor = null;
    public BaseDao(Context context) {
        dbHelper = new DbHelper(context);
    }
}
