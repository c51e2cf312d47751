/*
 * Timer task that posts an empty message 0 to the fragment's fishHandler each time it runs.
 */
package com.veltelix.park.ui;

import java.util.TimerTask;

class FishAnimTask extends TimerTask {
    final KidParkFragment owner;

    /**
     * 鱼动画
     */
    FishAnimTask(KidParkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fishHandler.sendEmptyMessage(0);
    }
}
