/*
 * Timer task that sets VelteLixUtils.mode to 0 and asks the fragment's handler to act on message
 * 0. It then cancels the static timer and sets it to null, so that timer schedules nothing more.
 */
package com.veltelix.park.ui;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.util.TimerTask;

class FragmentTimeoutTask extends TimerTask {
    final KidParkFragment owner;

    FragmentTimeoutTask(KidParkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.log("KidParkFragment", "TimerTask.");
        VelteLixUtils.mode = 0;
        owner.handler.sendEmptyMessage(0);
        KidParkFragment.timer.cancel();
        KidParkFragment.timer = null;
    }
}
