/*
 * Keeps favorite marks for cards in the card_favorites table of the shared app database, keyed by
 * an id and a position index. addFavorite and removeFavorite write rows directly, while
 * loadIndexes reads the index of every row for one id into an array that getIndexes then hands
 * out.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.veltelix.park.util.Logger;

public class CardFavorites {
	private final static String TABLE = "card_favorites";
	private final static String TAG = "CardFavorites";
	private SQLiteDatabase database;
	private int[] indexes;
	
	public CardFavorites(Context context){
		if (database == null) {
			// getInstance returns the one process-wide helper, so every instance works on the same
			// database.
			database = ParkDatabaseHelper.getInstance(context).getWritableDatabase();
		}
	}
	
	public void loadIndexes(int id) {
		String sql = "select * from " + TABLE  + " where id = ?";
		String[] selectionArgs = new String[] {String.valueOf(id)};
		Cursor cursor;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
			if (cursor != null) {
				Logger.log(TAG, "count: " + cursor.getCount());
				// The array is sized from the row count before reading. A failed query is only
				// printed, which leaves the previous array, or null, in place.
				indexes = new int[cursor.getCount()];
				int i = 0;
				while (cursor.moveToNext()) {
					indexes[i++] = cursor.getInt(cursor.getColumnIndex("index"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeFavorite(int id, int index) {
		// With id 3 and index 5 this becomes where id = '3' and [index] = '5'. SQLite's INTEGER
		// affinity turns the quoted text into numbers, and every matching row is removed.
		String sql = "delete from " + TABLE + " where id = '" + id + "' and [index] = '" + index +"'";
		database.execSQL(sql);
	}
	
	public void addFavorite(int id, int index, int isFavorite) {
		DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(database, TABLE);
		final int id_column_index = inserter.getColumnIndex("id");
		final int index_column_index = inserter.getColumnIndex("index");
		final int is_favorite_column_index = inserter.getColumnIndex("is_favorite");
		inserter.prepareForInsert();
		inserter.bind(id_column_index, id);
		inserter.bind(index_column_index, index);
		inserter.bind(is_favorite_column_index, isFavorite);
		inserter.execute();
	}

	/**
	 * 返回已收藏的下标, 尚未加载时返回null
	 */
	public int[] getIndexes() {
		return indexes == null ? null : indexes;
	}
}
