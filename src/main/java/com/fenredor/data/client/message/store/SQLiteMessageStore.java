/*
 * Keeps a first-in, first-out queue of message strings in one SQLite table, where the
 * auto-increment id gives both the order and the key handed back to callers. Every public method
 * takes the helper's monitor before touching the database, so calls from several threads on one
 * store run one at a time. The helper opens the database lazily on first use and opens it again
 * after close.
 */
package com.fenredor.data.client.message.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenredor.data.client.message.IMessageStore;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息存储，保存在 SQLite 中，重启后仍在。每个存储名一个库文件 whalesdk_{name}.db。
 */
public class SQLiteMessageStore implements IMessageStore {
  private static final int DB_VERSION = 1;
  private static final String TABLE = "message";

  private final DbHelper dbHelper;

  public SQLiteMessageStore(Context context, String name) {
    // Only builds the helper; the file is created or opened on the first database call, not here.
    dbHelper = new DbHelper(context, "whalesdk_" + name + ".db");
  }

  @Override
  public void add(String msg) {
    ContentValues values = new ContentValues();
    values.put("msg", msg);
    values.put("createTime", System.currentTimeMillis());
    synchronized (dbHelper) {
      // Each insert gets the next id, which keeps getByCount returning messages in insertion
      // order.
      dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }
  }

  @Override
  public long getTotal() {
    synchronized (dbHelper) {
      Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
      try {
        // COUNT(*) yields one row, so the 0 fallback only covers a cursor with no row.
        return cursor.moveToFirst() ? cursor.getLong(0) : 0;
      } finally {
        cursor.close();
      }
    }
  }

  @Override
  public Map<String, String> getByCount(int count) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    synchronized (dbHelper) {
      // Ordered by id and limited to count rows: a count of 0 gives an empty map, and when fewer
      // rows are stored all of them come back.
      Cursor cursor = dbHelper.getWritableDatabase().query(TABLE, new String[]{"id", "msg"}, null, null,
          null, null, "id", String.valueOf(count));
      try {
        while (cursor.moveToNext()) {
          // The id is read back as text so that it can be passed straight to remove as the key.
          map.put(cursor.getString(0), cursor.getString(1));
        }
      } finally {
        cursor.close();
      }
    }
    return map;
  }

  @Override
  public void remove(String key) {
    synchronized (dbHelper) {
      dbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{key});
    }
  }

  @Override
  public void remove(Collection<String> keys) {
    synchronized (dbHelper) {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      // One transaction covers all keys, so every delete commits together; if one throws,
      // endTransaction runs without the success mark and all of them roll back. A key that is not
      // in the table deletes nothing.
      db.beginTransaction();
      try {
        for (String key : keys) {
          db.delete(TABLE, "id = ?", new String[]{key});
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }
  }

  /**
   * Closes the database; the next call opens it again.
   */
  public void close() {
    synchronized (dbHelper) {
      dbHelper.close();
    }
  }

  private static class DbHelper extends SQLiteOpenHelper {
    DbHelper(Context context, String dbName) {
      super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }
}
