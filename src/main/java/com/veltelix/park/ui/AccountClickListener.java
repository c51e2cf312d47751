/*
 * Handles every button on the account screen of SetBottomFramgment. Before dispatching on the view
 * id, it copies the trimmed mail and password from whichever tab is checked into the fragment, so
 * LoginTask, RegisterTask and ForgetPasswordTask read the current input from those fields. Each
 * branch that ends with break then clears all three password boxes and, unless register validation
 * failed, checks the login tab.
 */
package com.veltelix.park.ui;

import android.view.View;

import com.b.a.a.b.a_2;
import com.veltelix.park.R;
import com.veltelix.park.util.NetworkUtils;

class AccountClickListener implements View.OnClickListener {
	final SetBottomFramgment fragment;

	AccountClickListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onClick(View v) {
		boolean backToLogin;
		// repeatPass stays null unless the register tab is checked, and isRegisterValid then gets
		// null.
		String repeatPass = null;
		if (this.fragment.mLoginRadioBtn.isChecked()) {
			this.fragment.mail = this.fragment.mLoginMailEdit.getText().toString().trim();
			this.fragment.password = this.fragment.mLoginPassEdit.getText().toString().trim();
		} else if (this.fragment.mRegisterRadioBtn.isChecked()) {
			this.fragment.mail = this.fragment.mRegisterMailEdit.getText().toString().trim();
			this.fragment.password = this.fragment.mRegisterPassEdit.getText().toString().trim();
			repeatPass = this.fragment.mRegisterRePassEdit.getText().toString().trim();
		}
		switch (v.getId()) {
		case R.id.setting_login_btn_img_login:
			if (NetworkUtils.checkNetworkWithToast(this.fragment.activity)) {
				if (this.fragment.isLoginValid()) {
					new LoginTask(this.fragment).execute(new Void[0]);
				}
				// backToLogin is true here even when isLoginValid fails and no task starts.
				backToLogin = true;
				break;
			}
			// When the network check fails, the login, register, QQ and Sina branches return at
			// once and skip the clearing below, so typed passwords and the current tab stay for
			// another try.
			this.fragment.showToast(R.string.not_net);
			return;
		case R.id.setting_register_btn_img_register:
			if (!this.fragment.isRegisterValid(repeatPass)) {
				// Failed register validation sends nothing, and backToLogin false keeps the register tab
				// selected.
				backToLogin = false;
				break;
			} else if (NetworkUtils.checkNetworkWithToast(this.fragment.activity)) {
				new RegisterTask(this.fragment).execute(new Void[0]);
				backToLogin = true;
				break;
			} else {
				this.fragment.showToast(R.string.not_net);
				return;
			}
		case R.id.setting_forget_password_text:
			// The toast shows before the network check, and the request uses the mail copied
			// above, taken from whichever tab is checked at click time.
			this.fragment.showToast(R.string.forget_password_text);
			if (NetworkUtils.checkNetworkWithToast(this.fragment.activity)) {
				new ForgetPasswordTask(this).execute(new Void[0]);
			}
			backToLogin = true;
			break;
		case R.id.setting_user_login_out_btn:
			this.fragment.showToast(R.string.login_out);
			// whichLoginMode is set from a_2.j just before LogoutThread copies it, then reset to 0
			// and passed to a_2.b.
			this.fragment.whichLoginMode = a_2.j(this.fragment.context);
			// Made before the mode is reset, so it still ends the QQ or Sina session.
			LogoutThread logout = new LogoutThread(this);
			System.gc();
			// isOnClickCancle goes false before the thread starts, so UserInfoResponseListener
			// will not start SinaLoginThread while it stays false.
			this.fragment.isOnClickCancle = false;
			this.fragment.whichLoginMode = 0;
			a_2.b(this.fragment.context, this.fragment.whichLoginMode);
			this.fragment.setLoginState();
			// The thread starts only after the local state is reset and setLoginState has run.
			logout.start();
			backToLogin = true;
			break;
		case R.id.setting_qq_register_img:
			this.fragment.showToast(R.string.third_qq_login);
			if (NetworkUtils.checkNetworkWithToast(this.fragment.activity)) {
				this.fragment.onQQClickLogin();
				backToLogin = true;
				break;
			}
			this.fragment.showToast(R.string.not_net);
			return;
		case R.id.setting_sina_register_img:
			this.fragment.showToast(R.string.third_sina_login);
			if (NetworkUtils.checkNetworkWithToast(this.fragment.activity)) {
				this.fragment.onSinaClickLogin();
				backToLogin = true;
				break;
			}
			this.fragment.showToast(R.string.not_net);
			return;
		default:
			backToLogin = true;
			break;
		}
		this.fragment.mLoginPassEdit.setText("");
		this.fragment.mRegisterPassEdit.setText("");
		this.fragment.mRegisterRePassEdit.setText("");
		// When backToLogin is true, the view switches back to the login tab.
		if (backToLogin) {
			this.fragment.mLoginRadioBtn.setChecked(true);
		}
	}
}
