package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

@SuppressWarnings({ "unchecked", "unused" })
class DownloadDialogListener implements DialogInterface.OnClickListener
{

  final ApkCheckTask downloadDialogListener;

  DownloadDialogListener(ApkCheckTask paramApkCheckTask)
  {
    this.downloadDialogListener = paramApkCheckTask;
  }

  // Progress restarts at 0% on every click.
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.downloadDialogListener.activity.progressText.setText("0%");
    // Shown before the download starts, as ApkCheckTask does, so a download that can't start
    // dismisses it; setCancelable(false) keeps the back key from dismissing it.
    this.downloadDialogListener.activity.confirmDialog = new AlertDialog.Builder(this.downloadDialogListener.activity.context).setTitle(R.string.download).setView(this.downloadDialogListener.activity.progressView).setCancelable(false).create();
    this.downloadDialogListener.activity.confirmDialog.show();
    try
    {
      if (VelteLixUtils.isNetworkAvailable(this.downloadDialogListener.activity.context))
        this.downloadDialogListener.activity.downloadApk();
      else
        this.downloadDialogListener.activity.confirmDialog.dismiss();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.downloadDialogListener.activity.handler.sendEmptyMessage(-1);
    }
  }
}
