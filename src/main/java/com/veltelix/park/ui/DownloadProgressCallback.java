/*
 * Progress listener for one lesson download. It records the resume offset and reports to the item
 * view's handler. DownloadRunnable creates it, and each callback reaches ParkItemView through
 * owner.owner: it saves breakOption and posts message 1 with the saved file's length, or posts -2
 * for that special progress value.
 */
package com.veltelix.park.ui;

import android.os.Bundle;
import android.os.Message;

import com.veltelix.park.util.Logger;

class DownloadProgressCallback implements ProgressListener {
    final DownloadRunnable owner;

    DownloadProgressCallback(DownloadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long progress) {
        // Names the worker "thread" plus this item's lesson id.
        Thread.currentThread().setName(
                "thread"
                        + owner.owner.getIntItem(owner.owner.lessonIds,
                        owner.owner.position));
        // A progress of -2 is not a byte count and is forwarded as message -2.
        if (-2 == progress) {
            owner.owner.handler.obtainMessage(-2).sendToTarget();
        } else {
            // Saves the resume offset. Once it reaches maxSize it is stored as 0.
            owner.owner.breakOption = progress;
            // Example: with maxSize 5000, a progress of 5000 saves 0 as the offset, not 5000.
            if (progress == owner.owner.maxSize) {
                Logger.log("ItemView", "----ok----");
                owner.owner.breakOption = 0;
            }
            owner.owner.saveBreakOption(owner.owner.breakOption);
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            // Reports the file's length on disk, not the progress value.
            bundle.putLong("size", owner.owner.saveFile.length());
            message.setData(bundle);
            // The handler runs the message on its own looper, not on the download thread that
            // called onProgress.
            owner.owner.handler.sendMessage(message);
        }
    }
}
