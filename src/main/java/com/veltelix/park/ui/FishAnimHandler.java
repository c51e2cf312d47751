/*
 * Runs the fragment's fish animation on the handler's thread when a what 0 message arrives, as
 * FishAnimTask sends; other codes do nothing.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

class FishAnimHandler extends Handler {
    final KidParkFragment owner;

    FishAnimHandler(KidParkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                owner.startFishAnim();
                break;
        }
    }
}
