/*
 * Reads and writes rows of the kids table, both for one kid and for the table as a whole. The
 * scalar fields hold one kid's values, and insert, update and delete apply them to the row whose
 * _id is the id field; insert sets that id from the new row. loadAll instead copies every row into
 * six parallel arrays, which the getters and getCount expose. insertAsDefault combines an insert
 * with saving the new kid's id, age and name to KidPrefs.
 */
package com.veltelix.park.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.common.settings.local.prefs.KidPrefs;
import com.veltelix.park.util.KidInfo;
import com.veltelix.park.util.Logger;

public class Kid {
	
	private final String tag = "Kid";
	private final String table = "kids";
	private String name;//宝贝姓名
	private int sex;//宝贝性别
	private int age;//宝贝年龄
	private String birthday;//宝贝生日
	private String picUrl;//宝贝头像地址

	/**
	 * Position i of each array belongs to the same row. The arrays stay null until loadAll runs,
	 * so getCount and these getters need loadAll first.
	 */
	private int[] ids;
	private String[] names;
	private int[] sexes;
	private int[] ages;
	private String[] birthdays;
	private String[] picUrls;
	
	private SQLiteDatabase sqLite;//数据库连接
	private int id;//宝贝ID
	
	public Kid(int id, String name, int sex, int age, 
			String birthday, String picUrl, ParkDatabaseHelper databaseHelper){
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.birthday = birthday;
		this.picUrl = picUrl;
		sqLite = databaseHelper.getWritableDatabase();
		// An id of -1 means a new kid. loadAll runs first, and id stays 0, so insert leaves _id to
		// AUTOINCREMENT and then takes the new row's id, which update and delete use as _id.
		if (id == -1) {
			this.loadAll();
			this.id = 0;
		} else {
			this.id = id;
		}
	}
	
	public Kid(String name, int sex, int age, 
			String birthday, String picUrl, ParkDatabaseHelper databaseHelper){
		
		this (-1, name, sex, age, birthday, picUrl, databaseHelper);
	}
	
	public Kid(ParkDatabaseHelper databaseHelper){

		// Only the connection is set here: id stays 0 and the value fields keep their defaults.
		// This form fits the lookups that take their key as an argument.
		sqLite = databaseHelper.getWritableDatabase();
	}
	
