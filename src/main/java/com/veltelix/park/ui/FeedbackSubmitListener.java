/*
 * Validates the feedback form and starts a FeedbackSendThread to send it. The checks run in order:
 * network, non-empty content, non-empty contact, then contact format; the first failure shows a
 * toast and stops. The composed message goes into fragment.content, which the thread reads.
 */
package com.veltelix.park.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.NetworkUtils;

class FeedbackSubmitListener implements View.OnClickListener {
	final SetBottomFramgment fragment;

	FeedbackSubmitListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.checkNetworkWithToast(this.fragment.context)) {
			if (TextUtils.isEmpty(this.fragment.mContent.getText().toString().trim())) {
				Toast.makeText(this.fragment.activity, R.string.feedback_content_null, Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(this.fragment.mContact.getText().toString().trim())) {
				Toast.makeText(this.fragment.activity, R.string.feedback_contact_null, Toast.LENGTH_LONG).show();
				return;
			}
			// A contact made only of digits passes as is; any other must contain an @ and pass
			// isValidEmail. For example "12345" passes, "abc" gets contart_error, and "a@b"
			// reaches the email check.
			if (!this.fragment.isAllDigit(this.fragment.mContact.getText().toString().trim())) {
				if (!this.fragment.hasAtChar(this.fragment.mContact.getText().toString().trim())) {
					this.fragment.showToast(R.string.contart_error);
					return;
				}
				if (!VelteLixUtils.isValidEmail(this.fragment.mContact.getText().toString().trim())) {
					this.fragment.showToast(R.string.email_error);
					return;
				}
			}
			// Checks use the trimmed text, but the message embeds the untrimmed content and
			// contact.
			this.fragment.content = this.fragment.getString(R.string.feedback_content) + this.fragment.mContent.getText().toString() + "\n\n  " + "[" + this.fragment.contactType
					+ "：" + this.fragment.mContact.getText().toString() + "]";
			try {
				// isRunning is set true before the thread starts, so while it stays true further
				// clicks send nothing.
				if (!this.fragment.isRunning) {
					this.fragment.isRunning = true;
					new FeedbackSendThread(this).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
