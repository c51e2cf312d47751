/*
 * Clears both password fields of the registration dialog whenever it is dismissed, so the reused
 * dialog reopens with neither the password nor its repeat.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

//当  注册界面消失时，清空输入的密码
class RegisterDismissListener implements OnDismissListener{

	final RegisterDialog dialog;
	
	RegisterDismissListener(RegisterDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		RegisterDismissListener.this.dialog.passwordEdit.setText("");
		RegisterDismissListener.this.dialog.repasswordEdit.setText("");
	}

}
