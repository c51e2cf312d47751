/*
 * Checks the lesson pages (ParkItemFragment) and their cells (ParkItemView) against the backend
 * started for each test. setUp hosts the right pane and stores the current SDK level as
 * first_version_launch, so the re-download question appears only in the test that clears it. A
 * cell's getState() is 0 before a download and 2 once the lesson is unzipped and stored. The tests
 * cover downloading, md5-checked unzipping, resuming saved partial downloads, the Wi-Fi-only and
 * offline checks, card lessons, lessons already in the store, an unknown catalog and a system
 * update. After each test, drain() lets pending work finish before the next one starts.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.LessonDownloadStore;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.ParkLessonDao;
import com.veltelix.park.parser.ParkLessonsParser;
import com.veltelix.park.util.VelteLixUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A lesson page (ParkItemFragment) and its cells (ParkItemView) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LessonPageTest {
	FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
		activity = TestSupport.rightPaneHost();
		// Matching the SDK level means no system update is seen, so no re-download question
		// interrupts the page.
		VelteLixUtils.putPrefInt(activity, "first_version_launch", Build.VERSION.SDK_INT);
	}

	@After
	public void drain() throws Exception {
		TestSupport.drain();
	}


	ParkItemFragment open(int catalog, String title) {
		// Replaces the right pane and idles the looper so the transaction commits and the page
		// builds its views before the caller waits on them.
		ParkItemFragment page = ParkItemFragment.newInstance(catalog, 3, title);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.rightView, page).commit();
		ShadowLooper.idleMainLooper();
		return page;
	}

	/** Stores lessons firstId, firstId + 1, ... of a catalog in the database, one per compatibility given. */
	void storeLessons(int catalogId, int firstId, int[] compat) {
		// firstId 9000 with 12 compatibility values stores lessons 9000 to 9011, titled "t0" to
		// "t11", all in catalogId.
		int n = compat.length;
		int[] ids = new int[n], cat = new int[n], z = new int[n];
		String[] s = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = firstId + i;
			cat[i] = catalogId;
			s[i] = "t" + i;
		}
		// The shared zero and string arrays fill every column the tests never read.
		new ParkLessonDao(n, null, z, z, null, z, z, ids, cat, s, null, s, s, null, s, s, z, compat, s, s, s,
				ParkDatabaseHelper.getInstance(activity)).insertAll();
	}

	static ParkItemView cell(ParkItemFragment page, int index) {
		// Rows of two cells: index 10 is row 5, column 0.
		return (ParkItemView) ((ViewGroup) page.mScrollLinear.getChildAt(index / 2)).getChildAt(index % 2);
	}

	@Test
	public void lessonCellDownloadsChecksUnzipsAndOpensThePlayer() throws Exception {
		VelteLixUtils.putPrefString(activity, "to_mama_park", "to_mama_park"); // the desktop opens lesson page 1 at once
		// the database page holds one row of lesson 101 before the server's three lessons rebuild the page
		storeLessons(1, 101, new int[1]);
		// BaseActivity hosts the page in its right pane for catalog 1, so this test replaces the
		// setUp host.
		Intent intent = new Intent(activity, BaseActivity.class).putExtra("catalog_id", 1).putExtra("age", 3).putExtra("title", "音乐");
		activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		ParkItemFragment page = (ParkItemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rightView);
		// Three lessons from the server fill two rows of two.
		waitFor(() -> page.mScrollLinear.getChildCount() == 2);
		// The header shows the title extra followed by more text.
		assertEquals("音乐乐园", ((TextView) page.getView().findViewById(R.id.park_item_title_text)).getText().toString());
		ParkItemView first = cell(page, 0);
		// The count has a leading space and goes from 35 to 36 after the download, both on screen
		// and in the stored lesson row.
		assertEquals(" 35", first.getDownloadCountText().getText().toString());
		first.getShowImg().performClick();
		waitFor(() -> first.getState() == 2);
		assertEquals(" 36", first.getDownloadCountText().getText().toString());
		assertEquals(activity.getString(R.string.downloaded), first.getDownloadText().getText().toString());
		assertTrue(new LessonDownloadStore(activity).hasLesson(101));
		ParkLessonDao stored = new ParkLessonDao();
		stored.loadByCatalog(activity, 1);
		assertEquals(36, stored.getDownloadCounts()[0]);

		// A second click on a downloaded cell opens the player on the unzipped mp3.
		first.getShowImg().performClick();
		Intent player = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(new File(player.getStringExtra("swfFile")).getName().equals("lesson_101.mp3"));
		assertArrayEquals(new int[] { 120 }, player.getIntArrayExtra("duration")); // lesson 101's own row was stored
	}

	@Test
	public void cardLessonOpensCardActivityWithItsOwnLessonId() throws Exception {
		// Catalog 10 holds card lessons; cell 1 is lesson 1002.
		ParkItemFragment page = open(10, "认知卡");
		waitFor(() -> page.mScrollLinear.getChildCount() == 2);
		ParkItemView second = cell(page, 1);
		second.getShowImg().performClick();
		waitFor(() -> second.getState() == 2);
		// Once downloaded, the click opens CardActivity with the lesson's own id and the unzipped
		// folder.
		second.getShowImg().performClick();
		Intent card = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(1002, card.getIntExtra("lesson_id", -1));
		assertTrue(new File(card.getStringExtra("file_path")).isDirectory());
		// the unzipped folder is a card book: the grid shows the package's cards, files found by base name
		android.widget.GridView grid = (android.widget.GridView) Robolectric.buildActivity(CardActivity.class, card).setup().get().findViewById(R.id.card_gridview);
		// The card package holds four cards, and each card's sound path points to a real file.
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(new File(((CardItem) grid.getAdapter().getItem(0)).getSoundPath()).isFile());
	}

	@Test
	public void wifiOnlySettingStopsADownloadOnMobileData() throws Exception {
		ParkItemFragment page = open(3, "童谣");
		waitFor(() -> page.mScrollLinear.getChildCount() == 2);
		com.b.a.a.b.a_2.e(activity, 1); // the settings switch "only over Wi-Fi"
		// The cell must show the Wi-Fi toast and stay at state 0 without starting a download.
		cell(page, 0).getShowImg().performClick();
		assertEquals(activity.getString(R.string.wifi_not_conn), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cell(page, 0).getState());
	}

	@Test
	public void secondPageCellUsesItsOwnLessonsCompatibility() throws Exception {
		// offline: the page shows the stored lessons only; lesson 1 (page 1) is incompatible, lesson 11 (page 2) is not
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both network types are marked disconnected, so no connection is available.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		// Twelve lessons fill six rows. Only lesson 9000 has compatibility 1; cell 10 is lesson
		// 9010.
		int[] compat = new int[12];
		compat[0] = 1;
		storeLessons(90, 9000, compat);
		ParkItemFragment page = open(90, "x");
		waitFor(() -> page.mScrollLinear.getChildCount() == 6);
		cell(page, 10).getShowImg().performClick();
		assertEquals(activity.getString(R.string.net_not_conn), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedDownloadsResumeWhenTheCellsAreBuilt() throws Exception {
		// lesson 101 stopped half way (resumed with Range), lesson 102 arrived whole before the check ran
		File dir = new File(Environment.getExternalStorageDirectory(), "veltelix/lesson_1");
		dir.mkdirs();
		for (int id : new int[] { 101, 102 }) {
			// Fetches the whole package from the backend, keeps half of it for 101 and all of it
			// for 102, and saves the kept size and the full size. A 2000-byte zip gives
			// "break_option101" = "1000" and "max101" = "2000".
			byte[] zip = readAll(new ParkLessonsParser().download(activity, id, null, 0, 1));
			int have = id == 101 ? zip.length / 2 : zip.length;
			try (FileOutputStream out = new FileOutputStream(new File(dir, "android_phone_" + id + "_1.0.0.zip"))) {
				out.write(zip, 0, have);
			}
			VelteLixUtils.putPrefString(activity, "break_option" + id, String.valueOf(have));
			VelteLixUtils.putPrefString(activity, "max" + id, String.valueOf(zip.length));
		}
		ParkItemFragment page = open(1, "音乐");
		// Both cells must reach state 2 without any click, and lesson 101 must be unzipped.
		waitFor(() -> page.mScrollLinear.getChildCount() == 2 && cell(page, 0).getState() == 2 && cell(page, 1).getState() == 2);
		assertEquals(2, cell(page, 0).getState());
		assertEquals(2, cell(page, 1).getState());
		assertTrue(new File(dir, "lesson_101/lesson_101.mp3").isFile());
	}

	@Test
	public void aLeftoverZipWithoutSavedSizesDownloadsAgainFromTheStart() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "veltelix/lesson_1");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "android_phone_101_1.0.0.zip"))) {
			out.write(new byte[1000]); // the card kept part of a package; the saved offset and size are gone
		}
		// Without the saved offset and size, the 1000 leftover bytes cannot be resumed; the click
		// must download the whole package again.
		ParkItemFragment page = open(1, "音乐");
		waitFor(() -> page.mScrollLinear.getChildCount() == 2);
		ParkItemView first = cell(page, 0);
		first.getShowImg().performClick();
		waitFor(() -> first.getState() == 2);
		assertTrue(new File(dir, "lesson_101/lesson_101.mp3").isFile());
	}

	@Test
	public void aPackageWithoutFolderEntriesUnzipsIntoItsFolder() throws Exception {
		ParkItemFragment page = open(1, "音乐");
		waitFor(() -> page.mScrollLinear.getChildCount() == 2);
		ParkItemView first = cell(page, 0);
		File dir = new File(Environment.getExternalStorageDirectory(), "veltelix/lesson_1");
		dir.mkdirs();
		// Points the cell at a zip the test writes itself, bypassing the download.
		first.saveFile = new File(dir, "android_phone_101_1.0.0.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(first.saveFile))) {
			zip.putNextEntry(new ZipEntry("lesson_101/lesson_101.mp3")); // no "lesson_101/" entry
			zip.write(new byte[96]);
		}
		first.addDownloadInfo(); // as after a passed md5 check
		waitFor(() -> first.getState() == 2);
		assertTrue(new File(dir, "lesson_101/lesson_101.mp3").isFile());
	}

	@Test
	public void aStoredLessonWithoutASavedFilePathOpensFromTheStore() throws Exception {
		// An existing mp3 and a stored row with its path, but no saved download sizes.
		File mp3 = new File(Environment.getExternalStorageDirectory(), "veltelix/lesson_1/lesson_101/lesson_101.mp3");
		mp3.getParentFile().mkdirs();
		mp3.createNewFile();
		new LessonDownloadStore(1, 120, 3, 101, 1, "m", "t", "l", "d", "v", 1, 0, "u", "p", mp3.getPath(),
				ParkDatabaseHelper.getInstance(activity)).insert();
		ParkItemFragment page = open(1, "音乐");
		// The cell shows state 2 once built, and its click opens the player on the stored path.
		waitFor(() -> page.mScrollLinear.getChildCount() == 2 && cell(page, 0).getState() == 2);
		cell(page, 0).getShowImg().performClick();
		Intent player = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(mp3.getPath(), player.getStringExtra("swfFile"));
	}

	@Test
	public void unknownCatalogGoesBackToTheParkHome() throws Exception {
		open(99, "x"); // the server answers result 5: no lessons, no counts
		// Polled because the switch to MamaParkFragment follows the backend's answer.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rightView) instanceof MamaParkFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rightView) instanceof MamaParkFragment);
	}

	@Test
	public void newSystemVersionAsksToDownloadAgain() throws Exception {
		// A stored lesson whose file is "/x"; the update question must remove it.
		new LessonDownloadStore(1, 120, 3, 101, 1, "m", "t", "l", "d", "v", 1, 0, "u", "p", "/x",
				ParkDatabaseHelper.getInstance(activity)).insert();
		VelteLixUtils.putPrefInt(activity, "first_version_launch", 0); // the system was updated since
		open(1, "音乐");
		// ProgressDialog is itself an AlertDialog, so the wait skips past it to the question that
		// follows.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting stores the current SDK level and deletes lesson 101 from the store.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Build.VERSION.SDK_INT, VelteLixUtils.getPrefInt(activity, "first_version_launch"));
		assertFalse(new LessonDownloadStore(activity).hasLesson(101));
	}
	/**
	 * Copies a stream in 8 KB chunks and stops at the first read that returns no bytes. It does
	 * not close the stream.
	 */
	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
