/*
 * Launch screen that either plays an intro video or, when opened from the kid park with a
 * from_kid_park extra, goes straight to a choice between the kid area and the parent area.
 * onCreate also uses two boolean preferences to decide whether UserDbLoadTask must run or the
 * VeltelixDb database is deleted. cacheParkData copies rows from VeltelixDb tables into the app's
 * own tables. onClick sends the kid button to KidParkActivity, and the parent button to
 * BaseActivity, behind a password dialog when a lock password is set.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.data.VeltelixDb;
import com.veltelix.park.data.ParkCatalogDao;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.ParkLessonDao;
import com.veltelix.park.data.RecommendStore;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.lang.reflect.Field;

public class WelcomeActivity extends Activity implements OnClickListener {
	private final String TAG = "WelcomeActivity";
	private View welcomeLayout;
	private ImageButton kidButton;
	private ImageButton mamaButton;
	private VelteLixVideoView videoView;
	private boolean isVideoReady = false;
	/**
	 * failedAttempts lives on the activity, so its value carries over between password dialogs.
	 * hintIndex is picked anew for each dialog.
	 */
	int  failedAttempts = 0, hintIndex = 0;

	private Handler handler = new WelcomeHandler(this);
	private Runnable delayedStartTask = new WelcomeLayoutRunnable(this);

	/**
	 * Must run after setContentView has installed the welcome layout; otherwise findViewById
	 * returns null and attaching listeners fails.
	 */
	final void bindViews() {
		kidButton = (ImageButton) findViewById(R.id.kid);
		mamaButton = (ImageButton) findViewById(R.id.mama);
		welcomeLayout = findViewById(R.id.welcome_layout);
		kidButton.setOnClickListener(this);
		mamaButton.setOnClickListener(this);
	}

	/**
	 * Reflection reaches the private mShowing field declared on the parent of the dialog's runtime
	 * class, which is Dialog for an AlertDialog. If the field cannot be found or set, the
	 * exception is only printed and the flag keeps its value.
	 */
	final void forceShowDialog(DialogInterface dialog) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框仍在显示
			field.set(dialog, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same lookup as forceShowDialog, but it writes false and fails just as quietly.
	 */
	final void forceHideDialog(DialogInterface dialog) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// finish runs in finally, so the activity ends even when KidRestFragment.recycle throws.
		// recycle runs after the framework's own back handling.
		super.onBackPressed();
		try {
			KidRestFragment.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			finish();
		}

	}
	
	/**
	 * Sets the music stream to the fixed index 8, with no UI flags, before playback. The bundled
	 * welcome_video is played through an android.resource URI whose package part must match the
	 * installed package. The controller is attached but kept invisible, and
	 * WelcomeAnimationListener receives both layouts for completion.
	 */
	final void playVideoThenShow(View introLayout, View selectLayout) {
		AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		videoView = (VelteLixVideoView) findViewById(R.id.video_view);

		videoView.setVideoPath("android.resource://com.veltelix.park/" + R.raw.welcome_video);
		MediaController controller = new MediaController(this);
		controller.setVisibility(View.INVISIBLE);
		videoView.requestFocus();
		videoView.setMediaController(controller);
		videoView.start();
		videoView.setOnCompletionListener(new WelcomeAnimationListener(this,
				introLayout, selectLayout));
	}

	/**
	 * Copies six VeltelixDb tables into local storage. Each table is guarded by a null-cursor
	 * check, so a missing table is skipped. Every named column must exist, because getColumnIndex
	 * returns -1 for an absent name and the following get call then fails. An empty table still
	 * passes zero-length arrays to the DAOs.
	 */
	final void cacheParkData() {
		ParkDatabaseHelper dbHelper = ParkDatabaseHelper
				.getInstance(getApplicationContext());

		Cursor cursor = VeltelixDb.queryTable(getApplicationContext(),
				"parks");
		if (cursor != null) {
			ParkCatalogDao dao = new ParkCatalogDao(getApplicationContext());
			int count = cursor.getCount();

			int[] ids = new int[count];
			String[] titles = new String[count];
			String[] picUrls = new String[count];
			String[] subTitles = new String[count];
			int[] ages = new int[count];

			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				ids[i] = cursor.getInt(cursor.getColumnIndex("catalog_id"));
				titles[i] = cursor
						.getString(cursor.getColumnIndex("title"));
				picUrls[i] = cursor.getString(cursor.getColumnIndex("pic_url"));
				subTitles[i] = cursor.getString(cursor.getColumnIndex("describle"));
				ages[i] = cursor.getInt(cursor.getColumnIndex("years_old"));
			}

			// null goes to two DAO arguments that are not read from the cursor, and describle is
			// stored as the subtitle.
			dao.setCatalog(count, null, ids, titles, subTitles, picUrls, null, ages);
			dao.insertAll();
			cursor.close();
		}

		cursor = VeltelixDb.queryTable(getApplicationContext(),
				"park_lessons");
		if (cursor != null) {
			int count = cursor.getCount();

			int[] ids = new int[count];
			int[] catalogIds = new int[count];
			String[] md5s = new String[count];
			String[] titles = new String[count];
			String[] describleList = new String[count];
			String[] versionList = new String[count];
			int[] downloadCountList = new int[count];
			int[] compatibilityList = new int[count];
			String[] downloadUrlList = new String[count];
			String[] picUrlList = new String[count];
			int[] storyType = new int[count];
			int[] difficultyList = new int[count];
			int[] durationList = new int[count];
			String[] durations = new String[count];
			int[] ageCounts = new int[count];

			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				ids[i] = cursor.getInt(cursor.getColumnIndex("id"));
				catalogIds[i] = cursor.getInt(cursor
						.getColumnIndex("catalog_id"));
				md5s[i] = cursor
						.getString(cursor.getColumnIndex("md5"));
				titles[i] = cursor.getString(cursor.getColumnIndex("title"));
				describleList[i] = cursor.getString(cursor
						.getColumnIndex("describle"));
				versionList[i] = cursor.getString(cursor
						.getColumnIndex("version"));
				downloadCountList[i] = cursor.getInt(cursor
						.getColumnIndex("download_count"));
				compatibilityList[i] = cursor.getInt(cursor
						.getColumnIndex("compatibility"));
				downloadUrlList[i] = cursor.getString(cursor
						.getColumnIndex("download_url"));
				picUrlList[i] = cursor
						.getString(cursor.getColumnIndex("pic_url"));
				storyType[i] = cursor.getInt(cursor
						.getColumnIndex("type"));
				difficultyList[i] = cursor
						.getInt(cursor.getColumnIndex("level_id"));
				// duration is read twice, once as an int and once as a string, and both arrays go
				// to the DAO.
				durationList[i] = cursor.getInt(cursor
						.getColumnIndex("duration"));

				durations[i] = cursor.getString(cursor
						.getColumnIndex("duration"));

				ageCounts[i] = cursor.getInt(cursor
						.getColumnIndex("age_count"));

			}

			// picUrlList fills two parameter slots and several slots are null. Many neighbouring
			// parameters share a type, so the argument order must match the ParkLessonDao
			// constructor exactly.
			ParkLessonDao dao = new ParkLessonDao(count, null, storyType,
					difficultyList, null, ageCounts, durationList, ids,
					catalogIds, md5s, null, titles, durations, null,
					describleList, versionList, downloadCountList,
					compatibilityList, downloadUrlList, picUrlList,
					picUrlList, dbHelper);
			dao.insertAll();
			cursor.close();
		}

		cursor = VeltelixDb.queryTable(getApplicationContext(),
				"park_recommend");
		if (cursor != null) {
			int[] catalogIds;
			String[] picUrls;
			int count = cursor.getCount();
			catalogIds = new int[count];
			picUrls = new String[count];

			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				catalogIds[i] = cursor.getInt(cursor
						.getColumnIndex("catalog_id"));
				picUrls[i] = cursor.getString(cursor.getColumnIndex("pic_url"));
			}

			RecommendStore store = new RecommendStore(WelcomeActivity.this);
			store.setData(count, catalogIds, picUrls);
			store.insertAll();

			cursor.close();
		}

		// The last three tables bypass the DAOs. Each row is inserted through dbHelper's writable
		// database with unchanged column names, and price is read as a double.
		cursor = VeltelixDb.queryTable(getApplicationContext(),
				"big_product_recommend");
		if (cursor != null) {
			int count = cursor.getCount();
			for (int j = 0; j < count; j++) {
				cursor.moveToPosition(j);
				ContentValues values = new ContentValues();
				values.put(
						"type",
						cursor.getInt(cursor.getColumnIndex("type")));
				values.put(
						"target",
						cursor.getInt(cursor.getColumnIndex("target")));
				values.put(
						"pic_url",
						cursor.getString(cursor.getColumnIndex("pic_url")));
				values.put("catalog_id", cursor.getInt(cursor
						.getColumnIndex("catalog_id")));
				values.put("condition_type", cursor.getInt(cursor
						.getColumnIndex("condition_type")));
				values.put("condition_value", cursor.getInt(cursor
						.getColumnIndex("condition_value")));
				values.put("condition_name", cursor.getString(cursor
						.getColumnIndex("condition_name")));
				values.put("title", cursor.getString(cursor
						.getColumnIndex("title")));
				values.put("id", cursor.getInt(cursor.getColumnIndex("id")));
				values.put("love", cursor.getInt(cursor.getColumnIndex("love")));
				values.put("describle", cursor.getString(cursor
						.getColumnIndex("describle")));
				values.put("price", cursor.getDouble(cursor
						.getColumnIndex("price")));
				values.put("pic_width", cursor.getInt(cursor
						.getColumnIndex("pic_width")));
				values.put("pic_height", cursor.getInt(cursor
						.getColumnIndex("pic_height")));
				values.put(
						"url",
						cursor.getString(cursor.getColumnIndex("url")));
				dbHelper.getWritableDatabase().insert("big_product_recommend",
						null, values);
			}
			cursor.close();
		}

		cursor = VeltelixDb.queryTable(getApplicationContext(),
				"catalog_list");
		if (cursor != null) {
			int count = cursor.getCount();
			for (int j = 0; j < count; j++) {
				cursor.moveToPosition(j);
				ContentValues catalogValues = new ContentValues();
				catalogValues.put(
						"pic_url",
						cursor.getString(cursor.getColumnIndex("pic_url")));
				catalogValues.put("catalog_id", cursor.getInt(cursor
						.getColumnIndex("catalog_id")));
				catalogValues.put(
						"name",
						cursor.getString(cursor
								.getColumnIndex("name")));

				dbHelper.getWritableDatabase().insert("catalog_list", null,
						catalogValues);
			}
			cursor.close();
		}

		cursor = VeltelixDb.queryTable(getApplicationContext(),
				"catalog_list_condition");
		if (cursor != null) {
			int count = cursor.getCount();
			for (int j = 0; j < count; j++) {
				cursor.moveToPosition(j);
				ContentValues conditionValues = new ContentValues();
				conditionValues.put("catalog_id", cursor.getInt(cursor
						.getColumnIndex("catalog_id")));
				conditionValues
						.put("condition_type",
								cursor.getInt(cursor
										.getColumnIndex("condition_type")));
				conditionValues
						.put("condition_type_name",
								cursor.getString(cursor
										.getColumnIndex("condition_type_name")));
				conditionValues.put("condition_name", cursor.getString(cursor
						.getColumnIndex("condition_name")));
				conditionValues.put("condition_value", cursor.getInt(cursor
						.getColumnIndex("condition_value")));

				dbHelper.getWritableDatabase().insert("catalog_list_condition",
						null, conditionValues);
			}
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		// The BaseActivity intent is built up front but used only by the parent branch. The kid
		// branch starts its own intent and finishes at once.
		Intent intent = new Intent(this, BaseActivity.class);
		boolean isKid = false;
		boolean hasPassword = false;
		switch (v.getId()) {
		case R.id.mama:
			isKid = false;
			intent.putExtra("CURRENT_PAGE", "home");
			VelteLixUtils.putPrefString(WelcomeActivity.this,
					"CURRENT_PAGE", "home");
			if (VelteLixUtils.hasLockPassword(WelcomeActivity.this)) {
				hasPassword = true;
			} else {
				hasPassword = false;
			}
			break;
		case R.id.kid:
			isKid = true;
			Intent kidIntent = new Intent(this, KidParkActivity.class);
			kidIntent.putExtra("CURRENT_PAGE", "kid");
			VelteLixUtils.putPrefString(WelcomeActivity.this,
					"CURRENT_PAGE", "kid");
			startActivity(kidIntent);
			finish();
			// In mode 1 a kid entry also sets enabledByDefault. This runs after finish, which does
			// not stop the rest of the method.
			if (VelteLixUtils.mode == 1) {
				VelteLixUtils.enabledByDefault = true;
			}
			break;
		}

		// Any other view id also leaves isKid and hasPassword false, so BaseActivity starts
		// directly with no extra.
		if (!isKid) {
			if (hasPassword) {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				TextView promptView = new TextView(this);
				EditText input = new EditText(this);
				TextView hintView = new TextView(this);
				String[] prompt = getResources().getStringArray(
						R.array.pass_prompt);
				// Math.random() is below 1, so the truncated product is 0 to 4, and pass_prompt
				// must hold at least five strings.
				hintIndex = (int) (Math.random() * 5);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WelcomeActivity.this);
				input.setSingleLine(true);
				promptView.setTextColor(Color.WHITE);
				promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				layout.addView(promptView);
				layout.addView(input);

				// From the second failed attempt on, for example when failedAttempts is 2 or 3,
				// the dialog shows the hint prompt. It also shows one random prompt in yellow,
				// with RandomTextClickListener attached.
				if (failedAttempts > 2 || failedAttempts == 2) {
					input.setHint(R.string.input_prompt);
					promptView.setText(R.string.input_prompt1);
					hintView.setVisibility(View.VISIBLE);
					hintView.setText("\t" + prompt[hintIndex]);
					hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					hintView.setTextColor(Color.YELLOW);
					hintView.setOnClickListener(new RandomTextClickListener(
							WelcomeActivity.this, hintView, prompt));
				}

				else {
					input.setHint(R.string.input_password);
					promptView.setText(R.string.input_password1);
					// GONE means the hint takes no space, but the view is still added and passed
					// to PasswordClickListener.
					hintView.setVisibility(View.GONE);
				}
				layout.addView(hintView);

				builder.setView(layout);
				// PasswordClickListener receives the input, both text views, the prompts and the
				// BaseActivity intent.
				builder.setPositiveButton(R.string.confirm,
					new PasswordClickListener(
								WelcomeActivity.this, input, hintView, promptView, prompt, intent))
						.setNegativeButton(R.string.cancel,new DialogDismissListener(
										WelcomeActivity.this)).show();
			} else {
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		final View introLayout = findViewById(R.id.video_view_layout);
		final View selectLayout = findViewById(R.id.welcome_select_layout);
		Intent intent = getIntent();
		String page = "";
		// CURRENT_PAGE is cleared on every creation, before either branch below.
		VelteLixUtils.putPrefString(this,
				"CURRENT_PAGE", "");
		if (intent != null) {
			page = intent.getStringExtra("from_kid_park");
		}
		Logger.log(TAG, "page: " + page);
		// getStringExtra returns null when the extra is absent, and isEmpty treats null as empty.
		// A fresh launch therefore waits 500 ms and then runs WelcomeViewsRunnable with both
		// layouts.
		if (TextUtils.isEmpty(page)) {
			handler.postDelayed(new WelcomeViewsRunnable(this,introLayout, selectLayout), 500);
		} else {
			// Arriving from the kid park skips the video and binds the buttons right away.
			introLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
			VelteLixUtils.putPrefString(getApplicationContext(),
					"from_which_page", "welcome_page");
			bindViews();
		}
		boolean loaded = VelteLixUtils.getPrefBoolean(getApplicationContext(),
				"user_db_loaded", false);
		boolean deleted = VelteLixUtils.getPrefBoolean(getApplicationContext(),
				"user_db_file_deleted", false);

		// UserDbLoadTask runs until user_db_loaded is set. After that, the VeltelixDb file is
		// deleted on each creation while user_db_file_deleted stays false. Neither flag is written
		// here.
		if (!loaded) {
			new UserDbLoadTask(this).execute();
		} else {
			if (!deleted) {
				VeltelixDb.deleteDatabase(getApplicationContext());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// All views are released inside one try, so an exception skips the later releases but
		// super.onDestroy still runs.
		try {
			VelteLixUtils.releaseView(welcomeLayout);
			VelteLixUtils.releaseView(kidButton);
			VelteLixUtils.releaseView(mamaButton);
			VelteLixUtils.releaseView(videoView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// videoView stays null until playVideoThenShow runs, so pausing before then does nothing,
		// and onResume relies on the same check.
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 片头未播完时重新播放onPause停止的视频
		if (videoView != null && findViewById(R.id.video_view_layout).getVisibility() == View.VISIBLE) {
			videoView.resume();
			videoView.start();
		}
	}

}
