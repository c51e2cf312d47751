/*
 * On click, picks a new hintIndex in the range 0 to 4 and shows that hint text indented by a tab.
 * texts must hold at least five entries.
 */
package com.veltelix.park.ui;

import android.view.View;
import android.widget.TextView;

class RandomTextClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	private final String[] texts;
	private final TextView textView;
	
	RandomTextClickListener(WelcomeActivity activity, TextView textView, String[] texts) {
		this.activity = activity;
		this.textView = textView;
		this.texts = texts;
	}
	
	@Override
	public void onClick(View v) {
		// Math.random() stays below 1, so for example 0.99 * 5 truncates to 4.
		activity.hintIndex = (int) (Math.random() * 5);
		textView.setText("\t" + texts[activity.hintIndex]);
	}
}
