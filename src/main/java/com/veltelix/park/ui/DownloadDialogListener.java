package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

@SuppressWarnings({ "unchecked", "unused" })
class DownloadDialogListener implements DialogInterface.OnClickListener
{

  final ApkCheckTask task;

  DownloadDialogListener(ApkCheckTask task)
  {
    this.task = task;
  }

  // Progress restarts at 0% on every click.
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.task.updater.progressText.setText("0%");
    // Shown before the download starts, as ApkCheckTask does, so a download that can't start
    // dismisses it; setCancelable(false) keeps the back key from dismissing it.
    this.task.updater.progressDialog = new AlertDialog.Builder(this.task.updater.context).setTitle(R.string.download).setView(this.task.updater.progressView).setCancelable(false).create();
    this.task.updater.progressDialog.show();
    try
    {
      if (VelteLixUtils.isNetworkAvailable(this.task.updater.context))
        this.task.updater.downloadApk();
      else
        this.task.updater.progressDialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.task.updater.handler.sendEmptyMessage(-1);
    }
  }
}
