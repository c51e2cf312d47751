/*
 * Handles the confirm button of WelcomeActivity's password dialog, using the activity's
 * failedAttempts and hintIndex as shared state. The first two clicks check the input against the
 * lock password. After that the dialog switches to hint mode, and the input must equal
 * texts[hintIndex]. A match starts the intent and finishes the activity; a miss shows a centred
 * toast and calls forceHideDialog.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

class PasswordClickListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	private final TextView hintView;
	private final TextView promptView;
	private final String[] texts;
	private final Intent intent;
	private final EditText input;
	
	PasswordClickListener(WelcomeActivity activity, EditText input, 
			TextView hintView, TextView promptView, String[] texts, Intent intent) {
		this.activity = activity;
		this.input = input;
		this.hintView = hintView;
		this.promptView = promptView;
		this.texts = texts;
		this.intent = intent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String passwordStr = input.getText().toString().trim();
		// The counter is raised before each password check. So the clicks with failedAttempts at 0
		// and 1 use the password, and the third click reaches this branch.
		if (activity.failedAttempts > 2 || activity.failedAttempts == 2) {
			// The hint view is set up only the first time it is not shown. Tapping it afterwards
			// picks a new hint through RefreshTextClickListener.
			if (!hintView.isShown()) {
				promptView.setText(R.string.input_prompt1);
				input.setHint(R.string.input_prompt);
				hintView.setVisibility(View.VISIBLE);
				hintView.setText("\t" + texts[activity.hintIndex]);
				hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				hintView.setTextColor(Color.YELLOW);
				hintView.setOnClickListener(new RefreshTextClickListener(this, hintView, texts));
			}
			if (!passwordStr.equals(texts[activity.hintIndex])) {
				Toast toast = Toast.makeText(activity, R.string.prompt_is_error, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activity.forceHideDialog(dialog);
			} else {
				activity.forceShowDialog(dialog);
				activity.startActivity(intent);
				activity.finish();
			}
		} else {
			activity.failedAttempts += 1;
			if (!VelteLixUtils.isLockPasswordMatch(activity, passwordStr)) {
				Toast toast = Toast.makeText(activity, R.string.password_is_error, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activity.forceHideDialog(dialog);
			} else {
				activity.forceShowDialog(dialog);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
