/*
 * Checks the lesson lists of the kid park catalogs. setUp seeds the catalogs and three downloaded
 * lessons (301 and 302 in catalog 6, 1001 in catalog 10) and sets the current kid nickname. It
 * then starts the park with the intro skipped, so the catalog buttons work at once. openCatalog
 * clicks a catalog button and waits for the grid that the load thread fills. The tests follow a
 * tapped lesson into PlayerActivity or CardActivity and back to the home, and an empty catalog
 * into the mama park prompt.
 */
package com.veltelix.park.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.LessonDownloadStore;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.RecentlyUseStore;
import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.util.VelteLixUtils;

@RunWith(RobolectricTestRunner.class)
public class KidParkLessonsTest {
	Context app;
	/**
	 * The park started in setUp; one test replaces it with a second park.
	 */
	KidParkActivity a;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
		VelteLixUtils.skipKidIntro = true;
		VelteLixUtils.mode = 1;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		KidParkHomeTest.seedCatalogs(app);
		lesson(301, 6, "One", "/sdcard/veltelix/301.mp4");
		lesson(302, 6, "Two", "/sdcard/veltelix/302.mp3");
		lesson(1001, 10, "Card", "/sdcard/veltelix/1001");
		VelteLixUtils.putPrefString(app, "CURRENT_KID_NICK_NAME", "Mia");
		a = KidParkHomeTest.start();
	}

	@After
	public void tearDown() {
		KidParkHomeTest.stopAll();
	}

	/**
	 * Inserts a downloaded-lesson row in which only the id, catalog, title and file vary. The file
	 * path is what the player or card screen later receives.
	 */
	void lesson(int id, int catalogId, String title, String file) {
		new LessonDownloadStore(1, 60, 4, id, catalogId, "md5", title, "L1", "d", "v1", 0, 1, "", "", file,
				ParkDatabaseHelper.getInstance(app)).insert();
	}

	/**
	 * Polls for up to 500 × 10 ms = 5 s, idling the main looper on each pass so results posted
	 * from the load thread are applied. It returns the grid, or null or a grid without an adapter
	 * if the load never finished.
	 */
	GridView openCatalog(int button) throws InterruptedException {
		a.findViewById(button).performClick();
		GridView grid = null;
		// the lessons are read on KidParkItemLoadThread
		for (int i = 0; i < 500 && (grid == null || grid.getAdapter() == null); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			grid = (GridView) a.findViewById(R.id.gridview);
		}
		return grid;
	}

	@Test
	public void aLessonTapRecordsItAndPlaysItsFileInThePlayer() throws Exception {
		GridView grid = openCatalog(R.id.kid_park_catalog_2);
		// Button 2 opens catalog 6, which holds the two lessons 301 and 302.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(grid.getLayoutParams().width, grid.getWidth()); // the width the code gives the grid holds
		// The tag view takes a background chosen for the opened catalog.
		assertEquals(R.drawable.bbczly_ny_sxly_ipad,
				shadowOf(a.findViewById(R.id.kid_park_tag).getBackground()).getCreatedFromResId());
		// Lays out the grid's children so getChildAt returns a view for each position.
		shadowOf(grid).populateItems();
		// Position 1 is lesson 302, an mp3 file. The player gets its path and the ids of every
		// lesson in the list in order, {301, 302}.
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/veltelix/302.mp3", started.getStringExtra("swfFile"));
		assertArrayEquals(new int[] { 301, 302 }, started.getIntArrayExtra("lessonId"));
		// The tap is also recorded once under nickname Mia in the recently used store and once in
		// the user operation data.
		RecentlyUseStore recents = new RecentlyUseStore(app);
		recents.loadByNickname("Mia");
		assertEquals(1, recents.getRecentApps().size());
		UserOpDataDao ops = new UserOpDataDao(app);
		ops.loadAll();
		assertEquals(1, ops.getCount());

		ActivityController<?> park = KidParkHomeTest.started.get(0);
		// The park is paused and stopped the way it would be while the player covers it.
		park.pause().stop(); // covered by the player
		ActivityController<PlayerActivity> pc = Robolectric.buildActivity(PlayerActivity.class, started).setup();
		PlayerActivity player = pc.get();
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.player_video_view));
		assertEquals("/sdcard/veltelix/302.mp3", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Finishing playback must finish the player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		// the player ends: the kid park comes back to its home, the catalogs at once
		pc.pause();
		// Same order as on a device: the player pauses, the park restarts and resumes, and only
		// then does the player stop and get destroyed.
		park.restart().resume();
		pc.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidParkFragment);
		KidParkFragment home = KidParkHomeTest.home(a);
		// The returned home shows the catalogs at once, with no welcome player.
		assertEquals(android.view.View.VISIBLE, home.mView[1].getVisibility());
		assertNull(home.welcomePlayer);
	}

	@Test
	public void aCardLessonOpensCardActivityAndBackReturnsHome() throws Exception {
		GridView grid = openCatalog(R.id.kid_park_catalog_6);
		shadowOf(grid).populateItems();
		// Button 6 opens catalog 10, whose only lesson is 1001. Its extension-less path leads to
		// CardActivity with that file_path.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/veltelix/1001", started.getStringExtra("file_path"));

		// Back returns to the home and resets the catalog_id preference to 0.
		a.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidParkFragment);
		assertEquals(0, VelteLixUtils.getPrefInt(app, "catalog_id"));
	}

	@Test
	public void anEmptyCatalogPromptsForTheMamaParkAndCancelsTheTimer() throws Exception {
		com.b.a.a.b.a_2.d(app, 30);
		// Cancels the setUp park's timer, then starts a second park so the one under test creates
		// its timer after the call above.
		KidParkFragment.cancelTimer();
		a = KidParkHomeTest.start();
		// Catalog 7 has no stored lessons, so a popup is shown instead of a grid.
		openCatalog(R.id.kid_park_catalog_7);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Confirming starts BaseActivity for catalog 7, cancels the play timer and finishes the
		// park.
		popup.getContentView().findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("catalog_id", 0));
		assertEquals(null, KidParkFragment.timer);
		assertTrue(a.isFinishing());
	}
}
