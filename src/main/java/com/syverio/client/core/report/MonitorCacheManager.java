/*
 * Keeps monitor events in a local SQLite table so they can be sent in batches later. init creates
 * the database helper once and starts a background looper thread whose handler fires the first
 * send after the interval. Later adds, reads and deletes all go through that same helper. Events
 * are stored with their msgid field, read back ten at a time, and removed by msgid once sent. Each
 * insert, read and delete runs in its own transaction, which is always ended in finally.
 */
package com.syverio.client.core.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;

import com.syverio.client.api.utils.XGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class MonitorCacheManager {

    /**
     * Stays null until init runs. addEventToCacheDB silently drops events while it is null, but
     * the read and delete methods dereference it directly, so they require init first.
     */
    private MonitorDatabaseHelper helper = null;

    private MonitorCacheManager() {
    }

    /**
     * 获取单例引用
     */
    public static MonitorCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation ensures only one instance is built even under concurrent first calls.
     */
    private static final class InstanceHolder {
        static final MonitorCacheManager instance = new MonitorCacheManager();
    }

    /**
     * Being synchronized and guarded by the helper check, a second call returns at once instead of
     * opening a second helper and starting a second send loop.
     */
    synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new MonitorDatabaseHelper(context);
        HandlerThread handlerThread = new HandlerThread("xgMonitor");
        handlerThread.start();
        MonitorHandler handler = new MonitorHandler(handlerThread.getLooper());
        // Schedules the first batch send. MonitorHandler reschedules itself after each run, so
        // this one message starts a loop that repeats every INTERVAL_TIME ms.
        handler.sendEmptyMessageDelayed(MonitorHandler.SEND_CACHED_EVENT, MonitorHandler.INTERVAL_TIME);
        XGLog.i("[XGTrace] MonitorCacheManager init success");
    }

    public void addEventToCacheDB(JSONObject monitorEvent) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The msgid is stored in its own column so deleteEventFromCacheDB can match on it. An
            // event with no msgid stores an empty string.
            values.put("msgid", monitorEvent.optString("msgid"));
            values.put("monitorEventString", monitorEvent.toString());
            values.put("createTime", System.currentTimeMillis());

            database.beginTransaction();
            // insert returns -1 on failure rather than throwing, so that result is only logged and
            // the transaction is still marked successful.
            boolean res = database.insert(MonitorDatabaseHelper.XGMONITOR_EVENT_TABLE_NAME, null, values) != -1L;
            database.setTransactionSuccessful();
            String action = monitorEvent.optString("action");
            XGLog.i("[XGTrace] insert monitorEvent " + action + " success: " + res);
        } catch (Exception e) {
            e.printStackTrace();
            XGLog.w("[XGTrace] insert monitorEvent error. Exception is " + e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. After an
            // exception the insert is rolled back.
            database.endTransaction();
        }
    }

    public List<JSONObject> getEventsFromCacheDB() {
        SQLiteDatabase database = helper.getWritableDatabase();
        List<JSONObject> monitorEventStrings = new ArrayList<>();
        try {
            database.beginTransaction();
            // Reads at most ten rows with no ORDER BY, so each send batch holds up to ten events
            // in unspecified order.
            Cursor cursor = database.rawQuery("SELECT * FROM " + MonitorDatabaseHelper.XGMONITOR_EVENT_TABLE_NAME + " LIMIT 10", null);
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("monitorEventString");
                // getColumnIndex gives -1 for an unknown column, and such rows are skipped.
                if (index < 0) {
                    continue;
                }
                String monitorEventString = cursor.getString(index);
                // A row that is not valid JSON throws here. The catch below then lets the method
                // return whatever was collected before that row.
                monitorEventStrings.add(new JSONObject(monitorEventString));
            }
            cursor.close();
            database.setTransactionSuccessful();
            if (monitorEventStrings.size() > 0) {
                XGLog.i("[XGTrace] Get MonitorEvent success from db,length = " + monitorEventStrings.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            XGLog.w("[XGTrace] exception to Get Monitor Event. error = " + e.getMessage());
        } finally {
            database.endTransaction();
        }
        return monitorEventStrings;
    }

    /**
     * Removes every row with this event's msgid, so rows with duplicate msgids are removed
     * together.
     */
    public void deleteEventFromCacheDB(JSONObject monitorEvent) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.beginTransaction();
            database.delete(MonitorDatabaseHelper.XGMONITOR_EVENT_TABLE_NAME,
                    "msgid=?", new String[]{monitorEvent.optString("msgid")});
            database.setTransactionSuccessful();
            XGLog.i("[XGTrace] Delete Monitor Event success.");
        } catch (Exception e) {
            XGLog.w("[XGTrace] Delete Monitor Event error. Exception is " + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

}
