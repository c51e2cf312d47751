/*
 * Drives one launch from start to finish. It finds the launcher activity through the package
 * manager, builds it through setup, idles the main looper, and prints the visible view tree. If
 * the first screen holds a VideoView with a completion listener, the test fires that listener
 * itself to move past the video, then prints the screen again.
 */
package com.veltelix.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (not a test of the default run): starts the backend replacement, launches the
 * manifest's launcher activity under Robolectric as a user starts the app, and prints what the
 * first screen shows, before and after the intro video.
 * mvn -q test -Dtest=StartApp  (surefire passes -Djdk.net.hosts.file=stubs/hosts)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		backend.BackendServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match, so the run throws an IndexOutOfBoundsException if the
		// manifest declares no launcher activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, main).setup().get();
		// Half a second of looper time lets the work posted during create and resume run before
		// the screen is read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		print(a, "launched " + cls.getName());
		VideoView video = find(a.getWindow().getDecorView(), VideoView.class);
		if (video != null && shadowOf(video).getOnCompletionListener() != null) {
			// Robolectric plays no video, so the listener is called directly with a null player to
			// mark the end of playback.
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			print(a, "after the intro video");
		}
	}

	private static void print(Activity a, String title) {
		StringBuilder out = new StringBuilder("== " + title + ": what the screen shows\n");
		dump(a.getWindow().getDecorView().findViewById(android.R.id.content), "", out);
		System.out.print(out);
	}

	private static void dump(View v, String indent, StringBuilder out) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		out.append(indent).append(v.getClass().getSimpleName());
		// Only ids in package 0x7f, the app's own resources, are printed by name. Framework ids
		// and generated ids are left out.
		if (v.getId() > 0 && v.getId() >>> 24 == 0x7f)
			out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
		// Text takes priority over the content description. An empty TextView falls through to its
		// description, if it has one.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" \"").append(((TextView) v).getText()).append('"');
		else if (v.getContentDescription() != null)
			out.append(" [").append(v.getContentDescription()).append(']');
		if (v instanceof VideoView)
			out.append(" playing ").append(shadowOf((VideoView) v).getVideoPath());
		out.append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
	}

	/**
	 * A depth-first search in child order that checks the parent before its children. It returns
	 * the first match, or null when there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
