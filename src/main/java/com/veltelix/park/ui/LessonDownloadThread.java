/*
 * Thread that calls the owning item view's downloadFile once.
 */
package com.veltelix.park.ui;

class LessonDownloadThread extends Thread {
    final ParkItemView owner;

    LessonDownloadThread(ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Thread.run has nothing to run here, since no Runnable was given to the constructor.
        super.run();
        try {
            // Failures are only printed; no message reaches any handler.
            owner.downloadFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
