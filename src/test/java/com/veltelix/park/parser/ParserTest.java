/*
 * Runs the park and store parsers against the backend replacement, starting fresh for each test.
 * It checks the fields each answer fills and how a failed or empty answer clears them.
 */
package com.veltelix.park.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.veltelix.park.TestSupport;

/** The park and store answers the app's parsers read from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
	}

	@Test
	public void catalogPicturesAndRecommendsAreRead() {
		ParkParser park = new ParkParser();
		park.fetchIndex(app);
		assertTrue(park.getCatalogPictureUrls()[0].endsWith(".png"));
		StoreParser store = new StoreParser();
		store.loadStoreIndex(app);
		assertTrue(store.getCatalogImages()[0].endsWith(".png"));
		ParkLessonsParser pastTheEnd = new ParkLessonsParser();
		// This request asks for a page past the end of the list, so no lessons come back. The
		// recommend block still arrives, with one catalog id for each recommend.
		pastTheEnd.fetchLessonList(app, 99, 10, 1, 0);
		assertEquals(0, pastTheEnd.getLessonCount());
		assertTrue(pastTheEnd.getRecommendCount() > 0);
		assertEquals(pastTheEnd.getRecommendCount(), pastTheEnd.getRecommendCatalogIds().length);
	}

	@Test
	public void aFailedRequestLeavesNoEarlierGoodsAndAnEndedKeyLovesNothing() throws Exception {
		StoreGoodsParser goods = new StoreGoodsParser();
		goods.fetchGoods(app, 1, 10, 0, 0, 0);
		assertEquals(10, goods.getGoodsCount());
		// The same parser is used with a failing request, and the ten goods from the earlier
		// answer must be gone, not left over.
		goods.fetchGoods(app, 1, 10, 999, 0, 0);
		assertEquals(0, goods.getGoodsCount());
		StoreGoodsLoveParser love = new StoreGoodsLoveParser();
		// With the key "ended", the love update answers result 5.
		love.updateLove(app, 4, "ended", true);
		assertEquals(5, love.getResult());
	}
}
