/*
 * Switches the login dialog's forgotten-password link between GONE and VISIBLE as the password
 * field gains and loses focus.
 */
package com.veltelix.park.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class PasswordFocusListener implements OnFocusChangeListener {
	final LoginDialog dialog;

	PasswordFocusListener(LoginDialog loginDialog) {
		this.dialog = loginDialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			dialog.forgetPasswordText.setVisibility(View.GONE);

		} else {
			dialog.forgetPasswordText.setVisibility(View.VISIBLE);

		}
	}

}
