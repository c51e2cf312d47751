/*
 * Shows the result of a feedback submission on the handler's thread. A message with what 0 reports
 * success and clears the contact and content fields, and 1 reports failure and keeps the typed
 * text.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltelix.park.R;

class FeedbackHandler extends Handler
{
	final SetBottomFramgment fragment;
	FeedbackHandler(SetBottomFramgment fragment)
	{
		this.fragment=fragment;
	}
    @Override
    public void handleMessage(
            Message msg)
    {

        switch (msg.what)
        {
            case 0:
                Toast.makeText(fragment.activity,
                        R.string.feedback_success,
                        Toast.LENGTH_LONG).show();
                fragment.mContact.setText("");
                fragment.mContent.setText("");
                break;
            case 1:
                Toast.makeText(fragment.activity,
                        R.string.feedback_failure,
                        Toast.LENGTH_LONG).show();
                break;

        }
        // Runs for every what value, so the fragment accepts another submission after any reply,
        // and focus goes back to the content field.
        fragment.isRunning = false;
        fragment.mContent
                .requestFocus();
    }
};
