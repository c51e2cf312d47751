/*
 * Stores goods records in the goods table, each row tagged with the login_key of an account. An
 * instance built with the full constructor carries one record in its public fields and writes it
 * through insertGoods. The helper-only constructor leaves those fields at their defaults and
 * serves the lookup, delete and update methods. existsById, deleteById and isTableEmpty work on id
 * alone, while existsByIdAndLoginKey and countByLoginKey also match the key.
 */
package com.veltelix.park.data;

import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;

public class StoreGoodsDao {
	
	private final String tag = "StoreGoods";

	private final String tableName = "goods";
	
	public int id;

	public int catalogId;

	public int orderType;

	public String title;

	public String description;

	public double price;

	public int love;

	public String picUrl;

	public String picUrlLocal;

	/**
	 * ageId, brandId and age are not set by either constructor; they stay 0 unless assigned before
	 * insertGoods.
	 */
	public int ageId;

	public int brandId;

	public int picWidth;

	public int picHeight;
	
	public int age;
	
	public String loginKey;
	
	private SQLiteDatabase database;

	public StoreGoodsDao(int id, int catalogId, int order, String title,
			String Describle, double price, int love, String picUrl,
			String localPicUrl, int PicWidth, int PicHeight,
			ParkDatabaseHelper helper, String loginKey) {
		this.id = id;
		this.catalogId = catalogId;
		this.orderType = order;
		this.title = title;
		this.description = Describle;
		this.price = price;
		this.love = love;
		this.picUrl = picUrl;
		this.picUrlLocal = localPicUrl;
		this.picWidth = PicWidth;
		this.picHeight = PicHeight;
		this.database = helper.getWritableDatabase();
		this.loginKey = loginKey;
	}
	
	public StoreGoodsDao(ParkDatabaseHelper helper) {
		this.database = helper.getWritableDatabase();
	}

	
	/**
	 * Inserts the record held in this object's fields only when no row with the same id exists
	 * under any login key. Exceptions are printed and the insert is dropped.
	 */
	public void insertGoods() {
		try {
			if (!existsById(this.id)) {
				InsertHelper ih = new InsertHelper(database, tableName);
				final int goodsId = ih.getColumnIndex("id");
				final int goodsLoginKey = ih.getColumnIndex("login_key");
	
				final int catalogId = ih.getColumnIndex("catalog_id");
				final int orderType = ih.getColumnIndex("order_type");
				final int title = ih.getColumnIndex("title");
				final int description = ih.getColumnIndex("describle");
				final int price = ih.getColumnIndex("price");
				final int love = ih.getColumnIndex("love");
				final int picUrl = ih.getColumnIndex("pic_url");
				final int picUrlLocal = ih.getColumnIndex("pic_url_local");
				final int ageId = ih.getColumnIndex("age_id");
				final int brandId = ih.getColumnIndex("brand_id");
				final int typeId = ih.getColumnIndex("type_id");
				final int picWidth = ih.getColumnIndex("pic_width");
				final int picHeight = ih.getColumnIndex("pic_height");
				final int age = ih.getColumnIndex("age");
				ih.prepareForInsert();
				ih.bind(goodsId, this.id);
				ih.bind(goodsLoginKey, loginKey);
				ih.bind(catalogId, this.catalogId);
				ih.bind(orderType, this.orderType);
				ih.bind(title, this.title);
				ih.bind(description, this.description);
				ih.bind(price, this.price);
				ih.bind(love, this.love);
				ih.bind(picUrl, this.picUrl);
				ih.bind(picUrlLocal, this.picUrlLocal);
				ih.bind(ageId, this.ageId);
				ih.bind(brandId, this.brandId);
				ih.bind(typeId, this.brandId);
				ih.bind(picWidth, this.picWidth);
				ih.bind(picHeight, this.picHeight);
				ih.bind(age, this.age);
				ih.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs isTableEmpty first, so on an empty table it answers false without running the id query.
	 * A failing query also yields false, silently.
	 */
	public boolean existsById (int goodsId) {
		boolean result = false;
		if (!isTableEmpty()) {
			String sql = "select * from goods WHERE id = " + String.valueOf(goodsId);
			try {
				Cursor c = this.database.rawQuery(sql, null);
				if (c != null && c.getCount() > 0) {
					result = true;
				}
				if (c != null) c.close();
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * 判断商品是否已存在
	 */
	public boolean existsByIdAndLoginKey (int goodsId, String loginKey) {
		boolean result = false;
		String sql = "select * from goods WHERE id =  " + String.valueOf(goodsId) + " and login_key =  ?";
		Cursor c = null;
		try {
			// String.valueOf turns a null loginKey into the text "null", so a null key matches
			// only rows whose login_key holds that text.
			c = this.database.rawQuery(sql, new String[] { String.valueOf(loginKey) });
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null != c) {
				c.close();
			}
		}
		
		return result;
	}
	public void deleteById (int goodsId) {
		String sql = "delete  from goods WHERE  id= " + String.valueOf(goodsId);
		// Skipped when the table is empty; otherwise deleting an id that is not present changes
		// nothing.
		if (!isTableEmpty()) {
			this.database.execSQL(sql);
		}
	}
	
	/**
	 * Puts every stored goods row under loginKey, the account now signed in.
	 */
	public void updateFavorites(String loginKey) {
		this.database.execSQL("update goods set login_key = ?", new Object[] { loginKey });
	}
	
	/**
	 * 判断表是否为空
	 */
	public boolean isTableEmpty (){
		// Starts true, so a failed query reports the table as empty, and existsById then also
		// reports false.
		boolean result = true;
		String sql = "select * from goods";
		try {
			Cursor c = this.database.rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {
				result = false;
			}
			if (c != null) c.close();
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Counts by fetching every matching row and reading the cursor's count, and returns 0 when the
	 * query fails. A null key behaves as in existsByIdAndLoginKey.
	 */
	public int countByLoginKey(String loginKey) {
		int result = 0;
		String sql = "select * from goods where login_key = ?";
		Cursor c = null;
		try {
			c = this.database.rawQuery(sql, new String[] { String.valueOf(loginKey) });
			if (c != null) {
				result = c.getCount();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (null != c) {
				c.close();
			}
		}
		return result;
	}
}
