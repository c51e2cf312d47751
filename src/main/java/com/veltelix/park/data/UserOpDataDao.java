/*
 * Records user operations in user_op_data_info, one row of catalog id, lesson id, type and time
 * per event, and reads them back as a snapshot. loadAll copies the whole table into four parallel
 * arrays plus count. The getters return that snapshot, so they reflect the table only as of the
 * last loadAll; before any call, count is 0 and the arrays are null. insert and clear write to the
 * table directly without touching the snapshot.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.veltelix.park.util.Logger;

public class UserOpDataDao {
	private SQLiteDatabase database;
	
	private int count;
	private int[] catalogIds;
	private int[] lessonIds;
	private String[] types;
	private String[] times;
	
	public UserOpDataDao(Context context){
		if (null == database) {
			this.database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
		}
		
	}
	
	
	/**
	 * Replaces the snapshot on each call. If the query fails after count is set, the arrays may be
	 * only partly filled, and entries not yet read stay 0 or null.
	 */
	public void loadAll(){
		Cursor c = null;
		try {

			c = this.database.rawQuery("select * from user_op_data_info", null);
			if (c != null) {
				count = c.getCount();
				catalogIds = new int[count];
				lessonIds = new int[count];
				types = new String[count];
				times = new String[count];
				int i = 0;
				while(c.moveToNext()){
					catalogIds[i] = c.getInt(c.getColumnIndex("catalogid"));
					lessonIds[i] = c.getInt(c.getColumnIndex("lessonid"));
					types[i] = c.getString(c.getColumnIndex("type"));
					times[i] = c.getString(c.getColumnIndex("time"));
					i++;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (null != c) {
				c.close();
			}
		}
	}
	/**
	 * 插入数据
	 */
	public void insert(int catalogId, int lessonId, String type, String time){
		Log.d("UserOpDataInfo","insert.");
		// Rows with a null or empty type or time are dropped without notice; the ids are stored as
		// given.
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(time)) {
			InsertHelper ih;
			ih = new InsertHelper(database, "user_op_data_info");
			final int opDataCatalogId = ih.getColumnIndex("catalogid");
			final int opDataLessonId = ih.getColumnIndex("lessonid");
			final int opDataType = ih.getColumnIndex("type");
			final int opDataTime = ih.getColumnIndex("time");
			ih.prepareForInsert();
			ih.bind(opDataCatalogId, catalogId);
			ih.bind(opDataLessonId, lessonId);
			ih.bind(opDataType, type);
			Logger.log("UserOpDataInfo", "type=="+type);
			ih.bind(opDataTime, time);
			ih.execute();
		}
	}
	/**
	 * 清空数据 
	 */
	public void clear(){
		Log.d("UserOpDataInfo","delete.");
		this.database.execSQL("delete from user_op_data_info");
	}
	
	public int getCount() {
		return count;
	}
	public int[] getCatalogIds() {
		// Returns the loaded array itself, so a caller's changes alter this object's snapshot; the
		// same holds for the other getters.
		return catalogIds == null ? null : catalogIds;
	}
	public int[] getLessonIds() {
		return lessonIds == null ? null : lessonIds;
	}
	public String[] getTypes() {
		return types == null ? null : types;
	}
	public String[] getTimes() {
		return times == null ? null : times;
	}
}
