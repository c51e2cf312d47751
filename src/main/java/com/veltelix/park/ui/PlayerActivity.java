/*
 * Player screen fed entirely by its start intent. onCreate reads the file path and the lesson
 * arrays, attaches a MediaController and a PlayerCompletionListener to the video view, and starts
 * playback. For kid-park launches a KidParkWatchThread also runs. isActive turns false in
 * onDestroy.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;

import com.veltelix.park.R;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.VelteLixUtils;

/**
 * 播放课件的Activity: plays the lesson file given as swfFile (.mp3/.mp4) in VelteLixVideoView and
 * closes when it ends. The catalog's lesson titles, ids, row ids and durations come along as
 * parallel arrays.
 */
public class PlayerActivity extends Activity {
	VelteLixVideoView videoView;
	String swfFile;
	String[] lessonTitles;
	int[] lessonIds;
	int[] itemIds;
	int[] durations;
	String playerFromSource;
	boolean isActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity_main);
		Intent intent = getIntent();
		swfFile = intent.getStringExtra("swfFile");
		// Missing extras leave these arrays null; onCreate itself only stores them.
		lessonTitles = intent.getStringArrayExtra("lessonTitle");
		lessonIds = intent.getIntArrayExtra("lessonId");
		itemIds = intent.getIntArrayExtra("_id");
		durations = intent.getIntArrayExtra("duration");
		playerFromSource = intent.getStringExtra("player_from_source");
		// Opened from the kid park, the play-time limit closes the player too.
		if ("kidpark".equals(playerFromSource)) {
			new KidParkWatchThread(this).start();
		}
		Logger.log("PlayerActivity", "swfFile: " + swfFile);
		videoView = (VelteLixVideoView) findViewById(R.id.player_video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new PlayerCompletionListener(this));
		// The path is used as given, so a missing swfFile extra passes null here.
		videoView.setVideoPath(swfFile);
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped before isActive turns false.
		videoView.stopPlayback();
		isActive = false;
		// Back in the kid park, the catalog layer shows at once, as after a card.
		if ("kidpark".equals(playerFromSource)) {
			// The flag is static, so it still holds when a KidParkFragment runs onActivityCreated
			// again.
			VelteLixUtils.skipKidIntro = true;
		}
	}
}
