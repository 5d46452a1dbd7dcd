/*
 * Opens the app's SQLite file read-write at the path FileConfig gives, and wraps the common calls
 * on an open database. A caller opens one handle, passes it to each helper and closes it itself. A
 * transaction runs beginTransaction, then setTransactionSuccessful once the work has succeeded,
 * then endTransaction, which commits only when the transaction was marked successful.
 */
package com.telvorix.lbt.dao.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvorix.lbt.dao.config.FileConfig;

/**
 * 本地数据库操作：打开从 assets 拷贝出的数据库文件（FileConfig），并包装常用操作
 */
public class DbHelper {

    private Context context;

    public DbHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        // The path is fileDir joined directly to fileName, so fileDir must end in a slash;
        // SQLiteDatabase throws SQLiteException when the file cannot be opened, for example before
        // it has been copied there.
        return SQLiteDatabase.openDatabase(FileConfig.fileDir + FileConfig.fileName, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase(SQLiteDatabase db) {
        // A null or already closed handle is skipped, so this can sit in a finally block.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    public void setTransactionSuccessful(SQLiteDatabase db) {
        db.setTransactionSuccessful();
    }

    public void endTransaction(SQLiteDatabase db) {
        // Ends only a transaction that is still open; without an earlier setTransactionSuccessful
        // the work is rolled back.
        if (db != null && db.isOpen() && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public void execSql(SQLiteDatabase db, String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    public void insert(SQLiteDatabase db, String table, ContentValues values) {
        // Throws SQLException on a failed insert, such as a constraint clash, instead of returning
        // -1.
        db.insertOrThrow(table, null, values);
    }

    public void replace(SQLiteDatabase db, String table, ContentValues values) {
        // A row that clashes on a unique key is replaced rather than rejected; other failures
        // throw.
        db.replaceOrThrow(table, null, values);
    }

    public void update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        db.update(table, values, whereClause, whereArgs);
    }

    public void delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }

    public Cursor rawQuery(SQLiteDatabase db, String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public Cursor queryAll(SQLiteDatabase db, String table) {
        return db.query(table, null, null, null, null, null, null);
    }
}
