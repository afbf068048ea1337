/*
 * Wraps DatabaseHelper as a process-wide singleton that stores, lists and deletes order pay
 * records (XgOrderPayInfo) in SQLite. Each method opens the writable database, runs its work
 * inside a transaction marked successful only after that work completes, and ends the transaction
 * in finally. Errors are logged and swallowed, so callers see an empty or partial list, a false
 * insert result, or a delete that did nothing instead of an exception.
 */
package com.syverio.client.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.XgOrderPayInfo;

import java.util.ArrayList;
import java.util.List;

public class DataManager {


    private static DataManager instance;

    /**
     * Built from the application context so the singleton does not hold the first caller's
     * Activity.
     */
    private DatabaseHelper helper;


    /**
     * The first caller's context creates the helper; contexts passed on later calls are ignored.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager(context);
                }
            }
        }
        return instance;
    }

    private DataManager(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext());
    }


    /**
     * Reads every row into a new list and returns what was collected before any error, so a
     * failure mid-scan yields a partial list; with no rows the list is empty, never null.
     */
    public List<XgOrderPayInfo> getXgOrderPayInfoList() {
        List<XgOrderPayInfo> xgOrderPayInfoList = new ArrayList<XgOrderPayInfo>();
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.XG_ORDER_TABLE_NAME, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID));
                // Column names must match those created in DatabaseHelper.onCreate, including the
                // lowercase "xgtradeNo".
                String xgTradeNo = cursor.getString(cursor.getColumnIndex("xgtradeNo"));
                String payInfoString = cursor.getString(cursor.getColumnIndex("payInfoString"));
                long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                XgOrderPayInfo xgOrderPayInfo = new XgOrderPayInfo();
                xgOrderPayInfo.setId(id);
                xgOrderPayInfo.setXgTradeNo(xgTradeNo);
                xgOrderPayInfo.setCreateTime(createTime);
                xgOrderPayInfo.setPayInfoString(payInfoString);
                xgOrderPayInfoList.add(xgOrderPayInfo);
            }
            cursor.close();
            db.setTransactionSuccessful();
            XGLog.d("get payinfo success. xgOrderPayInfoList length = " + xgOrderPayInfoList.size());
        } catch (Exception e) {
            XGLog.d("get payinfo error. Exception is " + e.getMessage());
        } finally {
            db.endTransaction();
        }
        return xgOrderPayInfoList;
    }


    /**
     * Deletes by id only, ignoring the argument's other fields; an id that matches no row still
     * logs success.
     */
    public void deleteXgOrderPayInfo(XgOrderPayInfo xgOrderPayInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete(DatabaseHelper.XG_ORDER_TABLE_NAME, DatabaseHelper.ID + "=?",
                    new String[]{String.valueOf(xgOrderPayInfo.getId())});
            db.setTransactionSuccessful();
            XGLog.d("delete PayInfo success.");
        } catch (Exception e) {
            XGLog.d("delete PayInfo error. Exception is " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stamps createTime with the current time, ignoring any value on the argument, and does not
     * write the generated id back to it; returns true only when insert gives a row id other than
     * -1.
     */
    public boolean insertXgOrderPayInfo(XgOrderPayInfo xgOrderPayInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("xgtradeNo", xgOrderPayInfo.getXgTradeNo());
            values.put("payInfoString", xgOrderPayInfo.getPayInfoString());
            values.put("createTime", System.currentTimeMillis());
            db.beginTransaction();
            long index = db.insert(DatabaseHelper.XG_ORDER_TABLE_NAME, null, values);
            if (index != -1) {
                isSuccess = true;
            }
            db.setTransactionSuccessful();
            XGLog.d("insert XgOrderPayInfo " + xgOrderPayInfo.getXgTradeNo() + " success:" + isSuccess);
        } catch (Exception e) {
            XGLog.d("insert XgOrderPayInfo error. Exception is " + e.getMessage());
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }
}
