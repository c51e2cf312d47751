/*
 * Moves a list of recommended catalogs, each a catalog id with a picture URL, between memory and
 * the park_recommend table. setData replaces the in-memory RecommendData, and insertAll writes its
 * entries, skipping catalog ids already stored. loadAll refills the same object from the table for
 * the getters to read.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.veltelix.park.util.Logger;

public class RecommendStore {

    SQLiteDatabase database;

    /**
     * Starts with count 0 and null arrays, so the getters return 0 and null before setData or
     * loadAll.
     */
    private RecommendData recommendData = new RecommendData(this);

    public RecommendStore(Context context) {
        database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void insertAll() {
        Logger.log("ParkRecommend", "insert");
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, "park_recommend");
        int CATALOG_ID_COL = helper.getColumnIndex("catalog_id");
        int PIC_URL_COL = helper.getColumnIndex("pic_url");
        Logger.log("ParkRecommend", "mRecommend.recommendCount==" + recommendData.recommendCount);
        // catalogIds and picUrls must each hold at least recommendCount entries. Each entry is
        // checked against the table just before its own insert, so a catalog id repeated in the
        // input is stored once: for ids 4, 4, 9 the second 4 finds the first and is skipped.
        for (int i = 0; i < recommendData.recommendCount; i++) {
            helper.prepareForInsert();
            helper.bind(CATALOG_ID_COL, recommendData.catalogIds[i]);
            helper.bind(PIC_URL_COL, recommendData.picUrls[i]);
            if (!isRecommended(recommendData.catalogIds[i])) {
                helper.execute();
            }
        }
    }

    public void setData(int count, int[] catalogIds, String[] picUrl) {
        Logger.log("ParkRecommend", "setValue");
        // A new holder replaces the old one; the arrays are kept as passed, so later changes the
        // caller makes to them show up in insertAll.
        RecommendData recommend = new RecommendData(this);
        recommend.set(count, catalogIds, picUrl);
        recommendData = recommend;
    }

    public void deleteAll() {
        database.execSQL("delete from park_recommend");
    }

    public void loadAll() {
        Logger.log("ParkRecommend", "selectAll");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from park_recommend", null);
            int count = cursor.getCount();
            // Loaded rows overwrite the current holder in place, replacing whatever setData had
            // put there.
            recommendData.recommendCount = count;
            recommendData.catalogIds = new int[count];
            recommendData.picUrls = new String[count];

            int i = 0;
            while (cursor.moveToNext()) {
                cursor.getInt(cursor.getColumnIndex("_id"));
                recommendData.catalogIds[i] = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                recommendData.picUrls[i] = cursor.getString(cursor.getColumnIndex("pic_url"));
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getRecommendCount() {
        // Returns the count in both branches.
        if (recommendData.recommendCount != 0) {
            return recommendData.recommendCount;
        }
        return 0;
    }

    public int[] getCatalogIds() {
        if (recommendData.catalogIds != null) {
            return recommendData.catalogIds;
        }
        return null;
    }

    public String[] getPicUrls() {
        if (recommendData.picUrls != null) {
            return recommendData.picUrls;
        }
        return null;
    }

    private boolean isRecommended(int catalogId) {
        Logger.log("ParkRecommend", "selectById");
        Cursor cursor = null;
        try {
            cursor = database.query("park_recommend", null, "catalog_id = ?",
                    new String[]{String.valueOf(catalogId)}, null, null, null);
            // Returns true for the first row found; a failed query falls through to false, so
            // insertAll then inserts the entry.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                if (catalogId == id) {
                    cursor.close();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
