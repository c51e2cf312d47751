/*
 * Keeps a local SQLite record of downloaded lessons in the park_lessons_downloaded table, keyed by
 * the lesson id stored in its id column. An instance built from lesson values writes one row
 * through insert(), which skips ids already present, while an instance built from a Context is
 * used for queries and deletes. The catalog loaders fill a set of parallel arrays, one slot per
 * matching row in cursor order, together with rowCount, lessonCount and matchedLocation, while
 * loadById fills the single-value fields. Callers read all of these through the getters, so a load
 * must run before its getters return data.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltelix.park.util.Logger;

public class LessonDownloadStore {

    private final String TAG = "ParkLessonDownloaded";
    private final String TABLE = "park_lessons_downloaded";

    /**
     * Set by both constructors and used by every query, insert and delete in this class.
     */
    private SQLiteDatabase database;

    /**
     * Both catalog loaders set this and lessonCount from the same cursor count, so the two getters
     * agree after either load; loadById touches neither.
     */
    private int rowCount;//查表的总行数

    /**
     * The arrays below are parallel: index i of each describes the same row, in the order the
     * cursor returned it. loadRows reallocates them all at the count of the latest non-empty
     * catalog query, and an empty result leaves the previous arrays in place.
     */
    private int[] rowIds;//下载记录行id数组
    private int[] catalogIds;//下载课程目录id数组
    private int[] levelIds;//下载课程等级id数组
    private int[] ageCounts;//下载课程年龄数组
    private int[] durations;//下载课程时长数组
    private int[] lessonIds;//下载课程课程id数组
    private String[] md5s;//下载课程MD5值数组
    private String[] titles;//下载课程标题数组
    private String[] levelNames;//下载课程等级名称数组
    private String[] descriptions;//下载课程描述数组
    private String[] versions;//下载课程版本标识数组
    private int[] downloadCounts;//下载应用次数数组
    private int[] compatibilities;//下载课程兼容数组
    private String[] downloadUrls;//下载课程下载地址url数组
    private String[] picUrls;//下载课程图片urls数组
    private String[] downloadLocations;//下载课程存放地址数组

    private int lessonCount;//查询到的课程数量
    /**
     * Holds the download location of the row whose id equals the lessonId given to
     * loadByCatalogId; it is only assigned on a match, so without one it keeps any value from an
     * earlier load.
     */
    private String matchedLocation;//匹配后的下载路径

    /**
     * Single-lesson fields: set by the value constructor for insert(), or overwritten by loadById
     * from the stored row.
     */
    private int levelId;//下载课程等级id
    private int catalogId;//下载课程目录id
    private int lessonId;//下载课程课程id
    private int ageCount;//下载课程适合年龄
    private int duration;//下载课程时长
    private String md5;//下载课程MD5值
    private String title;//下载课程标题
    private String levelName;//下载课程等级名称
    private String description;//下载课程描述
    private String version;//下载课程版本标识
    private int downloadCount;//下载应用次数
    private int compatibility;//下载课程兼容
    private String downloadUrl;//下载课程下载地址url
    private String picUrl;//下载课程图片urls
    private String downloadLocation;//下载课程存放地址

    //初始化下载内容
    public LessonDownloadStore(int levelId, int duration, int ageCount, int lessonId, int catalogId, String md5,
                               String title, String levelName, String description, String version,
                               int downloadCount, int compatibility, String downloadUrl,String picUrl,
                               String downloadLocation, ParkDatabaseHelper helper) {
        // Only copies the values and opens the database; nothing is written until insert() is
        // called.
        Logger.log(TAG, "==ParkLessonDownloaded==");
        this.levelId = levelId;
        this.ageCount = ageCount;
        this.duration = duration;
        this.catalogId = catalogId;
        this.lessonId = lessonId;
        Logger.log(TAG, "lessonId==" + this.lessonId);
        this.md5 = md5;
        this.title = title;
        this.levelName = levelName;
        this.description = description;
        this.version = version;
        this.downloadCount = downloadCount;
        this.compatibility = compatibility;
        this.downloadUrl = downloadUrl;
        this.picUrl = picUrl;
        this.downloadLocation = downloadLocation;
        // Uses the supplied helper rather than ParkDatabaseHelper.getInstance, so the caller
        // decides which helper backs this store.
        database = helper.getWritableDatabase();
    }

    //初始化数据库
    public LessonDownloadStore(Context context) {
        // Leaves every lesson field at its default of 0 or null, so insert() on this instance
        // would bind those defaults; it serves loads, lookups and deletes.
        database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    //插入下载课程数据
    public void insert() {
        Logger.log(TAG, "==insert==");
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(this.database, TABLE);
        // Column positions are looked up by name on the table; the description column is spelled
        // describle in the schema, and the same spelling is used here, in loadById and in
        // loadRows.
        final int LESSON_ID_COL = helper.getColumnIndex("id");
        final int CATALOG_ID_COL = helper.getColumnIndex("catalog_id");
        final int TITLE_COL = helper.getColumnIndex("title");
        final int MD5_COL = helper.getColumnIndex("md5");
        final int LEVEL_ID_COL = helper.getColumnIndex("level_id");
        final int AGE_COUNT_COL = helper.getColumnIndex("age_count");
        final int DURATION_COL = helper.getColumnIndex("duration");
        final int DESCRIPTION_COL = helper.getColumnIndex("describle");
        final int LEVEL_NAME_COL = helper.getColumnIndex("level_name");
        final int VERSION_COL = helper.getColumnIndex("version");
        final int DOWNLOAD_COUNT_COL = helper.getColumnIndex("download_count");
        final int COMPATIBILITY_COL = helper.getColumnIndex("compatibility");
        final int DOWNLOAD_URL_COL = helper.getColumnIndex("download_url");
        final int PIC_URL_COL  = helper.getColumnIndex("pic_url");
        final int DOWNLOAD_LOCATION_COL = helper.getColumnIndex("download_location");
        // prepareForInsert clears earlier bindings; every bind below has to come after it and
        // before execute.
        helper.prepareForInsert();
        helper.bind(CATALOG_ID_COL, catalogId);//目录id
        helper.bind(LESSON_ID_COL, lessonId);//课程id
        helper.bind(LEVEL_ID_COL, levelId);//等级id
        helper.bind(AGE_COUNT_COL, ageCount);//年龄数
        helper.bind(MD5_COL, md5);//md5值
        helper.bind(DURATION_COL, duration);//时长
        helper.bind(TITLE_COL, title);//标题
        helper.bind(LEVEL_NAME_COL, levelName);//等级名
        Logger.log(TAG, "lessonTitle==" + title);
        helper.bind(DESCRIPTION_COL, description);//描述
        helper.bind(VERSION_COL, version);//版本标识
        helper.bind(DOWNLOAD_COUNT_COL, downloadCount);//应用次数
        helper.bind(COMPATIBILITY_COL, compatibility);//兼容
        helper.bind(DOWNLOAD_URL_COL, downloadUrl);//下载url
        helper.bind(PIC_URL_COL, picUrl);//图片路径
        helper.bind(DOWNLOAD_LOCATION_COL, downloadLocation);//下载存放地址
        // Duplicate guard: the row is bound first but executed only when no row with this id
        // exists, so inserting a lesson already stored does nothing and leaves the old values.
        // Example: with lessonId 7 already stored, hasLesson(7) is true and execute is skipped.
        if (!hasLesson(lessonId)) {
            helper.execute();
            Logger.log(TAG, "lessonId==" + lessonId);
        }
        // Closed on both paths so the compiled insert statement is released.
        helper.close();
    }

    //以课程id删除下载内容
    public void deleteById(int lessonId) {
        // Deletes every row whose id column equals lessonId, and does nothing when no database
        // handle was obtained.
        if (database != null) {
            String sql = "delete from park_lessons_downloaded where id = " + String.valueOf(lessonId);
            this.database.execSQL(sql);
        }
    }

    //删除所有下载内容
    public void deleteAll() {
        // Clears all download records but leaves the in-memory arrays and fields as they are.
        String sql = "delete from park_lessons_downloaded";
        database.execSQL(sql);
    }

    //以课程目录id加载下载内容
    public void loadByCatalogId(int result, int catalogId, int lessonId) {
        // lessonId here only chooses which row's download location is copied into matchedLocation.
        Logger.log(TAG, "==selectAll==");
        Log.d(TAG, "selectAll catalog_id: " + catalogId);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from park_lessons_downloaded where catalog_id = ?",
                    new String[]{String.valueOf(catalogId)});
            // Both counts are taken before any row is read; getCount does not move the cursor, so
            // loadRows still starts before the first row.
            rowCount = cursor.getCount();
            int count = cursor.getCount();
            Log.d(TAG, "count: " + count);
            lessonCount = count;
            Log.d(TAG, "lessonCount: " + lessonCount);
            // Empty catalog: the counts become 0, but the arrays and matchedLocation keep their
            // previous contents.
            if (count == 0) {
                return;
            }
            loadRows(cursor, count, lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //以课程id加载下载内容
    public void loadById(int lessonId) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from park_lessons_downloaded where id = ?",
                    new String[]{String.valueOf(lessonId)});
            if (cursor != null) {
                // Each row overwrites the single-value fields, so if several rows share the id the
                // last one wins; with no row the fields keep their previous values.
                while (cursor.moveToNext()) {
                    levelId = cursor.getInt(cursor.getColumnIndex("level_id"));
                    ageCount = cursor.getInt(cursor.getColumnIndex("age_count"));
                    duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    catalogId = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                    md5 = cursor.getString(cursor.getColumnIndex("md5"));
                    this.lessonId = cursor.getInt(cursor.getColumnIndex("id"));
                    title = cursor.getString(cursor.getColumnIndex("title"));
                    levelName = cursor.getString(cursor.getColumnIndex("level_name"));
                    description = cursor.getString(cursor.getColumnIndex("describle"));
                    version = cursor.getString(cursor.getColumnIndex("version"));
                    downloadCount = cursor.getInt(cursor.getColumnIndex("download_count"));
                    compatibility = cursor.getInt(cursor.getColumnIndex("compatibility"));
                    downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
                    picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
                    downloadLocation = cursor.getString(cursor.getColumnIndex("download_location"));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //以课程目录id排序加载下载内容
    public void loadByCatalogIdOrdered(int catalogId) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from park_lessons_downloaded where catalog_id = ? order by catalog_id",
                    new String[]{String.valueOf(catalogId)});
            rowCount = cursor.getCount();
            lessonCount = cursor.getCount();
            Log.d("abc", "lessonCount: " + lessonCount);
            if (rowCount == 0) {
                return;
            }
            // Passes 0 as the lesson id, so matchedLocation changes only if a stored row has id 0.
            loadRows(cursor, rowCount, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //获得查询的行数
    public int getRowCount() {
        return rowCount;
    }

    //获得课程数量
    public int getLessonCount() {
        // Returns lessonCount in both branches: 0 before any catalog load or after an empty one.
        if (lessonCount != 0) {
            return lessonCount;
        }
        return 0;
    }

    //以课程id查找下载存放地址
    public String findLocationById(int lessonId) {
        // Stays null when no row has this id or the query fails; if several rows match, the
        // location of the last one is returned.
        String location = null;
        Logger.log(TAG, "==selectByLessonId==");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from park_lessons_downloaded where id = ?",
                    new String[]{String.valueOf(lessonId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Logger.log(TAG, "==cursor.moveToNext()==");
                    // The where clause already filters by id, so this check holds for every
                    // returned row.
                    if (cursor.getInt(cursor.getColumnIndex("id")) == lessonId) {
                        location = cursor.getString(cursor.getColumnIndex("download_location"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log(TAG, "location==" + location);
        return location;
    }

    //查找课程
    public boolean hasLesson(int lessonId) {
        // Becomes true once any row with this id is found; a query failure yields false, which
        // lets insert() go ahead.
        boolean isHas = false;
        Logger.log(TAG, "==selectByLessonId==");
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(
                    "select * from park_lessons_downloaded where id = ?",
                    new String[]{String.valueOf(lessonId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Logger.log(TAG, "==cursor.moveToNext()==");
                    if (cursor.getInt(cursor.getColumnIndex("id")) == lessonId) {
                        isHas = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log(TAG, "isHas==" + isHas);
        return isHas;
    }

    //获取课程对应Id全局变量
    public int getLessonId() {
        // Set by the value constructor or by loadById; the catalog loaders use their own lessonId
        // parameter and leave this field alone.
        return lessonId;
    }

    //获取下载课程目录id全局变量
    public int getCatalogId() {
        return catalogId;
    }

    //获取课程标题全局变量
    public String getTitle() {
        return title;
    }

    //获取课程描述全局变量
    public String getDescription() {
        return description;
    }

    //获取课程下载数量全局变量
    public int getDownloadCount() {
        return downloadCount;
    }

    //获取下载课程兼容全局变量
    public int getCompatibility() {
        return compatibility;
    }

    //获取课程时长全局变量
    public int getDuration() {
        return duration;
    }

    //获取课程下载url全局变量
    public String getDownloadUrl() {
        return downloadUrl;
    }

    //获取课程图片路径url全局变量
    public String getPicUrl() {
        return picUrl;
    }

    //获取下载存放路径全局变量
    public String getDownloadLocation() {
        return downloadLocation;
    }

    //获取下载记录行id数组
    public int[] getRowIds() {
        // Each array getter returns the stored array itself, not a copy, and null until a catalog
        // load with at least one row; changes the caller makes show up in later reads.
        if (rowIds != null) {
            return rowIds;
        }
        return null;
    }

    //获取下载课程时长数组
    public int[] getDurations() {
        if (durations != null) {
            return durations;
        }
        return null;
    }

    //获取下载课程课程id数组
    public int[] getLessonIds() {
        if (lessonIds != null) {
            return lessonIds;
        }
        return null;
    }

    //获取下载课程目录id数组
    public int[] getCatalogIds() {
        if (catalogIds != null) {
            return catalogIds;
        }
        return null;
    }

    //获取下载课程标题数组
    public String[] getTitles() {
        if (titles != null) {
            return titles;
        }
        return null;
    }

    //获取下载课程描述数组
    public String[] getDescriptions() {
        if (descriptions != null) {
            return descriptions;
        }
        return null;
    }

    //获取下载应用次数数组
    public int[] getDownloadCounts() {
        if (downloadCounts != null) {
            return downloadCounts;
        }
        return null;
    }

    //获取下载课程兼容数组
    public int[] getCompatibilities() {
        if (compatibilities != null) {
            return compatibilities;
        }
        return null;
    }

    //获取下载课程下载地址url数组
    public String[] getDownloadUrls() {
        if (downloadUrls != null) {
            return downloadUrls;
        }
        return null;
    }

    //获取下载课程图片urls数组
    public String[] getPicUrls() {
        if (picUrls != null) {
            return picUrls;
        }
        return null;
    }

    //获取匹配的存放路径
    public String getMatchedLocation() {
        // null until a loadByCatalogId row has matched the requested lesson id.
        if (matchedLocation != null) {
            return matchedLocation;
        }
        return null;
    }

    //获取下载课程存放路径数组
    public String[] getDownloadLocations() {
        if (downloadLocations != null) {
            return downloadLocations;
        }
        return null;
    }

    //加载下载内容
    private void loadRows(Cursor cursor, int count, int lessonId) {
        // The arrays are sized from count, which has to equal the rows the cursor will yield; both
        // callers pass getCount() of a cursor not yet moved, so i never runs past the end.
        if (cursor != null) {
            Log.d("abc", "loadData lessonCount: " + lessonCount);
            rowIds = new int[count];
            catalogIds = new int[count];
            lessonIds = new int[count];
            levelIds = new int[count];
            ageCounts = new int[count];
            durations = new int[count];
            md5s = new String[count];
            titles = new String[count];
            levelNames = new String[count];
            descriptions = new String[count];
            versions = new String[count];
            downloadCounts = new int[count];
            compatibilities = new int[count];
            downloadUrls = new String[count];
            picUrls = new String[count];
            downloadLocations = new String[count];
            int i = 0;
            while (cursor.moveToNext()) {
                // _id is the table's own row id, separate from the lesson id kept in the id
                // column.
                rowIds[i] = cursor.getInt(cursor.getColumnIndex("_id"));
                catalogIds[i] = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                levelIds[i] = cursor.getInt(cursor.getColumnIndex("level_id"));
                ageCounts[i] = cursor.getInt(cursor.getColumnIndex("age_count"));
                durations[i] = cursor.getInt(cursor.getColumnIndex("duration"));
                lessonIds[i] = cursor.getInt(cursor.getColumnIndex("id"));
                md5s[i] = cursor.getString(cursor.getColumnIndex("md5"));
                titles[i] = cursor.getString(cursor.getColumnIndex("title"));
                levelNames[i] = cursor.getString(cursor.getColumnIndex("level_name"));
                descriptions[i] = cursor.getString(cursor.getColumnIndex("describle"));
                versions[i] = cursor.getString(cursor.getColumnIndex("version"));
                downloadCounts[i] = cursor.getInt(cursor.getColumnIndex("download_count"));
                compatibilities[i] = cursor.getInt(cursor.getColumnIndex("compatibility"));
                downloadUrls[i] = cursor.getString(cursor.getColumnIndex("download_url"));
                picUrls[i] = cursor.getString(cursor.getColumnIndex("pic_url"));
                downloadLocations[i] = cursor.getString(cursor.getColumnIndex("download_location"));
                // Example: loadByCatalogId(r, 3, 12) over rows with ids 10, 12 and 15 sets
                // matchedLocation to the second row's download_location.
                if(lessonId == lessonIds[i]){
                    matchedLocation = downloadLocations[i];
                }
                i++;
            }
        }
    }

}
