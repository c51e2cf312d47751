/*
 * Runs the kid park home screen. onCreateView wires twelve buttons to catalogs, and
 * onActivityCreated picks the rest page, the welcome audio or the catalog layer, then starts the
 * fish timer and the play-time timer. getCatalog maps a button index to a row of the stored
 * catalogs, which it loads once on first use. The play-time timer and the fragment manager are
 * static, so they outlive any one fragment instance. The timer ends through FragmentTimeoutTask or
 * the cancel broadcast. onDestroy stops only the fish timer and the players.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.account.user.info.store.ParentControlPrefs;
import com.veltelix.park.R;
import com.veltelix.park.data.ParkCatalogDao;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.VelteLixUtils;

import java.util.Timer;

/**
 * 宝贝乐园首页: a welcome layer with its audio, then the catalog layer with 12 catalog buttons,
 * background music and a fish swimming on a timer. With the play-time limit on, one static timer
 * shows the rest page when the time is up.
 */
public class KidParkFragment extends Fragment {
	private static final String TAG = "KidParkFragment";
	/**
	 * startTimer filters on this same action, so sending it runs CancelTimerReceiver.
	 */
	static final String CANCEL_TIMER_ACTION = "com.android.intent.cancel.timer.action";

	private static final int[] CATALOG_BUTTONS = new int[] { R.id.kid_park_catalog_0,
			R.id.kid_park_catalog_1, R.id.kid_park_catalog_2, R.id.kid_park_catalog_3,
			R.id.kid_park_catalog_4, R.id.kid_park_catalog_5, R.id.kid_park_catalog_6,
			R.id.kid_park_catalog_7, R.id.kid_park_catalog_8, R.id.kid_park_catalog_9,
			R.id.kid_park_catalog_10, R.id.kid_park_catalog_11 };

	/**
	 * Row of the stored park catalogs (kept in the server's order, as MamaParkFragment.getItemIndex
	 * reads them) for each button, in the order of the tag images: 百科, 右脑, 数学, 情感, 音乐,
	 * 美术, 认知卡, 游戏, 识字, 儿歌, 唐诗, 童谣.
	 */
	private static final int[] CATALOG_ROWS = new int[] { 9, 7, 5, 10, 0, 3, 1, 6, 4, 11, 8, 2 };

	/**
	 * Static and overwritten on every onAttach, so it holds the manager of the most recently
	 * attached activity.
	 */
	static FragmentManager mFm;
	/** 玩耍时间计时器, one for the whole kid park. */
	static Timer timer;
	Context mContext;
	/** [0] the fish, [1] the catalog layer, [2] the welcome layer. */
	View[] mView = new View[3];
	Handler handler = new FragmentPageHandler(this);
	Handler fishHandler = new FishAnimHandler(this);
	MediaPlayer welcomePlayer;
	MediaPlayer bgPlayer;
	private Timer fishTimer;
	private ParkCatalogDao catalogs;

	static void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Example: with 8 stored catalogs, button 0 (row 9) gives null, while button 1 (row 7) gives a
	 * catalog.
	 */
	final CatalogInfo getCatalog(int index) {
		// Loaded on the first call and kept, so later changes to the store are not seen by this
		// fragment instance.
		if (catalogs == null) {
			catalogs = new ParkCatalogDao();
			catalogs.loadAll(mContext);
		}
		// index must be 0 to 11, the length of CATALOG_ROWS; any other value throws.
		int row = CATALOG_ROWS[index];
		if (row >= catalogs.size()) {
			return null;
		}
		CatalogInfo catalog = new CatalogInfo(this);
		catalog.catalogId = catalogs.getCatalogIds()[row];
		catalog.age = catalogs.getYearsOld()[row];
		catalog.title = catalogs.getTitles()[row];
		return catalog;
	}

	final void playBgMusic() {
		// Created once, with looping on. Later calls resume the same player, for example after
		// onPause paused it.
		if (bgPlayer == null) {
			bgPlayer = MediaPlayer.create(mContext, R.raw.kid_bg_music);
			bgPlayer.setLooping(true);
		}
		bgPlayer.start();
	}

	final void pauseBgMusic() {
		if (bgPlayer != null && bgPlayer.isPlaying()) {
			bgPlayer.pause();
		}
	}

	final void startFishAnim() {
		// Needs onCreateView to have run first, since mView[0] is set there.
		mView[0].startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.kid_fish_swim));
	}

	/** Starts the play-time timer once; the cancel broadcast stops it. */
	private void startTimer() {
		int minutes = ParentControlPrefs.getPlayTimeLimit(mContext);
		Logger.log(TAG, "play minutes: " + minutes);
		// 0 means no limit. An existing timer is already counting, so re-entering the park does
		// not restart the count.
		if (minutes == 0 || timer != null) {
			return;
		}
		timer = new Timer();
		// Example: a 30-minute limit gives 30*60*1000 = 1,800,000 ms. The long literal keeps the
		// product in long arithmetic.
		timer.schedule(new FragmentTimeoutTask(this), minutes * 60 * 1000L);
		// Registers on the application context, so the receiver outlives this fragment's activity.
		Context app = mContext.getApplicationContext();
		BroadcastReceiver receiver = new CancelTimerReceiver();
		IntentFilter filter = new IntentFilter(CANCEL_TIMER_ACTION);
		// From API 33 a receiver must state whether it is exported. Registered as not exported, it
		// does not get this action from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mFm = ((FragmentActivity) activity).getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.kid_park_fragment, container, false);
		mView[0] = layout.findViewById(R.id.kid_park_fish);
		mView[1] = layout.findViewById(R.id.kid_park_catalog_layout);
		mView[2] = layout.findViewById(R.id.kid_park_welcome_layout);
		for (int i = 0; i < CATALOG_BUTTONS.length; i++) {
			layout.findViewById(CATALOG_BUTTONS[i]).setOnClickListener(new CatalogClickListener(this, i));
		}
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Time already up (a player was closed for it): straight to the rest page.
		if (VelteLixUtils.mode == 0) {
			// Message 0 goes to FragmentPageHandler, and no audio or timer is started.
			handler.sendEmptyMessage(0);
			return;
		}
		// The intro ran before: the catalogs show at once.
		if (VelteLixUtils.skipKidIntro) {
			mView[2].setVisibility(View.GONE);
			mView[1].setVisibility(View.VISIBLE);
			playBgMusic();
		} else {
			welcomePlayer = MediaPlayer.create(mContext, R.raw.kid_welcome);
			// WelcomeCompletionListener takes over when the welcome audio ends.
			welcomePlayer.setOnCompletionListener(new WelcomeCompletionListener(this));
			welcomePlayer.start();
		}
		fishTimer = new Timer();
		// FishAnimTask first runs after 1 s, then every 5 s, on the timer's own thread.
		fishTimer.schedule(new FishAnimTask(this), 1000, 5000);
		startTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the background music pauses; the welcome audio and both timers keep going.
		pauseBgMusic();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static play-time timer is left running, so destroying this fragment does not stop
		// the limit.
		if (fishTimer != null) {
			fishTimer.cancel();
		}
		if (welcomePlayer != null) {
			welcomePlayer.release();
		}
		if (bgPlayer != null) {
			bgPlayer.release();
		}
	}
}
