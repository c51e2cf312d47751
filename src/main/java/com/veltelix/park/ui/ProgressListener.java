/*
 * Receives absolute byte progress, or -2 when a download fails.
 */
package com.veltelix.park.ui;

public interface ProgressListener {

    void onProgress(long progress);

}
