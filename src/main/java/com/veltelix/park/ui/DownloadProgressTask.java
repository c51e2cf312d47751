/*
 * Timer task that samples how far a lesson download has got and posts it to the item view's
 * handler. The size is the save file's length, or readBreakOption when the file is missing, and is
 * kept in breakOption.
 */
package com.veltelix.park.ui;

import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.util.TimerTask;

class DownloadProgressTask extends TimerTask {
    final ParkItemView owner;

    DownloadProgressTask(ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Stops posting once the owner's timer or task has been cleared.
        if (owner.timer == null || owner.timer_task == null) {
            return;
        }
        File file = new File(owner.saveFile.getPath());
        if (file.exists()) {
            long length = file.length();
            owner.breakOption = length;
        } else {
            owner.breakOption = owner.readBreakOption();
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // A what of 1 means in progress. A what of 0 is sent both when the size is 0 and when it
        // equals maxSize.
        if (0 != owner.breakOption && owner.maxSize != owner.breakOption) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
        bundle.putLong("size", owner.breakOption);
        msg.setData(bundle);
        owner.handler.sendMessage(msg);
    }
}
