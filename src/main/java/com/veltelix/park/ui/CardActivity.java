/*
 * Plays a picture book card. onCreate reads the catalog, lesson, file path and title from the
 * launch intent and adds a recently-used entry under the current kid's nickname. It then writes a
 * start row of type "3" to the op-data table, sets the music volume and adds a CardFragment for
 * the file. onDestroy writes the matching end row of type "4" from the same cardInfo, so both rows
 * share the same ids. When the source extra is "kidpark", a watch thread starts and the kid intro
 * is set to be skipped when the activity is destroyed.
 */
package com.veltelix.park.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.veltelix.park.R;
import com.veltelix.park.data.RecentlyUseStore;
import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 播放绘本的Activity
 * 
 */
public class CardActivity extends FragmentActivity {
	/**
	 * Both ids default to 0 when the intent lacks them.
	 */
	private int catalogId;
	private int lessonId;
	private LessonItem cardInfo;
	/**
	 * Compared against "kidpark" to decide whether the kid-park watch and its cleanup run.
	 */
	String playerFromSource;
	/**
	 * Cleared in onDestroy, but only for sessions started from the kid park.
	 */
	boolean isActive = true;

	/**
	 * 创建最近使用故事
	 */
	private LessonItem buildCardInfo() {
		// The time field holds a "MM-dd HH:mm" timestamp, e.g. "03-07 14:05".
		LessonItem cardInfo = new LessonItem();
		cardInfo.setCatalogId(catalogId);
		cardInfo.setLessonId(lessonId);
		// The title is always the fixed card name string, not the title passed in the intent.
		cardInfo.setTitle(getString(R.string.card_name));
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String date = sDateFormat.format(new Date(System.currentTimeMillis()));
		cardInfo.setTime(date);
		return cardInfo;
	}

	/**
	 * 保存最近使用绘本
	 * 
	 * @param card
	 */
	private void saveCard(LessonItem card) {
		// Recent entries are stored per kid, keyed by the nickname saved in preferences.
		String nickName = VelteLixUtils.getPrefString(this, "CURRENT_KID_NICK_NAME");		
		RecentlyUseStore store = new RecentlyUseStore(this);
		store.insertRecentUse(nickName, card);
	}

	private void startKidParkWatch() {
		// The watch thread gets this activity as its only input.
		KidParkWatchThread watchThread = new KidParkWatchThread(this);
		watchThread.start();
	}

	/**
	 * 记录数据库开始播放绘本
	 * 
	 * @param info
	 */
	private void recordStart(LessonItem info) {
		int catalog_id = info.getCatalogId();
		int lesson_id = info.getLessonId();
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		UserOpDataDao dao = new UserOpDataDao(CardActivity.this);
		// Type "3" marks the start of card playback, next to "1" and "2", which BaseActivity uses
		// for entering and leaving the app.
		dao.insert(catalog_id, lesson_id, "3", dateTime);
	}

	/**
	 * 记录数据库退出播放绘本
	 * 
	 * @param cardInfo
	 */
	private void recordEnd(LessonItem cardInfo) {
		int catalog_id = cardInfo.getCatalogId();
		int lesson_id = cardInfo.getLessonId();
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		UserOpDataDao dao = new UserOpDataDao(CardActivity.this);
		// Type "4" marks the end and uses the same catalog and lesson ids as the start row.
		dao.insert(catalog_id, lesson_id, "4", dateTime);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_activity_main);
		Intent intent = this.getIntent();
		catalogId = intent.getIntExtra("catalog_id", 0);
		String filePath = intent.getStringExtra("file_path");
		String title = intent.getStringExtra("title");
		lessonId = intent.getIntExtra("lesson_id", 0);
		playerFromSource = intent.getStringExtra("player_from_source");
		// The isEmpty check comes first, so a missing extra does not start the watch.
		if(!TextUtils.isEmpty(playerFromSource) && playerFromSource.equals("kidpark")){
			startKidParkWatch();
		}
		// cardInfo must be set here because onDestroy passes it to recordEnd.
		cardInfo = buildCardInfo();
		saveCard(cardInfo);
		recordStart(cardInfo);
		Logger.log("CardActivity", "filePath: " + filePath);
		AudioManager audioManager = (AudioManager) getSystemService(android.content.Context.AUDIO_SERVICE);
		// Sets an absolute volume index of 8 with no flags, so no volume UI is shown; what level
		// this gives depends on the device's maximum.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		CardFragment frag = CardFragment.getInstance(lessonId, filePath, title);
		ft.add(R.id.card_activity_layout, frag);
		// Adding the fragment to the back stack means a back press first pops it and leaves the
		// activity open, showing an empty container.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; it only needs cardInfo and a context for the DAO.
		recordEnd(cardInfo);
		if("kidpark".equals(playerFromSource)){
			VelteLixUtils.skipKidIntro = true;
			isActive = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key-down is consumed, including the volume keys, and nothing is passed on to the
		// default handling.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
