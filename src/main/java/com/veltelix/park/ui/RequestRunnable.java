package com.veltelix.park.ui;

import android.os.Message;

/**
 * Downloads the updater's input stream into its apkFile on a worker thread.
 */
class RequestRunnable implements Runnable
{
    final ApkUpdater syncTask;
    RequestRunnable(ApkUpdater apk)
    {
        syncTask=apk;
    }
    
    public void run()
    {
        try
        {
            FileDownloadTask task = new FileDownloadTask(
                    syncTask.apkFile, syncTask.fileSize, 0L,syncTask.inputStream);
            task.startDownload(new SizeCallback(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Message fail = syncTask.handler
                    .obtainMessage(-1);
            fail.sendToTarget();
        }
    }
};