	/**
	 * 根据宝贝ID查询宝贝信息，不存在时返回null
	 */
	public KidInfo findById(int id) {
		Logger.log(tag, "====selectById====");
		KidInfo mi = null;
		// _id is the primary key, so at most one row can match and the cursor is read once.
		Cursor cursor = sqLite.query(table, null, "_id=?", 
				new String[]{String.valueOf(id)}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int mId = cursor.getInt(cursor.getColumnIndex("_id"));
				int mSex = cursor.getInt(cursor.getColumnIndex("sex"));
				int mAge = cursor.getInt(cursor.getColumnIndex("age"));
				String mName = cursor.getString(cursor.getColumnIndex("name"));
				String mBirthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String mPicUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
				// KidInfo takes age before sex, the reverse of the order in this class's
				// constructor.
				mi = new KidInfo(
						mId,
						mAge,
						mSex,
						mName,
						mBirthday,
						mPicUrl);
			} else {
				mi = null;
			}
			cursor.close();
		}
		return mi;
	}
	/**
	 * 插入宝贝详细信息
	 */
	public boolean insert() {
		Logger.log(tag, "====insert====");
		long rowId = 0; 
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(sqLite, table);
		// _id is bound to the kid's id, so the id the settings computed stays the row's key; an id
		// of 0 (no kid yet) leaves it to AUTOINCREMENT.
		final int id_column_index = inserter.getColumnIndex("_id");
		final int age_column_index = inserter.getColumnIndex("age");
		final int name_column_index = inserter.getColumnIndex("name");
		final int sex_column_index = inserter.getColumnIndex("sex");
		final int birthday_column_index = inserter.getColumnIndex("birthday");
		final int pic_url_column_index = inserter.getColumnIndex("pic_url");
		inserter.prepareForInsert();
		if (this.id > 0) inserter.bind(id_column_index, this.id);
		inserter.bind(age_column_index, this.age);
		inserter.bind(name_column_index, this.name);
		inserter.bind(sex_column_index, this.sex);
		inserter.bind(birthday_column_index, this.birthday);
		inserter.bind(pic_url_column_index, this.picUrl);
		
		// Names act as a unique key here, although the table does not enforce it. If any row
		// already has this name, execute is skipped, rowId stays 0 and false is returned.
		if(!this.existsByName(this.name)){
			rowId = inserter.execute();
		}

		// execute gives the new row's id, or -1 when the insert fails.
		if(rowId > 0){
			this.id = (int) rowId;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only after a successful insert are the new id, age and name saved to KidPrefs.
	 */
	public boolean insertAsDefault(Context context, KidInfo item) {
		this.name = item.getName();
		this.sex = item.getSex();
		this.age = item.getAge();
		this.birthday = item.getBirthday();
		this.picUrl = item.getPicUrl();
		boolean rst = this.insert();
		
		if (rst) {
			// The id is read back by name. insert only succeeds when no row had that name, so this
			// lookup finds the row just added.
			int kidId = this.selectIdByName(item.getName());
			KidPrefs.setKidId(context, kidId);
			KidPrefs.setKidAge(context, item.getAge());
			KidPrefs.setKidName(context, item.getName());
		}
		
		return rst;
	}
	
	public boolean hasName(String name) {
		String sql = "select * from " + table + " where name = ?";
		Cursor cursor = sqLite.rawQuery(sql, new String[]{name});
		// Counts every matching row, so it gives the same answer as existsByName, which stops at
		// the first.
		return cursor != null && (cursor.getCount() > 0);
	}
	
	public int selectIdByName(String name) {
		Logger.log(tag, "====selectIdByName====");
		// 0 is the not-found result. If several rows share the name, the first matching row wins.
		int mId = 0;
		Cursor cursor = sqLite.query(table, null, "name=?", 
				new String[]{name}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				mId = cursor.getInt(cursor.getColumnIndex("_id"));
			} else {
				mId = 0;
			}
		}
		cursor.close();
		return mId;
	}
	
	/**
	 * 更新宝贝详细信息
	 */
	public boolean update() {
		boolean rst = false;
		Logger.log(tag, "name==" + this.name);
		// The existence check decides the result. The row count from update is only logged, so
		// true means the row was found, not that a value changed.
		KidInfo kidInfo = findById(this.id);
		if(kidInfo != null){
			ContentValues cv = new ContentValues();
			cv.put("name", this.name);
			cv.put("age", this.age);
			cv.put("sex", this.sex);
			cv.put("birthday", this.birthday);
			cv.put("pic_url", this.picUrl);
			
			int temp = sqLite.update(table, cv, "_id = ?", new String[]{String.valueOf(this.id)});
			Logger.log(tag, "temp==" + temp);
			rst = true;
		}else{
			Logger.log(tag, "宝宝不存在！");
		}
		
		return rst;
	}
	
	/**
     * 删除宝贝信息
     */
	public void delete(){
		// Uses this.id as set by the constructor or by a successful insert; no other column is
		// checked.
		sqLite.delete(table, "_id = ?", 
        		new String[]{String.valueOf(this.id)});
	}
	
	/**
	 * 根据宝贝名称判断宝贝是否存在
	 */
	public boolean existsByName(String name){
		Logger.log(tag, "====selectById====");
		boolean isExist = false;
		Cursor cursor = sqLite.query(table, null, "name=?", 
				new String[]{name}, null, null, null);
		// Any first row means the name is taken.
		if (cursor.moveToNext()) {
			isExist = true;
		}else{
			cursor.close();
		}
		return isExist;
	}

	/**
	 * 查询得到所有宝贝信息
	 */
	public void loadAll() {
		Logger.log(tag, "====selectAll====");
		
		String sql = "select * from " + table;
		Cursor cursor = sqLite.rawQuery(sql, null);
		// Arrays are built from the count before the loop, so an empty table still gives length-0
		// arrays and getCount returns 0.
		int length = cursor.getCount();
		Logger.log(tag, "count==" + length);
		
		this.ids = new int[length];
		this.names = new String[length];
		this.ages = new int[length];
		this.sexes = new int[length];
		this.birthdays = new String[length];
		this.picUrls = new String[length];
		
		if (cursor != null && length != 0) {
			int index = 0;
			// Rows fill the arrays in cursor order. With no ORDER BY, that order is whatever
			// SQLite returns.
			while (cursor.moveToNext()) {
				this.ids[index] = cursor.getInt(cursor.getColumnIndex("_id"));
				this.ages[index] = cursor.getInt(cursor.getColumnIndex("age"));
				this.names[index] = cursor.getString(cursor.getColumnIndex("name"));
				this.sexes[index] = cursor.getInt(cursor.getColumnIndex("sex"));
				this.birthdays[index] = cursor.getString(cursor.getColumnIndex("birthday"));
				this.picUrls[index] = cursor.getString(cursor.getColumnIndex("pic_url"));
				index++;
			}
			cursor.close();
		}
	}
	
	public int getCount(){
		// Equals the number of rows read by the last loadAll.
		return this.ids.length != 0 ? this.ids.length : 0;
	}
	
	public int[] getIds() {
		return ids;
	}

	public String[] getNames() {
		return names;
	}
	
	public int[] getSexes() {
		return sexes;
	}

	public int[] getAges() {
		return ages;
	}	
	
	public String[] getBirthdays() {
		return birthdays;
	}
	
	public String[] getPicUrls() {
		return picUrls;
	}
}
