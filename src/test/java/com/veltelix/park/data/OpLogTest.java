package com.veltelix.park.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veltelix.park.TestSupport;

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
		dao.insert(0, 0, "", "skipped");
		dao.loadAll();
		assertEquals(1, dao.getCount());
		assertArrayEquals(new int[] { 1001 }, dao.getLessonIds());
		dao.clear();
		dao.loadAll();
		assertEquals(0, dao.getCount());
	}
}
