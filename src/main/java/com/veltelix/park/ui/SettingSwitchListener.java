/*
 * Reacts to the three settings switches: time control, password and wifi. The time-control and
 * wifi switches pass their new state through a_2 and show a toast. Turning the password switch on
 * instead opens an input dialog, whose PasswordConfirmListener and PasswordCancelListener decide
 * the outcome.
 */
package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.veltelix.park.R;

/** 创建开关拨动监听器 **/

class SettingSwitchListener implements OnCheckedChangeListener {

	final SetBottomFramgment fragment;

	SettingSwitchListener(SetBottomFramgment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
		switch (switchButton.getId()) {
		case R.id.open_limit_img:
			// 控制时长
			if (isChecked) {

				if (fragment.isOpenControl == 0) {
					fragment.showToast(R.string.open_control);

					// Example: with longTime 0, the value 30 is passed on and shown; a value set
					// earlier, such as 45, is kept.
					if (fragment.longTime == 0) {
						fragment.longTime = 30;
					}
					com.b.a.a.b.a_2.d(fragment.context, fragment.longTime);

					fragment.showLongTime();
				}
			} else {
				fragment.showToast(R.string.close_control);
				fragment.isOpenControl = 0;

				com.b.a.a.b.a_2.d(fragment.context, fragment.isOpenControl);

				fragment.showLongTime();
			}
			break;

		case R.id.open_pass_img:

			// 密码开关
			if (isChecked) {
				// The dialog opens only while isOpenPass is 0. PasswordConfirmListener passes the
				// entry on, and PasswordCancelListener turns the switch back off.
				if (fragment.isOpenPass == 0) {
					fragment.showToast(R.string.open_password);

					final EditText passwordEdit = new EditText(fragment.activity);
					passwordEdit.setHint(R.string.input_password);

					new AlertDialog.Builder(fragment.activity).setTitle(
							R.string.input_password1).setView(passwordEdit)
							.setPositiveButton(R.string.confirm,

							new PasswordConfirmListener(this, passwordEdit))
							.setNegativeButton(R.string.cancel,

							new PasswordCancelListener(this)).show();
					fragment.isOpenPass = 0;
				}
			} else {
				com.b.a.a.b.a_2.g(fragment.context, "");
				fragment.showToast(R.string.close_password);
				fragment.isOpenPass = 0;
			}
			break;

		case R.id.open_wifi_img:

			if (isChecked) {

				com.b.a.a.b.a_2.e(fragment.context, 1);
				fragment.showToast(R.string.open_wifi);
			} else {
				com.b.a.a.b.a_2.e(fragment.context, 0);
				fragment.showToast(R.string.close_wifi);
			}
			break;
		}
	}
}
