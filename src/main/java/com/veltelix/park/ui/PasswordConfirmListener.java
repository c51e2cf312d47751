/*
 * Handles the confirm button of the password dialog opened by SettingSwitchListener and reads the
 * EditText that was placed inside that dialog.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.veltelix.park.R;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

	final SettingSwitchListener listener;

	private final EditText passwordEdit;

	PasswordConfirmListener(SettingSwitchListener listener,
			EditText passwordEdit) {
		this.listener = listener;
		this.passwordEdit = passwordEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = passwordEdit.getText().toString().trim();
		// A blank or whitespace-only entry is refused: the switch goes back off and nothing is
		// stored. Otherwise the Md5Utils form of the trimmed text is passed to a_2.g.
		if (TextUtils.isEmpty(password)) {
			listener.fragment.showToast(R.string.password_not_null);
			listener.fragment.mOpenPassImg.setChecked(false);
		} else {
			String md5Password = com.veltelix.park.util.Md5Utils.md5String(password);
			com.b.a.a.b.a_2.g(listener.fragment.context, md5Password);
		}
	}
}
