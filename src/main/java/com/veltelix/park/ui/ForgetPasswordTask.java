/*
 * Asks the server for a password-recovery page for the fragment's mail and opens it. onPreExecute
 * shows a cancelable progress dialog only while the fragment is added, doInBackground calls
 * findPassword and reads getPasswordUrl, and onPostExecute dismisses the dialog, then shows
 * net_wron for an empty or null URL or starts WebViewActivity with it.
 */
package com.veltelix.park.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veltelix.park.R;

class ForgetPasswordTask extends AsyncTask<Void, Void, Void> {
	private String resultUrl;
	private ProgressDialog progressDialog;
	final AccountClickListener listener;

	ForgetPasswordTask(AccountClickListener accountClickListener) {
		this.listener = accountClickListener;
	}

	@Override
	protected Void doInBackground(Void... plist) {
		this.listener.fragment.mUserParser.findPassword(this.listener.fragment.context, this.listener.fragment.mail);
		this.resultUrl = this.listener.fragment.mUserParser.getPasswordUrl();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		System.gc();
		try {
			// progressDialog stays null when the fragment was not added at onPreExecute, so the
			// null check covers that case.
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(this.resultUrl)) {
			this.listener.fragment.showToast(R.string.net_wron);
			return;
		}
		Intent intent = new Intent(this.listener.fragment.activity, WebViewActivity.class);
		intent.putExtra("url", this.resultUrl);
		intent.putExtra("isFondPass", "isFondPass");
		this.listener.fragment.activity.startActivity(intent);
	}

	@Override
	protected void onPreExecute() {
		if (this.listener.fragment.isAdded()) {
			try {
				this.progressDialog = new ProgressDialog(this.listener.fragment.activity);
				this.progressDialog.setMessage(this.listener.fragment.getString(R.string.loading));
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setCancelable(true);
				this.progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
