/*
 * When the welcome audio finishes, sets the flag that skips the kid intro. It then hides the
 * welcome view mView[2] while starting its exit animation, animates in the selection view
 * mView[1], and starts the background music.
 */
package com.veltelix.park.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

class WelcomeCompletionListener implements MediaPlayer.OnCompletionListener {
    final KidParkFragment owner;

    WelcomeCompletionListener(KidParkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // skipKidIntro is set on the VelteLixUtils class, so its value outlives this fragment
        // instance.
        VelteLixUtils.skipKidIntro = true;
        owner.mView[2].setVisibility(View.GONE);
        Animation anim_welcome_out = AnimationUtils.loadAnimation(
                owner.mContext, R.anim.welcome_anim_out);
        owner.mView[2].startAnimation(anim_welcome_out);
        Animation anim_welcome_select_in = AnimationUtils
                .loadAnimation(owner.mContext,
                        R.anim.welcome_select_in);
        owner.mView[1].startAnimation(anim_welcome_select_in);
        owner.mView[1].setVisibility(View.VISIBLE);

        // 播放环境背景音
        owner.playBgMusic();
    }
}
