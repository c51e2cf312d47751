/*
 * Handles the cancel button of the password dialog opened by SettingSwitchListener: it turns the
 * password switch back off and shows the not_open_password toast.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;

import com.veltelix.park.R;

class PasswordCancelListener implements DialogInterface.OnClickListener {

	final SettingSwitchListener listener;

	PasswordCancelListener(SettingSwitchListener settingSwitchListener) {
		this.listener = settingSwitchListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.mOpenPassImg.setChecked(false);
		listener.fragment.showToast(R.string.not_open_password);
	}
}
