/*
 * Thread that runs the given download and, when interrupted, also closes the input stream and
 * releases the downloader's entity.
 */
package com.veltelix.park.ui;

import java.io.IOException;
import java.io.InputStream;

class StreamInterruptThread extends Thread {
    final ParkItemView owner;
    private final InputStream inputStream;

    StreamInterruptThread(ParkItemView owner, Runnable download,
                          InputStream in) {
        super(download);
        this.owner = owner;
        this.inputStream = in;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            // With no stream, only the thread's interrupt flag is set; releaseEntity runs only
            // after a successful close.
            if (null != inputStream) {
                inputStream.close();
                owner.downloader.releaseEntity();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
