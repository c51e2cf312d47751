/*
 * Dialog button handler that hands the clicked dialog to its WelcomeActivity, then dismisses it.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	
	DialogDismissListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Called before dismiss, so the activity receives the dialog while it is still open.
		activity.forceShowDialog(dialog);
		dialog.dismiss();
	}
}
