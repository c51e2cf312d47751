/*
 * Counts down a rest period, shows the minutes left, and at the end either returns to
 * KidParkFragment or sets enabledByDefault. Its state is static and shared with KidRestHandler and
 * KidRestTimerTask. Each second the Timer thread decrements mSeconds, saves it as kid_park_time
 * and posts message 0. The handler then rewrites the prompt, or calls restTimeOut once the count
 * reaches zero. Because the count is saved, a new fragment resumes from the stored value, and a
 * stored 0 starts a fresh 1800 seconds.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class KidRestFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "KidRestFragment";

    private ImageView mImgView;
    /**
     * Static so the handler and timer task can read them directly; each new fragment overwrites
     * them, and recycle nulls mContext and handler.
     */
    static Context mContext;
    static int mSeconds;
    static Handler handler;

    private static Timer mTimer;
    /**
     * Each fragment has its own task, but the task is scheduled only when no static timer exists.
     */
    private TimerTask timerTask = new KidRestTimerTask(this);
    static TextView mTxtPrompt;

    private static FragmentManager mFm;

    private void init() {
        handler = new KidRestHandler(this);
    }

    /**
     * Ends the rest. It resets mode and the prefs, storing 0 in kid_park_time so the next rest
     * starts at a full 1800 seconds. It cancels the timer and drops the handler, which the timer
     * task checks before posting.
     */
    public static void recycle() {
        Logger.log(TAG, "recycle.....");
        VelteLixUtils.mode = 1;
        VelteLixUtils.skipKidIntro = false;
        VelteLixUtils.putPrefInt(mContext, "kid_park_time", 0);
        VelteLixUtils.putPrefString(mContext, "player_from_source", "");
        VelteLixUtils.putPrefString(mContext, "to_mama_park", "");
        VelteLixUtils.putPrefInt(mContext, "catalog_id", 0);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (mTxtPrompt != null) {
            VelteLixUtils.releaseView(mTxtPrompt);
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Called from the handler, on the UI thread. If CURRENT_PAGE is "kid", KidParkFragment is
     * shown through a transaction begun here on the manager kept in onActivityCreated; otherwise
     * only enabledByDefault is set.
     */
    static void restTimeOut() {
        // Read before recycle, because recycle nulls mContext, which getPrefString needs.
        String pageId = VelteLixUtils.getPrefString(mContext, "CURRENT_PAGE");
        recycle();
        if (TextUtils.isEmpty(pageId) || !pageId.equals("kid")) {
            VelteLixUtils.enabledByDefault = true;
        } else {
            Fragment kidPark = new KidParkFragment();
            FragmentTransaction ft = mFm.beginTransaction();
            ft.replace(R.id.kid_park_layout, kidPark);
            // The rest can end while the kid park is stopped (screen off) and its state saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for restTimeOut, which begins its transaction when the rest ends.
        mFm = getFragmentManager();

        // A stored count resumes the rest. A count of 0 starts a new 1800-second rest whose prompt
        // shows 30 minutes at once; a resumed count gets its text from the first tick, a second
        // later.
        mSeconds = VelteLixUtils.getPrefInt(mContext, "kid_park_time");
        if (mSeconds == 0) {
            mSeconds = 1800;
            String minutes = String.valueOf(mSeconds / 60);
            String text = mContext.getString(R.string.kid_rest);
            mTxtPrompt.setText(String.format(text, minutes));

        }
        // handler and mTimer are static, so a second fragment reuses them and does not start
        // another countdown.
        if (handler == null) {
            init();
        }
        if (mTimer == null) {
            mTimer = new Timer();
            // The first tick comes after 1 s and then every 1 s after that, on the Timer's own
            // thread.
            mTimer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.kid_rest_img_back:
                // Back opens WelcomeActivity with the from_kid_park extra and finishes this
                // activity.
                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                intent.putExtra("from_kid_park", "from_kid_park");
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.kid_rest_layout, container, false);
        // mTxtPrompt is static, so the handler writes to the view of the fragment created most
        // recently.
        mTxtPrompt = (TextView) layout.findViewById(R.id.kid_rest_txt_prompt);
        mImgView = (ImageView) layout.findViewById(R.id.kid_rest_img_back);
        ImageView imgAnim = (ImageView) layout.findViewById(R.id.kid_img_anim);
        mImgView.setOnClickListener(this);
        imgAnim.setImageResource(R.drawable.tishi_frame_anim);
        AnimationDrawable animDrawable = (AnimationDrawable) imgAnim.getDrawable();
        if (animDrawable != null) {
            animDrawable.start();
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
