/*
 * Checks the rest screen the kid park shows once play time is used up. setUp stores the state left
 * by an earlier timeout: mode 0, the current page "kid" and 60 saved seconds in kid_park_time, so
 * starting the park opens KidRestFragment. The tests drive the countdown through the static
 * KidRestFragment.handler, the static mSeconds and KidRestTimerTask. They expect that reaching
 * zero brings back the home, restores mode 1 and clears the saved time.
 */
package com.veltelix.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.util.VelteLixUtils;

@RunWith(RobolectricTestRunner.class)
public class KidParkRestTest {
	Context app;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		VelteLixUtils.skipKidIntro = true;
		VelteLixUtils.putPrefString(app, "CURRENT_PAGE", "kid");
		// the time was up earlier: the kid park opens on the rest screen, resuming the saved count
		VelteLixUtils.mode = 0;
		// Saved seconds of rest left; the test that resumes the countdown expects them to show as
		// the minute "1" in the prompt.
		VelteLixUtils.putPrefInt(app, "kid_park_time", 60);
	}

	@After
	public void tearDown() {
		KidParkHomeTest.stopAll();
	}

	/**
	 * Starts the park and idles the looper so the rest fragment it posts is in place before the
	 * test continues.
	 */
	KidParkActivity openRest() {
		KidParkActivity a = KidParkHomeTest.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidRestFragment);
		return a;
	}

	@Test
	public void theCountdownResumesShowsRoundedUpMinutesAndEndsAtHome() {
		com.b.a.a.b.a_2.d(app, 1);
		KidParkActivity a = openRest();
		// Message 0 refreshes the prompt; the 60 saved seconds must appear as "1".
		KidRestFragment.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.kid_rest, "1"),
				((TextView) a.findViewById(R.id.kid_rest_txt_prompt)).getText().toString());

		// The park is stopped with saved state, as when the screen turns off, so the end of the
		// rest must still swap in the home.
		KidParkHomeTest.started.get(0).pause().saveInstanceState(new android.os.Bundle()).stop(); // screen off
		// Zero seconds left: the next tick ends the rest, sets mode 1 and writes 0 to
		// kid_park_time.
		KidRestFragment.mSeconds = 0;
		KidRestFragment.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidParkFragment);
		assertEquals(1, VelteLixUtils.mode);
		assertEquals(0, VelteLixUtils.getPrefInt(app, "kid_park_time"));
	}

	@Test
	public void twoTicksQueuedAtTheEndShowTheHome() {
		com.b.a.a.b.a_2.d(app, 1);
		KidParkActivity a = openRest();
		// the timer counts the last two seconds before the UI thread handles its messages
		KidRestFragment.mSeconds = 2;
		new KidRestTimerTask(null).run();
		new KidRestTimerTask(null).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.kid_park_layout) instanceof KidParkFragment);
		assertEquals(1, VelteLixUtils.mode);
	}

	@Test
	public void anEndedRestSavesNoMoreTime() {
		// limit switched off meanwhile: the next tick ends the rest
		openRest();
		// One tick on a rest whose limit is off ends it at once.
		new KidRestTimerTask(null).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, VelteLixUtils.mode);
		assertEquals(0, VelteLixUtils.getPrefInt(app, "kid_park_time"));
	}

	@Test
	public void backOpensTheWelcomeScreen() {
		KidParkActivity a = openRest();
		// Back starts WelcomeActivity with the "from_kid_park" extra and finishes the park.
		a.findViewById(R.id.kid_rest_img_back).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("from_kid_park", started.getStringExtra("from_kid_park"));
		assertTrue(a.isFinishing());
	}
}
