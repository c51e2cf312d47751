/*
 * Manages a separate copy of veltelix.db kept in the app's files directory, apart from the one
 * ParkDatabaseHelper opens in the databases directory. copyFromRaw replaces the file with the
 * bundled resource, and openDatabase opens it. queryTable returns every row of a named table, and
 * closeAll releases the shared static connection and the last cursor. deleteDatabase removes the
 * file.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltelix.park.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库访问类
 */
public class VeltelixDb {
	private static SQLiteDatabase sqLite;
	/**
	 * Holds only the latest cursor from queryTable. Each call replaces it, so closeAll closes only
	 * that one.
	 */
	private static Cursor cursor;
	
	public static Cursor  queryTable(Context context, String tableName) {
		// The table name is joined into the SQL text, so it must be an exact existing table name.
		String sql = "select * from " + tableName;
		sqLite = openDatabase(context);
		cursor = sqLite.rawQuery(sql, null);
		return cursor;
	}
	
	public static void closeAll() {
		if (sqLite != null && sqLite.isOpen()) {
			sqLite.close();
		}
		// Cleared so the next openDatabase opens a new connection.
		sqLite = null;
		if (cursor != null && ! cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * Replaces files/veltelix.db with the bundled raw resource, copied in 1024-byte chunks. Any
	 * old file is deleted first.
	 */
	public static void copyFromRaw(Context context) throws IOException {
		File file = new File(context.getFilesDir().getAbsolutePath() + 
				File.separator + "veltelix.db");
		File  parentFile = file.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (file != null && file.exists()) {
			file.delete();
		}
		InputStream in = context.getResources().openRawResource(R.raw.veltelix);
		FileOutputStream out = new FileOutputStream(file);
		int len = 0;
		byte[]  buffer = new byte[1024];
	    while((len = in.read(buffer)) > 0) {
	        out.write(buffer, 0, len);
	    }
	    out.flush();
	    out.close();
	    in.close();
	}
	
	/**
	 * Opens the same path that copyFromRaw writes to. Once opened, the connection is cached and
	 * reused until closeAll closes it.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		if (sqLite == null || !sqLite.isOpen()) {
			sqLite = SQLiteDatabase
					.openOrCreateDatabase(context.getFilesDir() + File.separator + "veltelix.db",
							null);
		}
		return sqLite;
	}
	
	public static boolean deleteDatabase(Context context) {
		boolean flag = false;
		try {
			File file = new File(context.getFilesDir().getAbsolutePath() + 
					File.separator + "veltelix.db");
			if (file != null && file.exists()) {
				file.delete();
			}
			// Set whenever no exception occurs, whether or not a file existed or delete succeeded.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
