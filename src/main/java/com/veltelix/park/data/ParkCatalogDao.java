/*
 * Holds the park catalog list in memory and keeps the parks table in step with it. The current set
 * comes from setCatalog, which wraps caller arrays in a ParkCatalogData, or from loadAll, which
 * reads every parks row. The getters and size read that shared object, so one of the two must run
 * first. insertAll writes the set back and skips catalog ids that already have a row, so a full
 * replace is deleteAll followed by insertAll.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.veltelix.park.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ParkCatalogDao {

	private SQLiteDatabase database;
	
	private final String logTag = "MamaHomeData";

	private List titles = new ArrayList();
	private List items = new ArrayList();
	
	private final String tableName = "parks";
	

	// 表parks插入记录
	public void insertAll() {
		Logger.log(logTag, "==insert==");

		// Column indexes are looked up once; only catalog_id, title, describle and years_old are
		// bound for each row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(this.database, tableName);
		final int id = ih.getColumnIndex("_id");
		final int type = ih.getColumnIndex("type");
		final int catalogIds = ih.getColumnIndex("catalog_id");
		final int picUrlLocal = ih.getColumnIndex("pic_url_local");
		final int picUrl = ih.getColumnIndex("pic_url");
		final int title = ih.getColumnIndex("title");
		final int describle = ih.getColumnIndex("describle");
		final int yearsOld = ih.getColumnIndex("years_old");		

		for (int i = 0; i < this.catalogData.count; i++) {
			ih.prepareForInsert();
			ih.bind(catalogIds, this.catalogData.catalogIds[i]);
			ih.bind(title, this.catalogData.titles[i]);
			ih.bind(describle, this.catalogData.descriptions[i]);
			ih.bind(yearsOld, this.catalogData.yearsOld[i]);
			// The row is bound first but only executed when no parks row has this catalog id, so
			// rerunning insertAll on the same set adds nothing. With ids 3, 5, 3 and an empty
			// table, rows 3 and 5 are added and the second 3 is skipped, because the first one is
			// already in the table.
			if (!hasCatalog(this.catalogData.catalogIds[i])) {
				ih.execute();
				Logger.log(logTag, "添加乐园大项的id为：" + this.catalogData.catalogIds[i]);
			}
		}
	}

	public void setCatalog(int count, int[] ids, int[] catalogIds, String[] titles, String[] describles, String[] picUrls, String names[], int[] yearsOld) {
		Logger.log(logTag, "==setParkCatalog==");
		// Replaces the whole set. fill keeps the caller's arrays, not copies, and count must not
		// exceed their lengths because insertAll indexes up to count.
		ParkCatalogData catalogData = new ParkCatalogData(this);
		catalogData.fill(count, ids, catalogIds, titles, describles, picUrls, names, yearsOld);
		this.catalogData = catalogData;
	}

	
	// 删除表parks中记录
	public void deleteAll(Context context) {
		Logger.log(logTag, "==deleteAll==");
		
		// Every row is deleted, also catalogs the in-memory set no longer holds, so the insert that
		// follows replaces the table's set.
		this.database.delete(tableName, null, null);
		
	}

	// 通过id查找的方法一
	public boolean hasCatalog(int id) {
		Logger.log(logTag, "==selectById==");
		Cursor c = null;
		boolean found = false;
		try {
			// The query already filters by catalog_id; the loop confirms the value and returns on
			// the first match. Any exception is printed and reported as not found.
			c = this.database.query(tableName, null, "catalog_id = ?", new String[] { String.valueOf(id) }, null, null, null);
			while (c.moveToNext()) {
				int idI = c.getColumnIndex("_id");
				int catalog_idI = c.getColumnIndex("catalog_id");
				if (id == c.getInt(catalog_idI)) {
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

	/**
	 * size follows the current data set, while getCount returns the value loadAll last stored, so
	 * after setCatalog the two can differ.
	 */
	public int size() {
		return this.catalogData.count;
	}

	private ParkCatalogData catalogData;

	public int[] getIds() {
		return this.catalogData.ids != null ? this.catalogData.ids : null;
	}

	public int[] getCatalogIds() {
		return this.catalogData.catalogIds;
	}

	public String[] getTitles() {
		return this.catalogData.titles;
	}

	public String[] getDescriptions() {
		return this.catalogData.descriptions;
	}

	public String[] getPicUrls() {
		return this.catalogData.picUrls != null ? this.catalogData.picUrls : null;
	}

	public ParkCatalogDao() {

	}

	public void loadAll(Context context) {
		Logger.log(logTag, "==selectAll==");
		Cursor c = null;

		try {
			// Replaces both the database handle and the whole data set; index i of each array
			// holds the i-th row in cursor order.
			this.database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
			c = this.database.rawQuery("select * from parks", null);
			this.catalogData = new ParkCatalogData(this);

			// Arrays are sized from the cursor's row count, so the loop stays inside them; an
			// empty table gives a set with count 0.
			final int count = c.getCount();
			this.catalogData.count = count;
			this.count = count;
			catalogData.catalogIds = new int[count];
			catalogData.picUrls = new String[count];
			catalogData.titles = new String[count];
			catalogData.descriptions = new String[count];
			catalogData.yearsOld = new int[count];

			int i = 0;
			while (c.moveToNext()) {
				int idI = c.getColumnIndex("_id");
				int id = c.getInt(idI);
				catalogData.catalogIds[i] = c.getInt(c.getColumnIndex("catalog_id"));
				catalogData.titles[i] = c.getString(c.getColumnIndex("title"));
				catalogData.descriptions[i] = c.getString(c.getColumnIndex("describle"));
				catalogData.picUrls[i] = c.getString(c.getColumnIndex("pic_url"));
				catalogData.yearsOld[i] = c.getInt(c.getColumnIndex("years_old"));
				i = i + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public int[] getYearsOld() {
		return this.catalogData.yearsOld;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	private int count = 0;

	/**
	 * Only this constructor and loadAll set the database handle that insertAll, deleteAll and
	 * hasCatalog use.
	 */
	public ParkCatalogDao(Context context) {

		if (this.database == null) {
			this.database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
		}
	}

}
