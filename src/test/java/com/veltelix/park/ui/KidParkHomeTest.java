/*
 * Drives KidParkActivity from its welcome sound to the catalog buttons, into a catalog's lesson
 * list, and to the rest screen when play time runs out. setUp resets the statics, turns the intro
 * on, sets mode 1, gives every MediaPlayer a 500 ms clip and seeds twelve catalogs before any
 * activity starts. start() records each controller in the static started list so stopAll() can end
 * them after the test, together with the static timer and rest-screen resources that would
 * otherwise outlive it. The other kid park test classes reuse seedCatalogs, start, stopAll and
 * home.
 */
package com.veltelix.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.ParkCatalogDao;
import com.veltelix.park.util.VelteLixUtils;

@RunWith(RobolectricTestRunner.class)
public class KidParkHomeTest {
	/**
	 * Application context, set fresh in setUp after the statics are reset.
	 */
	Context app;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
		VelteLixUtils.skipKidIntro = false;
		VelteLixUtils.mode = 1;
		// MediaInfo(500, 0) gives each data source a 500 ms duration and no preparation delay, so
		// players can prepare and play without real media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		seedCatalogs(app);
	}

	/** The 12 park catalogs in the server's order (stubs/data/catalogs.tsv). */
	static void seedCatalogs(Context app) {
		// The order is the server's position order, and the catalog buttons depend on it: in these
		// tests button 6 opens catalog 10, button 2 opens catalog 6 and button 7 opens catalog 7.
		int[] ids = { 1, 10, 3, 4, 5, 6, 7, 8, 9, 2, 11, 12 };
		String[] texts = new String[12];
		java.util.Arrays.fill(texts, "");
		ParkCatalogDao dao = new ParkCatalogDao(app);
		// Twelve rows with empty strings for all three text columns (one shared array) and zero
		// for every int column.
		dao.setCatalog(12, null, ids, texts, texts, texts, null, new int[12]);
		dao.insertAll();
	}

	@After
	public void tearDown() {
		stopAll();
	}

	/**
	 * Static so the other kid park tests can start activities and have them cleaned up; stopAll
	 * empties it after each test.
	 */
	static final List<ActivityController<?>> started = new ArrayList<>();

	static KidParkActivity start() {
		// setup() runs create, start and resume, so the home fragment is in place when this
		// returns.
		ActivityController<KidParkActivity> c = Robolectric.buildActivity(KidParkActivity.class).setup();
		started.add(c);
		return c.get();
	}

	/** Ends the kid parks a test started, with their timers and players. */
	static void stopAll() {
		for (ActivityController<?> c : started) {
			// Ends every controller in lifecycle order so its players and views are released
			// before the next test.
			c.pause().stop().destroy();
		}
		started.clear();
		// The timer and the rest screen live in statics; without this the play timer of one test
		// could fire into the next.
		KidParkFragment.cancelTimer();
		KidRestFragment.recycle();
	}

	static KidParkFragment home(KidParkActivity a) {
		// Returns whatever fragment fills kid_park_layout; the cast throws ClassCastException
		// while another fragment is shown there.
		return (KidParkFragment) a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout);
	}

	@Test
	public void welcomeEndsInTheCatalogsAndACatalogOpensItsLessonListWhereTheTimeOutShowsTheRestScreen() {
		com.b.a.a.b.a_2.d(app, 1);
		KidParkActivity a = start();
		KidParkFragment home = home(a);
		// During the welcome, view 2 is shown, the catalog view 1 is hidden, and the welcome sound
		// plays.
		assertEquals(View.VISIBLE, home.mView[2].getVisibility());
		assertEquals(View.GONE, home.mView[1].getVisibility());
		assertTrue(home.welcomePlayer.isPlaying());

		// Completing the welcome sound must swap to the catalogs and start the background music.
		shadowOf(home.welcomePlayer).invokeCompletionListener();
		assertEquals(View.GONE, home.mView[2].getVisibility());
		assertEquals(View.VISIBLE, home.mView[1].getVisibility());
		assertTrue(home.bgPlayer.isPlaying());

		a.findViewById(R.id.kid_park_catalog_6).performClick();
		// The catalog click posts the fragment change to the main looper, so the looper is idled
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		KidParkItemFragment list = (KidParkItemFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.kid_park_layout);
		// Button 6 opens catalog 10, stores it as the catalog_id preference, and stops the
		// background music.
		assertEquals(10, list.getArguments().getInt("kid_park_catalog_id"));
		assertEquals(10, VelteLixUtils.getPrefInt(a, "catalog_id"));
		assertTrue(!home.bgPlayer.isPlaying());

		// Runs the timeout task directly instead of waiting for the timer to fire it.
		new FragmentTimeoutTask(home).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidRestFragment);
	}

	@Test
	public void afterTheIntroTheCatalogsShowAtOnceAndAResumeReplacesTheHome() {
		// With the intro skipped the catalogs show at once and no welcome player is ever created.
		VelteLixUtils.skipKidIntro = true;
		ActivityController<KidParkActivity> c = Robolectric.buildActivity(KidParkActivity.class).setup();
		started.add(c);
		assertEquals(View.VISIBLE, home(c.get()).mView[1].getVisibility());
		assertNull(home(c.get()).welcomePlayer);
		// After pause and resume, kid_park_layout holds exactly one child, so the home was
		// replaced rather than stacked, and the music plays again.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.kid_park_layout)).getChildCount());
		assertTrue(home(c.get()).bgPlayer.isPlaying());
	}

	@Test
	public void thePlayTimeOutClosesTheCardAndThePlayerAndShowsTheRestScreen() throws Exception {
		com.b.a.a.b.a_2.d(app, 1);
		KidParkActivity a = start();
		// Starting the park with mode 1 sets up the static play timer.
		assertNotNull(KidParkFragment.timer);
		// A card lesson and a player, both opened from the kid park, are the activities the
		// timeout must close.
		Intent lesson = new Intent(app, CardActivity.class).putExtra("player_from_source", "kidpark")
				.putExtra("catalog_id", 10).putExtra("file_path", "/sdcard/none");
		CardActivity card = Robolectric.buildActivity(CardActivity.class, lesson).setup().get();
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)
				.putExtra("player_from_source", "kidpark").putExtra("swfFile", "/sdcard/none.mp3")).setup().get();
		started.get(0).pause().saveInstanceState(new android.os.Bundle()).stop(); // covered by them
		// what the timer runs once the minute is up
		new FragmentTimeoutTask(home(a)).run();
		shadowOf(Looper.getMainLooper()).idle();
		// Polls for up to 300 × 10 ms = 3 s for both activities to be finishing before asserting.
		for (int i = 0; i < 300 && !(card.isFinishing() && player.isFinishing()); i++) {
			Thread.sleep(10);
		}
		assertTrue(card.isFinishing());
		assertTrue(player.isFinishing());
		// The timeout sets mode 0 and clears the timer. The rest screen must be shown even though
		// the park saved its state and stopped before the timeout ran.
		assertEquals(0, VelteLixUtils.mode);
		assertNull(KidParkFragment.timer);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidRestFragment);
	}
}
