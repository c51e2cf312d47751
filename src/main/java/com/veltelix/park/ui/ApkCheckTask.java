package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veltelix.park.R;
import com.veltelix.park.parser.ApkCheckVersionParser;
import com.veltelix.park.util.Logger;

class ApkCheckTask extends AsyncTask<Void, Void, Boolean>{
	final ApkUpdater activity;
	
	ApkCheckTask(ApkUpdater activity) {
		this.activity = activity;
	}
	
	protected Boolean checkVersion(Void... params) {
		Logger.log("ApkCheckVersion", "doInBackground");
		activity.updateInfo = new ApkCheckVersionParser();
        activity.updateInfo.checkVersion(activity.context);
        activity.versionName = activity.updateInfo.getDownloadUrl();
        // 获取下载的输入流
        if (!TextUtils.isEmpty(activity.versionName)) {
        	activity.inputStream = activity.updateInfo.openDownloadStream(activity.versionName);
        } 
        if (activity.inputStream == null) {
        	return false;
        } else {
        	return true;
        }
	}
	
	protected void onCheckResult(Boolean result) {
		Logger.log("ApkCheckVersion", "onPostExecute");
		Logger.log("ApkCheckVersion", "result==" + result);
		if (result) {
			int returnCode = activity.updateInfo.getResult();
			Logger.log("ApkCheckVersion", "returnCode==" + returnCode);
			if (returnCode == 1) { // 弹出升级对话框
				activity.progressDialog = new AlertDialog.Builder(activity.context)
	            .setTitle(R.string.version_update)
	            .setCancelable(false)
	            .setMessage(R.string.update_prompt)
	            .setPositiveButton(R.string.confirm, new DownloadDialogListener(this))
	            .setNegativeButton(R.string.cancel, null)
	            .create();
				activity.progressDialog.show();
			} else if (returnCode == 2) {
				try {
					activity.confirmDialog = new AlertDialog.Builder(activity.context)
					.setTitle(R.string.download)
					.setView(activity.progressView).setCancelable(false)
					.create();
					activity.confirmDialog.show();
					activity.downloadApk();
				} catch (Exception e) {
					e.printStackTrace();
					activity.handler.sendEmptyMessage(-1);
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
