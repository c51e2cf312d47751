/*
 * On a what 1 message, marks the item downloaded by re-enabling its image, setting state 2 and
 * refreshing the state label; other messages are ignored.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

class EnableButtonHandler extends Handler {
    final ParkItemView owner;

    EnableButtonHandler(ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.showImg.setEnabled(true);
            owner.state = 2;
            owner.updateStateView(owner.downloadText);
        }
    }
}
