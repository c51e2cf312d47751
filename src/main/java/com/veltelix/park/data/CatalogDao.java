/*
 * Reads and rewrites the cached catalog and recommendation tables of the writable database taken
 * from ParkDatabaseHelper. The query methods return the raw Cursor for the caller to iterate and
 * close, or null when rawQuery throws, after printing the stack trace. The clear methods empty a
 * whole table, and insertBatch then refills it from one of three batch objects. insertBatch only
 * appends, so without the matching clear first, earlier rows stay alongside the new ones. Home and
 * mama recommendation rows share big_product_recommend and are told apart by the type column.
 */
package com.veltelix.park.data;

import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;

public class CatalogDao {

	private final String storeName = "Store";
	
	private final String tableName = "goods";
	
	/**
	 * Value written to, and filtered on, the type column for home recommendation rows; mamaType
	 * marks the other kind.
	 */
	private final int homeType = 0;
	
	private final int mamaType = 1;
	
	private SQLiteDatabase database;

	public CatalogDao(ParkDatabaseHelper helper) {
		this.database = helper.getWritableDatabase();
	}
	
	public CatalogDao() {}
	
	/**
	 * Returns only the home rows (type 0) of big_product_recommend, in table order.
	 */
	public Cursor queryHomeRecommend() {
		Cursor result = null;
		String sql = "select * from big_product_recommend WHERE type = '" + String.valueOf(homeType) + "'";
		try {
			result = this.database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	public Cursor queryCatalogList() {
		Cursor result = null;
		String sql = "select * from catalog_list";
		try {
			result = this.database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	/**
	 * distinct folds the one row per condition value that insertBatch writes into one row per
	 * condition type; for example, a type stored with three values yields a single row.
	 */
	public Cursor queryConditionTypes(int catalogId) {
		Cursor result = null;
		String sql = "select distinct catalog_id, condition_type, condition_type_name from catalog_list_condition WHERE catalog_id = " + catalogId;
		try {
			result = this.database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}
	
	/**
	 * Returns every stored value row of one condition type within one catalog, the detail behind a
	 * type listed by queryConditionTypes.
	 */
	public Cursor queryConditions(int catalogId, int conditionType) {
		Cursor result = null;
		String sql = "select * from catalog_list_condition WHERE catalog_id = "
				+ String.valueOf(catalogId) + " AND condition_type = " + String.valueOf(conditionType);
		try {
			result = this.database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * When mamaHomeProducts is true, reads all of mama_home_product instead of the mamaType rows of
	 * big_product_recommend.
	 */
	public Cursor queryRecommend(boolean mamaHomeProducts) {
		Cursor result = null;
		// Defaults to the mama rows (type 1); home rows are read through queryHomeRecommend
		// instead.
		String sql = "select * from big_product_recommend WHERE type = '" + String.valueOf(mamaType) + "'";
		if (mamaHomeProducts) {
			sql = "select * from mama_home_product";
		}
		try {
			result = this.database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Removes both home and mama rows, since both kinds live in this one table.
	 */
	public void clearRecommend() {
		this.database.execSQL("delete from big_product_recommend");
	}
	
	public void clearCatalogList() {
		this.database.execSQL("delete from catalog_list");
	}
	
	public void clearCatalogConditions() {
		this.database.execSQL("delete from catalog_list_condition");
	}
	
	/**
	 * Appends rows for a RecommendBatch or MamaRecommendBatch to big_product_recommend, or for a
	 * CatalogBatch to catalog_list and catalog_list_condition. Any other object, or a count of
	 * zero or less, writes nothing. Every array indexed by i must hold at least count entries, or
	 * the loop throws ArrayIndexOutOfBoundsException.
	 */
	public void insertBatch(Object obj) {
		InsertHelper ih = new InsertHelper(database, "big_product_recommend");
		InsertHelper ih2;
		// Column indexes of big_product_recommend are looked up once and reused for every row of
		// the two recommendation branches.
		final int id = ih.getColumnIndex("_id");
		final int type = ih.getColumnIndex("type");
		final int target = ih.getColumnIndex("target");
		final int picUrl = ih.getColumnIndex("pic_url");
		final int catalogId = ih.getColumnIndex("catalog_id");
		final int conditionType = ih.getColumnIndex("condition_type");
		final int conditionValue = ih.getColumnIndex("condition_value");
		final int conditionName = ih.getColumnIndex("condition_name");
		final int goodsId = ih.getColumnIndex("id");
		final int goodsTitle = ih.getColumnIndex("title");
		final int goodsDescription = ih.getColumnIndex("describle");
		final int goodsPrice = ih.getColumnIndex("price");
		final int goodsLove = ih.getColumnIndex("love");
		final int goodsPicWidth = ih.getColumnIndex("pic_width");
		final int goodsPicHeight = ih.getColumnIndex("pic_height");
		final int url = ih.getColumnIndex("url");
		if (obj instanceof RecommendBatch) {			
			RecommendBatch batch = (RecommendBatch) obj;
			if (batch.count > 0) {
				for (int i=0; i<batch.count; i++) {
					// prepareForInsert starts a fresh row, so columns not bound for this row's
					// target are left null.
					ih.prepareForInsert();
					// target selects which column group is filled: 0 fills the catalog and
					// condition columns, 1 the goods columns, and 2 the url. Any other value
					// stores only type, pic_url and target.
					if (batch.targets[i] == 0) {
						ih.bind(catalogId, batch.catalogIds[i]);
						ih.bind(conditionType, batch.conditionTypes[i]);
						ih.bind(conditionValue, batch.conditionValues[i]);
						ih.bind(conditionName, batch.conditionNames[i]);
					} else if (batch.targets[i] == 1){
						ih.bind(goodsId, batch.ids[i]);
						ih.bind(goodsTitle, batch.titles[i]);
						ih.bind(goodsDescription, batch.describles[i]);
						ih.bind(goodsLove, batch.loves[i]);
						ih.bind(goodsPrice, batch.prices[i]);
						ih.bind(goodsPicWidth, batch.picWidths[i]);
						ih.bind(goodsPicHeight, batch.picHeights[i]);
					} else if (batch.targets[i] == 2){
						ih.bind(url, batch.urls[i]);
					}	
					// Every row from a RecommendBatch is marked as a home row, whatever its
					// target.
					ih.bind(type, homeType);
					ih.bind(picUrl, batch.picUrls[i]);
					ih.bind(target, batch.targets[i]);
					ih.execute();
				}
			}
		} else if (obj instanceof MamaRecommendBatch) {
			MamaRecommendBatch batch = (MamaRecommendBatch) obj;
			if (batch.count > 0) {
				for (int i=0; i<batch.count; i++) {
					ih.prepareForInsert();
					if (batch.targets[i] == 0) {
						ih.bind(catalogId, batch.catalogIds[i]);
						ih.bind(conditionType, batch.conditionTypes[i]);
						ih.bind(conditionValue, batch.conditionValues[i]);
						ih.bind(conditionName, batch.conditionNames[i]);
					} else if (batch.targets[i] == 1){
						// Unlike the home branch, describle is not bound here, so mama goods rows
						// keep it null.
						ih.bind(goodsId, batch.ids[i]);
						ih.bind(goodsTitle, batch.titles[i]);
						ih.bind(goodsLove, batch.loves[i]);
						ih.bind(goodsPrice, batch.prices[i]);
						ih.bind(goodsPicWidth, batch.picWidths[i]);
						ih.bind(goodsPicHeight, batch.picHeights[i]);
					} else if (batch.targets[i] == 2){
						ih.bind(url, batch.urls[i]);
					}	
					// Marks the row with mamaType, so queryRecommend(false) finds it.
					ih.bind(type, mamaType);
					ih.bind(picUrl, batch.picUrls[i]);
					ih.bind(target, batch.targets[i]);
					ih.execute();
				}
			}
		} else if (obj instanceof CatalogBatch) {
			// This branch replaces ih with helpers for its own two tables; the column indexes
			// looked up above are not used here.
			ih = new InsertHelper(database, "catalog_list");
			ih2 = new InsertHelper(database, "catalog_list_condition");
			CatalogBatch batch = (CatalogBatch) obj;
			if (batch.count > 0) {
				final int catalogName = ih.getColumnIndex("name");
				final int catalogListCatalogId = ih.getColumnIndex("catalog_id");
				final int catalogListPicUrl = ih.getColumnIndex("pic_url");
				final int catalogIdColumn = ih2.getColumnIndex("catalog_id");
				final int conditionTypeColumn = ih2.getColumnIndex("condition_type");
				final int conditionTypeNameColumn = ih2.getColumnIndex("condition_type_name");
				final int conditionValueColumn = ih2.getColumnIndex("condition_value");
				final int conditionNameColumn = ih2.getColumnIndex("condition_name");
				for (int i=0; i<batch.count; i++) {
					// One catalog_list row per catalog, written before its condition rows.
					ih.prepareForInsert();
					ih.bind(catalogListPicUrl, batch.picUrls[i]);
					ih.bind(catalogListCatalogId, batch.catalogIds[i]);
					ih.bind(catalogName, batch.names[i]);
					ih.execute();					
					// Writes one catalog_list_condition row per condition value, each repeating
					// the catalog id and type name. For example, conditionCounts[i] = 2 with
					// valueCounts {3, 2} gives five rows, which queryConditionTypes folds back
					// into two.
					for (int ii=0; ii<batch.conditionCounts[i]; ii++) {
						for (int iii=0; iii<batch.conditions[i].valueCounts[ii]; iii++) {
							ih2.prepareForInsert();
							ih2.bind(catalogIdColumn, batch.catalogIds[i]);
							ih2.bind(conditionTypeColumn, batch.conditions[i].conditionTypes[ii]);
							ih2.bind(conditionTypeNameColumn, batch.conditions[i].conditionTypeNames[ii]);
							ih2.bind(conditionValueColumn, batch.conditions[i].valueGroups[ii].values[iii]);
							ih2.bind(conditionNameColumn, batch.conditions[i].valueGroups[ii].valueNames[iii]);
							ih2.execute();								
						}
					}
				}
			}
		}
	}
}
