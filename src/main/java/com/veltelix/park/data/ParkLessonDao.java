/*
 * Keeps one catalog's or one page's park lessons in parallel arrays and syncs them with the
 * park_lessons table. The arrays come from the long constructor, which takes caller arrays, or
 * from loadByCatalog and loadPage, which query the table and fill them through loadRows;
 * lessonCount says how many entries are used. insertAll writes each entry, adding new lesson ids
 * and rewriting existing ones through updateFrom. Only the long constructor, the two load methods
 * and updateDownloadCount set the database handle, so insertAll, updateFrom, existsByLessonId and
 * deleteByCatalog need one of them to run first.
 */
package com.veltelix.park.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.veltelix.park.util.Logger;

public class ParkLessonDao {

	private SQLiteDatabase database;

	private final String logTag = "ParkLesson";

	/**
	 * Getters return the stored array itself, so callers share it with this DAO; each is null
	 * until a constructor or load sets it.
	 */
	public String[] getLevelNames() {
		return this.levelNames != null ? this.levelNames : null;
	}

	// 课程类型
	private int[] types;
	private int[] levelIds;
	private int[] ageCounts;
	private int[] durations;

	private int[] lessonIds;
	private int[] catalogIds;

	private String[] md5s;
	private String[] versions;
	private String[] titles;

	private String[] levelNames;
	private String[] descriptions;
	private int[] downloadCounts;

	private int[] compatibilities;
	private String[] downloadUrls;
	private String[] picUrls;
	private String[] picUrlsLocal;

	/**
	 * Number of entries in use. After a load every array has exactly this length.
	 */
	private int lessonCount;

	private final String tableName = "park_lessons";

	public ParkLessonDao() {

	}

	/**
	 * Keeps the caller's arrays, not copies, for a later insertAll. That method indexes each kept
	 * array up to lessonCount, except md5s, which may be null or empty.
	 */
	public ParkLessonDao(int lessonCount, int id[], int types[], int levelIds[], int typeIds[], int ages[], int durations[], int lessonIds[], int catalogIds[], String md5s[],
			int images[], String titles[], String levelName[], String images_name_zh[], String descriptions[], String versions[], int download_count[], int compatibilities[],
			String download_urls[], String icons[], String lesson_icons[], ParkDatabaseHelper db) {
		this.lessonCount = lessonCount;
		this.types = types;
		this.lessonIds = lessonIds;
		this.levelIds = levelIds;
		this.ageCounts = ages;
		this.durations = durations;
		this.catalogIds = catalogIds;
		this.md5s = md5s;
		this.titles = titles;
		this.levelNames = levelName;
		this.descriptions = descriptions;
		this.versions = versions;
		this.downloadCounts = download_count;
		this.compatibilities = compatibilities;
		this.downloadUrls = download_urls;
		this.picUrls = icons;
		this.picUrlsLocal = lesson_icons;

		if (this.database == null) {
			this.database = db.getWritableDatabase();
		}
	}

	// 将查询的数据放入数组
	private void loadRows(Cursor c, int count) {
		Logger.log(logTag, "==loadDate==");

		// Needs a cursor still before its first row and a count equal to its row count: each row
		// goes to index i in cursor order, and more rows than count would run past the arrays.
		catalogIds = new int[count];
		lessonIds = new int[count];
		types = new int[count];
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
		picUrlsLocal = new String[count];

		int i = 0;
		while (c.moveToNext()) {
			int idI = c.getColumnIndex("_id");
			int id = c.getInt(idI);
			catalogIds[i] = c.getInt(c.getColumnIndex("catalog_id"));
			md5s[i] = c.getString(c.getColumnIndex("md5"));
			lessonIds[i] = c.getInt(c.getColumnIndex("id"));
			types[i] = c.getInt(c.getColumnIndex("type"));
			levelIds[i] = c.getInt(c.getColumnIndex("level_id"));
			ageCounts[i] = c.getInt(c.getColumnIndex("age_count"));
			durations[i] = c.getInt(c.getColumnIndex("duration"));
			titles[i] = c.getString(c.getColumnIndex("title"));
			levelNames[i] = c.getString(c.getColumnIndex("level_name"));
			descriptions[i] = c.getString(c.getColumnIndex("describle"));
			versions[i] = c.getString(c.getColumnIndex("version"));
			downloadCounts[i] = c.getInt(c.getColumnIndex("download_count"));
			compatibilities[i] = c.getInt(c.getColumnIndex("compatibility"));
			downloadUrls[i] = c.getString(c.getColumnIndex("download_url"));
			picUrls[i] = c.getString(c.getColumnIndex("pic_url"));
			picUrlsLocal[i] = c.getString(c.getColumnIndex("pic_url_local"));
			i = i + 1;
		}
	}

