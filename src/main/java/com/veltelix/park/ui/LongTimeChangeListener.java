/*
 * Turns the checked play-time radio into a longTime of 30, 40, 60 or 90, stores it through a_2.d
 * and refreshes the display with showLongTime.
 */
package com.veltelix.park.ui;

import android.widget.RadioGroup;

import com.b.a.a.b.a_2;
import com.veltelix.park.util.VelteLixUtils;

class LongTimeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final SetBottomFramgment fragment;

	LongTimeChangeListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Without a play-time limit, longTime is neither changed nor passed on, but showLongTime still
		// runs.
		if (VelteLixUtils.hasPlayTimeLimit(this.fragment.activity)) {
			// If none of the four is checked, longTime keeps its previous value, which is still
			// passed to a_2.d.
			if (this.fragment.mThirtyRadio.isChecked()) {
				this.fragment.longTime = 30;
			} else if (this.fragment.mFortyRadio.isChecked()) {
				this.fragment.longTime = 40;
			} else if (this.fragment.mSixtyRadio.isChecked()) {
				this.fragment.longTime = 60;
			} else if (this.fragment.mNinetyRadio.isChecked()) {
				this.fragment.longTime = 90;
			}
			a_2.d(this.fragment.context, this.fragment.longTime);
		}
		this.fragment.showLongTime();
	}
}
