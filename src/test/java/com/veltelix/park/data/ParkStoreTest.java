/*
 * Writes lesson and catalog rows through the DAOs, replaces them the way a server answer would,
 * and reads them back. Direct SQL queries then check the stored columns themselves.
 */
package com.veltelix.park.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veltelix.park.TestSupport;

/** The park tables are replaced, not merged, by a server answer; an update touches only its own row. */
@RunWith(RobolectricTestRunner.class)
public class ParkStoreTest {
	Context ctx;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		ctx = RuntimeEnvironment.getApplication();
	}

	static ParkLessonDao lessons(Context ctx, int catalog, int[] ids, String[] titles) {
		// Builds a DAO of n lessons in one catalog with only ids and titles set. z is one shared
		// zero array used for every int column, and every other string column is either an array
		// of nulls or null.
		int n = ids.length;
		int[] cat = new int[n], z = new int[n];
		java.util.Arrays.fill(cat, catalog);
		return new ParkLessonDao(n, null, z, z, null, z, z, ids, cat, new String[n], null, titles, new String[n], null,
				new String[n], new String[n], z, z, new String[n], new String[n], new String[n], ParkDatabaseHelper.getInstance(ctx));
	}

	@Test
	public void lessonSetIsReplacedAndUpdatesKeepTheirRow() {
		lessons(ctx, 5, new int[] { 501, 502, 503 }, new String[] { "a", "b", "c" }).insertAll();
		// the server now lists 502 (renamed) and 504: 501 and 503 must go, 502 must keep its own title
		ParkLessonDao fresh = lessons(ctx, 5, new int[] { 504, 502 }, new String[] { "d", "b2" });
		// deleteByCatalog clears catalog 5 before the new set is written, which removes 501 and
		// 503.
		fresh.deleteByCatalog(ctx, 5);
		fresh.insertAll();
		lessons(ctx, 5, new int[] { 504, 502 }, new String[] { "d", "b2" }).insertAll(); // same set again: updates only
		ParkLessonDao read = new ParkLessonDao();
		read.loadByCatalog(ctx, 5);
		// The order follows the new answer, 504 before 502, and the second insertAll has added no
		// duplicate rows.
		assertArrayEquals(new int[] { 504, 502 }, read.getLessonIds());
		assertArrayEquals(new String[] { "d", "b2" }, read.getTitles());
	}

	@Test
	public void catalogTableHoldsOnlyTheNewSet() {
		ParkCatalogDao dao = new ParkCatalogDao(ctx);
		dao.setCatalog(2, null, new int[] { 1, 2 }, new String[] { "x", "y" }, new String[2], null, null, new int[2]);
		dao.insertAll();
		dao = new ParkCatalogDao(ctx);
		dao.setCatalog(1, null, new int[] { 3 }, new String[] { "z" }, new String[1], null, null, new int[1]);
		// deleteAll removes the first DAO's rows, x and y, before the single new row is written.
		dao.deleteAll(ctx);
		dao.insertAll();
		dao.loadAll(ctx);
		assertEquals(1, dao.size());
		assertArrayEquals(new int[] { 3 }, dao.getCatalogIds());
		// getPicUrls reads the picture array straight back from setCatalog with no insert in
		// between, so this checks the in-memory values only.
		dao.setCatalog(1, null, new int[] { 3 }, new String[] { "z" }, new String[1], new String[] { "p3" }, null, new int[1]);
		assertArrayEquals(new String[] { "p3" }, dao.getPicUrls());
	}

	@Test
	public void storedRowsKeepTheirLessonTypesAndLocalPictures() {
		lessons(ctx, 5, new int[] { 501, 502 }, new String[] { "a", "b" }).insertAll();
		SQLiteDatabase db = ParkDatabaseHelper.getInstance(ctx).getWritableDatabase();
		// Every stored type is set to 2 by hand, so the update below can be checked for leaving it
		// alone.
		db.execSQL("update park_lessons set type = 2");
		ParkLessonDao read = new ParkLessonDao();
		read.loadByCatalog(ctx, 5);
		// Row 0 is updated from its own loaded values. The min query then shows that no row's type
		// dropped below 2.
		read.updateFrom(read, 0);
		assertEquals(2, DatabaseUtils.longForQuery(db, "select min(type) from park_lessons", null));

		// The goods row has both a remote and a local picture path, and only the local column is
		// checked.
		new StoreGoodsDao(7, 1, 0, "g", "", 9.5, 1, "http://gw.example/g.png", "/sdcard/g.png", 10, 10,
				ParkDatabaseHelper.getInstance(ctx), "key").insertGoods();
		assertEquals("/sdcard/g.png", DatabaseUtils.stringForQuery(db, "select pic_url_local from goods where id = 7", null));
	}
}
