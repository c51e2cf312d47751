/*
 * When the welcome media finishes, calls KidRestFragment.recycle() and animates outView away and
 * inView in. It then records welcome_page as from_which_page and rebinds the activity's views.
 */
package com.veltelix.park.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

class WelcomeAnimationListener implements MediaPlayer.OnCompletionListener {
	final WelcomeActivity activity;
	private final View inView;
	private final View outView;
	
	WelcomeAnimationListener(WelcomeActivity activity, View outView, View inView) {
		this.activity = activity;
		this.outView = outView;
		this.inView = inView;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		KidRestFragment.recycle();
		Animation animExit = AnimationUtils.loadAnimation(activity, R.anim.welcome_anim_out);
		outView.startAnimation(animExit); // 开始退出动画
		// Visibility changes right after each animation starts, so the view is already gone or
		// visible while its animation plays.
		outView.setVisibility(View.GONE);
		Animation animEnter = AnimationUtils.loadAnimation(activity, R.anim.welcome_select_in);
		inView.startAnimation(animEnter); // 开始进入动画
		inView.setVisibility(View.VISIBLE);
		VelteLixUtils.putPrefString(activity.getApplicationContext(), "from_which_page", "welcome_page");
		activity.bindViews();
	}
}
