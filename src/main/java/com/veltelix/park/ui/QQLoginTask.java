package com.veltelix.park.ui;

import android.os.AsyncTask;

/**
 * Completes a QQ login in the background. It reads the saved uid, user name and access token
 * through a_2, gives the openid and token to mTencent, asks mUserParser.openLogin with type 2 for
 * a login key, and passes that key to a_2.b. onPostExecute then calls updateQQLogin on the
 * fragment.
 */
class QQLoginTask extends AsyncTask<Void, Void, Void> {

	final QQLoginThread thread;

	QQLoginTask(QQLoginThread thread) {
		this.thread = thread;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 获取用户信息
		thread.fragment.uidString = com.b.a.a.b.a_2
				.f(thread.fragment.context);

		thread.fragment.username = com.b.a.a.b.a_2
				.c(thread.fragment.context);

		// The uid read just above is also used as the openid.
		thread.fragment.openid = thread.fragment.uidString;
		SetBottomFramgment.accessToken = com.b.a.a.b.a_2
				.b(thread.fragment.context);
		// 将openid和token交给QQ接口
		thread.fragment.mTencent.a(thread.fragment.openid);
		// accessToken is a static field of SetBottomFramgment, and SinaLoginTask writes it as
		// well; whichever task ran last decides what is read here.
		thread.fragment.mTencent.a(
				SetBottomFramgment.accessToken.b(),
				String.valueOf(SetBottomFramgment.accessToken.d()));

		// 请求服务器，返回登录密钥
		thread.fragment.mUserParser.openLogin(
				thread.fragment.context, 2,
				thread.fragment.username, thread.fragment.openid,
				SetBottomFramgment.accessToken.b());
		com.b.a.a.b.a_2.b(
				thread.fragment.context,
				thread.fragment.mUserParser.getLoginKey());

		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// 修改状态
		thread.fragment.updateQQLogin();
	}

}
