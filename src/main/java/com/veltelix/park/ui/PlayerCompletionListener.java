/*
 * Completion listener bound to one PlayerActivity. Finishing the activity leads to its onDestroy
 * cleanup.
 */
package com.veltelix.park.ui;

import android.media.MediaPlayer;

/**
 * Closes the player when the lesson has played to its end.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayerActivity activity;

	PlayerCompletionListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}
}
