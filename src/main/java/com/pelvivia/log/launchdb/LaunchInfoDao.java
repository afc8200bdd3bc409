/*
 * Stores one launch record per session in a SQLite table and reads them back with a checked
 * duration. Each call gets its database from LaunchDbHelper and closes it before returning. The
 * unique session column means insert replaces a session's earlier row instead of adding a second
 * one. queryAll returns only rows with consistent timestamps, and deleteAll empties the table.
 */
package com.pelvivia.log.launchdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvivia.log.model.LaunchInfo;
import com.pelvivia.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LaunchInfoDao {
    /**
     * Marking tj_session NOT NULL UNIQUE is what makes replace() in insert overwrite the row for
     * an existing session. Timestamps and counters are declared text, and queryAll reads them back
     * through SQLite's numeric conversion in getLong and getInt.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TJLaunchInfoColumns(_id INTEGER PRIMARY KEY AUTOINCREMENT, tj_start"
                        + " text default 0, tj_start_sended text default 0, "
                        + "tj_end text default 0, tj_session"
                        + " text NOT NULL UNIQUE, tj_total_time text default 0)");
    }

    /**
     * Dropping the table discards every stored launch record before the empty schema is created
     * again.
     */
    public static void recreateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS TJLaunchInfoColumns");
        createTable(db);
    }

    /**
     * queryAll, insert and deleteAll are static synchronized, so they share the class lock and
     * never run at the same time.
     */
    public static synchronized List<LaunchInfo> queryAll(Context context) {
        SQLiteDatabase database = LaunchDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = database.query("TJLaunchInfoColumns", null, null, null, null, null, null);
        // The list stays null when the cursor is null or has no rows, so callers must handle null
        // as well as an empty list.
        List<LaunchInfo> list = null;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            int columnIndex_session = cursor.getColumnIndex("tj_session");
            int columnIndex_start = cursor.getColumnIndex("tj_start");
            int columnIndex_end = cursor.getColumnIndex("tj_end");
            int columnIndex_total = cursor.getColumnIndex("tj_total_time");
            int columnIndex_start_sended = cursor.getColumnIndex("tj_start_sended");
            list = new ArrayList<LaunchInfo>();
            while (cursor.moveToNext()) {
                String sessionId = cursor.getString(columnIndex_session);
                long startStamp = cursor.getLong(columnIndex_start);
                long endStamp = cursor.getLong(columnIndex_end);
                int totalTime = cursor.getInt(columnIndex_total);
                int startSended = cursor.getInt(columnIndex_start_sended);
                Logger.d("jdoe", "session:" + sessionId + "--start:" + startStamp + "--end:" + endStamp);
                // A row is kept only if the session is non-empty, both stamps are positive, end is
                // after start and the total is positive. Other rows are skipped but stay in the
                // table.
                if (!TextUtils.isEmpty(sessionId) && startStamp > 0 && endStamp > 0 && endStamp > startStamp && totalTime > 0) {
                    // Example: start 1,000 and end 601,000 give a gap of 600,000. With a total of
                    // 590,000 the difference of 10,000 is under 10,800,000, so the gap is used.
                    // With a gap of 20,000,000 and a total of 300,000, the difference is too
                    // large, so the smaller value, 300,000, is used.
                    long gap = endStamp - startStamp;
                    // 时间差与累计时长相差不足3小时时取时间差，否则取两者中较小的
                    int time = Math.abs(gap - totalTime) < 3 * 3600 * 1000 ? (int) gap : (int) Math.min(gap, totalTime);
                    LaunchInfo info = new LaunchInfo();
                    info.sessionId = sessionId;
                    info.totalTime = time;
                    info.startStamp = startStamp;
                    info.endStamp = endStamp;
                    info.startSent = startSended;
                    list.add(info);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The database is closed after every query, and the next call opens it again through the
        // helper.
        database.close();
        return list;
    }


    public static synchronized long insert(Context context, ContentValues values) {
        SQLiteDatabase database = null;
        try {
            database = LaunchDbHelper.getInstance(context).getWritableDatabase();
            // replace() returns the new row id, or -1 if SQLite rejects the row. Any exception
            // also returns -1, and finally still closes the database.
            long id = database.replace("TJLaunchInfoColumns", null, values);
            Logger.i("TjLaunchInfoDbHelper", "insertLaunchInfo新增数据id：" + id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static synchronized int deleteAll(Context context) {
        SQLiteDatabase database = LaunchDbHelper.getInstance(context).getWritableDatabase();
        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        int deletes = database.delete("TJLaunchInfoColumns", null, null);
        database.close();
        Logger.i("TjLaunchInfoDbHelper", "deleteAllData删除所有数据：" + deletes);
        return deletes;
    }

}
