/*
 * Tests the kid rows and the kid upload helpers against a fresh database in each test. setUp
 * clears the cached helper before calling getInstance, so every test opens a new store.
 */
package com.veltelix.park.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.veltelix.park.TestSupport;
import com.veltelix.park.util.KidInfo;
import com.veltelix.park.util.UriBase64Encoder;
import com.veltelix.park.util.XmlDataBuilder;

/** Each kid is stored on its own row; the kids' upload carries every kid and the whole picture. */
@RunWith(RobolectricTestRunner.class)
public class KidStoreTest {
	Context ctx;
	ParkDatabaseHelper db;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		ctx = RuntimeEnvironment.getApplication();
		db = ParkDatabaseHelper.getInstance(ctx);
	}

	@Test
	public void newKidsGetTheirOwnRowsAndAFailedInsertIsNoDefault() {
		// a's insert result is ignored. Its row only needs to hold id 1 for the duplicate insert
		// below.
		new Kid("a", 0, 3, "2020-1-1", "src=img", db).insert();
		assertTrue(new Kid("b", 1, 2, "2021-1-1", "src=img", db).insert());
		Kid c = new Kid("c", 1, 1, "2022-1-1", "src=img", db);
		assertTrue(c.insert());
		// c is inserted and then deleted, so loadAll must skip deleted rows and return only a and
		// b, in insert order.
		c.delete();
		Kid all = new Kid(db);
		all.loadAll();
		assertArrayEquals(new String[] { "a", "b" }, all.getNames());
		// id 1 is a's row: the insert fails, and d becomes no default kid
		KidInfo d = new KidInfo(1, 4, 0, "d", "2019-1-1", "src=img");
		// The id-taking constructor reuses id 1, so this insert collides with a's row.
		assertFalse(new Kid(1, "d", 0, 4, "2019-1-1", "src=img", db).insertAsDefault(ctx, d));
		assertNull(com.b.a.a.b.a_2.k(ctx));
	}

	@Test
	public void kidsUploadHoldsEveryKidAndTheWholePicture() {
		// An empty pic value must still produce nickname XML. The record helper comes from
		// OpLogTest in the same package.
		String xml = new XmlDataBuilder(OpLogTest.record("nickname", "a", "sex", "1", "pic", "")).toXmlNickname();
		assertTrue(xml != null && xml.contains("<nickname>a</nickname>"));

		byte[] head = "head".getBytes(), rest = "-and-the-rest".getBytes();
		Uri pic = Uri.parse("content://media/external/images/media/7");
		// The picture is served as two streams joined end to end, so the encoder only produces the
		// expected Base64 if it keeps reading past the first part.
		shadowOf(ctx.getContentResolver()).registerInputStream(pic,
				new SequenceInputStream(new ByteArrayInputStream(head), new ByteArrayInputStream(rest)));
		// Base64.DEFAULT adds line breaks, so the expected text and the encoder's output must be
		// built with the same flag to compare equal.
		assertEquals(Base64.encodeToString("head-and-the-rest".getBytes(), Base64.DEFAULT),
				UriBase64Encoder.encodeUriToBase64(ctx, pic.toString()));
	}
}
