/*
 * Runs an email registration off the UI thread with a progress dialog, in the same steps as
 * LoginTask. doInBackground replaces the fragment's password with its Md5Utils form before
 * mUserParser.register, then passes the login key to a_2.b. A result of 0 dismisses the register
 * dialog, passes the mail and the replaced password to a_2.a, sets login mode 3 and updates the
 * login state. A result of 5 shows the error code and message, and any other result shows nothing.
 */
package com.veltelix.park.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.veltelix.park.R;

public class RegisterTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog; // 进度对话框

	final SetBottomFramgment fragment;

	protected RegisterTask(SetBottomFramgment fragment) {
		this.fragment = fragment;

	}

	@Override
	protected Void doInBackground(Void... params) {

		// 对注册的密码进行md5加密
		fragment.password = com.veltelix.park.util.Md5Utils
				.md5String(fragment.password);
		fragment.mUserParser.register(fragment.context, fragment.mail,
				fragment.password);
		com.b.a.a.b.a_2.b(fragment.context,
				fragment.mUserParser.getLoginKey());
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (fragment.isAdded()) {

			try {
				// Built on fragment.context, which RegisterDialog's constructor set to its
				// Activity.
				progressDialog = new ProgressDialog(fragment.context);

				progressDialog.setMessage(fragment.getString(R.string.loading));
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
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 注册成功
		if (fragment.mUserParser.getResult() == 0) {

			fragment.login_key = fragment.mUserParser.getLoginKey();

			com.b.a.a.b.a_2.b(fragment.context,
					fragment.login_key);

			fragment.showToast(R.string.register_ok);

			fragment.mRegisterDialog.dismiss();

			fragment.username = fragment.mail;

			// 保存邮箱和密码
			com.b.a.a.b.a_2.a(fragment.context, fragment.mail,
					fragment.password);

			// 记录登录方式
			fragment.whichLoginMode = 3;

			com.b.a.a.b.a_2.b(fragment.context, fragment.whichLoginMode);
			
			fragment.setLoginState();
		} else if (fragment.mUserParser.getResult() == 5) {
			// 返回注册错误码
			fragment.showToast("注册失败:" + fragment.mUserParser.getErrorCode() + ":"
					+ fragment.mUserParser.getErrorMsg());
		}
	}

}
