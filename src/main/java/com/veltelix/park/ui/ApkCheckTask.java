/*
 * Checks for an app update on a worker thread and reacts on the UI thread, keeping all shared
 * state on the given ApkUpdater. checkVersion fills the updater's updateInfo, downloadUrl and
 * inputStream. onCheckResult then uses updateInfo's result code to either prompt the user or start
 * the download at once.
 */
package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veltelix.park.R;
import com.veltelix.park.parser.ApkCheckVersionParser;
import com.veltelix.park.util.Logger;

class ApkCheckTask extends AsyncTask<Void, Void, Boolean>{
	final ApkUpdater updater;
	
	ApkCheckTask(ApkUpdater updater) {
		this.updater = updater;
	}
	
	/**
	 * Runs on the worker thread. It returns true exactly when updater.inputStream is non-null
	 * afterwards, and the stream is opened only for a non-empty download URL.
	 */
	protected Boolean checkVersion(Void... params) {
		Logger.log("ApkCheckVersion", "doInBackground");
		updater.updateInfo = new ApkCheckVersionParser();
        updater.updateInfo.checkVersion(updater.context);
        updater.downloadUrl = updater.updateInfo.getDownloadUrl();
        // 获取下载的输入流
        if (!TextUtils.isEmpty(updater.downloadUrl)) {
        	updater.inputStream = updater.updateInfo.openDownloadStream(updater.downloadUrl);
        } 
        if (updater.inputStream == null) {
        	return false;
        } else {
        	return true;
        }
	}
	
	protected void onCheckResult(Boolean result) {
		Logger.log("ApkCheckVersion", "onPostExecute");
		Logger.log("ApkCheckVersion", "result==" + result);
		if (result) {
			int returnCode = updater.updateInfo.getResult();
			Logger.log("ApkCheckVersion", "returnCode==" + returnCode);
			// Code 1 shows a non-cancelable prompt whose confirm button hands this task to
			// DownloadDialogListener. Code 2 skips the prompt and downloads immediately. Any other
			// code does nothing.
			if (returnCode == 1) { // 弹出升级对话框
				updater.promptDialog = new AlertDialog.Builder(updater.context)
	            .setTitle(R.string.version_update)
	            .setCancelable(false)
	            .setMessage(R.string.update_prompt)
	            .setPositiveButton(R.string.confirm, new DownloadDialogListener(this))
	            .setNegativeButton(R.string.cancel, null)
	            .create();
				updater.promptDialog.show();
			} else if (returnCode == 2) {
				// A failure while creating the dialog or starting downloadApk is sent to
				// updater.handler as message -1.
				try {
					updater.progressDialog = new AlertDialog.Builder(updater.context)
					.setTitle(R.string.download)
					.setView(updater.progressView).setCancelable(false)
					.create();
					updater.progressDialog.show();
					updater.downloadApk();
				} catch (Exception e) {
					e.printStackTrace();
					updater.handler.sendEmptyMessage(-1);
				}
			}
		}
		super.onPostExecute(result);
	}
	
	@Override  
	protected Boolean doInBackground(Void... params) { 
		return checkVersion(params);
	}
	
	@Override  
	protected void onPostExecute(Boolean result) {
		onCheckResult(result);
	}
}
