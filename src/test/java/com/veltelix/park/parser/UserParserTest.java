/*
 * Registers, logs out and asks for a password reset through UserParser against the backend
 * replacement, checking both the result and the error codes.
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
import com.veltelix.park.util.Md5Utils;

/** The account answers the app's parser reads from the backend replacement, errors included. */
@RunWith(RobolectricTestRunner.class)
public class UserParserTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
	}

	@Test
	public void aMailRegistersOnceAndAnEndedLoginKeyIsRefused() {
		// nanoTime gives a new address on every run, so the first register succeeds even if the
		// server still holds accounts from earlier runs.
		String mail = "p" + System.nanoTime() + "@example.com";
		UserParser parser = new UserParser();
		parser.register(app, mail, Md5Utils.md5String("pw"));
		assertEquals(0, parser.getResult());
		String key = parser.getLoginKey();
		assertTrue(key.length() > 0);
		// Registering the same mail a second time must fail with error 1003.
		parser.register(app, mail, Md5Utils.md5String("pw"));
		assertEquals(1003, parser.getErrorCode());
		parser.logout(app, key);
		assertEquals(0, parser.getResult());
		// The key already ended by the first logout is refused: the result is 5 and the error is
		// 1002.
		parser.logout(app, key);
		assertEquals(5, parser.getResult());
		assertEquals(1002, parser.getErrorCode());
	}

	@Test
	public void findPasswordNamesTheAccount() {
		UserParser parser = new UserParser();
		parser.findPassword(app, "mama@example.com");
		assertEquals(0, parser.getResult());
		assertTrue(parser.getPasswordUrl().endsWith("/find_password.html"));
	}
}
