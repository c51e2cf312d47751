/*
 * Password-recovery flow for the login dialog. It fetches a recovery address in the background
 * through the fragment's mUserParser, then opens it in WebViewActivity, or shows a network toast
 * when none came back. A progress dialog covers the wait only if the fragment is attached when the
 * task starts.
 */
package com.veltelix.park.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veltelix.park.R;

class LoginForgetPasswordTask extends AsyncTask<Void, Void, Void> {

	private String result;
	private ProgressDialog progressDialog;

	final LoginDialog dialog;

	LoginForgetPasswordTask(LoginDialog loginDialog) {
		this.dialog = loginDialog;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// 请求找回密码的地址
		dialog.fragment.mUserParser.findPassword(dialog.fragment.context,
				dialog.fragment.mail);
		// The address is read after findPassword returns, on the same worker thread.
		result = dialog.fragment.mUserParser.getPasswordUrl();
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (dialog.fragment.isAdded()) {

			// Any exception from creating or showing the dialog is only printed, and the task goes
			// on without one.
			try {
				progressDialog = new ProgressDialog(dialog.fragment.context);

				progressDialog.setMessage(dialog.fragment
						.getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onPostExecute(Void v) {

		System.gc();

		try {
			// progressDialog is null when the fragment was not attached in onPreExecute.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 返回的地址不为空，则打开网页进行找回密码
		if (!TextUtils.isEmpty(result)) {
			// Reached only for a non-empty result; TextUtils.isEmpty sends both null and "" to the
			// toast branch.
			Intent intent = new Intent(dialog.fragment.context,
					WebViewActivity.class);
			intent.putExtra("url", result);
			// Besides the url, the intent carries an isFondPass extra whose value is its own key.
			intent.putExtra("isFondPass", "isFondPass");
			dialog.fragment.context.startActivity(intent);
		} else {
			// 返回的地址为空，提醒用户
			dialog.fragment.showToast(R.string.net_wron);
		}
	}
}