	// 表park_lessons插入记录
	public long insertAll() {
		Logger.log(logTag, "==insert==");

		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.database, tableName);
		final int id = ih.getColumnIndex("_id");
		final int type = ih.getColumnIndex("type");
		final int levelId = ih.getColumnIndex("level_id");
		final int ageId = ih.getColumnIndex("age_count");
		final int duration = ih.getColumnIndex("duration");
		final int catalogId = ih.getColumnIndex("catalog_id");
		final int md5 = ih.getColumnIndex("md5");
		final int lessonId = ih.getColumnIndex("id");
		final int title = ih.getColumnIndex("title");
		final int levelName = ih.getColumnIndex("level_name");
		final int describle = ih.getColumnIndex("describle");
		final int version = ih.getColumnIndex("version");
		final int downloadCount = ih.getColumnIndex("download_count");
		final int compatibilitie = ih.getColumnIndex("compatibility");
		final int downloadUrl = ih.getColumnIndex("download_url");
		final int picUrl = ih.getColumnIndex("pic_url");
		final int picUrlLocal = ih.getColumnIndex("pic_url_local");

		// count ends as the row id returned by the last executed insert, or 0 when every lesson
		// already existed. For example, with lessons 11, 12 and 13, where 12 exists and the
		// inserts get row ids 7 and 8, the result is 8.
		long count = 0;

