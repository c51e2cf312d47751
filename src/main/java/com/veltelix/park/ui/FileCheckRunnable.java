/*
 * Checks whether the download store holds the lesson at the owner's position and, only if so,
 * sends what 1 to the given handler.
 */
package com.veltelix.park.ui;

import android.os.Handler;

class FileCheckRunnable implements Runnable {
    final ParkItemView owner;
    private final Handler handler;

    FileCheckRunnable(ParkItemView owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (owner.mDownloadStore
                .hasLesson(owner.lessonIds[owner.position])) {
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
