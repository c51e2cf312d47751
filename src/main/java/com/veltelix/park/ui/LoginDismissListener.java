/*
 * Clears the login dialog's password field whenever that dialog is dismissed, so the reused dialog
 * reopens without the last typed password.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

//当登录界面消失时，清空输入的密码
class LoginDismissListener implements OnDismissListener{

	
	final LoginDialog dialog;
	
	LoginDismissListener(LoginDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		LoginDismissListener.this.dialog.passwordEdit.setText("");
	}
	

	
	
}
