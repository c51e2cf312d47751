/*
 * Builds a FileDownloadTask from the updater's file, size and input stream and starts it with a
 * SizeCallback tied to this runnable. Any exception is printed and reported to the updater's
 * handler as a message with what -1.
 */
package com.veltelix.park.ui;

import android.os.Message;

class RequestRunnable implements Runnable
{
    final ApkUpdater updater;
    RequestRunnable(ApkUpdater apk)
    {
        updater=apk;
    }
    
    public void run()
    {
        try
        {
            FileDownloadTask task = new FileDownloadTask(
                    updater.apkFile, updater.fileSize, 0L,updater.inputStream);
            task.startDownload(new SizeCallback(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Message fail = updater.handler
                    .obtainMessage(-1);
            fail.sendToTarget();
        }
    }
};
