/*
 * Completes a Sina login in the background like QQLoginTask, but it uses other a_2 getters, does
 * not call mTencent and passes login type 1 to mUserParser.openLogin. The returned login key goes
 * to a_2.b, and onPostExecute calls updateSinaLogin.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

class SinaLoginTask extends AsyncTask<Void, Void, Void> {

	final SinaLoginThread thread;

	SinaLoginTask(final SinaLoginThread thread) {
		this.thread = thread;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		// 获取用户信息
		thread.fragment.uidString = com.b.a.a.b.a_2
				.g(thread.fragment.context);

		thread.fragment.username = com.b.a.a.b.a_2
				.e(thread.fragment.context);

		thread.fragment.openid = thread.fragment.uidString;

		SetBottomFramgment.accessToken = com.b.a.a.b.a_2
				.a(thread.fragment.context);

		// 请求服务器，返回登录密钥
		thread.fragment.mUserParser.openLogin(
				thread.fragment.context, 1,
				thread.fragment.username, thread.fragment.openid,
				SetBottomFramgment.accessToken.b());
		com.b.a.a.b.a_2.b(thread.fragment.activity,
				thread.fragment.mUserParser.getLoginKey());

		return null;

	}

	@Override
	protected void onPostExecute(Void v) {
		// 修改状态
		thread.fragment.updateSinaLogin();

	}

}
