/*
 * Helpers shared by the Robolectric tests. resetStatics uses reflection to set two static fields
 * to null. startWithBackend adds the backend replacement, mounted storage and the phone-state
 * permission. waitFor and drain pump the main looper while background threads finish. Tests call
 * resetStatics or startWithBackend first, before any app code fills those fields again.
 */
package com.veltelix.park;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Clears the app's process-wide caches (database helper, preferences) that Robolectric keeps
 * between tests, so each test starts as a fresh app.
 */
public class TestSupport {
	public static void resetStatics() {
		// The class and field are named as strings, so renaming either one surfaces as a
		// RuntimeException when the test starts, not as a compile error.
		clear("com.veltelix.park.data.ParkDatabaseHelper", "instance");
		clear("com.veltelix.park.util.VelteLixUtils", "prefs");
	}

	/** A fresh app on a device with storage and phone state, the backend replacement serving its data files. */
	public static void startWithBackend() throws Exception {
		resetStatics();
		backend.BackendServer.start();
		backend.BackendServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** A plain activity whose only view is an empty right pane, as BaseActivity's R.id.rightView. */
	public static FragmentActivity rightPaneHost() {
		// setup takes the activity through create, start and resume before its content view is
		// replaced by the single pane.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout right = new FrameLayout(activity);
		right.setId(R.id.rightView);
		activity.setContentView(right);
		return activity;
	}

	/** Runs the main looper until the background work has answered (20 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round sleeps 20 ms to give the background thread time, then idles the main looper
		// so any result it posted is delivered. The final assert fails the test on timeout.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Lets the app's AsyncTasks end inside the test that started them. */
	public static void drain() throws Exception {
		// Stops after 15 quiet rounds in a row (about 300 ms) with no active thread in AsyncTask's
		// pool, or after 500 rounds in total. Any busy round resets the quiet count to zero.
		for (int quiet = 0, i = 0; quiet < 15 && i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			quiet = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0 ? quiet + 1 : 0;
		}
	}

	private static void clear(String className, String field) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			// Passing a null receiver addresses the static field. If the field is not static, set
			// throws, and the error is rethrown as a RuntimeException.
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
