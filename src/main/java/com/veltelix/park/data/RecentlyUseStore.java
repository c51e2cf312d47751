/*
 * Stores a per-nickname history of recently used lessons in the recently_use table and keeps it
 * short. insertRecentUse trims older rows for the nickname before adding one. loadByNickname reads
 * the ten newest entries by _id into a list that getRecentApps returns, and renameNickname and
 * deleteByNickname move or drop a nickname's whole history.
 */
package com.veltelix.park.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.veltelix.park.ui.LessonItem;
import com.veltelix.park.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecentlyUseStore {

    private SQLiteDatabase database;

    /**
     * Raw list of RecentUseEntry objects, newest first; null before the first successful load and
     * replaced by each later one.
     */
    private List recentApps;

    public RecentlyUseStore(Context context) {
        if (database == null) {
            database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
        }
    }

    /**
     * Keeps the ten newest rows for a nickname once it has more than ten: with rows sorted newest
     * first, position 9 is the tenth newest, and rows with a smaller _id are deleted. Example: 12
     * rows with _id 1 to 12 make 3 the tenth newest, so rows 1 and 2 go. Exactly ten rows are left
     * untouched, so after the following insert a nickname can hold eleven rows, while
     * loadByNickname still shows ten.
     */
    private void trimHistory(String nickname) {
        if(TextUtils.isEmpty(nickname)){
            return;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from recently_use where nickname = ? order by _id desc",
                    new String[]{nickname});
            Log.d("RecentlyUseApp", "cursor: " + cursor.getCount());
            if (cursor != null) {
                if (cursor.getCount() > 10) {
                    cursor.moveToPosition(9);
                    String _id = cursor.getString(cursor.getColumnIndex("_id"));
                    Log.d("RecentlyUseApp", "id: " + _id);
                    Log.e("RecentlyUseApp", "delete count > 10.");
                    database.delete("recently_use", " nickname = ? and _id < ?",
                            new String[]{nickname, _id});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List getRecentApps() {
        if (recentApps != null) {
            return recentApps;
        }
        return null;
    }

    public void loadByNickname(String nickname) {
        Log.d("RecentlyUseApp", "query nickname: " + nickname);
        if(TextUtils.isEmpty(nickname)){
            return;
        }
        Cursor cursor = null;
        try {
            // Sorting by _id descending puts the newest insert first, and limit 10 caps the list
            // however many rows remain.
            cursor = database.rawQuery("select * from recently_use where nickname = ? order by _id desc limit 10",
                    new String[]{nickname});
            int count = cursor == null ? 0 : cursor.getCount();
            Log.d("RecentlyUseApp", "count: " + count);
            // An empty nickname has already returned above, so in that case the previous list
            // stays in place.
            recentApps = new ArrayList<>();
            RecentUseEntry info;
            for (; cursor.moveToNext(); ) {
                info = new RecentUseEntry(this);
                // label receives the lesson title and value the stored time, the columns
                // insertRecentUse writes.
                info.label = cursor.getString(cursor.getColumnIndex("recently_use_app"));
                info.value = cursor.getString(cursor.getColumnIndex("time"));
                Logger.log("RecentlyUseApp", "info.appName: " + info.label);
                Logger.log("RecentlyUseApp", "info.userTime: " + info.value);
                recentApps.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void insertRecentUse(String nickname, LessonItem element) {
        Log.d("RecentlyUseApp", "insert.");
        if(TextUtils.isEmpty(nickname)){
            return ;
        }
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, "recently_use");
        int NICKNAME_COL = inserter.getColumnIndex("nickname");
        int RECENTLY_USE_APP_COL = inserter.getColumnIndex("recently_use_app");
        int CATALOG_ID_COL = inserter.getColumnIndex("catalog_id");
        int LESSON_ID_COL = inserter.getColumnIndex("id");
        int TIME_COL = inserter.getColumnIndex("time");
        Log.d("RecentlyUseApp", "element.getTitle(): " + element.getTitle());
        // Elements with catalog id 0 are neither trimmed nor stored; otherwise the trim runs
        // before the insert, so the new row is never the one deleted.
        if (element.getCatalogId() != 0) {
            trimHistory(nickname);
            inserter.prepareForInsert();
            inserter.bind(NICKNAME_COL, nickname);
            inserter.bind(RECENTLY_USE_APP_COL, element.getTitle());
            inserter.bind(CATALOG_ID_COL, element.getCatalogId());
            inserter.bind(LESSON_ID_COL, element.getLessonId());
            inserter.bind(TIME_COL, element.getTime());
            inserter.execute();
        }
        inserter.close();
    }

    public void renameNickname(String oldName, String newName) {
        Logger.log("RecentlyUseApp", "oldName: " + oldName);
        Logger.log("RecentlyUseApp", "newName: " + newName);
        // Nothing to do when the new name is empty or unchanged.
        if(TextUtils.isEmpty(newName) || newName.equals(oldName)){
            return ;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from recently_use where nickname = ?",
                    new String[]{oldName});
            if (cursor != null) {
                // A single update rewrites every row with oldName; it runs only when the select
                // found at least one such row.
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("nickname", newName);
                    database.update("recently_use", values, "nickname = ?",
                            new String[]{oldName});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Removes the nickname's whole history; empty names are ignored.
     */
    public void deleteByNickname(String delNickname){
        if(!TextUtils.isEmpty(delNickname)){
            database.delete("recently_use", "nickname = ?", new String[]{delNickname});
        }
    }
}
