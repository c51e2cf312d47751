/*
 * Keeps the feedback contact type in step with the checked radio button: it stores the matching
 * label string in contactType, which FeedbackSubmitListener later writes into the feedback text,
 * and rebuilds the contact field's hint from it.
 */
package com.veltelix.park.ui;

import android.widget.RadioGroup;

import com.veltelix.park.R;

class ContactTypeListener implements RadioGroup.OnCheckedChangeListener {
	final SetBottomFramgment fragment;

	ContactTypeListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.qq:
			this.fragment.contactType = this.fragment.getString(R.string.feedback_contact_QQ);
			break;
		case R.id.email:
			this.fragment.contactType = this.fragment.getString(R.string.feedback_contact_email);
			break;
		case R.id.phone:
			this.fragment.contactType = this.fragment.getString(R.string.feedback_contact_phone);
			break;
		case R.id.other:
			this.fragment.contactType = this.fragment.getString(R.string.feedback_contact_other_hint);
			break;
		}
		// An id outside the four cases keeps the previous contactType, but the hint is still
		// rebuilt.
		this.fragment.mContact.setHint(this.fragment.getString(R.string.feedback_contact_hint) + this.fragment.contactType);
	}
}
