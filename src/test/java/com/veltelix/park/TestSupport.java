package com.veltelix.park;

import java.lang.reflect.Field;

/**
 * Clears the app's process-wide caches (database helper, preferences) that Robolectric keeps
 * between tests, so each test starts as a fresh app.
 */
public class TestSupport {
	public static void resetStatics() {
		clear("com.veltelix.park.data.ParkDatabaseHelper", "instance");
		clear("com.veltelix.park.util.VelteLixUtils", "prefs");
	}

	private static void clear(String className, String field) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
