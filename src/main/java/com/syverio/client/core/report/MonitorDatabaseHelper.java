/*
 * Defines the SQLite database that caches monitor events: its file name, its version, and one
 * table holding an autoincrement id, the msgid, the event serialized as JSON text and a creation
 * time in milliseconds. MonitorCacheManager opens it through the one-argument constructor and
 * reads and writes the table by the column names created here.
 */
package com.syverio.client.core.report;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.database.DatabaseHelper;

/**
 * SQLite帮助类,创建Monitor缓存表
 */
public class MonitorDatabaseHelper extends DatabaseHelper {

    private static final String DATABASE_NAME = "syverio_monitor.db";

    private static final int DATABASE_VERSION = 1;

    public static final String XGMONITOR_EVENT_TABLE_NAME = "xgmonitor_cache";

    public static final String ID = "_id";

    /**
     * 类初始化
     */
    public MonitorDatabaseHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * 类初始化
     */
    public MonitorDatabaseHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        XGLog.i("[XGTrace] The monitor db version is : " + version);
    }

    public MonitorDatabaseHelper(Context context) {
        // MonitorCacheManager uses this constructor. Unlike the four-argument constructor, it does
        // not log the version.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys MonitorCacheManager puts and reads: msgid,
        // monitorEventString and createTime.
        db.execSQL("create table " + XGMONITOR_EVENT_TABLE_NAME + " (" + BaseColumns._ID
                + " integer primary key autoincrement," + "msgid varchar(64)," + "monitorEventString text,"
                + "createTime long" + ")");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Nothing is migrated on a version change, so raising DATABASE_VERSION leaves the existing
     * table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
