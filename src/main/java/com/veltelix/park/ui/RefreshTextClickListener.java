/*
 * Gives the same hint refresh as RandomTextClickListener, but is reached through a
 * PasswordClickListener. It writes the activity's hintIndex, which the password check later
 * compares against. texts needs at least five entries.
 */
package com.veltelix.park.ui;

import android.view.View;
import android.widget.TextView;

class RefreshTextClickListener implements View.OnClickListener {
	final PasswordClickListener parent;
	private final TextView textView;
	private final String[] texts;
	
	RefreshTextClickListener(PasswordClickListener parent, TextView textView, String[] texts) {
		this.parent = parent;
		this.textView = textView;
		this.texts = texts;
	}
	
	@Override
	public void onClick(View v) {
		parent.activity.hintIndex = (int) (Math.random() * 5);
		textView.setText("\t" + texts[parent.activity.hintIndex]);
	}
}
