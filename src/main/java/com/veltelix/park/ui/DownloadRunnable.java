/*
 * Worker body that builds a FileDownloadTask from the item view's file, size and resume offset. It
 * starts the task with a DownloadProgressCallback bound to this runnable.
 */
package com.veltelix.park.ui;

import java.io.InputStream;

/**
 * Runs the download on a worker thread, resuming from breakOption. Any exception is posted to the
 * owner's handler as -1.
 */
class DownloadRunnable implements Runnable {
    final ParkItemView owner;
    private final InputStream inputStream;

    DownloadRunnable(ParkItemView owner, InputStream inputStream) {
        this.owner = owner;
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        try {
            new FileDownloadTask(owner.saveFile, owner.maxSize,
                    owner.breakOption, inputStream)
                    .startDownload(new DownloadProgressCallback(this));
        } catch (Exception e) {
            // Any exception thrown out of startDownload ends the run, with message -1 posted to
            // the owner's handler.
            e.printStackTrace();
            owner.handler.obtainMessage(-1).sendToTarget();
        }
    }
}