		for (int i = 0; i < this.lessonCount; i++) {
			ih.prepareForInsert();
			ih.bind(catalogId, this.catalogIds[i]);
			// md5 is bound only when an md5 array with entries exists, so lessons given without
			// md5 data can still be written.
			if (md5s!=null&&md5s.length > 0) {
				ih.bind(md5, this.md5s[i]);
			}
			ih.bind(lessonId, this.lessonIds[i]);
			ih.bind(type, this.types[i]);
			ih.bind(levelId, this.levelIds[i]);
			ih.bind(ageId, this.ageCounts[i]);
			ih.bind(duration, this.durations[i]);
			ih.bind(title, this.titles[i]);
			ih.bind(levelName, this.levelNames[i]);
			Logger.log(logTag, "lessonTitle[i]==" + this.titles[i]);
			ih.bind(describle, this.descriptions[i]);
			ih.bind(version, this.versions[i]);
			ih.bind(downloadCount, this.downloadCounts[i]);
			ih.bind(compatibilitie, this.compatibilities[i]);
			ih.bind(downloadUrl, this.downloadUrls[i]);
			ih.bind(picUrl, this.picUrls[i]);
			ih.bind(picUrlLocal, this.picUrlsLocal[i]);
			// A lesson id already in the table is rewritten in place by updateFrom instead of
			// added again, so repeated inserts keep one record per lesson id. If that id is 0,
			// updateFrom takes its update-all path and rewrites the record of every loaded lesson.
			if (!existsByLessonId(this.lessonIds[i])) {
				count = ih.execute();
				Logger.log(logTag, "insert==" + this.lessonIds[i]);
			} else {
				this.updateFrom(this, this.lessonIds[i]);
			}
		}
		return count;
	}

	// 删除表park_lessons中记录
	public void deleteByCatalog(Context context, int catalogId) {
		Logger.log(logTag, "==deleteAll==");

		// Every lesson of the catalog is deleted, also rows the loaded set no longer holds, so the
		// insert that follows replaces the catalog's set.
		this.database.delete(tableName, "catalog_id = ?", new String[] { String.valueOf(catalogId) });
	}

	// 表park_lessons更新记录
	public void updateFrom(ParkLessonDao lesson, int id) {
		Logger.log(logTag, "==update==");
		Logger.log(logTag, "id==" + id);
		// With id 0, each loaded row updates the record that has its own lesson id. With any other
		// id, only the row holding that lesson id is written to that record.
		for (int i = 0; i < lesson.lessonCount; i++) {
			if (id != 0 && lesson.lessonIds[i] != id) continue;
			// Values are read from lesson's arrays but written through this DAO's database, so
			// this DAO needs a handle. insertAll passes itself, so each existing lesson costs one
			// pass over all loaded rows but only one update.
			ContentValues cv = new ContentValues();
			cv.put("catalog_id", lesson.catalogIds[i]);
			if (md5s!=null && md5s.length > 0) {
				cv.put("md5", lesson.md5s[i]);
			}
			cv.put("id", lesson.lessonIds[i]);
			cv.put("type", lesson.types[i]);
			cv.put("level_id", lesson.levelIds[i]);
			cv.put("age_count", lesson.ageCounts[i]);
			cv.put("duration", lesson.durations[i]);
			cv.put("title", lesson.titles[i]);
			cv.put("level_name", lesson.levelNames[i]);
			cv.put("describle", lesson.descriptions[i]);
			cv.put("version", lesson.versions[i]);
			cv.put("download_count", lesson.downloadCounts[i]);
			cv.put("compatibility", lesson.compatibilities[i]);
			cv.put("download_url", lesson.downloadUrls[i]);
			cv.put("pic_url", lesson.picUrls[i]);
			cv.put("pic_url_local", lesson.picUrlsLocal[i]);
			if (id == 0) {
				this.database.update(tableName, cv, "id = ?", new String[] { String.valueOf(lesson.lessonIds[i]) });
			} else {
				this.database.update(tableName, cv, "id = ?", new String[] { String.valueOf(id) });
			}
		}
	}

	// 通过lessonId查询是否存在
	public boolean existsByLessonId(int lessonId) {
		Logger.log(logTag, "==selectByLessonId==");
		Cursor c = null;
		boolean found = false;
		try {
			// The query already filters by id; the loop confirms the value and returns on the
			// first match. Any exception is printed and reported as not found.
			c = this.database.query(tableName, null, "id = ?", new String[] { String.valueOf(lessonId) }, null, null, null);
			while (c.moveToNext()) {
				final int id = c.getInt(c.getColumnIndex("id"));
				if (lessonId == id) {
					found = true;
					c.close();
					return found;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return found;
	}

	// 更新统计是否
	public boolean updateDownloadCount(Context context, int catalogId, int lessonId, int download_count) {
		Logger.log(logTag, "updateByCatalogAndId");

		boolean status = false;
		if (this.database == null) {
			this.database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
		}

		ContentValues cv = new ContentValues();
		cv.put("download_count", download_count);

		// Only rows matching both the catalog and the lesson id change. The method returns true
		// when at least one did, and false when that lesson is not in that catalog.
		int rows = this.database.update(tableName, cv, "catalog_id = ? and id = ?", new String[] { String.valueOf(catalogId), String.valueOf(lessonId) });
		// 如果更新的行数不为0
		if (rows != 0) {
			status = true;
		}
		return status;
	}

	public int size() {
		// Returns lessonCount, which is 0 until a constructor or load sets it.
		int size = 0;
		if (this.lessonCount != 0) {
			size = this.lessonCount;
		}
		return size;
	}

	public void loadByCatalog(Context context, int catalogId) {
		Logger.log(logTag, "==selectAll==");
		Cursor c = null;
		try {
			// Replaces the database handle on every call. An empty result returns early and keeps
			// lessonCount and the arrays from any earlier load or constructor, so callers see the
			// previous lessons rather than none.
			this.database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
			String sql = "select * from park_lessons where catalog_id = ?";
			c = this.database.rawQuery(sql, new String[] { String.valueOf(catalogId) });

			final int count = c.getCount();
			Logger.log(logTag, "count==" + count);
			Logger.log(logTag, "catalog_id==" + catalogId);
			if (c == null || count == 0) {
				c.close();
				return;
			}
			this.lessonCount = count;
			Logger.log(logTag, "lessonCount==" + this.lessonCount);
			// 将查询的数据放入数组

			loadRows(c, count);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 跟据分页，从数据库中获取数据

	public void loadPage(Context context, int catalogId, int pageIndex, int pageSize) {
		Logger.log(logTag, "==selectAll==");
		Cursor c = null;
		try {
			this.database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
			// SQLite reads limit a , b as offset a and row count b, so pageIndex is a row offset,
			// not a page number. pageIndex 20 with pageSize 10 skips 20 lessons and loads up to
			// 10. With no order by, pages follow the order in which SQLite returns the rows.
			String sql = "select * from park_lessons where catalog_id = ? limit " + String.valueOf(pageIndex) + " , " + String.valueOf(pageSize);
			c = this.database.rawQuery(sql, new String[] { String.valueOf(catalogId) });

			final int count = c.getCount();
			Logger.log(logTag, "count==" + count);
			// As in loadByCatalog, a page past the last row returns early and keeps the earlier
			// entries.
			if (c == null || count == 0) {
				c.close();
				return;
			}

			this.lessonCount = count;
			Logger.log(logTag, "lessonCount==" + this.lessonCount);
			// 将查询的数据放入数组
			loadRows(c, count);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public int[] getLevelIds() {
		return this.levelIds != null ? this.levelIds : null;
	}

	public int[] getAgeCounts() {
		return this.ageCounts != null ? this.ageCounts : null;
	}

	public int[] getDurations() {
		return this.durations != null ? this.durations : null;
	}

	public int[] getLessonIds() {
		return this.lessonIds != null ? this.lessonIds : null;
	}

	public int[] getCatalogIds() {
		return this.catalogIds != null ? this.catalogIds : null;
	}

	public String[] getMd5s() {
		return this.md5s != null ? this.md5s : null;
	}

	public String[] getTitles() {
		return this.titles != null ? this.titles : null;
	}

	public String[] getDescriptions() {
		return this.descriptions != null ? this.descriptions : null;
	}

	public String[] getVersions() {
		return this.versions != null ? this.versions : null;
	}

	public int[] getDownloadCounts() {
		return this.downloadCounts != null ? this.downloadCounts : null;
	}

	// Number of compatibility values held: 0 when none are loaded, so there is nothing to check.
	public int getCompatibilityCount() {
		return this.compatibilities != null ? this.compatibilities.length : 0;
	}

	public int[] getCompatibilities() {
		return this.compatibilities != null ? this.compatibilities : null;
	}

	public String[] getDownloadUrls() {
		return this.downloadUrls != null ? this.downloadUrls : null;
	}

	public String[] getPicUrls() {
		return this.picUrls != null ? this.picUrls : null;
	}

	public String[] getPicUrlsLocal() {
		return this.picUrlsLocal != null ? this.picUrlsLocal : null;
	}
}
