/*
 * Checks that the Robolectric application leaves a CrashHandler as the default uncaught-exception
 * handler. It also checks that passing that handler an exception on the current thread leaves
 * exactly one file in the files directory that a CrFileFilter built on the same handler accepts.
 */
package com.veltelix.park.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void theInstalledHandlerWritesACrashReport() {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertEquals(CrashHandler.class, handler.getClass());
		Thread.setDefaultUncaughtExceptionHandler(null);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals(1, app.getFilesDir().list(new CrFileFilter((CrashHandler) handler)).length);
	}
}
