/*
 * Robolectric tests of WelcomeActivity. They cover the intro video, started only after 500 ms,
 * whose end reveals the kid/mama selection; the first-run import of the seed database; the buttons
 * to the two parks; and the mama password lock, which falls back to a phrase after failures. setUp
 * runs AsyncTasks inline so the import ends inside launch. launch then idles the main looper so
 * the posted results are already applied. The column helper reads query results back as strings
 * for comparison.
 */
package com.veltelix.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.util.Md5Utils;
import com.veltelix.park.util.VelteLixUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Before
	public void setUp() {
		TestSupport.resetStatics();
		// the first-run import runs on the calling thread; its result is posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Idling runs what the activity and the import posted, so views, preferences and tables are
	 * settled when this returns.
	 */
	private WelcomeActivity launch(Intent intent) {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Starts the app as its users do and lets the intro video play to its end. */
	private WelcomeActivity launchToSelection() {
		WelcomeActivity a = launch(null);
		// The video path is set only after this half-second delay. The end of playback is then
		// triggered by calling the completion listener directly.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		VelteLixVideoView video = (VelteLixVideoView) a.findViewById(R.id.video_view);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		return a;
	}

	@Test
	public void introVideoPlaysAfterHalfASecondAndItsEndShowsTheSelection() throws Exception {
		WelcomeActivity a = launch(null);
		VelteLixVideoView video = (VelteLixVideoView) a.findViewById(R.id.video_view);
		assertNull(shadowOf(video).getVideoPath());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("android.resource://com.veltelix.park/2131034115", shadowOf(video).getVideoPath());
		assertEquals("welcome_video", a.getResources().getResourceEntryName(2131034115));
		assertTrue(a.getResources().openRawResource(2131034115).read() >= 0);
		assertEquals(View.GONE, a.findViewById(R.id.welcome_select_layout).getVisibility());

		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.GONE, a.findViewById(R.id.video_view_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.welcome_select_layout).getVisibility());
		// Reaching the selection also stores welcome_page as the page the user came from.
		assertEquals("welcome_page", VelteLixUtils.getPrefString(a, "from_which_page"));
	}

	@Test
	public void leavingDuringTheIntroPlaysItAgainOnReturnButNotOnceItHasEnded() {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		VelteLixVideoView video = (VelteLixVideoView) c.get().findViewById(R.id.video_view);
		// A full leave and return before the video ends starts it again; after it has ended, a
		// pause and resume leave it stopped.
		c.pause().stop().restart().start().resume();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.welcome_select_layout).getVisibility());
		c.pause().resume();
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void fromKidParkTheSelectionShowsAtOnce() {
		// With from_kid_park set, the video is skipped and the selection shows at once.
		WelcomeActivity a = launch(new Intent().putExtra("from_kid_park", "kid"));
		assertEquals(View.GONE, a.findViewById(R.id.video_view_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.welcome_select_layout).getVisibility());
	}

	@Test
	public void firstRunImportsTheSeedConsistentWithTheBackendData() throws Exception {
		WelcomeActivity a = launch(null);
		SQLiteDatabase db = ParkDatabaseHelper.getInstance(a).getReadableDatabase();
		List<String> backend = new ArrayList<String>();
		// The path is relative to the working directory. Comment lines and blank lines are
		// skipped, and the first two tab-separated fields of each row give "id title", in file
		// order.
		for (String line : Files.readAllLines(Paths.get("stubs/data/catalogs.tsv"))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] f = line.split("\t");
				backend.add(f[0] + " " + f[1]);
			}
		}
		assertEquals(12, backend.size());
		// The parks rows must match the file's rows in the same order.
		assertEquals(backend, column(db, "select catalog_id || ' ' || title from parks order by _id"));
		assertEquals(Arrays.asList("1001 水果", "1002 动物", "1003 颜色"),
				column(db, "select id || ' ' || title from park_lessons where catalog_id = 10 order by id"));
		for (String table : new String[] { "park_recommend", "big_product_recommend", "catalog_list", "catalog_list_condition" })
			assertFalse(table, column(db, "select * from " + table).isEmpty());

		assertTrue(VelteLixUtils.getPrefBoolean(a, "user_db_loaded", false));
		assertTrue(VelteLixUtils.getPrefBoolean(a, "user_db_file_deleted", false));
		// After import, both flags are set and the copied database file is gone from the files
		// directory.
		assertFalse(new File(a.getFilesDir(), "veltelix.db").exists());

		// a later start imports nothing again
		launch(null);
		// Still 12 rows: a second launch imports nothing and duplicates nothing.
		assertEquals(12, column(db, "select _id from parks").size());
	}

	@Test
	public void aCopyLeftFromAnEarlierImportIsDeletedAtStart() throws Exception {
		// The flag says the import happened while a copy is still present; launch must delete that
		// copy.
		VelteLixUtils.putPrefBoolean(RuntimeEnvironment.getApplication(), "user_db_loaded", true);
		File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "veltelix.db");
		assertTrue(copy.createNewFile());
		launch(null);
		assertFalse(copy.exists());
	}

	@Test
	public void kidButtonOpensTheKidPark() {
		WelcomeActivity a = launchToSelection();
		a.findViewById(R.id.kid).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(KidParkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("kid", next.getStringExtra("CURRENT_PAGE"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void mamaButtonWithoutLockOpensTheMamaPark() {
		WelcomeActivity a = launchToSelection();
		a.findViewById(R.id.mama).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("home", next.getStringExtra("CURRENT_PAGE"));
		assertTrue(a.isFinishing());
	}

	/**
	 * With a lock set, the mama button shows an AlertDialog instead of starting an activity.
	 */
	private AlertDialog openLock(WelcomeActivity a) {
		a.findViewById(R.id.mama).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static View child(AlertDialog d, int i) {
		// The dialog's view is a LinearLayout: child 0 is the prompt text, child 1 the entry field
		// and child 2 the phrase text.
		return ((LinearLayout) shadowOf(d).getView()).getChildAt(i);
	}

	private static void confirm(AlertDialog d, String entry) {
		((EditText) child(d, 1)).setText(entry);
		// On a failed entry the dialog stays attached, so confirm can be called on it again.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void mamaButtonWithLockAsksForThePassword() {
		com.b.a.a.b.a_2.g(RuntimeEnvironment.getApplication(), Md5Utils.md5String("1234"));
		WelcomeActivity a = launchToSelection();
		AlertDialog d = openLock(a);
		// A wrong entry shows password_is_error, keeps the dialog open and starts nothing.
		confirm(d, "0000");
		assertEquals(a.getString(R.string.password_is_error), ShadowToast.getTextOfLatestToast());
		assertTrue(d.getWindow().getDecorView().isAttachedToWindow());
		assertNull(shadowOf(a).getNextStartedActivity());

		confirm(d, "1234");
		assertEquals(BaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void fromTheSecondFailureTheLockAsksForAPhrase() {
		com.b.a.a.b.a_2.g(RuntimeEnvironment.getApplication(), Md5Utils.md5String("1234"));
		WelcomeActivity a = launchToSelection();
		List<String> phrases = Arrays.asList(a.getResources().getStringArray(R.array.pass_prompt));
		AlertDialog d = openLock(a);
		// From the second wrong entry on, the dialog switches to asking for a phrase.
		confirm(d, "1");
		confirm(d, "2");
		// the same dialog now shows a phrase, and the password no longer opens it
		confirm(d, "1234");
		TextView phrase = (TextView) child(d, 2);
		assertEquals(View.VISIBLE, phrase.getVisibility());
		assertEquals(a.getString(R.string.prompt_is_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// cancel closes it; opened again it asks for a phrase at once, and a tap changes the phrase
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.getWindow().getDecorView().isAttachedToWindow());
		d = openLock(a);
		phrase = (TextView) child(d, 2);
		// Reopened after the failures, the dialog shows input_prompt1 at once.
		assertEquals(a.getString(R.string.input_prompt1), ((TextView) child(d, 0)).getText().toString());
		phrase.performClick();
		// The shown phrase, trimmed, must be one of the pass_prompt entries; typing it back opens
		// the mama park.
		assertTrue(phrases.contains(phrase.getText().toString().trim()));
		confirm(d, phrase.getText().toString().trim());
		assertEquals(BaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backLeavesTheApp() {
		WelcomeActivity a = launchToSelection();
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/**
	 * Returns column 0 of every row as a string, in query order, and an empty list when there are
	 * no rows. The cursor is closed before returning.
	 */
	private static List<String> column(SQLiteDatabase db, String sql) {
		List<String> out = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}
}
