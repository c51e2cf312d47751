/*
 * Tests the operation log DAO through insert, load and clear, and checks the upload XML built from
 * one log record. The record helper is shared with KidStoreTest.
 */
package com.veltelix.park.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veltelix.park.TestSupport;
import com.veltelix.park.util.XmlDataBuilder;

@RunWith(RobolectricTestRunner.class)
public class OpLogTest {
	@Before
	public void setUp() {
		TestSupport.resetStatics();
	}

	@Test
	public void opLogRowsAreStoredInTheSchemaAndReadBack() {
		UserOpDataDao dao = new UserOpDataDao(RuntimeEnvironment.getApplication());
		dao.insert(10, 1001, "3", "2026-12-16 10:00:00");
		// The all-zero row must not be stored: two inserts are made, and loadAll must see only one
		// row.
		dao.insert(0, 0, "", "skipped");
		dao.loadAll();
		assertEquals(1, dao.getCount());
		assertArrayEquals(new int[] { 1001 }, dao.getLessonIds());
		// clear followed by a fresh loadAll shows that the rows are gone from the table, not just
		// from the arrays already loaded.
		dao.clear();
		dao.loadAll();
		assertEquals(0, dao.getCount());
	}

	/** One upload record from key, value pairs, as the app's upload tasks build them. */
	static ArrayList<HashMap<String, String>> record(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on the
		// last key, and a repeated key keeps its last value.
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(map);
		return list;
	}

	@Test
	public void aLogRecordWithoutLessonIdStillMakesTheUploadXml() {
		// The record has no lessonid key, and toXmlTypeTime must still return XML that carries the
		// type.
		String xml = new XmlDataBuilder(record("catalogid", "10", "type", "3", "time", "2026-12-16 10:00:00")).toXmlTypeTime();
		assertTrue(xml != null && xml.contains("<type>3</type>"));
	}
}
