/*
 * Creates the schema on first open through SQLiteOpenHelper.onCreate. DataManager relies on the
 * table and column names declared here.
 */
package com.syverio.client.core.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens syverio_order.db holding a single table of order pay info keyed by an autoincrement _id.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "syverio_order.db";
    private static final int DATABASE_VERSION = 1;
    public static final String XG_ORDER_TABLE_NAME = "xgorder_payInfo";
    public static final String ID = "_id";

    /**
     * The two wider constructors use the caller's name and version instead of the fixed file name
     * and version 1.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        Log.d("TAG", "The vesrion is--> +" + version);
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the varchar length, and the declared type long gets NUMERIC
        // affinity, which keeps millisecond timestamps as integers.
        String sql = "create table " + XG_ORDER_TABLE_NAME + " (" + ID
                + " integer primary key autoincrement," + "xgtradeNo varchar(64)," + "payInfoString text,"
                + "createTime long)";
        db.execSQL(sql);
    }

    /**
     * Empty, so raising DATABASE_VERSION would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
